/*
 * Checks that route preferences chosen in settings change the next route planned from the main
 * map. The test opens 路线设置 from 设置, taps the no-highway and toll-free options, and backs out. It
 * then plans a route to a fixed point and reads the guide list and the first path kept by MapUtil.
 * setUp serves the route flow before the test, and tearDown stops the stub server after it.
 */
package com.midavia.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.melveria.android.navi.model.MapNaviPath;
import com.midavia.R;
import com.midavia.fragment.GuideListFragment;
import com.midavia.fragment.RouteFlow;
import com.midavia.host.Host;
import com.midavia.host.StubServer;
import com.midavia.util.MapUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RouteSettingActivityTest {

    @Before
    public void setUp() throws Exception {
        RouteFlow.serve();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void theSavedPreferencesPlanTheNextRoutes() {
        Activity main = Host.startApp();
        Activity settings = SettingActivityTest.settings(main);
        settings.findViewById(R.id.tv_route_setting).performClick();
        Activity route = Host.follow(settings);
        route.findViewById(R.id.tv_no_highway).performClick();
        route.findViewById(R.id.tv_free).performClick();
        route.findViewById(R.id.iv_back).performClick();

        // goTo plans toward 30.67, 104.08 from the main activity that is still running, so the
        // preferences saved on the route screen must already be in effect.
        GuideListFragment list = RouteFlow.goTo(main, 30.6700, 104.0800);
        MapNaviPath path = MapUtil.getMapNaviPath().get(0);
        // The first case row shows the toll-free label, so the saved choice names the first
        // planned case.
        assertEquals("避免收费", ((TextView) RouteFlow.cases(list).getChildAt(0).findViewById(R.id.tv_case)).getText().toString());
        // Dividing by 3.6 turns 40 km/h into about 11.11 per second, so a path of length 10000
        // should report a time of about 900, within 2 either way.
        assertEquals(path.getAllLength() / (40 / 3.6), path.getAllTime(), 2);   // off highways: 40 km/h
        assertEquals(3, RouteFlow.cases(list).getChildCount());
    }
}
