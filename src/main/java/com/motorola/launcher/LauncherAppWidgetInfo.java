package com.motorola.launcher;

import android.appwidget.AppWidgetHostView;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;

/**
 * Represents a widget (either instantiated or about to be)
 */
class LauncherAppWidgetInfo extends ItemInfo {

    /**
     * Identifier for this widget when talking with {@link AppWidgetManager} for updates.
     */
    int appWidgetId;

    /**
     * View that holds this widget after it's been created.
     */
    AppWidgetHostView hostView = null;

    /**
     * Marks whether a resize threw an exception before.
     */
    int resizeException = 0;

    /**
     * Action and data of the Motorola shortcut intent, if any.
     */
    Intent motoShortcutIntent;

    /**
     * itemType comes from the caller rather than being fixed.
     */
    LauncherAppWidgetInfo(int appWidgetId, Intent shortcutIntent, int itemIntentType) {
        itemType = itemIntentType;
        this.appWidgetId = appWidgetId;
        if (shortcutIntent == null) {
            motoShortcutIntent = null;
        } else {
            // Keep only what's interesting and avoid extra extras
            motoShortcutIntent = new Intent(shortcutIntent.getAction(), shortcutIntent.getData());
        }
        resizeException = 0;
    }

    @Override
    void onAddToDatabase(ContentValues values) {
        super.onAddToDatabase(values);
        values.put("appWidgetId", appWidgetId);
        // "No_URI" is stored when there is no shortcut intent or it has no data. Only the data URI
        // is persisted, not the action.
        String data = "No_URI";

        if (motoShortcutIntent != null) {
            Uri uri = motoShortcutIntent.getData();
            if (uri != null) {
                data = uri.toString();
            }
        }    
        values.put("intent", data);
        values.put("resizeException", resizeException);
    }

    @Override
    public String toString() {
        // Shows only the widget id.
        return Integer.toString(appWidgetId);
    }
}
