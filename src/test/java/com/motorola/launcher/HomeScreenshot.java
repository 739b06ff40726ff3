/*
 * A single Robolectric run that installs three apps, starts the Launcher and renders its decor
 * view to two PNG files, one with the drawer closed and one with it open.
 */
package com.motorola.launcher;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start command (see README): plays the device, installs a few apps, starts the Launcher and
 * writes what the home screen shows to target/home.png, and with the drawer open to
 * target/drawer.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeScreenshot {

    @Test
    public void start() throws Exception {
        Device.installApp("com.example.mail", "Mail");
        Device.installApp("com.example.maps", "Maps");
        Device.installApp("com.example.music", "Music");
        Launcher launcher = Device.start();
        // The decor view holds the whole window, so the image includes the drawer handle and every
        // other overlay.
        save(launcher.getWindow().getDecorView(), "target/home.png");
        Device.openDrawer(launcher);
        save(launcher.getWindow().getDecorView(), "target/drawer.png");
    }

    /**
     * Draws the view into an ARGB bitmap of its own size and writes it as PNG; the quality
     * argument has no effect for this lossless format. If the target directory does not exist,
     * FileOutputStream throws and the test fails.
     */
    private static void save(View view, String path) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("wrote " + path);
    }
}
