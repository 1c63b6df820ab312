/*
 * Drives the map SDK inside a Robolectric Activity. setUp creates a MapView, registers load and
 * camera listeners, queues a camera move and resumes, so each test starts on a loaded map centred
 * on START at zoom 13. The tests check the camera and projection through moves and animations,
 * that only the latest rotation queued before a frame is shown, and how taps split between the
 * marker and map listeners. Time advances only through idle, which runs the paused main looper for
 * a given span; tearDown pauses and destroys the view after each test.
 */
package com.telnolix.api.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Point;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.telnolix.api.maps.model.CameraPosition;
import com.telnolix.api.maps.model.LatLng;
import com.telnolix.api.maps.model.Marker;
import com.telnolix.api.maps.model.MarkerOptions;
import com.telnolix.internal.driver.view.MapRenderer;
import com.telnolix.internal.mapcore.ShadowMapJni;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The map SDK in a plain Activity, as the app uses it, over the engine and GL stand-ins. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // the SDK needs none of the app
public class MapViewEngineTest {
    /**
     * The start target; setUp moves the camera here at zoom 13.
     */
    private static final LatLng START = new LatLng(30.65, 104.06);
    private MapView mapView;
    private Map map;
    /**
     * Set by onMapLoaded; true by the end of setUp.
     */
    private boolean loaded;
    /**
     * Every position given to onCameraChangeFinish, oldest first.
     */
    private final List<CameraPosition> cameraFinished = new ArrayList<>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        mapView = new MapView(activity);
        // The view is put in the Activity so it is laid out and gets a size; the first test checks
        // that the width is above 0.
        activity.setContentView(mapView);
        mapView.onCreate(null);
        map = mapView.getMap();
        map.setOnMapLoadedListener(new Map.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                loaded = true;
            }

            @Override
            public void onMapLoadFailure() {
            }
        });
        map.setOnCameraChangeListener(new Map.OnCameraChangeListener() {
            @Override
            public void onCameraChangeFinish(CameraPosition position) {
                cameraFinished.add(position);
            }

            @Override
            public void onCameraChange(CameraPosition position) {
            }
        });
        // before onResume the move is kept and applied by the first frame
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(START, 13));
        mapView.onResume();
        idle(100);
    }

    @After
    public void tearDown() {
        mapView.onPause();
        mapView.onDestroy();
    }

    /**
     * Advances the looper clock by ms and runs everything due in that span, delayed posts
     * included.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Tolerances are 1e-5 degrees for the target and 1e-3 for the zoom.
     */
    private static void assertAt(LatLng expected, float zoom, CameraPosition actual) {
        assertEquals(expected.latitude, actual.target.latitude, 1e-5);
        assertEquals(expected.longitude, actual.target.longitude, 1e-5);
        assertEquals(zoom, actual.zoom, 1e-3);
    }

    /**
     * Sends a down and an up at the same pixel 50 ms apart, then idles 600 ms so that whatever the
     * view posts after the up has run before the caller asserts.
     */
    private void tap(int x, int y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0);
        mapView.dispatchTouchEvent(down);
        mapView.dispatchTouchEvent(up);
        idle(600);
    }

    @Test
    public void resumedMapLoadsAndShowsTheCameraGivenBeforeResume() {
        assertTrue(loaded);
        assertAt(START, 13, map.getCameraPosition());
        assertTrue(mapView.getWidth() > 0);
        // the target is drawn at the centre of the view
        Point p = map.getProjection().toScreenLocation(START);
        // The tolerance is 1 px because screen points are integers.
        assertEquals(mapView.getWidth() / 2.0, p.x, 1);
        assertEquals(mapView.getHeight() / 2.0, p.y, 1);
    }

    @Test
    public void cameraMovesReachTheEngineAndProjectionRoundTrips() {
        LatLng a = new LatLng(39.9, 116.4);
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(a, 15));
        // 600 ms lets the move reach the engine and the finish callback fire.
        idle(600);
        assertAt(a, 15, map.getCameraPosition());
        assertAt(a, 15, cameraFinished.get(cameraFinished.size() - 1));

        final boolean[] finished = {false};
        LatLng b = new LatLng(31.23, 121.47);
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(b, 11), new Map.CancelableCallback() {
            @Override
            public void onFinish() {
                finished[0] = true;
            }

            @Override
            public void onCancel() {
            }
        });
        // The animation must end within this 1 s for onFinish to have run.
        idle(1000);
        assertTrue(finished[0]);
        assertAt(b, 11, map.getCameraPosition());

        // north is up and east is right: a point north-east of the centre is up and to the right
        Projection projection = map.getProjection();
        Point centre = projection.toScreenLocation(b);
        Point ne = projection.toScreenLocation(new LatLng(b.latitude + 0.01, b.longitude + 0.01));
        assertTrue(ne.x > centre.x && ne.y < centre.y);
        // An arbitrary pixel; converting it from screen to geo and back to screen must give the
        // exact same integer point.
        Point p = new Point(centre.x + 57, centre.y - 31);
        assertEquals(p, projection.toScreenLocation(projection.fromScreenLocation(p)));
    }

    @Test
    public void theNewestRotationQueuedBeforeAFrameIsTheOneShown() {
        // Reaches the GL view and its renderer by private field names, so renaming those fields
        // breaks this test.
        GLSurfaceView view = ReflectionHelpers.getField(ReflectionHelpers.getField(mapView, "mMapView"), "glSurfaceView");
        MapRenderer renderer = ReflectionHelpers.getField(view, "m_render");
        renderer.SetRotateOprate(30);
        renderer.SetRotateOprate(60);                // a two-finger turn goes on before the next frame
        view.requestRender();
        idle(100);
        // After one frame, the value the engine shadow recorded at index 6 must be the later 60,
        // not 30.
        assertEquals(60, ShadowMapJni.config.get(6), 0.01);
    }

    @Test
    public void tapOnMarkerReachesMarkerListenerAndTapElsewhereReachesMapListener() {
        final List<Marker> markerClicks = new ArrayList<>();
        final List<LatLng> mapClicks = new ArrayList<>();
        map.setOnMarkerClickListener(new Map.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                markerClicks.add(marker);
                // Returning true marks the click as handled; the test then expects no map click
                // for that tap.
                return true;
            }
        });
        map.setOnMapClickListener(new Map.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                mapClicks.add(latLng);
            }
        });
        // 0.005 degrees north and 0.005 degrees west of the start.
        LatLng place = new LatLng(START.latitude + 0.005, START.longitude - 0.005);
        Marker marker = map.addMarker(new MarkerOptions().position(place));
        idle(100);

        // the default icon is anchored at its bottom centre, so tap just above the position
        Point p = map.getProjection().toScreenLocation(place);
        tap(p.x, p.y - 5);
        assertEquals(1, markerClicks.size());
        assertEquals(marker, markerClicks.get(0));
        assertTrue(mapClicks.isEmpty());

        // 100 px right of and 120 px below the marker, away from its icon.
        Point q = new Point(p.x + 100, p.y + 120);
        tap(q.x, q.y);
        assertEquals(1, markerClicks.size());
        assertEquals(1, mapClicks.size());
        // The expected position is the projection of the tapped pixel, compared within 1e-4
        // degrees.
        LatLng expected = map.getProjection().fromScreenLocation(q);
        assertNotNull(expected);
        assertEquals(expected.latitude, mapClicks.get(0).latitude, 1e-4);
        assertEquals(expected.longitude, mapClicks.get(0).longitude, 1e-4);
    }
}
