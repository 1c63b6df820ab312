package com.midavia.host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/**
 * The Android host's part in a run under Robolectric: what the system and the user do around the app
 * (permission dialog, GPS fix, starting the launcher activity and the activities the app starts).
 */
public final class Host {
    /** A fix in Chengdu, as the GPS would give it. */
    public static final double LAT = 30.6574, LON = 104.0658;

    private Host() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The user allows the location permission in the system dialog. */
    public static void grantLocation() {
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** The GPS is on and, once the app listens, reports a fix. */
    public static void gpsOn() {
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    public static void giveFix(double lat, double lon) {
        giveFix(fix(lat, lon, 30));
    }

    /** A GPS fix at the point, taken now. */
    public static Location fix(double lat, double lon, float accuracy) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        fix.setAccuracy(accuracy);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return fix;
    }

    public static void giveFix(Location fix) {
        shadowOf(locationManager()).simulateLocation(fix);
    }

    private static LocationManager locationManager() {
        return (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
    }

    /** Starts the manifest's launcher activity as the home screen does. */
    public static Activity launch() {
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        return start(intent);
    }

    /** Starts the activity the given one asked for last, or returns null when it asked for none. */
    public static Activity follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        return next == null ? null : start(next);
    }

    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) {
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The user starts the app with the permission given and the GPS on: returns the main screen. */
    public static Activity startApp() {
        newProcess();
        grantLocation();
        gpsOn();
        Activity splash = launch();
        Activity main = follow(splash);
        giveFix(LAT, LON);
        idle();
        return main;
    }

    /**
     * A cold start runs in a new process, but Robolectric keeps the app's statics from earlier tests in the
     * same JVM: the ones the start path keys on are set back to a new process's values, and the engine
     * stand-in forgets the shapes of the old map.
     */
    public static void newProcess() {
        try {
            com.midavia.activity.MyApplication.startedApp = false;
            java.lang.reflect.Field f = com.telnolix.api.location.DefalutLocationManager.class.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        com.telnolix.internal.mapcore.ShadowMapJni.shapes.clear();
    }

    /** Lets ms of time pass on the main thread: animations and delayed posts run. */
    public static void elapse(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
    }

    /** Lets ms pass with the activity's window drawn every frame as a display does (scrollers settle in draw). */
    public static void frames(Activity activity, long ms) {
        View decor = activity.getWindow().getDecorView();
        android.graphics.Bitmap screen = android.graphics.Bitmap.createBitmap(decor.getWidth(), decor.getHeight(),
                android.graphics.Bitmap.Config.ARGB_8888);
        for (long t = 0; t < ms; t += 16) {
            elapse(16);
            decor.draw(new android.graphics.Canvas(screen));
        }
    }

    /** Runs what the app posted to the main thread, with other threads running, until the condition holds. */
    public static boolean idleUntil(BooleanSupplier done, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first shown view under root whose text is the given text, or null. */
    public static View find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = find(g.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The intent the given activity started last, delivered as Android does with REORDER_TO_FRONT to an instance
     * already in the task (paused behind the other, onNewIntent, resumed); returns that instance, or null when nothing was started.
     */
    public static Activity toFront(Activity from, Activity running) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            return null;
        }
        if (!next.getComponent().getClassName().equals(running.getClass().getName())) {
            throw new IllegalStateException("started " + next.getComponent().getClassName());
        }
        android.app.Instrumentation in = org.robolectric.shadows.ShadowInstrumentation.getInstrumentation();
        in.callActivityOnPause(running);
        in.callActivityOnNewIntent(running, next);
        running.setIntent(next);
        in.callActivityOnResume(running);
        idle();
        return running;
    }

    /** The screen on top has finished: the one below it comes back to the front (paused, then resumed). */
    public static Activity returnTo(Activity below) {
        android.app.Instrumentation in = org.robolectric.shadows.ShadowInstrumentation.getInstrumentation();
        in.callActivityOnPause(below);
        in.callActivityOnResume(below);
        idle();
        return below;
    }

    /** A finger taps the view at (x, y), in the view's coordinates. */
    public static void tap(View v, float x, float y) {
        touch(v, x, y, 50);
    }

    /** A finger rests on the view at (x, y) past the long-press timeout, then lifts. */
    public static void longPress(View v, float x, float y) {
        touch(v, x, y, 800);
    }

    private static void touch(View v, float x, float y, long holdMs) {
        long down = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        elapse(holdMs);
        long up = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(down, up, android.view.MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** The view tree as text, one view a line. */
    public static String tree(View v) {
        StringBuilder sb = new StringBuilder();
        tree(v, "", sb);
        return sb.toString();
    }

    private static void tree(View v, String indent, StringBuilder sb) {
        if (v.getVisibility() == View.GONE) {
            return;
        }
        sb.append(indent).append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID && (v.getId() >>> 24) != 0) {
            try {
                sb.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (RuntimeException ignored) {
                // an id made in code
            }
        }
        if (v.getVisibility() == View.INVISIBLE) {
            sb.append(" (invisible)");
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(" \"").append(((TextView) v).getText()).append('"');
        }
        sb.append('\n');
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                tree(g.getChildAt(i), indent + "  ", sb);
            }
        }
    }

    /**
     * The device's network becomes Wi-Fi, mobile (ConnectivityManager.TYPE_WIFI, TYPE_MOBILE) or none (-1),
     * and the system broadcasts the change.
     */
    public static void network(int type) {
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo active = null;
        if (type < 0) {
            shadowOf(cm).setActiveNetworkInfo(null); // this also drops the per-type infos, so it comes first
        }
        for (int t : new int[]{android.net.ConnectivityManager.TYPE_WIFI, android.net.ConnectivityManager.TYPE_MOBILE}) {
            android.net.NetworkInfo info = org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                    t == type ? android.net.NetworkInfo.DetailedState.CONNECTED : android.net.NetworkInfo.DetailedState.DISCONNECTED,
                    t, 0, t == type, t == type ? android.net.NetworkInfo.State.CONNECTED : android.net.NetworkInfo.State.DISCONNECTED);
            shadowOf(cm).setNetworkInfo(t, info);
            active = t == type ? info : active;
        }
        if (active != null) {
            shadowOf(cm).setActiveNetworkInfo(active);
        }
        app().sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
    }

    /**
     * The navigation SDK as a new process has it: guidance, location and requests of earlier tests stopped, and the
     * next MapNavi.getInstance wires it to this run's app again. Call before startApp.
     */
    public static void newNavi() {
        com.melveria.android.navi.MapNavi navi = com.melveria.android.navi.MapNavi.getInstance(null);
        if (org.robolectric.util.ReflectionHelpers.getField(navi, "myLocationSourceManager") != null) {
            navi.stopNavi();
            navi.stopReadSignalFile();
            navi.stopGps();
        }
        for (String field : new String[] {"mbInitialized", "mbRoutePlanning"}) {
            org.robolectric.util.ReflectionHelpers.setField(navi, field, false);
        }
        org.robolectric.util.ReflectionHelpers.setField(navi, "myContext", null);
        org.robolectric.util.ReflectionHelpers.setField(navi, "myTelPhoneReceiver", null);
    }

    /** The user opens the main screen's menu and taps item n (1 search, 2 route planning, 4 mine); returns the screen it started. */
    public static Activity menu(Activity main, int item) {
        ViewGroup menu = main.findViewById(com.midavia.R.id.sm_menu);
        menu.getChildAt(0).performClick();
        menu.getChildAt(item).performClick();
        return follow(main);
    }

    /** The text the TextView id under root shows. */
    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** A finger drags a list row 300 px to the left, as to open the row's delete button. */
    public static void swipeLeft(View list, View row) {
        long t = SystemClock.uptimeMillis();
        float y = row.getTop() + row.getHeight() / 2f, x = list.getWidth() - 20f;
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 20, android.view.MotionEvent.ACTION_MOVE, x - i * 60, y, 0));
        }
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 120, android.view.MotionEvent.ACTION_UP, x - 300, y, 0));
    }
}
