package com.midavia.host;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as Android would from its launcher icon, with Robolectric as the host:
 * mvn -q test-compile exec:exec@launch. Prints the screen shown and its view tree, saves target/screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class Launcher {

    @Test
    public void start() throws Exception {
        StubServer.start();
        try {
            Activity main = Host.startApp();
            Host.idleUntil(() -> {
                Fragment f = main.getFragmentManager().findFragmentById(com.midavia.R.id.content_frame);
                return f != null && f.isResumed();
            }, 10000);
            Host.idleUntil(() -> false, 1000);
            View decor = main.getWindow().getDecorView();
            System.out.println("Resumed: " + main.getClass().getName());
            System.out.print(Host.tree(decor));
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            File png = new File(System.getProperty("user.dir"), "target/screenshot.png");
            png.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + png);
        } finally {
            StubServer.stop();
        }
    }
}
