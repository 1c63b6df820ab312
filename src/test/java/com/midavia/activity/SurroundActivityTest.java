package com.midavia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import com.midavia.R;
import com.midavia.bean.SearchResultItemInfo;
import com.midavia.fragment.MultiPOISearchResultFragment;
import com.midavia.host.Host;
import com.midavia.host.PoiStub;
import com.midavia.host.StubServer;
import com.midavia.util.MultiPoiSearchUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Nearby search around the point of the address panel: a category, then a keyword of one's own. */
@RunWith(RobolectricTestRunner.class)
public class SurroundActivityTest {
    private Activity main;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        PoiStub.install();
        MultiPoiSearchUtil.getmMultiPoiMarkers().clear();
        main = Host.startApp();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void aCategoryAroundMyLocationListsTheNearestFirst() {
        Activity surround = openSurround();
        Host.find(surround.getWindow().getDecorView(), "火锅").performClick();
        MultiPOISearchResultFragment multi = results(surround);
        List<SearchResultItemInfo> rows = SearchActivityTest.rows((ListView) multi.getView().findViewById(R.id.lv_poi));
        assertEquals("共找到“火锅”相关" + rows.size() + "个结果", SearchActivityTest.text(multi.getView(), R.id.tv_show_poi));
        assertEquals(5, rows.size());
        double last = 0;
        for (SearchResultItemInfo row : rows) {
            double d = distance(row);
            assertTrue(row.name + " " + d, d <= 1000 && d >= last);
            last = d;
        }
    }

    @Test
    public void aKeywordAroundMyLocationIsSearchedNearby() {
        Activity surround = openSurround();
        surround.findViewById(R.id.tv_search_surround).performClick();
        Activity search = Host.follow(surround);
        ((EditText) search.findViewById(R.id.et_search)).setText("银行");
        search.findViewById(R.id.tv_search).performClick();
        MultiPOISearchResultFragment multi = results(search);           // the only bank within 1 km
        assertEquals("望江银行", SearchActivityTest.text(multi.getView(), R.id.tv_poi_name));
        assertEquals("成都市锦江区总府路246号", SearchActivityTest.text(multi.getView(), R.id.tv_poi_add));
    }

    private Activity openSurround() {
        main.findViewById(R.id.iv_location).performClick();            // the panel of my location
        main.findViewById(R.id.tv_surround_search).performClick();
        return Host.follow(main);
    }

    private MultiPOISearchResultFragment results(Activity from) {
        assertTrue(Host.idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null, 5000));
        Host.toFront(from, main);
        return (MultiPOISearchResultFragment) main.getFragmentManager()
                .findFragmentByTag(MultiPOISearchResultFragment.class.getName());
    }

    private static double distance(SearchResultItemInfo row) {
        double dLat = Math.toRadians(row.latitude - Host.LAT), dLon = Math.toRadians(row.longitude - Host.LON);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(Host.LAT)) * Math.cos(Math.toRadians(row.latitude)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }
}
