/*
 * Covers the case where the offline area list arrives after the offline map screen is created but
 * before it is started and laid out. The test builds the screen from the intent that 我的 started
 * and calls only create(). It then delivers the list through OfflineMapActivityTest.areasArrive
 * and starts, resumes and shows the screen. Finally it opens the area tab and expects every city
 * to be listed.
 */
package com.midavia.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.widget.ListView;

import com.midavia.R;
import com.midavia.host.Host;
import com.midavia.host.OfflineStub;
import com.midavia.host.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/** A fresh start (its own process): the offline area list arrives while 离线地图 is opening. */
@RunWith(RobolectricTestRunner.class)
public class OfflineMapLateListTest {
    @Before
    public void setUp() throws Exception {
        StubServer.start();
        OfflineStub.install();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void theCitiesShowWhenTheirListArrivesAfterTheScreenOpened() {
        Activity main = Host.startApp();
        Activity mine = Host.menu(main, 4);
        mine.findViewById(R.id.ll_offlinemap).performClick();
        // Building the activity by hand from the started intent lets the test stop after create()
        // and deliver the list at that point.
        ActivityController<OfflineMapActivity> opening =
                Robolectric.buildActivity(OfflineMapActivity.class, shadowOf(mine).getNextStartedActivity()).create();
        OfflineMapActivityTest.areasArrive(ConnectivityManager.TYPE_WIFI);   // before the screen is first laid out
        Activity off = opening.start().resume().visible().get();
        Host.idle();
        off.findViewById(R.id.tv_right).performClick();
        ListView areas = off.findViewById(R.id.hot_area);
        // containsAll rather than equality, so neither the order nor the national overview row is
        // checked here.
        assertTrue(OfflineMapActivityTest.names(areas, R.id.text_cityName).containsAll(List.of("成都市", "绵阳市", "乐山市", "重庆城区")));
    }
}
