/*
 * Base for every saved home screen item: it holds the type, screen, top-left cell and span.
 * onAddToDatabase writes these under fixed column names, and subclasses call it before adding
 * their own columns.
 */
package com.motorola.launcher;

import android.content.ContentValues;

/**
 * Represents an item on the home screens: what it is, the screen and cell it stands in and how
 * many cells it covers.
 */
class ItemInfo {

    static final long NO_ID = -1;

    /**
     * The id in the database, NO_ID until the item is saved.
     */
    long id = NO_ID;

    /**
     * 0 an application shortcut, 4 and 5 app widgets, 1001, 1003 and 1004 the search widgets.
     */
    int itemType;

    /**
     * The screen, and the cell of the top-left corner, the item stands in.
     */
    int screen = -1;
    /**
     * -1 marks an item not yet placed; placeOnCurrentScreen fills screen and cell before the item
     * is saved.
     */
    int cellX = -1;
    int cellY = -1;

    /**
     * How many cells the item covers, 1 x 1 unless set.
     */
    int spanX = 1;
    int spanY = 1;

    /**
     * Puts the item's fields into values, to be written to the database.
     */
    void onAddToDatabase(ContentValues values) {
        // id is not among the values written here.
        values.put("itemType", itemType);
        values.put("screen", screen);
        values.put("cellX", cellX);
        values.put("cellY", cellY);
        values.put("spanX", spanX);
        values.put("spanY", spanY);
    }
}
