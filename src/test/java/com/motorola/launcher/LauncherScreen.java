/*
 * A fixture for tests that place widgets. Its constructor registers a clock provider with the
 * shadow AppWidgetManager, so it must be built before start. start then caches the Launcher and
 * its views for the other helpers. addClockWidget plays the full pick-and-bind exchange, and
 * resize drags a widget's frame. addShortcut writes straight to the database and must run before
 * start to be loaded. viewAt finds a child by its top-left cell.
 */
package com.motorola.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * A started Launcher and the steps that add and resize widgets on its current screen.
 */
class LauncherScreen {
    static final ComponentName CLOCK = new ComponentName("com.example.clock", "com.example.clock.Provider");

    Launcher mLauncher;
    Workspace mWorkspace;
    CellLayout mScreen;
    ResizeLayer mResizeLayer;
    /**
     * The id the host hands out for the next added widget; it is incremented on each add, so two
     * widgets in one test never share an id.
     */
    private int mNextId = 7;

    LauncherScreen() {
        // Allows 1 x 1 to 4 x 2, in the 72 dp unit (density 1 here).
        AppWidgetProviderInfo provider = new AppWidgetProviderInfo();
        provider.provider = CLOCK;
        provider.minWidth = 72;
        provider.minHeight = 72;
        provider.maxResizeWidth = 288;
        provider.maxResizeHeight = 144;
        shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication())).addInstalledProvider(provider);
    }

    /**
     * Fields stay null until this runs, and items stored or apps installed afterwards are not
     * loaded.
     */
    void start() {
        mLauncher = Device.start();
        mWorkspace = mLauncher.findViewById(R.id.workspace);
        mScreen = mWorkspace.getCurrentCellLayout();
        mResizeLayer = mLauncher.findViewById(R.id.resize);
    }

    /**
     * which is the index in the Add dialog. The tests use 0 for the search box, 1 for the
     * dictionary field, 2 for the subway search and 3 for the app widget picker. The idle lets the
     * posted placement work run.
     */
    void addFromMenu(int which) {
        shadowOf(mLauncher).clickMenuItem(Launcher.MENU_ADD);
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(which);
        Device.idle(100);
    }

    /**
     * Adds an app widget through the menu, playing the system picker, and returns its view.
     */
    View addClockWidget() {
        // The host is a private field of the Launcher, so it is read by reflection. The id is set
        // before the menu click, so the Launcher's allocation returns that id.
        AppWidgetHost host = ReflectionHelpers.getField(mLauncher, "mAppWidgetHost");
        shadowOf(host).setAppWidgetIdToAllocate(mNextId++);
        addFromMenu(3);
        ShadowActivity.IntentForResult pick = shadowOf(mLauncher).getNextStartedActivityForResult();
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_PICK, pick.intent.getAction());
        // The id is read back from the pick request rather than taken from mNextId; -1 would show
        // that the Launcher did not put one in.
        int appWidgetId = pick.intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
        // Binding before the result mimics a system picker that has already bound the widget, so
        // the Launcher can create its view.
        shadowOf(AppWidgetManager.getInstance(mLauncher)).bindAppWidgetId(appWidgetId, CLOCK);
        shadowOf(mLauncher).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId));
        Device.idle(100);
        // The new widget is assumed to be the last child added to the current screen.
        return mScreen.getChildAt(mScreen.getChildCount() - 1);
    }

    static CellLayout.LayoutParams cell(View v) {
        return (CellLayout.LayoutParams) v.getLayoutParams();
    }

    /**
     * Long-presses the widget, then drags the bottom-right corner of its frame by (dx, dy) cells.
     */
    void resize(View widget, int dx, int dy, boolean release) {
        // The long press enters resize mode. The UP that follows ends that gesture, so the frame
        // drag below starts with a fresh DOWN.
        Device.longPress(mLauncher, widget);
        Device.touch(mLauncher, MotionEvent.ACTION_UP, 0, 0);
        assertTrue(mResizeLayer.isResizing());
        assertEquals(View.VISIBLE, mResizeLayer.getVisibility());
        int cellSize = mLauncher.getResources().getDimensionPixelSize(R.dimen.cellWidth);
        int[] location = new int[2];
        widget.getLocationInWindow(location);
        // Grabs 5 px inside the widget's bottom-right corner. With dx = 1, dy = 1 the corner moves
        // one cellWidth right and one down, which turns a 1 × 1 widget into 2 × 2.
        int right = location[0] + widget.getWidth() - 5;
        int bottom = location[1] + widget.getHeight() - 5;
        Device.touch(mLauncher, MotionEvent.ACTION_DOWN, right, bottom);
        Device.touch(mLauncher, MotionEvent.ACTION_MOVE, right + dx * cellSize, bottom + dy * cellSize);
        // Without the UP the frame stays mid-drag, so a caller can inspect the state before the
        // resize is committed.
        if (release) {
            Device.touch(mLauncher, MotionEvent.ACTION_UP, right + dx * cellSize, bottom + dy * cellSize);
        }
        Device.idle(100);
    }

    static void addShortcut(int cellX, int cellY) {
        ApplicationInfo app = new ApplicationInfo();
        app.title = "Mail";
        app.intent = new Intent(Intent.ACTION_MAIN).setClassName("com.example.mail", "com.example.mail.Main");
        // Screen 2 is the one the Launcher opens on, so a shortcut stored here is visible at
        // start.
        app.screen = 2;
        app.cellX = cellX;
        app.cellY = cellY;
        LauncherModel.addItemToDatabase(RuntimeEnvironment.getApplication(), app);
    }

    /**
     * Scans the children in order and returns the first whose top-left cell matches. It returns
     * null when none does, so a multi-cell item is found only at its origin cell.
     */
    static View viewAt(CellLayout layout, int x, int y) {
        for (int i = 0; i < layout.getChildCount(); i++) {
            CellLayout.LayoutParams lp = cell(layout.getChildAt(i));
            if (lp.cellX == x && lp.cellY == y) {
                return layout.getChildAt(i);
            }
        }
        return null;
    }
}
