/*
 * Drives bus route planning. setUp starts the stub server with the place and bus stubs, sets
 * ConstantUtil.bus_plan_strategy to 1, starts the app, opens route planning and switches to bus
 * mode. Ends are set from the position list, which opens a picker activity; searchEnd goes through
 * search results, and confirmMapPoint goes through the map's SetPosFragment after an optional drag
 * made of synthetic touches. plans(), rides() and names() then read the plan list and the legs of
 * each plan. Activities hand over through Host.follow or Host.toFront, so the steps run in the
 * order the screens appear.
 */
package com.midavia.activity;

import static com.midavia.host.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.midavia.R;
import com.midavia.fragment.GuideListFragment;
import com.midavia.fragment.SetPosFragment;
import com.midavia.host.BusStub;
import com.midavia.host.Host;
import com.midavia.host.PoiStub;
import com.midavia.host.StubServer;
import com.midavia.util.ConstantUtil;
import com.telnolix.api.maps.model.LatLng;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Route planning by bus: ends picked by search, on the map or as my location; the plans and their legs. */
@RunWith(RobolectricTestRunner.class)
public class PathPlanBusTest {
    /**
     * Set afresh in setUp for every test: the main activity, the bus plan screen and its start/end
     * list.
     */
    private Activity main;
    private Activity plan;
    private ListView positions;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        PoiStub.install();
        BusStub.install();
        // The strategy is a static field, so it is set to 1 before each test instead of being left
        // over from an earlier test.
        ConstantUtil.bus_plan_strategy = 1;
        main = Host.startApp();
        plan = Host.menu(main, 2);
        plan.findViewById(R.id.iv_bus).performClick();
        positions = (ListView) plan.findViewById(R.id.lv_position);
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void aSearchedEndIsReachedByBusWithOrWithoutTheSubwayAndAPlanListsItsLegs() {
        searchEnd("春熙路步行街");
        // Row 1 of the position list is the end, and it now shows the searched name.
        assertEquals("春熙路步行街", text(positions.getAdapter().getView(1, null, positions), R.id.tv_position));

        ListView lines = plans();
        View best = lines.getAdapter().getView(0, null, lines);
        // The best plan boards at 天府广场 and rides one stop on a single leg, 2路, while another plan
        // uses 地铁1号线.
        assertEquals("天府广场上车   共1站", text(best, R.id.tv_start));
        assertEquals("[2路]", names(best).toString());
        assertTrue(rides(lines).contains("地铁1号线"));

        plan.findViewById(R.id.ll_recommend).performClick();             // strategy: no subway
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.rb_no_subway).performClick();
        // Choosing rb_no_subway replans; the test waits up to 5000 ms for every plan to drop
        // 地铁1号线, then checks that the label reads 不坐地铁.
        assertTrue(Host.idleUntil(() -> !rides(lines).contains("地铁1号线"), 5000));
        assertEquals("不坐地铁", text(plan.findViewById(R.id.ll_recommend), R.id.tv_recommend));

        // Opening plan 0 hands over to the main activity; the guide's step rows are joined into
        // one string, which doubles as the assertion message on failure.
        lines.performItemClick(lines.getAdapter().getView(0, null, lines), 0, 0);
        Host.toFront(plan, main);
        GuideListFragment guide = (GuideListFragment) main.getFragmentManager()
                .findFragmentByTag(GuideListFragment.class.getName());
        ListView legs = (ListView) guide.getView().findViewById(R.id.lv);
        String all = "";
        for (int i = 0; i < legs.getAdapter().getCount(); i++) {
            all += Host.tree(legs.getAdapter().getView(i, null, legs));
        }
        assertTrue(all, all.contains("\"2路\"") && all.contains("\"成都东客站方向\"") && all.contains("\"天府广场\"")
                && all.contains("\"春熙路\"") && all.contains("\"1站\"") && all.contains("\"步行138米\""));
    }

    @Test
    public void aPointOnTheMapIsPlannedUnlessItIsTooNearAndMyLocationStartsIt() {
        // pick(0) edits the start, and choosing my location sets row 0 to 我的位置.
        Activity pos = pick(0);
        pos.findViewById(R.id.tv_my_location).performClick();
        Host.toFront(pos, plan);
        assertEquals("我的位置", text(positions.getAdapter().getView(0, null, positions), R.id.tv_position));

        confirmMapPoint(null);                                           // the map still shows my location
        assertEquals("天府广场", text(positions.getAdapter().getView(1, null, positions), R.id.tv_position));
        // The end resolves to 天府广场, within 200 m of the start, so no route is planned and a toast
        // suggests walking instead.
        assertTrue(Host.idleUntil(() -> "起终点距离200米以内，不规划线路，建议步行".equals(ShadowToast.getTextOfLatestToast()), 5000));

        confirmMapPoint(new LatLng(30.6432, 104.0882));                  // dragged to 九眼桥
        assertEquals("九眼桥公交站", text(positions.getAdapter().getView(1, null, positions), R.id.tv_position));
        // The dragged point resolves to 九眼桥公交站, far enough away to yield at least one plan.
        assertFalse(rides(plans()).isEmpty());
    }

    @Test
    public void anEndFarFromAnyStationIsNotPlanned() {
        // An end with no station nearby gets the 找不到终点 toast, and the plan list stays hidden.
        searchEnd("成都双流国际机场");
        assertTrue(Host.idleUntil(() -> "找不到终点".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals(View.GONE, plan.findViewById(R.id.lv_busline).getVisibility());
    }

    /** Searches the end by name and picks the first place found. */
    private void searchEnd(String name) {
        Activity pos = pick(1);
        ((EditText) pos.findViewById(R.id.et_search)).setText(name);
        pos.findViewById(R.id.tv_search).performClick();
        // The results activity starts asynchronously, so the test waits until one is queued before
        // following it.
        assertTrue(Host.idleUntil(() -> shadowOf(pos).peekNextStartedActivity() != null, 5000));
        Activity select = Host.follow(pos);
        ListView found = (ListView) select.findViewById(R.id.destination_lv);
        found.performItemClick(found.getAdapter().getView(0, null, found), 0, 0);
        Host.toFront(select, plan);
    }

    /** Taps a row of the position list (0 start, 1 end): the point picker opens. */
    private Activity pick(int row) {
        // Row 0 is the start and row 1 the end; the picker that opens is followed and returned.
        positions.getAdapter().getView(row, null, positions).performClick();
        return Host.follow(plan);
    }

    /** Picks the end on the map, dragging it first so that the given point is under the pin. */
    private void confirmMapPoint(LatLng to) {
        Activity pos = pick(1);
        pos.findViewById(R.id.tv_set_position).performClick();
        // tv_set_position hands over to the main map; 300 ms of clock passes before the main
        // activity is brought to the front.
        Host.elapse(300);
        Host.toFront(pos, main);
        com.telnolix.api.maps.Map map = ((com.midavia.activity.MainActivity) main).getMapView().getMap();
        if (to != null) {                                                // the user drags the map, a bit at a time
            int[] at = new int[2];
            main.findViewById(R.id.mapview).getLocationInWindow(at);
            // Each pass projects the camera target and the goal to screen points and drags by
            // their offset, clamped to ±100 px; it stops once both axes are within 2 px or after
            // 30 passes. For example, a 250 px gap takes passes of 100, 100 and 50.
            for (int i = 0; i < 30; i++) {
                Point c = map.getProjection().toScreenLocation(map.getCameraPosition().target);
                Point t = map.getProjection().toScreenLocation(to);
                float dx = Math.max(-100, Math.min(100, t.x - c.x)), dy = Math.max(-100, Math.min(100, t.y - c.y));
                if (Math.abs(dx) < 2 && Math.abs(dy) < 2) {
                    break;
                }
                // The finger moves from the goal side back to the centre, which pulls the goal
                // under the pin; the window offset of mapview turns map coordinates into window
                // coordinates for dispatch to the activity.
                drag(at[0] + c.x + dx, at[1] + c.y + dy, at[0] + c.x, at[1] + c.y);
            }
        }
        main.getFragmentManager().findFragmentByTag(SetPosFragment.class.getName()).getView()
                .findViewById(R.id.tv_confirm).performClick();
        // Confirming must make the main activity start one; the test waits for it before handing
        // back to the plan screen.
        assertTrue(Host.idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null, 5000));
        Host.toFront(main, plan);
    }

    private void drag(float x0, float y0, float x1, float y1) {
        // Sends one down, nine moves and one up along a straight line in tenths (step 5 is the
        // midpoint), 20 ms apart in both event time and clock; the final 500 ms lets the map react
        // before the next projection.
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i <= 10; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent e = MotionEvent.obtain(t, t + i * 20, action, x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0);
            main.dispatchTouchEvent(e);
            // obtain takes events from a shared pool, so each one is recycled once it has been
            // dispatched.
            e.recycle();
            Host.elapse(20);
        }
        Host.elapse(500);
    }

    private ListView plans() {
        ListView lines = (ListView) plan.findViewById(R.id.lv_busline);
        // Waits up to 5000 ms for the list to be visible with at least one plan; otherwise the
        // test fails.
        assertTrue(Host.idleUntil(() -> lines.getVisibility() == View.VISIBLE && lines.getAdapter() != null
                && lines.getAdapter().getCount() > 0, 5000));
        return lines;
    }

    /** The line names of every plan shown. */
    private static List<String> rides(ListView lines) {
        List<String> out = new ArrayList<>();
        // The loop re-reads the adapter on each pass, so a list without an adapter gives an empty
        // result instead of an exception.
        for (int i = 0; lines.getAdapter() != null && i < lines.getAdapter().getCount(); i++) {
            out.addAll(names(lines.getAdapter().getView(i, null, lines)));
        }
        return out;
    }

    private static List<String> names(View plan) {
        List<String> out = new ArrayList<>();
        // wll holds one child per leg, and the line names are read in display order.
        ViewGroup legs = (ViewGroup) plan.findViewById(R.id.wll);
        for (int i = 0; i < legs.getChildCount(); i++) {
            out.add(text(legs.getChildAt(i), R.id.tv_line_name));
        }
        return out;
    }
}
