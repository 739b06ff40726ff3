/*
 * Tests for rearranging the apps drawer. Before each test, thirty apps named App 00 to App 29 are
 * installed, and the menu switches the Launcher to app mode 1 with the drawer open. The tests move
 * apps by long-press and drag and abandon drags in several ways. They hold a drag in the bands at
 * the list's ends to make it scroll. They also call the model's remove, insert and restore
 * directly. titles() reduces the adapter order to a string such as "00 01 02" for comparison.
 */
package com.motorola.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ReorderTest {
    private Launcher mLauncher;
    private AppsGridView mGrid;
    private ComponentName mApp07;

    @Before
    public void startInEditMode() {
        for (int i = 0; i < 30; i++) {
            // The two-digit names let titles() strip "App " and still give fixed-width entries.
            // App 07 is kept to check later that a tap starts it.
            ComponentName app = Device.installApp("com.example.app" + i, String.format("App %02d", i));
            if (i == 7) {
                mApp07 = app;
            }
        }
        mLauncher = Device.start();
        mGrid = mLauncher.findViewById(R.id.apps_grid);
        shadowOf(mLauncher).clickMenuItem(Launcher.MENU_EDIT);
        // The idle lets the drawer finish opening before the mode, button bar and toast are
        // checked.
        Device.idle(1000);
        assertEquals(1, mLauncher.getAppMode());
        assertTrue(((ExSlidingDrawer) mLauncher.findViewById(R.id.drawer)).isOpened());
        assertEquals(View.VISIBLE, mLauncher.findViewById(R.id.apps_btn_container).getVisibility());
        assertEquals(mLauncher.getString(R.string.edit_mode_changed), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Reads the adapter rather than the views, so it reflects the model order, including apps
     * scrolled out of view.
     */
    private String titles() {
        StringBuilder order = new StringBuilder();
        for (int i = 0; i < mGrid.getAdapter().getCount(); i++) {
            order.append(((ApplicationInfo) mGrid.getAdapter().getItem(i)).title.toString().replace("App ", ""));
            order.append(' ');
        }
        return order.toString().trim();
    }

    /**
     * Long-presses the app at position and moves it to the left edge of the item shown at target.
     */
    private void moveApp(int position, int target) {
        View app = mGrid.getChildAt(position);
        int[] from = Device.center(app);
        Device.longPress(mLauncher, app);
        int[] to = Device.center(mGrid.getChildAt(target));
        // Moves the drop point to 4 px right of the target's left edge. For example, a child 80 px
        // wide gives center − 36, which is left + 4.
        to[0] -= mGrid.getChildAt(target).getWidth() / 2 - 4;
        Device.dragTo(mLauncher, from[0], from[1], to[0], to[1], 0);
    }

    @Test
    public void appsMoveBeforeTheAppTheyAreReleasedOn() {
        // While App 02 is held, App 06 shows at position 5; releasing on it puts App 02 before it.
        moveApp(2, 5);
        // titles() is the failure message; startsWith is used because the other 22 apps keep their
        // order.
        assertTrue(titles(), titles().startsWith("00 01 03 04 05 02 06 07"));
        assertEquals("App 02", ((TextView) mGrid.getChildAt(5)).getText().toString());
        // With App 00 lifted, position 1 shows App 03, so App 00 is inserted before it and the
        // result is "01 00 03".
        moveApp(0, 1);
        assertTrue(titles(), titles().startsWith("01 00 03 04 05 02 06 07"));

        // Done returns to mode 0: a tap starts an app again.
        Device.tap(mLauncher, mLauncher.findViewById(R.id.apps_done_btn));
        assertEquals(0, mLauncher.getAppMode());
        assertEquals(View.GONE, mLauncher.findViewById(R.id.apps_btn_container).getVisibility());
        assertEquals(mLauncher.getString(R.string.execute_mode_changed), ShadowToast.getTextOfLatestToast());
        // After the two moves, position 7 again holds App 07, so this tap should start mApp07.
        Device.tap(mLauncher, mGrid.getChildAt(7));
        assertEquals(mApp07, shadowOf(mLauncher).getNextStartedActivity().getComponent());
    }

    @Test
    public void anAppReleasedWithoutTargetOrCancelledGoesBack() {
        String before = titles();
        View app = mGrid.getChildAt(2);
        int[] from = Device.center(app);
        Device.longPress(mLauncher, app);
        // Over the handle there is no target.
        Device.dragTo(mLauncher, from[0], from[1], from[0], 5, 0);
        assertEquals(before, titles());

        Device.longPress(mLauncher, mGrid.getChildAt(3));
        // A move and then CANCEL also drops nothing; the idle lets any return animation finish
        // before the order is read.
        Device.touch(mLauncher, MotionEvent.ACTION_MOVE, from[0], from[1]);
        Device.touch(mLauncher, MotionEvent.ACTION_MOVE, from[0], from[1] + 60);
        Device.touch(mLauncher, MotionEvent.ACTION_CANCEL, from[0], from[1] + 60);
        Device.idle(1000);
        assertEquals(before, titles());

        // Lifted over the handle with no move in between: the layer's intercept ends the drag, and
        // a later plain tap on an app drops nothing.
        Device.longPress(mLauncher, mGrid.getChildAt(4));
        Device.touch(mLauncher, MotionEvent.ACTION_UP, from[0], 5);
        Device.idle(1000);
        assertEquals(before, titles());
        Device.tap(mLauncher, mGrid.getChildAt(6));
        assertEquals(before, titles());
    }

    @Test
    public void holdingInTheScrollBandsScrollsTheList() {
        AppsScrollView scroll = mLauncher.findViewById(R.id.apps_scroll);
        View buttons = mLauncher.findViewById(R.id.apps_btn_container);
        View app = mGrid.getChildAt(1);
        int[] from = Device.center(app);
        Device.longPress(mLauncher, app);
        int[] band = Device.center(buttons);
        // Places the point 10 px above the button bar's top edge, inside the lower scroll band.
        band[1] -= buttons.getHeight() / 2 + 10;
        // A first small move starts the drag before the point jumps into the band.
        Device.touch(mLauncher, MotionEvent.ACTION_MOVE, from[0], from[1] + 20);
        Device.touch(mLauncher, MotionEvent.ACTION_MOVE, band[0], band[1]);
        // Scrolling continues while the drag rests in the band, so an idle of 1500 ms is enough to
        // move the list down.
        Device.idle(1500);
        int down = scroll.getScrollY();
        assertTrue(down > 0);

        int handleBottom = mLauncher.findViewById(R.id.all_apps).getBottom();
        // Passing through y = 200 to 10 px below the handle moves the drag into the upper band,
        // which scrolls back up.
        Device.touch(mLauncher, MotionEvent.ACTION_MOVE, band[0], 200);
        Device.touch(mLauncher, MotionEvent.ACTION_MOVE, band[0], handleBottom + 10);
        Device.idle(1500);
        assertTrue(scroll.getScrollY() < down);
        Device.touch(mLauncher, MotionEvent.ACTION_UP, band[0], handleBottom + 10);
    }

    @Test
    public void modelKeepsInsertsWithinTheListAndRestoresAtTheRemovedIndex() {
        LauncherModel model = Launcher.getModel();
        ApplicationsAdapter adapter = (ApplicationsAdapter) mGrid.getAdapter();
        ApplicationInfo app = adapter.getItem(4);
        int count = adapter.getCount();

        // removeApplication returns the index it removed from and sets animation type 2 at that
        // index. A second removal of the same app finds nothing and returns -1.
        assertEquals(4, model.removeApplication(mLauncher, app));
        assertEquals(2, adapter.getAnimationType());
        assertEquals(4, adapter.getAnimationIndex());
        assertEquals(-1, model.removeApplication(mLauncher, app));

        // An index past the end is clamped to the last slot. With count − 1 items left, the app
        // lands at count − 1 and the animation type becomes 1.
        assertEquals(count - 1, model.insertApplication(mLauncher, app, count + 5));
        assertEquals(1, adapter.getAnimationType());
        assertEquals(count - 1, adapter.getAnimationIndex());
        model.removeApplication(mLauncher, app);
        // A negative index is clamped to 0.
        assertEquals(0, model.insertApplication(mLauncher, app, -1));
        model.removeApplication(mLauncher, app);

        // restoreApplication puts the app back at the given index, so the list returns to its
        // original size and order.
        model.restoreApplication(mLauncher, app, 4);
        assertEquals(app, adapter.getItem(4));
        assertEquals(count, adapter.getCount());
    }
}
