/*
 * Drives the bus search screens end to end against the stub server. Each test starts the server
 * with bus answers, launches the app at its main map and reaches the search through openBusSearch.
 * The helpers search and next wait with Host.idleUntil instead of fixed delays. polylineFrom reads
 * the shapes the map shadow recorded to see what was drawn. Login state is a static flag, so
 * tearDown resets it to keep it from carrying into the next test.
 */
package com.midavia.activity;

import static com.midavia.host.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.midavia.R;
import com.midavia.fragment.BusLineDetailFragment;
import com.midavia.fragment.BusStationDetailFragment;
import com.midavia.host.AccountStub;
import com.midavia.host.BusStub;
import com.midavia.host.Host;
import com.midavia.host.OfflineStub;
import com.midavia.host.StubServer;
import com.midavia.util.ConstantUtil;
import com.midavia.util.GlobalVar;
import com.telnolix.internal.mapcore.ShadowMapJni;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Bus lines and stations: search, line details, the line on the map, station details. */
@RunWith(RobolectricTestRunner.class)
public class BusSearchActivityTest {
    private Activity main;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        BusStub.install();
        main = Host.startApp();
    }

    @After
    public void tearDown() {
        ConstantUtil.IS_LOGIN = false;
        StubServer.stop();
    }

    @Test
    public void aLineFoundByNumberShowsItsStationsBothWaysAndOnTheMap() {
        Activity bus = openBusSearch(main);
        ListView list = search(bus, "2");
        assertEquals(2, list.getCount());                             // both directions of 2路
        // Rows are built straight from the adapter, so the check does not depend on what the list
        // has laid out on screen.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("2路", text(row, R.id.tv_top));
        assertEquals("中医大省医院-成都东客站", text(row, R.id.tv_down));
        list.performItemClick(row, 0, 0);
        Activity details = next(bus);
        assertEquals("2路详情", text(details, R.id.tv_title_name));
        assertEquals("中医大省医院 → 成都东客站", text(details, R.id.tv_station_name));
        assertEquals("06:30", text(details, R.id.tv_first_time));
        assertEquals("票价：2元", text(details, R.id.tv_price));
        ListView stations = (ListView) details.findViewById(R.id.lv_line_detail);
        assertEquals(7, stations.getCount());
        View nearest = stations.getAdapter().getView(2, null, stations);
        assertEquals("天府广场", text(nearest, R.id.tv_station_name));
        assertEquals(View.VISIBLE, nearest.findViewById(R.id.tv_station_distance).getVisibility());

        details.findViewById(R.id.iv_reverse).performClick();
        // Reversing loads the opposite direction; the wait ends when the title shows the swapped
        // terminals.
        assertTrue(Host.idleUntil(() -> text(details, R.id.tv_station_name).equals("成都东客站 → 中医大省医院"), 5000));

        // With 7 stations, forward position 2 becomes 7 - 1 - 2 = 4 once the direction is
        // reversed.
        stations.performItemClick(stations.getAdapter().getView(4, null, stations), 4, 4);   // 天府广场
        // Picking a station brings the main map back with the line detail panel open.
        Host.toFront(details, main);
        Fragment line = main.getFragmentManager().findFragmentByTag(BusLineDetailFragment.class.getName());
        assertEquals("天府广场", text(line.getView(), R.id.tv_station_name));
        assertTrue(polylineFrom(104.1398, 30.6302));                  // drawn from 成都东客站
        line.getView().findViewById(R.id.ll_station_name).performClick();
        // Tapping the station name opens the station panel; station() stays null until its
        // fragment is added.
        assertTrue(Host.idleUntil(() -> station() != null, 5000));
        assertEquals("天府广场", text(station().getView(), R.id.tv_address_name));
        assertEquals("1路 ; 2路", text(station().getView(), R.id.tv_address_detail));
    }

    @Test
    public void aStationFoundByNameListsItsLinesAndALineIsCollectedWithItsId() throws Exception {
        // The account stub is added after the app has started; freshInstall then clears the
        // favourites before signing in as lisi through the mine hub, menu 4.
        AccountStub.install();
        AccountFlow.freshInstall();
        AccountFlow.login(Host.menu(main, 4), "lisi", "abc888");
        Activity bus = openBusSearch(main);
        ListView list = search(bus, "春熙");
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("春熙路", text(row, R.id.tv_top));
        assertEquals("2路 ; 8路", text(row, R.id.tv_down));
        list.performItemClick(row, 0, 0);
        Host.toFront(bus, main);
        assertEquals("2路 ; 8路", text(station().getView(), R.id.tv_address_detail));

        station().getView().findViewById(R.id.tv_detail).performClick();
        Activity detail = next(main);
        ListView lines = (ListView) detail.findViewById(R.id.lv);
        assertEquals(2, lines.getCount());
        View eight = lines.getAdapter().getView(1, null, lines);
        assertEquals("8路", text(eight, R.id.tv_line_name));
        assertEquals("建设路 → 红牌楼", text(eight, R.id.tv_station_name1));
        lines.performItemClick(eight, 1, 1);
        Activity details = Host.follow(detail);
        assertEquals("8路详情", text(details, R.id.tv_title_name));
        details.findViewById(R.id.ll_collection).performClick();
        // Collecting is asynchronous, so the wait ends when the label changes to 已收藏.
        assertTrue(Host.idleUntil(() -> text(details, R.id.tv_collection).equals("已收藏"), 5000));
        assertEquals("L0301", GlobalVar.GetFavoriteTraceManager().getList().getFirst().mUuid);   // reopened by it
    }

    @Test
    public void theSearchKeepsToTheCityPicked() throws Exception {
        OfflineStub.install();
        // Makes the offline area list arrive over a mobile connection, using
        // OfflineMapActivityTest's own step, before the search opens.
        OfflineMapActivityTest.areasArrive(ConnectivityManager.TYPE_MOBILE);
        Activity bus = openBusSearch(main);
        assertEquals("春熙路", text(search(bus, "春熙").getAdapter().getView(0, null, null), R.id.tv_top));

        bus.findViewById(R.id.tv_change_city).performClick();
        Activity cities = Host.follow(bus);
        Host.find(cities.findViewById(R.id.elv_city), "绵阳市").performClick();
        // The city change alone runs the search again, and here it ends in the no-results toast.
        assertTrue(Host.idleUntil(() -> "未搜索到结果！".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals("绵阳市", text(bus, R.id.tv_title_name));
    }

    /** From the main map: route planning, bus, line and station search. */
    static Activity openBusSearch(Activity main) {
        // Menu 2 of the main map opens route planning; the bus tab has to be picked before its
        // search row is tapped.
        Activity plan = Host.menu(main, 2);
        plan.findViewById(R.id.iv_bus).performClick();
        plan.findViewById(R.id.ll_search_bus).performClick();
        return Host.follow(plan);
    }

    /** Types the keyword; returns the list once it shows results. */
    private static ListView search(Activity bus, String keyword) {
        ((EditText) bus.findViewById(R.id.et_search)).setText(keyword);
        ListView list = (ListView) bus.findViewById(R.id.lv_search);
        // Besides a non-empty list, the first row has to contain tv_top, so a list whose rows lack
        // that view keeps the wait going.
        assertTrue(Host.idleUntil(() -> list.getCount() > 0
                && list.getAdapter().getView(0, null, list).findViewById(R.id.tv_top) != null, 5000));
        return list;
    }

    private static Activity next(Activity from) {
        // Fails the test if no activity has been started within 5000 ms, instead of following
        // nothing.
        assertTrue(Host.idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null, 5000));
        return Host.follow(from);
    }

    private Fragment station() {
        // Returns null while the station panel is not attached, which is what the waits on it test
        // for.
        return main.getFragmentManager().findFragmentByTag(BusStationDetailFragment.class.getName());
    }

    private static boolean polylineFrom(double lon, double lat) {
        for (ShadowMapJni.Shape s : ShadowMapJni.shapes.values()) {
            // Only visible shapes of type 1 count. Their first point, divided by 3686400, has to
            // be within 1e-5 of the given longitude and latitude; a stored x of 383900958.72, for
            // example, reads as 104.1398.
            if (s.type == 1 && s.visible && Math.abs(s.pts[0] / 3686400.0 - lon) < 1e-5
                    && Math.abs(s.pts[1] / 3686400.0 - lat) < 1e-5) {
                return true;
            }
        }
        return false;
    }
}
