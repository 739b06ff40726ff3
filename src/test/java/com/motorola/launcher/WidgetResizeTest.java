/*
 * Robolectric tests of widget resizing on the home screen, each driven through a LauncherScreen
 * built fresh for it. They check the new cell spans and pixel width, where overlapped items move,
 * the resize broadcast, refusal when an area cannot be freed, undoing with Back, and which cell
 * Workspace.onResize picks for a displaced item.
 */
package com.motorola.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WidgetResizeTest {
    /**
     * Rebuilt before every test, so no widget or shortcut carries over from one test to the next.
     */
    private LauncherScreen mHome;

    @Before
    public void installProvider() {
        mHome = new LauncherScreen();
    }

    @Test
    public void widgetsAddedByThePickerGrowByTheirCornerAndMoveOverlappedShortcuts() {
        // Static and called ahead of start, so the shortcut is already placed when the screen
        // comes up, and it is then read back as child 0.
        LauncherScreen.addShortcut(1, 1);
        mHome.start();
        View shortcut = mHome.mScreen.getChildAt(0);
        View widget = mHome.addClockWidget();
        assertEquals(0, LauncherScreen.cell(widget).cellX);
        assertEquals(0, LauncherScreen.cell(widget).cellY);
        assertEquals(1, LauncherScreen.cell(widget).cellHSpan);

        // The numbers are added to the current span: 1 + 2 gives 3 columns and 1 + 1 gives 2 rows.
        mHome.resize(widget, 2, 1, true);
        Device.idle(100);
        assertEquals(3, LauncherScreen.cell(widget).cellHSpan);
        assertEquals(2, LauncherScreen.cell(widget).cellVSpan);
        // Cells are 80 pixels wide in this setup, so three columns give 240.
        assertEquals(3 * 80, widget.getWidth());
        // The grown area took the shortcut's cell; rank 1 of the top-left map is one cell down-right.
        assertEquals(2, LauncherScreen.cell(shortcut).cellX);
        assertEquals(2, LauncherScreen.cell(shortcut).cellY);
        assertFalse(mHome.mResizeLayer.isResizing());

        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The resize notice is taken as the most recent broadcast, and its size extras are counted
        // in cells, 3 by 2, not in pixels.
        Intent resized = broadcasts.get(broadcasts.size() - 1);
        assertEquals("motorola.appwidget.action.APPWIDGET_RESIZE", resized.getAction());
        assertEquals(LauncherScreen.CLOCK, resized.getComponent());
        assertEquals(3, resized.getIntExtra("appWidgetWidth", 0));
        assertEquals(2, resized.getIntExtra("appWidgetHeight", 0));

        // A second widget lands on the next vacant cell and resizes the same way.
        View second = mHome.addClockWidget();
        // The first widget now covers columns 0 to 2 of row 0, so column 3 is the next free cell.
        assertEquals(3, LauncherScreen.cell(second).cellX);
        mHome.resize(second, 0, 1, true);
        assertEquals(2, LauncherScreen.cell(second).cellVSpan);
    }

    @Test
    public void anAreaThatCannotBeFreedIsRefused() {
        mHome.start();
        mHome.addFromMenu(0);
        View widget = mHome.addClockWidget();
        mHome.addFromMenu(1);
        assertEquals(1, LauncherScreen.cell(widget).cellY);

        // Growing down would cover the 4 x 1 dictionary widget on row 2.
        mHome.resize(widget, 1, 1, true);
        // A refused resize keeps the full 1 x 1 size rather than taking whatever part of the area
        // was free.
        assertEquals(1, LauncherScreen.cell(widget).cellHSpan);
        assertEquals(1, LauncherScreen.cell(widget).cellVSpan);
    }

    @Test
    public void backDuringAResizePutsTheFirstSizeBackAndAPressAwayEndsIt() {
        mHome.start();
        View widget = mHome.addClockWidget();
        // Unlike the earlier calls, this resize is left in progress, which is what lets Back
        // restore the single column.
        mHome.resize(widget, 1, 0, false);
        assertEquals(2, LauncherScreen.cell(widget).cellHSpan);
        mHome.mLauncher.onBackPressed();
        Device.idle(100);
        assertEquals(1, LauncherScreen.cell(widget).cellHSpan);
        assertFalse(mHome.mResizeLayer.isResizing());
        Device.touch(mHome.mLauncher, MotionEvent.ACTION_UP, 0, 0);

        // A long press followed by a release starts resizing on the widget again.
        Device.longPress(mHome.mLauncher, widget);
        Device.touch(mHome.mLauncher, MotionEvent.ACTION_UP, 0, 0);
        assertTrue(mHome.mResizeLayer.isResizing());
        // A tap at a point away from the widget ends the resize.
        Device.tap(mHome.mLauncher, 300, 400);
        assertFalse(mHome.mResizeLayer.isResizing());
    }

    @Test
    public void relocationTakesTheBestRankedFreeCellOfTheDirectionsMap() {
        mHome.start();
        View widget = new View(mHome.mLauncher);
        mHome.mScreen.addView(widget, 0, 1, 1, 1);
        View first = new View(mHome.mLauncher);
        mHome.mScreen.addView(first, 1, 1, 1, 1);
        first.setTag(new ItemInfo());
        View blocker = new View(mHome.mLauncher);
        mHome.mScreen.addView(blocker, 2, 1, 1, 1);

        // Describes the left view grown to 2 x 1 on row 1 of screen 2, so it now overlaps the view
        // in column 1.
        CellLayout.CellInfo info = new CellLayout.CellInfo();
        info.cell = widget;
        info.screen = 2;
        info.cellY = 1;
        info.spanX = 2;
        info.spanY = 1;
        // Rank 1 of the left map, one cell right, is taken: rank 2, right and up, is next.
        assertTrue(mHome.mWorkspace.onResize(info, Relocation.FROM_LEFT, 0));
        assertEquals(2, LauncherScreen.cell(first).cellX);
        assertEquals(0, LauncherScreen.cell(first).cellY);
        assertEquals(2, LauncherScreen.cell(widget).cellHSpan);

        // A grown area over an item larger than 1 x 1 is refused and changes nothing.
        info.spanX = 3;
        // With three columns the area now covers the blocker, which is made 2 columns wide.
        LauncherScreen.cell(blocker).cellHSpan = 2;
        assertFalse(mHome.mWorkspace.onResize(info, Relocation.FROM_LEFT, 0));
        assertEquals(2, LauncherScreen.cell(widget).cellHSpan);
    }
}
