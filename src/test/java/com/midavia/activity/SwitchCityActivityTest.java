/*
 * Checks that the city picker opened from the bus search screen lists the cities whose offline
 * areas arrived, and that choosing one becomes the bus screen's title. The stub server and offline
 * stub are started before each test, and the server is stopped after it. The test starts the app,
 * delivers offline areas over a mobile connection, opens the bus screen, then opens the picker
 * from it.
 */
package com.midavia.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.widget.ListView;
import android.widget.TextView;

import com.midavia.R;
import com.midavia.host.Host;
import com.midavia.host.OfflineStub;
import com.midavia.host.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SwitchCityActivityTest {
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
    public void theBusSearchCityIsPickedFromTheOfflineCities() {
        Activity main = Host.startApp();
        // The picker's list is checked below against exactly these offline cities, so the areas
        // are delivered before the bus screen opens.
        OfflineMapActivityTest.areasArrive(ConnectivityManager.TYPE_MOBILE);
        Activity bus = BusSearchActivityTest.openBusSearch(main);
        bus.findViewById(R.id.tv_change_city).performClick();
        Activity cities = Host.follow(bus);

        ListView list = cities.findViewById(R.id.elv_city);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tv_city_name);
            // A row without the name view is recorded as an empty string rather than skipped, so
            // any such row makes the four-name comparison fail.
            shown.add(name == null ? "" : name.getText().toString());
        }
        assertEquals(List.of("成都市", "绵阳市", "乐山市", "重庆城区"), shown);
        Host.find(list, "绵阳市").performClick();
        // Idling lets the click's effect reach the bus screen before its title is read.
        Host.idle();
        assertEquals("绵阳市", ((TextView) bus.findViewById(R.id.tv_title_name)).getText().toString());
    }
}
