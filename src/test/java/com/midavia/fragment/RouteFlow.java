package com.midavia.fragment;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.location.Location;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;

import com.midavia.R;
import com.midavia.host.Host;
import com.midavia.host.NaviStub;
import com.midavia.host.StubServer;
import com.midavia.util.BaiduTTSPlayer;
import com.telnolix.api.maps.model.LatLng;

import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;

/** Steps the route tests share: from the main map to a planned route, and the route panel. */
public final class RouteFlow {
    private RouteFlow() {
    }

    /** A route test's @Before: the navigation server stand-in runs and the SDK is as in a new process (StubServer.stop() after). */
    public static void serve() throws IOException {
        StubServer.start();
        NaviStub.install();
        Host.newNavi();
    }

    /** Long press on the map at a point, "到这里": route planning runs; returns the guide list then shown. */
    public static GuideListFragment goTo(Activity main, double lat, double lon) {
        MainMapFragment map = (MainMapFragment) main.getFragmentManager().findFragmentById(R.id.content_frame);
        map.onMapLongClick(new LatLng(lat, lon));
        map.getView().findViewById(R.id.ll_go).performClick();
        return planned(Host.follow(main), main);
    }

    /** Waits for the planning screen to bring the main screen back with the routes. */
    public static GuideListFragment planned(Activity plan, Activity main) {
        Host.idleUntil(() -> shadowOf(plan).peekNextStartedActivity() != null, 8000);
        Host.toFront(plan, main);
        return (GuideListFragment) main.getFragmentManager().findFragmentByTag(GuideListFragment.class.getName());
    }

    /** The route cards; tapping the selected one opens the panel with the steps and the navigation buttons. */
    public static ViewGroup cases(GuideListFragment list) {
        return (ViewGroup) list.getView().findViewById(R.id.case_view);
    }

    public static void open(GuideListFragment list, int route) {
        View card = cases(list).getChildAt(route);
        card.performClick();
        Host.elapse(500);
        if (list.getView().findViewById(R.id.ll_bottom_route).getVisibility() != View.VISIBLE) {
            card.performClick();
            Host.elapse(500);
        }
    }

    /** Opens the route's panel and taps R.id.tv_start_navi or tv_simu_navi: returns the guidance view. */
    public static View navigate(Activity main, GuideListFragment list, int route, int button) {
        open(list, route);
        list.getView().findViewById(button).performClick();
        Host.idle();
        return main.getFragmentManager().findFragmentByTag(NaviFragment.class.getName()).getView();
    }

    /** The GPS reports the car at a point, driving north-east at 36 km/h; a second passes. */
    public static void drive(double lat, double lon) {
        Location fix = Host.fix(lat, lon, 10);
        fix.setSpeed(10);
        fix.setBearing(45);
        Host.giveFix(fix);
        Host.idleUntil(() -> false, 1100);
    }

    /** The system's speech engine, ready: returns it to read what was said. */
    public static TextToSpeech speech(Activity main) {
        TextToSpeech tts = ReflectionHelpers.getField(BaiduTTSPlayer.getInstance(main), "mTts");
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        return tts;
    }
}
