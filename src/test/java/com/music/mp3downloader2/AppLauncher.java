/*
 * Runs MainActivity in a JVM under Robolectric, with native graphics on a 360 by 640 dp xhdpi
 * screen. It lets the main looper run its queued work for one second. It then prints every view as
 * an indented tree of class, size and text, and saves the decor view as a PNG.
 */
package com.music.mp3downloader2;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/**
 * "Start the app" without a device: mvn test -Dtest=AppLauncher
 * Launches MainActivity under Robolectric, prints its view tree and writes
 * target/screenshots/launch.png. Excluded from the default test run (surefire excludes).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {
    @Test
    public void launch() throws Exception {
        try (ActivityController<MainActivity> c = Launch.mainActivity()) {
            // Runs the main-thread tasks posted or delayed within the first second, so layout and
            // first loads settle before the tree is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            View decor = c.get().getWindow().getDecorView();
            dump(decor, "");
            System.out.println("Screenshot: " + screenshot(decor, "launch").getAbsolutePath());
        }
    }

    static java.io.File screenshot(View root, String name) throws Exception {
        // The bitmap takes the decor view's laid-out size; a view of width or height 0 makes
        // createBitmap throw instead of writing an image.
        android.graphics.Bitmap bmp = android.graphics.Bitmap.createBitmap(root.getWidth(), root.getHeight(),
                android.graphics.Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bmp));
        java.io.File out = new java.io.File("target/screenshots/" + name + ".png");
        // Creates target/screenshots under the working directory when it is missing; each run
        // overwrites the file of that name.
        out.getParentFile().mkdirs();
        try (java.io.FileOutputStream fos = new java.io.FileOutputStream(out)) {
            bmp.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, fos);
        }
        return out;
    }

    private static void dump(View v, String indent) {
        // Only TextView and its subclasses, such as Button, append their text in quotes.
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        System.out.println(indent + v.getClass().getSimpleName() + " " + v.getWidth() + "x" + v.getHeight() + text);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            // Each level is indented by two more spaces, and children print in child-index order.
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
        }
    }
}
