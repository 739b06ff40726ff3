/*
 * Checks a cold start of the launcher under Robolectric: the home intent must resolve to Launcher,
 * and the started activity must show five workspace screens on screen index 2, with the resize
 * view hidden and the drawer closed while its all apps view is shown.
 */
package com.motorola.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void homeIntentOpensTheHomeScreenOnItsMiddleScreenWithTheDrawerClosed() {
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        ResolveInfo resolved = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(home, 0);
        assertEquals(Launcher.class.getName(), resolved.activityInfo.name);

        Launcher launcher = Device.start();
        Workspace workspace = launcher.findViewById(R.id.workspace);
        assertEquals(5, workspace.getChildCount());
        assertEquals(2, workspace.getCurrentScreen());
        // Each screen is one workspace width wide, so screen index 2 means a scroll of two widths,
        // for example 960 pixels for a 480-pixel workspace.
        assertEquals(2 * workspace.getWidth(), workspace.getScrollX());
        assertEquals(View.INVISIBLE, launcher.findViewById(R.id.resize).getVisibility());
        assertFalse(((ExSlidingDrawer) launcher.findViewById(R.id.drawer)).isOpened());
        assertTrue(launcher.findViewById(R.id.all_apps).isShown());
    }
}
