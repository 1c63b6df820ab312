/*
 * Exercises route planning opened from the main menu: driving home with a chosen strategy, walking
 * to a map point, and replanning from history and in reverse. RouteFlow hands each plan back to
 * the main screen and returns the guide list fragment. That fragment's route cards and step list
 * are checked against the MapNaviPath values that MapUtil holds. Expected times come from each
 * path's length at a fixed speed, and expected distances from CommonUtil.changeUnite, which ties
 * the displayed text to the computed paths.
 */
package com.midavia.activity;

import static com.midavia.host.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.melveria.android.navi.model.MapNaviPath;
import com.midavia.R;
import com.midavia.bean.PositionAttribute;
import com.midavia.fragment.GuideListFragment;
import com.midavia.fragment.RouteFlow;
import com.midavia.host.Host;
import com.midavia.host.NaviStub;
import com.midavia.host.StubServer;
import com.midavia.util.CommonUtil;
import com.midavia.util.GlobalVar;
import com.midavia.util.MapUtil;
import com.midavia.view.SlidingLayout;

import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PathPlanActivityTest {

    @Before
    public void setUp() throws Exception {
        RouteFlow.serve();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    /** Home is saved as 家; the user opens route planning from the menu. */
    private static Activity planWithHome(Activity main) {
        // Saving home through the favorites manager before opening the menu lets the plan screen
        // show 家 in tv_home_address and lets ll_set_home route there.
        GlobalVar.GetFavoritePositionManager().SaveHome(
                new PositionAttribute("家", "人民南路", "成都", "", 30.6700, 104.0800, 1, "住宅"));
        return Host.menu(main, 2);
    }

    /** The start, waypoint and end rows each show their name whole. */
    private static void assertRowsReadable(ListView rows, int count) {
        Host.idle();
        assertEquals(count, rows.getChildCount());
        for (int i = 0; i < count; i++) {
            TextView name = rows.getChildAt(i).findViewById(R.id.tv_position);
            // A row counts as readable when its name view is at least one line tall; a collapsed
            // or clipped row fails.
            assertTrue(name.getHeight() >= name.getLineHeight());
        }
    }

    @Test
    public void driveRoutesHomeWithTheChosenStrategy() {
        Activity main = Host.startApp();
        Activity plan = planWithHome(main);
        assertEquals("家", ((TextView) plan.findViewById(R.id.tv_home_address)).getText().toString());
        ListView rows = plan.findViewById(R.id.lv_position);
        assertRowsReadable(rows, 2);
        // Adding a waypoint grows the list from two rows to three; deleting row 1 brings it back
        // to start and end before planning.
        plan.findViewById(R.id.iv_add_position).performClick();   // a waypoint, then gone again
        assertRowsReadable(rows, 3);
        rows.getChildAt(1).findViewById(R.id.tv_position_delete).performClick();
        plan.findViewById(R.id.tv_highspeed).performClick();
        plan.findViewById(R.id.ll_set_home).performClick();
        GuideListFragment list = RouteFlow.planned(plan, main);

        ViewGroup cases = RouteFlow.cases(list);
        // There are three route cards: card 0 carries the chosen strategy label 高速优先, and the
        // later cards are numbered, such as 方案2.
        assertEquals(3, cases.getChildCount());
        HashMap<Integer, MapNaviPath> paths = MapUtil.getMapNaviPath();
        assertEquals("高速优先", text((ViewGroup) cases.getChildAt(0), R.id.tv_case));
        assertEquals("方案2", text((ViewGroup) cases.getChildAt(1), R.id.tv_case));
        // Each time must be within 2 s of length divided by 60/3.6 ≈ 16.67 m/s; a card showing
        // 1.9公里 comes to roughly 114 s, displayed as 1分钟.
        for (int i = 0; i < 3; i++) {
            MapNaviPath path = paths.get(i);
            // 60 km/h on highways first
            assertEquals(path.getAllLength() / (60 / 3.6), path.getAllTime(), 2);
            assertEquals(CommonUtil.changeUnite(path.getAllLength()), text((ViewGroup) cases.getChildAt(i), R.id.tv_distance));
        }
        assertEquals("1.9公里", text((ViewGroup) cases.getChildAt(0), R.id.tv_distance));   // straight there
        assertEquals("2.7公里", text((ViewGroup) cases.getChildAt(1), R.id.tv_distance));   // east, then north
        assertEquals("1分钟", text((ViewGroup) cases.getChildAt(0), R.id.tv_time));

        SlidingLayout panel = (SlidingLayout) list.getView().findViewById(R.id.view_route_case);
        // After 100 ms the sliding panel has a positive mTop, meaning it is folded; opening route
        // 1 slides it to 0.
        Host.elapse(100);
        assertTrue(panel.getmTop() > 0);   // folded: only the route cards show
        RouteFlow.open(list, 1);   // the second route's steps
        assertEquals(0, panel.getmTop());
        ListView steps = (ListView) list.getView().findViewById(R.id.lv);
        // Two roads plus a start row and an end row make four adapter items; item 1 is the first
        // road.
        assertEquals(2 + 2, steps.getAdapter().getCount());   // start, two roads, end
        ViewGroup first = (ViewGroup) steps.getAdapter().getView(1, null, steps);
        assertEquals("东向道路", ((TextView) first.findViewById(R.id.tv_road_name)).getText().toString());
        java.util.List<PositionAttribute> last = CommonUtil.getHistoryTraceManager(4).getList().getFirst().getPositionList();
        assertEquals("家", last.get(last.size() - 1).name);   // kept in the drive history
    }

    @Test
    public void walkRouteToAPointOnTheMap() {
        Activity main = Host.startApp();
        // The mode set here carries into RouteFlow.goTo, which must hit the walkNavi endpoint and
        // return a single path.
        Host.menu(main, 2).findViewById(R.id.iv_walk).performClick();   // walking from now on

        GuideListFragment list = RouteFlow.goTo(main, 30.6620, 104.0720);
        assertEquals("/navi/V1/walkNavi", NaviStub.lastRoute);
        MapNaviPath path = MapUtil.getMapNaviPath().get(0);
        assertEquals(1, MapUtil.getMapNaviPath().size());
        // At 5/3.6 ≈ 1.39 m/s, the time must be within 2 s of length divided by that speed, and
        // the card reads 9分钟.
        assertEquals(path.getAllLength() / (5 / 3.6), path.getAllTime(), 2);
        assertEquals("9分钟", text((ViewGroup) RouteFlow.cases(list).getChildAt(0), R.id.tv_time));
        assertTrue(path.getCalorie() > 0);
    }

    @Test
    public void aTripFromHistoryAndTheWayBack() {
        Activity main = Host.startApp();
        Activity plan = planWithHome(main);
        plan.findViewById(R.id.ll_set_home).performClick();
        RouteFlow.planned(plan, main);

        Activity again = Host.menu(main, 2);
        ((ListView) again.findViewById(R.id.lv_history_record)).performItemClick(null, 0, 0);   // 我的位置 → 家
        // History row 0 replays the earlier plan, so its end latitude must be home's 30.6700.
        RouteFlow.planned(again, main);
        MapNaviPath home = MapUtil.getMapNavi(main).getNaviPath();
        assertEquals(30.6700, home.getEndPoint().getLatitude(), 1e-6);

        // Swapping start and end and then setting out plans the reverse trip: it starts at home,
        // ends at Host.LAT and has the same total length as the outward path.
        again.findViewById(R.id.iv_change_position).performClick();
        again.findViewById(R.id.tv_set_out).performClick();
        RouteFlow.planned(again, main);
        MapNaviPath back = MapUtil.getMapNavi(main).getNaviPath();
        assertEquals(30.6700, back.getStartPoint().getLatitude(), 1e-6);
        assertEquals(Host.LAT, back.getEndPoint().getLatitude(), 1e-6);
        assertEquals(home.getAllLength(), back.getAllLength());
    }
}
