/*
 * Raises the runtime's minimum heap size when the application starts, before the default startup
 * runs.
 */
package com.motorola.launcher;

import android.app.Application;

import dalvik.system.VMRuntime;

public class LauncherApplication extends Application {
    @Override
    public void onCreate() {
        // 4 MB minimum heap
        VMRuntime.getRuntime().setMinimumHeapSize(4 << 20);
        super.onCreate();
    }
}
