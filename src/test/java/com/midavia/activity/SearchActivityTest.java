/*
 * Drives the search screen opened from the main map against a POI stub server. The tests cover
 * suggestions, the paged result list and its markers, narrowing to an on-screen square, history
 * replay, categories, districts, the data-source query, no hits and a lost network. Each test
 * starts through startWithPois, and tearDown stops the server. The helpers results, rows,
 * shownMarkers and nextPage find the result fragment that the main activity hosts and read its
 * rows and visible markers. SurroundActivityTest reuses them.
 */
package com.midavia.activity;

import static com.midavia.host.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Point;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.midavia.R;
import com.midavia.bean.SearchResultItemInfo;
import com.midavia.fragment.MultiPOISearchResultFragment;
import com.midavia.host.Host;
import com.midavia.host.PoiStub;
import com.midavia.host.StubServer;
import com.midavia.interfaces.SimplePoiSearchResultListener;
import com.midavia.util.MultiPoiSearchUtil;
import com.telnolix.api.maps.Projection;
import com.telnolix.api.maps.model.LatLng;
import com.telnolix.api.maps.model.Marker;
import com.telnolix.api.services.poi.search.PoiDataSourceOption;
import com.telnolix.api.services.poi.search.PoiSearch;
import com.telnolix.api.services.poi.search.core.PoiDataSourceResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** Keyword search from the main map: suggestions, results list with numbered markers, paging, history, area, categories. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")                              // a phone tall enough for the result panel
public class SearchActivityTest {
    /**
     * Main activity from startWithPois; each test opens search from it through menu slot 1.
     */
    private Activity main;

    /** The POI server stand-in runs and the app starts: returns the main screen. */
    static Activity startWithPois() throws IOException {
        StubServer.start();
        PoiStub.install();
        // The marker list is static and outlives a single test in the same JVM, so emptying it
        // keeps shownMarkers counting only this test's markers.
        MultiPoiSearchUtil.getmMultiPoiMarkers().clear();         // a new process starts with none
        return Host.startApp();
    }

    @Before
    public void setUp() throws Exception {
        main = startWithPois();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void aKeywordSuggestsNamesThenListsThePagesWithNumberedMarkers() {
        Activity search = openSearch();
        ((EditText) search.findViewById(R.id.et_search)).setText("火锅");
        ListView suggestions = (ListView) search.findViewById(R.id.lv_search_history);
        // The wait checks the name of the first item and not just the count, since history rows
        // alone would already make the count positive.
        assertTrue(Host.idleUntil(() -> suggestions.getCount() > 0     // the history shows until the names come
                && "蜀香老火锅（蜀都大道店）".equals(((SearchResultItemInfo) suggestions.getItemAtPosition(0)).name), 5000));
        assertEquals(20, suggestions.getCount());                      // the first 20 of 21 hits

        search.findViewById(R.id.tv_search).performClick();
        // results blocks until search starts its next activity, then brings the main activity back
        // and finds the result fragment on it.
        MultiPOISearchResultFragment multi = results(search, main);
        ListView list = (ListView) multi.getView().findViewById(R.id.lv_poi);
        assertEquals("共找到“火锅”相关21个结果", text(multi.getView(), R.id.tv_show_poi));
        List<SearchResultItemInfo> page = rows(list);
        // With 21 hits and 10 rows per page, the first page holds 10 result rows; rows() drops any
        // item in the list that is not a result.
        assertEquals(10, page.size());
        List<Marker> shown = shownMarkers();
        assertEquals(10, shown.size());
        for (int i = 0; i < 10; i++) {                                 // marker i sits on row i
            assertEquals(page.get(i).latitude, shown.get(i).getPosition().latitude, 1e-6);
            assertEquals(page.get(i).longitude, shown.get(i).getPosition().longitude, 1e-6);
        }
        // Adapter position 1 carries the title numbered "1.", so position 0 holds a row that is
        // not a result.
        assertTrue(text(list.getAdapter().getView(1, null, list), R.id.tvPoiTitle_lv).startsWith("1."));

        // 21 hits at 10 per page give pages of 10, 10 and 1. Each tap on the foot row loads the
        // next page, and the head row then names the current page number.
        nextPage(list);
        assertTrue(Host.idleUntil(() -> Host.find(list, "下拉加载上一页(第2页)") != null, 5000));
        assertEquals(10, rows(list).size());
        nextPage(list);
        assertTrue(Host.idleUntil(() -> Host.find(list, "下拉加载上一页(第3页)") != null, 5000));
        assertEquals(1, rows(list).size());
        // On the third page both the list and the visible markers shrink to the single remaining
        // hit, and a toast says no page follows.
        assertEquals(1, shownMarkers().size());
        assertEquals("这是最后一页", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aQuickKeywordNarrowedToASquareIsKeptInTheHistoryAndRepeatedFromThere() {
        Activity search = openSearch();
        // A quick category tap searches at once without typing, giving 109 hits.
        search.findViewById(R.id.tv_food).performClick();              // 美食
        MultiPOISearchResultFragment multi = results(search, main);
        assertEquals("共找到“美食”相关109个结果", text(multi.getView(), R.id.tv_show_poi));

        multi.getView().findViewById(R.id.iv_select_bound).performClick();   // only what the square shows
        Projection projection = ((MainActivity) main).getMapView().getMap().getProjection();
        android.util.DisplayMetrics screen = main.getResources().getDisplayMetrics();
        // The corners are taken as 200 px each way from the screen centre. Screen y grows
        // downward, so centre plus 200 in y is the south-west corner and centre minus 200 is the
        // north-east corner. The test reads them before confirming, from the same projection.
        LatLng sw = projection.fromScreenLocation(new Point(screen.widthPixels / 2 - 200, screen.heightPixels / 2 + 200));
        LatLng ne = projection.fromScreenLocation(new Point(screen.widthPixels / 2 + 200, screen.heightPixels / 2 - 200));
        multi.getView().findViewById(R.id.tv_confirm_bound).performClick();
        // The header total changes when the bounded reply arrives, so the wait ends once 109 is
        // gone.
        assertTrue(Host.idleUntil(() -> !text(multi.getView(), R.id.tv_show_poi).contains("109"), 5000));
        ListView list = (ListView) multi.getView().findViewById(R.id.lv_poi);
        assertEquals("共找到“美食”相关41个结果", text(multi.getView(), R.id.tv_show_poi));
        assertEquals(10, rows(list).size());
        // Every row on the first bounded page must lie inside the square's latitude and longitude
        // range; the row name is the failure message.
        for (SearchResultItemInfo row : rows(list)) {
            assertTrue(row.name, row.latitude >= sw.latitude && row.latitude <= ne.latitude
                    && row.longitude >= sw.longitude && row.longitude <= ne.longitude);
        }
        // Closing the result panel and idling lets the main screen settle before search is opened
        // again.
        multi.getView().findViewById(R.id.iv_delete_poi).performClick();
        Host.idle();

        search = openSearch();
        ListView history = (ListView) search.findViewById(R.id.lv_search_history);
        // The keyword of the last search heads the history list.
        assertEquals("美食", ((SearchResultItemInfo) history.getItemAtPosition(0)).name);
        // Replaying from history gives 109 again and not 41, so the square is not kept with the
        // history entry.
        history.getAdapter().getView(0, null, history).performClick();  // searches again
        assertEquals("共找到“美食”相关109个结果", text(results(search, main).getView(), R.id.tv_show_poi));
    }

    @Test
    public void aCategoryFromMoreIsSearchedAtOnce() {
        Activity search = openSearch();
        // The more screen lists categories; picking one finishes it, fills the search box and
        // starts the search with no search tap.
        search.findViewById(R.id.tv_more).performClick();
        Activity more = Host.follow(search);
        Host.find(more.getWindow().getDecorView(), "银行").performClick();
        assertTrue(more.isFinishing());
        assertEquals("银行", ((EditText) search.findViewById(R.id.et_search)).getText().toString());
        MultiPOISearchResultFragment multi = results(search, main);
        for (SearchResultItemInfo row : rows((ListView) multi.getView().findViewById(R.id.lv_poi))) {
            // A row matches the category either by its name or by its classify field.
            assertTrue(row.name, row.name.contains("银行") || "银行".equals(row.classify));
        }
    }

    @Test
    public void theAreaPickedByPinyinLimitsTheSearchToThatDistrict() {
        Activity search = openSearch();
        search.findViewById(R.id.tv_surround).performClick();          // fetches the area list first
        // The area list is fetched before the picker opens, so the test waits for the started
        // activity instead of following at once.
        assertTrue(Host.idleUntil(() -> shadowOf(search).peekNextStartedActivity() != null, 5000));
        Activity area = Host.follow(search);
        ((EditText) area.findViewById(R.id.et_search_off)).setText("jj");
        ListView areas = (ListView) area.findViewById(R.id.elv_city);
        // Typing the initials jj filters the district list down to one entry.
        assertEquals(1, areas.getCount());
        Host.find(areas.getAdapter().getView(0, null, areas), "锦江区").performClick();
        assertTrue(area.isFinishing());
        // The picked district is shown short, without its last character, on the surround label.
        assertEquals("锦江", text(search.getWindow().getDecorView(), R.id.tv_surround));

        ((EditText) search.findViewById(R.id.et_search)).setText("火锅");
        search.findViewById(R.id.tv_search).performClick();
        MultiPOISearchResultFragment multi = results(search, main);
        List<SearchResultItemInfo> rows = rows((ListView) multi.getView().findViewById(R.id.lv_poi));
        // The header total equals the number of rows, so every hit in the district fits on the
        // first page.
        assertEquals("共找到“火锅”相关" + rows.size() + "个结果", text(multi.getView(), R.id.tv_show_poi));
        for (SearchResultItemInfo row : rows) {
            assertEquals("锦江区", row.district);
        }
    }

    @Test
    public void theDataSourceReplyCarriesTheServiceItsTypesAndExtent() {
        // A one-slot array lets the anonymous listener hand the callback result back to the test
        // thread.
        PoiDataSourceResult[] answer = new PoiDataSourceResult[1];
        PoiSearch poiSearch = PoiSearch.newInstance();
        poiSearch.setOnPoiSearchResultListener(new SimplePoiSearchResultListener() {
            @Override
            public void onGetPoiDataSourceResult(PoiDataSourceResult result) {
                answer[0] = result;
            }
        });
        // searchDataSource returns true once the request is sent; the reply comes later through
        // the listener, hence the wait.
        assertTrue(poiSearch.searchDataSource(new PoiDataSourceOption().token("")));
        assertTrue(Host.idleUntil(() -> answer[0] != null, 5000));
        assertEquals("四川省地名地址检索", answer[0].getName());
        assertEquals(2, answer[0].getNameType().size());
        assertTrue(answer[0].isSupportVersion());
        // Name, two name types, version support and three cities are the values the POI stub
        // serves.
        assertEquals(3, answer[0].getCities().size());
    }

    @Test
    public void aKeywordWithNoHitsSaysSoAndStays() {
        Activity search = openSearch();
        ((EditText) search.findViewById(R.id.et_search)).setText("不存在的地方");
        search.findViewById(R.id.tv_search).performClick();
        // With no hits a toast is shown and no result activity starts.
        assertTrue(Host.idleUntil(() -> "没有查询到结果".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertNull(shadowOf(search).peekNextStartedActivity());
    }

    @Test
    public void withoutNetworkNoSearchIsSent() {
        Activity search = openSearch();
        // Host.network(-1) is set after search opens and before the tap. The toast is checked
        // without idling, so the network check happens during the click and nothing is sent.
        Host.network(-1);
        ((EditText) search.findViewById(R.id.et_search)).setText("火锅");
        search.findViewById(R.id.tv_search).performClick();
        assertEquals("网络已断开", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(search).peekNextStartedActivity());
    }

    private Activity openSearch() {
        // Menu slot 1 of the main screen opens search.
        return Host.menu(main, 1);
    }

    /** The result map the search hands on to. */
    static MultiPOISearchResultFragment results(Activity search, Activity main) {
        // Up to 5000 is allowed for the reply that starts the next activity; if none starts, the
        // assert fails before any lookup.
        assertTrue(Host.idleUntil(() -> shadowOf(search).peekNextStartedActivity() != null, 5000));
        Host.toFront(search, main);
        // The fragment is looked up by its class name as tag; findFragmentByTag gives null when it
        // is not attached.
        return (MultiPOISearchResultFragment) main.getFragmentManager()
                .findFragmentByTag(MultiPOISearchResultFragment.class.getName());
    }

    /**
     * Keeps only the result items in list order, skipping page-loading rows and other rows that
     * are not results.
     */
    static List<SearchResultItemInfo> rows(ListView list) {
        List<SearchResultItemInfo> out = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i) instanceof SearchResultItemInfo) {
                out.add((SearchResultItemInfo) list.getItemAtPosition(i));
            }
        }
        return out;
    }

    /**
     * Only visible markers count, in the order of the static list, which the first test shows
     * matches the row order.
     */
    static List<Marker> shownMarkers() {
        List<Marker> out = new ArrayList<>();
        for (Marker m : MultiPoiSearchUtil.getmMultiPoiMarkers()) {
            if (m.isVisible()) {
                out.add(m);
            }
        }
        return out;
    }

    /** The user taps the "next page" row at the foot of the list. */
    static void nextPage(ListView list) {
        ListAdapter a = list.getAdapter();
        // The last adapter position is the next-page row. A fresh view is built for it and
        // clicked, so that row need not be on screen.
        a.getView(a.getCount() - 1, null, list).performClick();
    }
}
