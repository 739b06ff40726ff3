/*
 * Loads the launchable activities into the drawer's adapter, edits that list in place, and keeps
 * the items placed on the home screens in one SQLite table. loadApplications must run first,
 * because removeApplication and insertApplication work on the adapter it keeps. Each static
 * database method opens a new helper and closes the database before it returns, so each call
 * stands alone. addItemToDatabase gives an item the id that updateItemInDatabase later needs, and
 * loadItems rebuilds the items from the rows.
 */
package com.motorola.launcher;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Keeps the list of installed applications that the drawer shows, and the items of the home
 * screens in SQLite.
 */
public class LauncherModel {
    private static final String DATABASE_NAME = "launcher.db";
    private static final int DATABASE_VERSION = 1;
    static final String TABLE_FAVORITES = "favorites";

    /**
     * The adapter from the last loadApplications call; it stays null until then, and the list-edit
     * methods do not check for that.
     */
    private ApplicationsAdapter mApplicationsAdapter;
    /**
     * True only once the adapter holds the sorted list; it stays false if the query or the sort
     * throws partway.
     */
    private boolean mApplicationsLoaded;

    /**
     * Fills adapter with the launchable applications, sorted by title.
     */
    void loadApplications(Context context, ApplicationsAdapter adapter) {
        mApplicationsLoaded = false;
        mApplicationsAdapter = adapter;

        final PackageManager manager = context.getPackageManager();
        final Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // Matches every activity that declares the main action and the launcher category, which is
        // what makes it show in a launcher.
        final List<ResolveInfo> apps = manager.queryIntentActivities(mainIntent, 0);

        final ArrayList<ApplicationInfo> list = new ArrayList<ApplicationInfo>(apps.size());
        for (ResolveInfo info : apps) {
            list.add(makeApplicationInfo(manager, info));
        }
        // Orders titles ignoring case: "banana", "Apple", "Cherry" become Apple, banana, Cherry.
        // Collections.sort is stable, so equal titles keep the order the query gave.
        Collections.sort(list, new Comparator<ApplicationInfo>() {
            public int compare(ApplicationInfo a, ApplicationInfo b) {
                return a.title.toString().compareToIgnoreCase(b.title.toString());
            }
        });

        // Change notification is off while clearing and adding, so the grid is redrawn once, by
        // the explicit call below, rather than after each change.
        adapter.setNotifyOnChange(false);
        adapter.clear();
        adapter.addAll(list);
        adapter.notifyDataSetChanged();
        mApplicationsLoaded = true;
    }

    /**
     * Builds a drawer entry whose intent names the exact package and activity, so launching it
     * starts that activity without resolving again. When the label is null, the activity's class
     * name becomes the title.
     */
    private static ApplicationInfo makeApplicationInfo(PackageManager manager, ResolveInfo info) {
        final ApplicationInfo application = new ApplicationInfo();
        application.title = info.loadLabel(manager);
        if (application.title == null) {
            application.title = info.activityInfo.name;
        }
        application.icon = info.activityInfo.loadIcon(manager);
        application.intent = new Intent(Intent.ACTION_MAIN);
        application.intent.addCategory(Intent.CATEGORY_LAUNCHER);
        application.intent.setComponent(new ComponentName(
                info.activityInfo.applicationInfo.packageName, info.activityInfo.name));
        return application;
    }

    boolean isApplicationsLoaded() {
        return mApplicationsLoaded;
    }

    /**
     * Takes app out of the drawer's list and returns the index it had; the items after it move
     * backward.
     */
    int removeApplication(Launcher launcher, ApplicationInfo app) {
        final ApplicationsAdapter adapter = mApplicationsAdapter;
        // A negative index means app is not in the list; nothing changes and that value is
        // returned as it is.
        final int index = adapter.getPosition(app);
        if (index >= 0) {
            adapter.setNotifyOnChange(false);
            adapter.remove(app);
            // Marks the removed slot for the adapter's animation, inside the same notify-once
            // pattern as loadApplications.
            adapter.setAnimation(2, index);
            adapter.notifyDataSetChanged();
        }
        return index;
    }

    /**
     * Puts app at position, kept within the list, and returns where it went; the items after it
     * move forward.
     */
    int insertApplication(Launcher launcher, ApplicationInfo app, int position) {
        final ApplicationsAdapter adapter = mApplicationsAdapter;
        // Clamps into 0..count: with 5 items, a position of 9 appends at 5 and -2 inserts at 0.
        position = Math.max(0, Math.min(position, adapter.getCount()));
        adapter.setNotifyOnChange(false);
        adapter.insert(app, position);
        adapter.setAnimation(1, position);
        adapter.notifyDataSetChanged();
        return position;
    }

    /**
     * Puts app back at the position it was removed from.
     */
    void restoreApplication(Launcher launcher, ApplicationInfo app, int position) {
        // Because insertApplication clamps, an app restored after the list has shrunk goes at the
        // end instead of failing.
        insertApplication(launcher, app, position);
    }

    /**
     * Saves item, placed on a home screen, and keeps the id it gets.
     */
    static void addItemToDatabase(Context context, ItemInfo item) {
        final ContentValues values = new ContentValues();
        item.onAddToDatabase(values);
        final SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase();
        // db.insert returns the new row id, or -1 when the insert fails, and that value becomes
        // item.id either way.
        item.id = db.insert(TABLE_FAVORITES, null, values);
        db.close();
    }

    /**
     * Saves the cell and span that a saved item has now.
     */
    static void updateItemInDatabase(Context context, ItemInfo item) {
        // An item that was never saved has no row to update, so the call does nothing for it.
        if (item.id == ItemInfo.NO_ID) {
            return;
        }
        final ContentValues values = new ContentValues();
        item.onAddToDatabase(values);
        final SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase();
        // Rewrites every column that onAddToDatabase fills, not only cell and span, in the row
        // whose _id matches.
        db.update(TABLE_FAVORITES, values, "_id=?", new String[] { Long.toString(item.id) });
        db.close();
    }

    /**
     * Reads every saved item back. Shortcuts get their title, intent and icon, app widgets their
     * id, intent and resizeException; the Launcher binds the rest.
     */
    static ArrayList<ItemInfo> loadItems(Context context) {
        final ArrayList<ItemInfo> items = new ArrayList<ItemInfo>();
        final PackageManager manager = context.getPackageManager();
        final SQLiteDatabase db = new DatabaseHelper(context).getReadableDatabase();
        // Ordered by _id, so items come back in the order they were added.
        final Cursor c = db.query(TABLE_FAVORITES, null, null, null, null, null, "_id");
        try {
            final int itemTypeIndex = c.getColumnIndexOrThrow("itemType");
            final int intentIndex = c.getColumnIndexOrThrow("intent");
            // Column positions other than itemType and intent are looked up on each row;
            // getColumnIndexOrThrow throws IllegalArgumentException if a column is missing.
            while (c.moveToNext()) {
                final int itemType = c.getInt(itemTypeIndex);
                final String intent = c.getString(intentIndex);
                final ItemInfo item;
                if (itemType == 0) {
                    final ApplicationInfo application = new ApplicationInfo();
                    application.title = c.getString(c.getColumnIndexOrThrow("title"));
                    try {
                        application.intent = Intent.parseUri(intent, 0);
                        application.icon = manager.getActivityIcon(application.intent);
                    } catch (java.net.URISyntaxException | PackageManager.NameNotFoundException e) {
                        application.icon = manager.getDefaultActivityIcon();
                    }
                    item = application;
                } else if (itemType == 4 || itemType == 5) {
                    // A null intent string or "No_URI" gives the widget a null intent; any other
                    // string becomes the data URI of an intent with no action.
                    final LauncherAppWidgetInfo widget = new LauncherAppWidgetInfo(
                            c.getInt(c.getColumnIndexOrThrow("appWidgetId")),
                            intent == null || "No_URI".equals(intent)
                                    ? null : new Intent(null, android.net.Uri.parse(intent)),
                            itemType);
                    widget.resizeException = c.getInt(c.getColumnIndexOrThrow("resizeException"));
                    item = widget;
                } else if (itemType == 1001) {
                    item = Widget.makeSearch();
                } else if (itemType == 1003) {
                    item = Widget.makeDictionarySearch();
                } else if (itemType == 1004) {
                    item = Widget.makeSubwaySearch();
                } else {
                    // Rows of any other type are skipped before their common columns are read, so
                    // they never reach the Launcher.
                    continue;
                }
                item.id = c.getLong(c.getColumnIndexOrThrow("_id"));
                item.screen = c.getInt(c.getColumnIndexOrThrow("screen"));
                item.cellX = c.getInt(c.getColumnIndexOrThrow("cellX"));
                item.cellY = c.getInt(c.getColumnIndexOrThrow("cellY"));
                item.spanX = c.getInt(c.getColumnIndexOrThrow("spanX"));
                item.spanY = c.getInt(c.getColumnIndexOrThrow("spanY"));
                items.add(item);
            }
        } finally {
            // Runs even when a column lookup throws, so the cursor and database are closed on
            // every path.
            c.close();
            db.close();
        }
        return items;
    }

    /**
     * One table of the items placed on the home screens.
     */
    static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // SQLiteOpenHelper runs onCreate only when the database file does not exist yet. Rows
            // inserted without appWidgetId or resizeException get -1 and 0.
            db.execSQL("CREATE TABLE " + TABLE_FAVORITES + " ("
                    + "_id INTEGER PRIMARY KEY,"
                    + "itemType INTEGER,"
                    + "screen INTEGER,"
                    + "cellX INTEGER,"
                    + "cellY INTEGER,"
                    + "spanX INTEGER,"
                    + "spanY INTEGER,"
                    + "title TEXT,"
                    + "intent TEXT,"
                    + "appWidgetId INTEGER NOT NULL DEFAULT -1,"
                    + "resizeException INTEGER NOT NULL DEFAULT 0"
                    + ");");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
