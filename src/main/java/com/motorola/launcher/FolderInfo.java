package com.motorola.launcher;

/**
 * Represents a folder containing shortcuts or apps.
 */
class FolderInfo extends ItemInfo {

    /**
     * The title displayed in the name text view.
     */
    CharSequence title;

    /**
     * Whether this folder has been opened
     */
    boolean opened;

}
