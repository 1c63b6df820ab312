/*
 * Tests nearby search started from the panel of the user's location. A category tapped on the
 * surround screen must list hits within 1000 of Host.LAT and Host.LON, nearest first. A keyword
 * typed on the search screen opened from there must return the single nearby bank. Setup reuses
 * SearchActivityTest.startWithPois, and the result fragment and its rows are read through that
 * class's helpers.
 */
package com.midavia.activity;

import static com.midavia.host.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import com.midavia.R;
import com.midavia.bean.SearchResultItemInfo;
import com.midavia.fragment.MultiPOISearchResultFragment;
import com.midavia.host.Host;
import com.midavia.host.PoiStub;
import com.midavia.host.StubServer;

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
        // Starts the POI stub server and the app, and clears the static marker list.
        main = SearchActivityTest.startWithPois();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void aCategoryAroundMyLocationListsTheNearestFirst() {
        Activity surround = openSurround();
        // The category is found by its shown text and tapped, which starts the search at once.
        Host.find(surround.getWindow().getDecorView(), "火锅").performClick();
        MultiPOISearchResultFragment multi = SearchActivityTest.results(surround, main);
        List<SearchResultItemInfo> rows = SearchActivityTest.rows((ListView) multi.getView().findViewById(R.id.lv_poi));
        assertEquals("共找到“火锅”相关" + rows.size() + "个结果", text(multi.getView(), R.id.tv_show_poi));
        // Five hits lie within range of the location, and all fit on the first page, as the header
        // total shows.
        assertEquals(5, rows.size());
        // last starts at 0, so the first row only has to be within 1000. Each later row must be no
        // nearer than the one before it.
        double last = 0;
        for (SearchResultItemInfo row : rows) {
            double d = PoiStub.distance(Host.LAT, Host.LON, row.latitude, row.longitude);
            assertTrue(row.name + " " + d, d <= 1000 && d >= last);
            last = d;
        }
    }

    @Test
    public void aKeywordAroundMyLocationIsSearchedNearby() {
        Activity surround = openSurround();
        // Typing a keyword from the surround screen opens the search screen, which keeps the
        // nearby area.
        surround.findViewById(R.id.tv_search_surround).performClick();
        Activity search = Host.follow(surround);
        ((EditText) search.findViewById(R.id.et_search)).setText("银行");
        search.findViewById(R.id.tv_search).performClick();
        MultiPOISearchResultFragment multi = SearchActivityTest.results(search, main);           // the only bank within 1 km
        // With a single hit the result panel shows that place's name and address fields and not a
        // list.
        assertEquals("望江银行", text(multi.getView(), R.id.tv_poi_name));
        assertEquals("成都市锦江区总府路246号", text(multi.getView(), R.id.tv_poi_add));
    }

    private Activity openSurround() {
        main.findViewById(R.id.iv_location).performClick();            // the panel of my location
        // The surround search entry on the location panel starts the surround screen, which is
        // followed and returned.
        main.findViewById(R.id.tv_surround_search).performClick();
        return Host.follow(main);
    }
}
