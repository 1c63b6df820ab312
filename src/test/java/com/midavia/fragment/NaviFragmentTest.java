/*
 * Runs turn-by-turn guidance on a route planned from the main map. The first test drives a
 * simulated trip to the end, with pause, resume and the speed switch. The second changes the route
 * preference mid-drive and expects a replan from the car's reported position. RouteFlow.serve
 * prepares the server and navigation stubs before each test, and each test plans with goTo, opens
 * guidance with navigate, then reads the guidance panel by id. leftAfterTick turns the panel's
 * distance text into metres once it has changed.
 */
package com.midavia.fragment;

import static com.midavia.host.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;
import android.view.View;

import com.melveria.android.navi.MapNavi;
import com.melveria.android.navi.model.MapNaviPath;
import com.midavia.R;
import com.midavia.host.Host;
import com.midavia.host.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NaviFragmentTest {

    @Before
    public void setUp() throws Exception {
        RouteFlow.serve();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    /** Metres left as the guidance panel shows them, after the next guidance tick. */
    private static int leftAfterTick(View navi) {
        String before = text(navi, R.id.tv_distance);
        // Waits up to 2500 ms for the text to change, so the value read comes from a new tick, not
        // the one already shown.
        Host.idleUntil(() -> !before.equals(text(navi, R.id.tv_distance)), 2500);
        // parseInt only works while the panel shows digits; at the end it shows 现在 (now), which is
        // compared as text instead.
        return Integer.parseInt(text(navi, R.id.tv_distance));
    }

    @Test
    public void simulatedNavigationDrivesToTheDestination() {
        Activity main = Host.startApp();
        GuideListFragment list = RouteFlow.goTo(main, 30.6620, 104.0720);
        View navi = RouteFlow.navigate(main, list, 1, R.id.tv_simu_navi);   // east 593 m, then north 511 m
        assertEquals("进入", text(navi, R.id.tv_enter));
        assertEquals("北向道路", text(navi, R.id.tv_roadname));
        int start = leftAfterTick(navi);
        // Only a lower bound is checked, since the car may already have moved before this tick.
        assertTrue(start > 550);

        navi.findViewById(R.id.iv_restart).performClick();   // pause
        Host.elapse(5000);
        // A condition that is never true just runs the looper for 1100 ms, past a tick, so an
        // unchanged distance shows the pause holds.
        Host.idleUntil(() -> false, 1100);
        assertEquals(start, Integer.parseInt(text(navi, R.id.tv_distance)));
        navi.findViewById(R.id.iv_restart).performClick();   // go on at 120 km/h
        Host.elapse(6000);
        int moved = start - leftAfterTick(navi);
        // 120 km/h is about 33.3 m/s, so 6 s gives 200 m; the upper bound of 240 leaves room for
        // the extra waits.
        assertTrue(moved >= 200 && moved < 240);   // 6 s (and what the looper's waits add)
        assertEquals("120", text(navi, R.id.tv_curspeed));

        Host.elapse(12000);   // round the corner
        Host.idleUntil(() -> "目的地".equals(text(navi, R.id.tv_roadname)), 2500);
        assertEquals("到达", text(navi, R.id.tv_enter));
        navi.findViewById(R.id.tv_speed_level).performClick();
        assertEquals("高速", text(navi, R.id.tv_speed_level));
        // 180 km/h is 50 m/s, so 20 s covers 1000 m, more than the 511 m north leg, so the car
        // arrives and speed drops to 0.
        Host.elapse(20000);   // 180 km/h: 1000 m
        Host.idleUntil(() -> "0".equals(text(navi, R.id.tv_curspeed)), 2500);
        assertEquals("现在", text(navi, R.id.tv_distance));

        // Back leaves guidance and shows the route list again in the content frame.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Host.idle();
        assertTrue(main.getFragmentManager().findFragmentById(R.id.content_frame) instanceof GuideListFragment);
    }

    @Test
    public void aNewRoutePreferenceDuringNavigationReplansFromTheCar() {
        Activity main = Host.startApp();
        // The speech engine is marked ready before guidance, so what it speaks afterwards is
        // recorded.
        TextToSpeech tts = RouteFlow.speech(main);
        GuideListFragment list = RouteFlow.goTo(main, 30.6700, 104.0800);
        View navi = RouteFlow.navigate(main, list, 0, R.id.tv_start_navi);
        double lat = 30.6637, lon = 104.0729;   // half way
        // The car is reported half way; after the replan the route's start must match this point
        // to 1e-4.
        RouteFlow.drive(lat, lon);

        navi.findViewById(R.id.iv_restart).performClick();   // settings
        View settings = navi.findViewById(R.id.view_navi_setting);
        assertEquals(View.VISIBLE, settings.getVisibility());
        settings.findViewById(R.id.rb_simple_tip).performClick();   // brief prompts, still spoken
        settings.findViewById(R.id.tv_go_highway).performClick();
        settings.findViewById(R.id.tv_back).performClick();
        MapNavi mapNavi = MapNavi.getInstance(main);
        // Waits until the path's start latitude is the car's, which shows the replan started from
        // the fix.
        Host.idleUntil(() -> Math.abs(mapNavi.getNaviPath().getStartPoint().getLatitude() - lat) < 1e-4, 5000);
        MapNaviPath path = mapNavi.getNaviPath();
        assertEquals(lon, path.getStartPoint().getLongitude(), 1e-4);
        assertEquals("高速优先", path.getLabels());
        // Length in metres divided by 60/3.6 ≈ 16.67 m/s gives seconds, which must match the path
        // time within 2 s.
        assertEquals(path.getAllLength() / (60 / 3.6), path.getAllTime(), 2);   // highways first: 60 km/h
        assertTrue(shadowOf(tts).getSpokenTextList().contains("已为您重新规划路线。"));
        RouteFlow.drive(lat, lon);
        // After another fix the speed-level view shows the remaining distance, 剩余 N米, using the
        // new path's length.
        assertTrue(text(navi, R.id.tv_speed_level).contains("剩余 " + path.getAllLength() + "米"));
    }
}
