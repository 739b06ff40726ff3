package com.motorola.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WidgetResizeTest {
    private static final ComponentName CLOCK = new ComponentName("com.example.clock", "com.example.clock.Provider");

    private Launcher mLauncher;
    private Workspace mWorkspace;
    private CellLayout mScreen;
    private ResizeLayer mResizeLayer;
    private int mNextId = 7;

    @Before
    public void installProvider() {
        // Allows 1 x 1 to 4 x 2, in the 72 dp unit (density 1 here).
        AppWidgetProviderInfo provider = new AppWidgetProviderInfo();
        provider.provider = CLOCK;
        provider.minWidth = 72;
        provider.minHeight = 72;
        provider.maxResizeWidth = 288;
        provider.maxResizeHeight = 144;
        shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication())).addInstalledProvider(provider);
    }

    private void start() {
        mLauncher = Device.start();
        mWorkspace = mLauncher.findViewById(R.id.workspace);
        mScreen = mWorkspace.getCurrentCellLayout();
        mResizeLayer = mLauncher.findViewById(R.id.resize);
    }

    private void addFromMenu(int which) {
        shadowOf(mLauncher).clickMenuItem(Launcher.MENU_ADD);
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(which);
        Device.idle(100);
    }

    /**
     * Adds an app widget through the menu, playing the system picker, and returns its view.
     */
    private View addClockWidget() {
        AppWidgetHost host = ReflectionHelpers.getField(mLauncher, "mAppWidgetHost");
        shadowOf(host).setAppWidgetIdToAllocate(mNextId++);
        addFromMenu(3);
        ShadowActivity.IntentForResult pick = shadowOf(mLauncher).getNextStartedActivityForResult();
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_PICK, pick.intent.getAction());
        int appWidgetId = pick.intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
        shadowOf(AppWidgetManager.getInstance(mLauncher)).bindAppWidgetId(appWidgetId, CLOCK);
        shadowOf(mLauncher).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId));
        Device.idle(100);
        return mScreen.getChildAt(mScreen.getChildCount() - 1);
    }

    private static CellLayout.LayoutParams cell(View v) {
        return (CellLayout.LayoutParams) v.getLayoutParams();
    }

    /**
     * Long-presses the widget, then drags the bottom-right corner of its frame by (dx, dy) cells.
     */
    private void resize(View widget, int dx, int dy, boolean release) {
        Device.longPress(mLauncher, widget);
        Device.touch(mLauncher, MotionEvent.ACTION_UP, 0, 0);
        assertTrue(mResizeLayer.isResizing());
        assertEquals(View.VISIBLE, mResizeLayer.getVisibility());
        int cellSize = mLauncher.getResources().getDimensionPixelSize(R.dimen.cellWidth);
        int[] location = new int[2];
        widget.getLocationInWindow(location);
        int right = location[0] + widget.getWidth() - 5;
        int bottom = location[1] + widget.getHeight() - 5;
        Device.touch(mLauncher, MotionEvent.ACTION_DOWN, right, bottom);
        Device.touch(mLauncher, MotionEvent.ACTION_MOVE, right + dx * cellSize, bottom + dy * cellSize);
        if (release) {
            Device.touch(mLauncher, MotionEvent.ACTION_UP, right + dx * cellSize, bottom + dy * cellSize);
        }
        Device.idle(100);
    }

    private void addShortcut(int cellX, int cellY) {
        ApplicationInfo app = new ApplicationInfo();
        app.title = "Mail";
        app.intent = new Intent(Intent.ACTION_MAIN).setClassName("com.example.mail", "com.example.mail.Main");
        app.screen = 2;
        app.cellX = cellX;
        app.cellY = cellY;
        LauncherModel.addItemToDatabase(RuntimeEnvironment.getApplication(), app);
    }

    @Test
    public void widgetsAddedByThePickerGrowByTheirCornerAndMoveOverlappedShortcuts() {
        addShortcut(1, 1);
        start();
        View shortcut = mScreen.getChildAt(0);
        View widget = addClockWidget();
        assertEquals(0, cell(widget).cellX);
        assertEquals(0, cell(widget).cellY);
        assertEquals(1, cell(widget).cellHSpan);

        resize(widget, 2, 1, true);
        Device.idle(100);
        assertEquals(3, cell(widget).cellHSpan);
        assertEquals(2, cell(widget).cellVSpan);
        assertEquals(3 * 80, widget.getWidth());
        // The grown area took the shortcut's cell; rank 1 of the top-left map is one cell down-right.
        assertEquals(2, cell(shortcut).cellX);
        assertEquals(2, cell(shortcut).cellY);
        assertFalse(mResizeLayer.isResizing());

        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent resized = broadcasts.get(broadcasts.size() - 1);
        assertEquals("motorola.appwidget.action.APPWIDGET_RESIZE", resized.getAction());
        assertEquals(CLOCK, resized.getComponent());
        assertEquals(3, resized.getIntExtra("appWidgetWidth", 0));
        assertEquals(2, resized.getIntExtra("appWidgetHeight", 0));

        // A second widget lands on the next vacant cell and resizes the same way.
        View second = addClockWidget();
        assertEquals(3, cell(second).cellX);
        resize(second, 0, 1, true);
        assertEquals(2, cell(second).cellVSpan);
    }

    @Test
    public void anAreaThatCannotBeFreedIsRefused() {
        start();
        addFromMenu(0);
        View widget = addClockWidget();
        addFromMenu(1);
        assertEquals(1, cell(widget).cellY);

        // Growing down would cover the 4 x 1 dictionary widget on row 2.
        resize(widget, 1, 1, true);
        assertEquals(1, cell(widget).cellHSpan);
        assertEquals(1, cell(widget).cellVSpan);
    }

    @Test
    public void backDuringAResizePutsTheFirstSizeBackAndAPressAwayEndsIt() {
        start();
        View widget = addClockWidget();
        resize(widget, 1, 0, false);
        assertEquals(2, cell(widget).cellHSpan);
        mLauncher.onBackPressed();
        Device.idle(100);
        assertEquals(1, cell(widget).cellHSpan);
        assertFalse(mResizeLayer.isResizing());
        Device.touch(mLauncher, MotionEvent.ACTION_UP, 0, 0);

        Device.longPress(mLauncher, widget);
        Device.touch(mLauncher, MotionEvent.ACTION_UP, 0, 0);
        assertTrue(mResizeLayer.isResizing());
        Device.tap(mLauncher, 300, 400);
        assertFalse(mResizeLayer.isResizing());
    }

    @Test
    public void relocationTakesTheBestRankedFreeCellOfTheDirectionsMap() {
        start();
        View widget = new View(mLauncher);
        mScreen.addView(widget, 0, 1, 1, 1);
        View first = new View(mLauncher);
        mScreen.addView(first, 1, 1, 1, 1);
        first.setTag(new ItemInfo());
        View blocker = new View(mLauncher);
        mScreen.addView(blocker, 2, 1, 1, 1);

        CellLayout.CellInfo info = new CellLayout.CellInfo();
        info.cell = widget;
        info.screen = 2;
        info.cellY = 1;
        info.spanX = 2;
        info.spanY = 1;
        // Rank 1 of the left map, one cell right, is taken: rank 2, right and up, is next.
        assertTrue(mWorkspace.onResize(info, Relocation.FROM_LEFT, 0));
        assertEquals(2, cell(first).cellX);
        assertEquals(0, cell(first).cellY);
        assertEquals(2, cell(widget).cellHSpan);

        // A grown area over an item larger than 1 x 1 is refused and changes nothing.
        info.spanX = 3;
        cell(blocker).cellHSpan = 2;
        assertFalse(mWorkspace.onResize(info, Relocation.FROM_LEFT, 0));
        assertEquals(2, cell(widget).cellHSpan);
    }
}
