/*
 * Drives a Robolectric launcher as a user would. Apps are registered with the shadow package
 * manager before start(), and touches go through the decor view while the main looper's clock is
 * advanced between them. Every gesture must begin with ACTION_DOWN, because touch records the down
 * time that later events of the gesture share. The waits after taps and drags let posted
 * animations and scrolls finish before a test checks the result.
 */
package com.motorola.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/**
 * Plays the device in the tests: installs apps and touches the screen as a user does.
 */
final class Device {
    /**
     * Down time of the current gesture, set by each ACTION_DOWN.
     */
    private static long sDownTime;

    static ComponentName installApp(String packageName, String label) {
        ComponentName component = new ComponentName(packageName, packageName + ".Main");
        ActivityInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addActivityIfNotPresent(component);
        info.nonLocalizedLabel = label;
        // The main-action, launcher-category filter makes the activity show up in the drawer's
        // query; label becomes its title.
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addIntentFilterForActivity(component, filter);
        return component;
    }

    static Launcher start() {
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        // Runs the work posted during setup.
        idle(100);
        return launcher;
    }

    static void idle(long millis) {
        // Advances the paused main looper's clock and runs whatever falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static void touch(Activity activity, int action, float x, float y) {
        if (action == MotionEvent.ACTION_DOWN) {
            sDownTime = SystemClock.uptimeMillis();
            // A touch puts the window in touch mode, as on the device.
            View decor = activity.getWindow().getDecorView();
            ReflectionHelpers.callInstanceMethod(decor.getViewRootImpl(), "ensureTouchMode",
                    ReflectionHelpers.ClassParameter.from(boolean.class, true));
        }
        // Every event of a gesture carries sDownTime, so a long press or drag is timed from its
        // down.
        MotionEvent event = MotionEvent.obtain(sDownTime, SystemClock.uptimeMillis(), action, x, y, 0);
        activity.getWindow().getDecorView().dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * The centre of v in window coordinates.
     */
    static int[] center(View v) {
        int[] location = new int[2];
        v.getLocationInWindow(location);
        location[0] += v.getWidth() / 2;
        location[1] += v.getHeight() / 2;
        return location;
    }

    static void tap(Activity activity, float x, float y) {
        touch(activity, MotionEvent.ACTION_DOWN, x, y);
        // 50 ms between down and up stays well under the long-press timeout, so this counts as a
        // tap.
        idle(50);
        touch(activity, MotionEvent.ACTION_UP, x, y);
        idle(1000);
    }

    static void tap(Activity activity, View v) {
        int[] c = center(v);
        tap(activity, c[0], c[1]);
    }

    /**
     * Presses v long enough for a long-press, without lifting the finger.
     */
    static void longPress(Activity activity, View v) {
        int[] c = center(v);
        touch(activity, MotionEvent.ACTION_DOWN, c[0], c[1]);
        // Waits three times the timeout, well past the point where the long press fires.
        idle(ViewConfiguration.getLongPressTimeout() * 3);
    }

    /**
     * Moves the pressed finger to (x, y) in steps, then lifts it there.
     */
    static void dragTo(Activity activity, float fromX, float fromY, float x, float y, long restMillis) {
        for (int i = 1; i <= 5; i++) {
            // From x 100 to 600, the moves land at 200, 300, 400, 500 and 600.
            touch(activity, MotionEvent.ACTION_MOVE, fromX + (x - fromX) * i / 5, fromY + (y - fromY) * i / 5);
            idle(20);
        }
        // restMillis holds the finger at the end point before lifting, for instance at a screen
        // edge so the workspace can page.
        idle(restMillis);
        touch(activity, MotionEvent.ACTION_UP, x, y);
        idle(1000);
    }

    static void openDrawer(Launcher launcher) {
        View handle = launcher.findViewById(R.id.all_apps);
        // Taps the handle's centre, because DrawerTest shows that its outer thirds leave the
        // drawer closed.
        tap(launcher, Device.center(handle)[0], Device.center(handle)[1]);
    }
}
