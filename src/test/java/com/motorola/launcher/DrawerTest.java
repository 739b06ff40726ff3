/*
 * Checks the drawer through real taps. It lists launchable apps sorted by label and starts the
 * tapped one as a new task. It shows the not-found toast when the activity has vanished, and it
 * opens only for taps in the middle of its handle.
 */
package com.motorola.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    @Test
    public void openDrawerListsTheAppsAndATapStartsOne() {
        // Installed out of alphabetical order, so the assertions below show the sort by label.
        Device.installApp("com.example.cherry", "Cherry");
        ComponentName banana = Device.installApp("com.example.banana", "Banana");
        Device.installApp("com.example.apple", "Apple");
        Launcher launcher = Device.start();
        ExSlidingDrawer drawer = launcher.findViewById(R.id.drawer);

        Device.openDrawer(launcher);
        assertTrue(drawer.isOpened());
        AppsGridView grid = launcher.findViewById(R.id.apps_grid);
        // The launcher lists itself too, as "Home".
        assertEquals(4, grid.getChildCount());
        assertEquals("Apple", ((TextView) grid.getChildAt(0)).getText().toString());
        assertEquals("Banana", ((TextView) grid.getChildAt(1)).getText().toString());
        assertEquals("Cherry", ((TextView) grid.getChildAt(2)).getText().toString());
        assertEquals("Home", ((TextView) grid.getChildAt(3)).getText().toString());

        Device.tap(launcher, grid.getChildAt(1));
        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertEquals(banana, started.getComponent());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // A single tap starts exactly one activity.
        assertNull(shadowOf(launcher).getNextStartedActivity());
    }

    @Test
    public void anAppThatCannotStartShowsTheToast() {
        ComponentName gone = Device.installApp("com.example.gone", "Gone");
        Launcher launcher = Device.start();
        // Removed after start, so the drawer still lists the app but starting it fails;
        // checkActivities(true) makes the shadow application throw ActivityNotFoundException for
        // activities that don't resolve.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removeActivity(gone);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

        Device.openDrawer(launcher);
        AppsGridView grid = launcher.findViewById(R.id.apps_grid);
        Device.tap(launcher, grid.getChildAt(0));
        assertEquals(launcher.getString(R.string.activity_not_found), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aTouchOnTheHandlesOuterThirdLeavesTheDrawerClosed() {
        Launcher launcher = Device.start();
        ExSlidingDrawer drawer = launcher.findViewById(R.id.drawer);
        int y = Device.center(launcher.findViewById(R.id.all_apps))[1];
        // Taps 20 px in from either edge land in the handle's outer thirds.
        Device.tap(launcher, 20, y);
        assertFalse(drawer.isOpened());
        Device.tap(launcher, drawer.getWidth() - 20, y);
        assertFalse(drawer.isOpened());
        // The centre tap opens the drawer, so the two earlier taps had a real target and were
        // refused only for where they landed.
        Device.tap(launcher, drawer.getWidth() / 2, y);
        assertTrue(drawer.isOpened());
    }
}
