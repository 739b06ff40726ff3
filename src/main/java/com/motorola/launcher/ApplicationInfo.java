/*
 * Holds an application's title, icon and launch intent on top of the placement fields of ItemInfo.
 * When the item is saved, it writes the title and intent as strings after those fields. The copy
 * constructor gives a home screen shortcut its own intent object.
 */
package com.motorola.launcher;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.drawable.Drawable;

/**
 * Represents a launchable application, in the all-apps drawer or as a shortcut on a home screen.
 */
class ApplicationInfo extends ItemInfo {

    /**
     * The application name.
     */
    CharSequence title;

    /**
     * The application icon.
     */
    Drawable icon;

    /**
     * The intent used to start the application.
     */
    Intent intent;

    ApplicationInfo() {
        // Type 0 is the value onAddToDatabase stores for an application shortcut.
        itemType = 0;
    }

    /**
     * A copy that stands on a home screen apart from the drawer's entry.
     */
    ApplicationInfo(ApplicationInfo info) {
        this();
        title = info.title;
        icon = info.icon;
        // The intent is copied while the title and icon stay shared. Flags that
        // startActivitySafely adds to a shortcut's intent therefore never reach the drawer entry's
        // intent.
        intent = new Intent(info.intent);
    }

    @Override
    void onAddToDatabase(ContentValues values) {
        // Placement columns are written first, then title and intent. A null title or intent is
        // stored as null, and toUri(0) turns the intent into a string.
        super.onAddToDatabase(values);
        values.put("title", title == null ? null : title.toString());
        values.put("intent", intent == null ? null : intent.toUri(0));
    }
}
