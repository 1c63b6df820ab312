/*
 * Drives a full navigation against the stub route server. It plans a route to a fixed point, feeds
 * four evenly spaced fixes toward it, checks the guidance panel at the midpoint and the spoken
 * prompts on arrival, then quits navigation. The recorded trip must appear last in the history
 * list, with its figures shown in the arrive fragment. Replanning from that trip must give as many
 * route cases as the first plan, and deleting it must shrink the list by one. Routes are served
 * before each test and the stub server is stopped after it.
 */
package com.midavia.activity;

import static com.midavia.host.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.midavia.R;
import com.midavia.bean.TraceInfo;
import com.midavia.fragment.ArriveDestinationFragment;
import com.midavia.fragment.GuideListFragment;
import com.midavia.fragment.RouteFlow;
import com.midavia.host.Host;
import com.midavia.host.StubServer;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HistoryTraceActivityTest {
    /**
     * Destination of the trip; the fixes are interpolated from the host's start position up to
     * this point.
     */
    private static final double LAT = 30.6620, LON = 104.0720;

    @Before
    public void setUp() throws Exception {
        RouteFlow.serve();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void aRealTripIsKeptInHistoryToViewDriveAgainOrDelete() throws Exception {
        Activity main = Host.startApp();
        TextToSpeech tts = RouteFlow.speech(main);
        GuideListFragment list = RouteFlow.goTo(main, LAT, LON);
        View navi = RouteFlow.navigate(main, list, 0, R.id.tv_start_navi);
        for (int i = 1; i <= 4; i++) {
            // Step i covers i/4 of the way, so i = 2 is the midpoint where the panel is checked
            // and i = 4 lands on the destination.
            RouteFlow.drive(Host.LAT + (LAT - Host.LAT) * i / 4, Host.LON + (LON - Host.LON) * i / 4);
            if (i == 2) {
                assertEquals("目的地", text(navi, R.id.tv_roadname));
                assertEquals(391, Integer.parseInt(text(navi, R.id.tv_distance)), 5);   // half of the way left
                assertEquals("36", text(navi, R.id.tv_curspeed));
            }
        }
        // Arrival shows as the distance field switching to its arrival text, which may lag the
        // last fix, so the test waits up to 3 s.
        Host.idleUntil(() -> "现在".equals(text(navi, R.id.tv_distance)), 3000);
        List<String> said = shadowOf(tts).getSpokenTextList();
        assertTrue(said.toString(), said.stream().anyMatch(s -> s.startsWith("开始导航，沿东北向道路行驶")));
        // The arrival prompt must be the last thing spoken, with nothing queued after it.
        assertTrue(said.toString(), said.get(said.size() - 1).startsWith("到达目的地附近"));

        // Back during navigation opens a quit dialog; confirming it and idling ends the trip, so
        // the trip is stored before history is opened.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog quit = ShadowDialog.getLatestDialog();
        Host.find(quit.getWindow().getDecorView(), "确定").performClick();
        Host.idle();

        Activity mine = Host.menu(main, 4);
        mine.findViewById(R.id.ll_trace).performClick();
        Activity history = Host.follow(mine);
        ListView traces = (ListView) history.findViewById(R.id.lvTrace);
        // The new trip is expected as the list's last row, so its index is the count minus one.
        int last = traces.getAdapter().getCount() - 1;
        View row = traces.getAdapter().getView(last, null, traces);
        // The trip ended at a coordinate passed to goTo, so its end is shown under the map-pick
        // label.
        assertEquals("地图选点", text(row.findViewById(R.id.layout_end), R.id.tv));

        row.findViewById(R.id.ll_trace_detail).performClick();   // the trip's figures
        // Opening the figures brings the main activity forward, and its arrive fragment shows this
        // trip.
        Host.toFront(history, main);
        View arrive = main.getFragmentManager().findFragmentByTag(ArriveDestinationFragment.class.getName()).getView();
        Host.idleUntil(() -> text(arrive, R.id.tv_distance).length() > 0, 3000);
        assertEquals("里程(m)", text(arrive, R.id.tv_distance_unit));
        assertEquals(587, Integer.parseInt(text(arrive, R.id.tv_distance)), 200);   // the fixes' way, from the first one
        assertEquals("36.0", text(arrive, R.id.tv_highest_speed));   // km/h, as 10 m/s
        TraceInfo trip = (TraceInfo) traces.getAdapter().getItem(last);
        assertTrue(trip.getEndDate().getTimeInMillis() - trip.getStartDate().getTimeInMillis() >= 3000);   // the fixes came over more than three seconds
        assertEquals(4, Files.readAllLines(Paths.get(trip.getFileName())).size());   // each fix is in the trip's file

        row.findViewById(R.id.dialogue_cb_collect).performClick();   // drive it again
        GuideListFragment again = RouteFlow.planned(history, main);
        // Replanning from the saved trip must produce the same number of route options as the
        // original plan did.
        assertEquals(RouteFlow.cases(list).getChildCount(), RouteFlow.cases(again).getChildCount());

        row.findViewById(R.id.tv_delete_track).performClick();
        Host.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除").performClick();
        // After deletion the count equals the old last index, which is one row fewer.
        assertEquals(last, traces.getAdapter().getCount());
    }
}
