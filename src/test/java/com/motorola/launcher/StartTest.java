package com.motorola.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensTheHomeScreenWithEveryViewJoined() {
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        Workspace workspace = launcher.findViewById(R.id.workspace);
        assertEquals(5, workspace.getChildCount());
        assertEquals(2, workspace.getCurrentScreen());
        View root = launcher.findViewById(R.id.drag_layer);
        System.out.println("root " + root.getWidth() + "x" + root.getHeight() + " ws scroll " + workspace.getScrollX());
        assertTrue(launcher.findViewById(R.id.all_apps).getHeight() > 0);
    }
}
