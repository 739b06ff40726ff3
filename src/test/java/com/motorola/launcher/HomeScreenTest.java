/*
 * Robolectric tests that start the Launcher and drive it with simulated touches from Device. They
 * cover swiping the workspace between screens, with the page indicator checked pixel by pixel.
 * They also cover dragging apps from the drawer onto cells, paging at the screen edge during a
 * drag, and the cell arithmetic of CellLayout. Apps must be installed before Device.start, because
 * each test builds its Launcher from whatever is installed at that moment. The helpers swipe,
 * cellCenter and dragAppToCell turn screen and cell targets into window coordinates, and
 * PersistenceTest reuses dragAppToCell.
 */
package com.motorola.launcher;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeScreenTest {

    /**
     * Presses at (fromX, 200) and drags along the same row to toX. restMillis goes to
     * Device.dragTo: 0 gives a quick swipe, and the 300 used below gives a slow one that must not
     * page.
     */
    private static void swipe(Launcher launcher, int fromX, int toX, long restMillis) {
        Device.touch(launcher, MotionEvent.ACTION_DOWN, fromX, 200);
        Device.dragTo(launcher, fromX, 200, toX, 200, restMillis);
    }

    @Test
    public void swipesPageTheScreensAndTheIndicatorFollows() {
        Launcher launcher = Device.start();
        Workspace workspace = launcher.findViewById(R.id.workspace);
        PanelIndicator indicator = launcher.findViewById(R.id.panel_indicator);

        // Each right-to-left swipe advances one screen, so two swipes take the Launcher from its
        // starting screen 2 to screen 4.
        swipe(launcher, 280, 60, 0);
        swipe(launcher, 280, 60, 0);
        assertEquals(4, workspace.getCurrentScreen());
        // Once settled, the scroll offset is the screen index times the workspace width, so screen
        // 4 sits at exactly 4 widths.
        assertEquals(4 * workspace.getWidth(), workspace.getScrollX());
        assertEquals(View.VISIBLE, indicator.getVisibility());
        // The fifth marker is drawn highlighted (orange), the third not any more (grey).
        Bitmap bitmap = Bitmap.createBitmap(indicator.getWidth(), indicator.getHeight(),
                Bitmap.Config.ARGB_8888);
        indicator.draw(new Canvas(bitmap));
        // Both sample points are 5 px below the indicator's top padding, so the check does not
        // depend on how tall the indicator view is.
        int top = launcher.getResources().getDimensionPixelSize(R.dimen.indicator_top_pad);
        assertEquals(0xFFFF9900, bitmap.getPixel(45, top + 5));
        assertEquals(0xFF888888, bitmap.getPixel(25, top + 5));

        // A short, slow swipe settles back on the same screen.
        swipe(launcher, 60, 120, 300);
        // A 60 px drag to the right, held for 300 ms, is neither far enough nor fast enough to
        // page, so the offset returns to exactly screen 4.
        assertEquals(4, workspace.getCurrentScreen());
        assertEquals(4 * workspace.getWidth(), workspace.getScrollX());
        // The last screen has no screen to its right.
        swipe(launcher, 280, 60, 0);
        // Screen 4 is the last index, so a further left swipe leaves both the current screen and
        // the offset unchanged.
        assertEquals(4, workspace.getCurrentScreen());
    }

    /**
     * The window coordinates of the centre of cell (x, y) of the current screen.
     */
    private static int[] cellCenter(Launcher launcher, int x, int y) {
        // The result is the workspace's window origin, plus the top padding vertically, plus half
        // a cell. For example, cell (2, 3) lands at left + 2.5 cell widths and top + padding + 3.5
        // cell heights. Only the vertical axis has a padding offset.
        Workspace workspace = launcher.findViewById(R.id.workspace);
        int[] location = new int[2];
        workspace.getLocationInWindow(location);
        int cellWidth = launcher.getResources().getDimensionPixelSize(R.dimen.cellWidth);
        int cellHeight = launcher.getResources().getDimensionPixelSize(R.dimen.cellHeight);
        int top = launcher.getResources().getDimensionPixelSize(R.dimen.cellLayourTopPadding);
        return new int[] { location[0] + x * cellWidth + cellWidth / 2,
                location[1] + top + y * cellHeight + cellHeight / 2 };
    }

    /**
     * position is the index of a visible child in the apps grid, which is the drawer's install
     * order in these tests. The drop has no rest time, so it lands on the cell without triggering
     * edge paging.
     */
    static void dragAppToCell(Launcher launcher, int position, int x, int y) {
        Device.openDrawer(launcher);
        AppsGridView grid = launcher.findViewById(R.id.apps_grid);
        View app = grid.getChildAt(position);
        int[] from = Device.center(app);
        // The long press must come before the drag; without it the move is taken as a swipe and no
        // drag starts.
        Device.longPress(launcher, app);
        int[] to = cellCenter(launcher, x, y);
        Device.dragTo(launcher, from[0], from[1], to[0], to[1], 0);
    }

    @Test
    public void dragsFromTheDrawerPutShortcutsOnVacantCellsThatStartTheirApps() {
        // Both apps are installed before start, so the drawer lists Alpha at position 0 and Beta
        // at position 1.
        ComponentName alpha = Device.installApp("com.example.alpha", "Alpha");
        Device.installApp("com.example.beta", "Beta");
        Launcher launcher = Device.start();
        Workspace workspace = launcher.findViewById(R.id.workspace);
        ExSlidingDrawer drawer = launcher.findViewById(R.id.drawer);
        CellLayout screen = workspace.getCurrentCellLayout();

        dragAppToCell(launcher, 0, 1, 1);
        // Dropping onto the workspace also closes the drawer.
        assertFalse(drawer.isOpened());
        View alphaShortcut = LauncherScreen.viewAt(screen, 1, 1);
        assertEquals("Alpha", ((ApplicationInfo) alphaShortcut.getTag()).title.toString());

        dragAppToCell(launcher, 1, 2, 3);
        assertEquals("Beta", ((ApplicationInfo) LauncherScreen.viewAt(screen, 2, 3).getTag()).title.toString());

        // A drop on an occupied cell adds nothing.
        dragAppToCell(launcher, 1, 1, 1);
        // The count stays at the two earlier shortcuts, and the original Alpha view is still the
        // one at (1, 1).
        assertEquals(2, screen.getChildCount());
        assertSame(alphaShortcut, LauncherScreen.viewAt(screen, 1, 1));

        // Tapping a placed shortcut starts the component it was created from.
        Device.tap(launcher, alphaShortcut);
        assertEquals(alpha, shadowOf(launcher).getNextStartedActivity().getComponent());
    }

    @Test
    public void aDragRestingAtTheRightEdgePagesToTheNextScreen() {
        Device.installApp("com.example.alpha", "Alpha");
        Launcher launcher = Device.start();
        Workspace workspace = launcher.findViewById(R.id.workspace);
        Device.openDrawer(launcher);
        View app = ((AppsGridView) launcher.findViewById(R.id.apps_grid)).getChildAt(0);
        int[] from = Device.center(app);
        Device.longPress(launcher, app);
        // Holding 1000 ms at 5 px from the right edge pages exactly once, from the starting screen
        // 2 to screen 3.
        Device.dragTo(launcher, from[0], from[1], workspace.getWidth() - 5, 200, 1000);
        assertEquals(3, workspace.getCurrentScreen());
    }

    @Test
    public void cellRules() {
        Launcher launcher = Device.start();
        CellLayout layout = ((Workspace) launcher.findViewById(R.id.workspace)).getCurrentCellLayout();
        int top = launcher.getResources().getDimensionPixelSize(R.dimen.cellLayourTopPadding);
        int cell = launcher.getResources().getDimensionPixelSize(R.dimen.cellWidth);

        // Coordinates are in the layout's own frame. Row 0 begins at the top padding, and the grid
        // is four cells wide and four tall, with cellWidth used for both axes.
        assertArrayEquals(new int[] { 0, 0 }, layout.pointToCell(0, top));
        // 4 * cell - 1 is the last pixel of column 3 and row 3. One pixel further, as the next
        // lines check, falls outside the grid and gives null.
        assertArrayEquals(new int[] { 3, 3 }, layout.pointToCell(4 * cell - 1, top + 4 * cell - 1));
        assertNull(layout.pointToCell(10, top - 1));
        assertNull(layout.pointToCell(10, top + 4 * cell));

        View item = new View(launcher);
        // Places item at column 1 of row 0 with a span of 2 × 1, so it covers cells (1, 0) and (2,
        // 0).
        layout.addView(item, 1, 0, 2, 1);
        assertFalse(layout.isVacant(2, 0, 1, 1, null));
        // Passing the item itself as the last argument makes its own cells count as vacant, which
        // is what a move onto its current spot needs.
        assertTrue(layout.isVacant(2, 0, 1, 1, item));
        assertTrue(layout.isVacant(0, 1, 4, 1, null));
        // Four columns starting at column 1 would run past the right edge, so the area is not
        // vacant even though row 1 is empty.
        assertFalse(layout.isVacant(1, 1, 4, 1, null));
        // Row 0 is partly taken by item, so the first free 4 × 1 area is the whole of row 1.
        assertArrayEquals(new int[] { 0, 1 }, layout.findVacantArea(4, 1));
    }
}
