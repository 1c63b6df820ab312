/*
 * Runs one Robolectric test that registers the handlers on the local HTTP server and starts the
 * app through Host with location granted and a GPS fix. It then reports Wi-Fi and waits up to 10 s
 * for the content fragment to resume, plus 1 s more. Finally it prints the view tree, the camera
 * and the map's shapes and saves the drawn window as a PNG; the server is stopped even when a step
 * throws.
 */
package com.midavia.host;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.midavia.activity.MainActivity;
import com.telnolix.api.maps.model.CameraPosition;
import com.telnolix.internal.mapcore.ShadowMapJni;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Locale;

/**
 * Starts the app as Android would from its launcher icon, with Robolectric as the host:
 * mvn -q test-compile exec:exec@launch. Prints the screen shown, its view tree, the camera and what the map
 * draws (my location's marker and accuracy circle), saves target/screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class Launcher {

    @Test
    public void start() throws Exception {
        StubServer.start();
        PoiStub.install();
        BusStub.install();
        NaviStub.install();
        AccountStub.install();
        ThemeStub.install();
        StatisticStub.install();
        ReportStub.install();
        OfflineStub.install();
        try {
            Activity main = Host.startApp();
            Host.network(android.net.ConnectivityManager.TYPE_WIFI); // the device reports its network, as at boot
            Host.idleUntil(() -> {
                Fragment f = main.getFragmentManager().findFragmentById(com.midavia.R.id.content_frame);
                return f != null && f.isResumed();
            }, 10000);
            Host.idleUntil(() -> false, 1000);
            View decor = main.getWindow().getDecorView();
            System.out.println("Resumed: " + main.getClass().getName());
            System.out.print(Host.tree(decor));
            CameraPosition c = ((MainActivity) main).getMapView().getMap().getCameraPosition();
            System.out.printf(Locale.ROOT, "Camera: %.5f, %.5f zoom %.1f%n", c.target.latitude, c.target.longitude, c.zoom);
            for (ShadowMapJni.Shape s : ShadowMapJni.shapes.values()) { // what the engine would draw
                System.out.printf(Locale.ROOT, "Map %s at %.5f, %.5f%s%n", s.type == 0 ? "circle" : s.type == 6 ? "marker" : "shape " + s.type,
                        s.pts[1] / 3686400.0, s.pts[0] / 3686400.0, s.type == 0 ? ", radius " + s.radius + " m" : "");
            }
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
