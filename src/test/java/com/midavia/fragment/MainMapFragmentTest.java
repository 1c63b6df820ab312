/*
 * Drives the main map screen: the zoom buttons and drag bar, the satellite popup's tile, label and
 * star switches and the preferences they save, the address panel from a long press or the location
 * button, and the side menu's four destinations. Map state is read from ShadowMapJni's recorded
 * tables, not from pixels. touch builds motion events and dispatches them to the activity.
 * tileType reads the pushed value that the test compares with the tileMapType preference, and
 * starAt scans recorded shapes for a marker at a coordinate. Each test starts the stub server and
 * POI stub before the app and stops the server afterwards.
 */
package com.midavia.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.midavia.R;
import com.midavia.activity.MainActivity;
import com.midavia.activity.MineActivity;
import com.midavia.activity.PathPlanActivity;
import com.midavia.activity.SearchActivity;
import com.midavia.bean.FavoritePosition;
import com.midavia.host.Host;
import com.midavia.host.PoiStub;
import com.midavia.host.StubServer;
import com.midavia.util.GlobalVar;
import com.midavia.util.SharePreferencesUtil;
import com.telnolix.api.maps.Map;
import com.telnolix.api.maps.model.LatLng;
import com.telnolix.internal.mapcore.ByteUlit;
import com.telnolix.internal.mapcore.KInt;
import com.telnolix.internal.mapcore.ShadowMapJni;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainMapFragmentTest {
    private MainActivity main;
    private Map map;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        PoiStub.install();
        main = (MainActivity) Host.startApp();
        map = main.getMapView().getMap();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void theZoomButtonsAndTheDragBarChangeTheLevel() {
        // The map starts at level 16; each button press moves one level, and 1000 ms of elapsed
        // time lets the change settle before zoom is read.
        assertEquals(16, map.getCameraPosition().zoom, 0.01);
        main.findViewById(R.id.rl_zoom_in).performClick();
        Host.elapse(1000);
        assertEquals(17, map.getCameraPosition().zoom, 0.01);
        main.findViewById(R.id.rl_zoom_out).performClick();
        Host.elapse(1000);
        main.findViewById(R.id.rl_zoom_out).performClick();
        Host.elapse(1000);
        // One step in and two out: 16 + 1 - 2 = 15.
        assertEquals(15, map.getCameraPosition().zoom, 0.01);

        View bar = main.findViewById(R.id.drag_scale_layout);
        int[] at = new int[2];
        bar.getLocationInWindow(at);
        float x = at[0] + bar.getWidth() / 2f, y = at[1] + bar.getHeight() / 2f;
        float step = 10 * bar.getResources().getDisplayMetrics().density;   // one step of the bar: 0.1 level
        touch(MotionEvent.ACTION_DOWN, x, y);
        // Ten moves of one step each, downward from the bar's centre, at 0.1 level per step lower
        // the level by 1.0, from 15 to 14.
        for (int i = 1; i <= 10; i++) {
            touch(MotionEvent.ACTION_MOVE, x, y + i * step);
        }
        touch(MotionEvent.ACTION_UP, x, y + 10 * step);
        Host.frames(main, 1000);
        // The tolerance is 0.25 rather than 0.01 because the level here comes from pixel moves,
        // not whole-level clicks.
        assertEquals(14, map.getCameraPosition().zoom, 0.25);
        assertEquals(View.VISIBLE, main.findViewById(R.id.zoombtn).getVisibility());
    }

    @Test
    public void theSatellitePopupSwitchesTilesLabelsAndStars() {
        // A favourite is added first so that turning stars on has a point to draw at 30.64,
        // 104.07.
        GlobalVar.GetFavoritePositionManager().Add(
                new FavoritePosition("成都市", "收藏点", "人民南路", "", 30.64, 104.07, 0, "其他"));
        // 10 is also the default passed when tileMapType is read below; choosing satellite must
        // change it to 0.
        assertEquals(10, tileType());
        main.findViewById(R.id.iv_satellite).performClick();
        // The popup is not in main's view tree, so Robolectric's shadow application supplies the
        // latest shown popup.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        View content = popup.getContentView();

        Host.find(content, "卫星地图").performClick();
        Host.elapse(100);
        assertEquals(0, tileType());
        content.findViewById(R.id.ll_menu_label).performClick();
        Host.elapse(100);
        // After the label item, the recorded switch at key 1 is FALSE, matching labelState read as
        // false below.
        assertEquals(Boolean.FALSE, ShadowMapJni.switches.get(1));
        content.findViewById(R.id.ll_menu_collect).performClick();
        Host.elapse(100);
        assertTrue(starAt(30.64, 104.07));
        popup.dismiss();
        // Each preference is read with a default opposite to the expected value (10 vs 0, true vs
        // false, false vs true), so a key that was never written fails.
        assertEquals(0, SharePreferencesUtil.readInt(main, "tileMapType", 10));
        assertFalse(SharePreferencesUtil.readBool(main, "labelState", true));
        assertTrue(SharePreferencesUtil.readBool(main, "isShowStar", false));

        // The popup is reopened, but the test keeps using the content view captured from the first
        // showing.
        main.findViewById(R.id.iv_satellite).performClick();
        Host.find(content, "标准地图").performClick();
        content.findViewById(R.id.ll_menu_collect).performClick();
        Host.elapse(100);
        assertEquals(10, tileType());
        // The second star click turns the stars off again, so no marker remains at the favourite.
        assertFalse(starAt(30.64, 104.07));
    }

    @Test
    public void aLongPressOrTheLocationButtonOpensTheAddressPanel() {
        View panel = main.findViewById(R.id.rl_address_detail);
        TextView name = (TextView) main.findViewById(R.id.tv_poi_name);
        TextView address = (TextView) main.findViewById(R.id.tv_poi_add);
        assertEquals(View.GONE, panel.getVisibility());

        View mapView = main.getMapView();
        int[] at = new int[2];
        mapView.getLocationInWindow(at);
        // Projects the stop's coordinate to pixels inside the map view; adding the view's window
        // offset gives the point for the activity's dispatch.
        Point station = map.getProjection().toScreenLocation(new LatLng(30.65896, 104.065676));
        float x = at[0] + station.x, y = at[1] + station.y;
        touch(MotionEvent.ACTION_DOWN, x, y);
        // 1000 ms between down and up makes the touch a long press.
        Host.elapse(1000);
        touch(MotionEvent.ACTION_UP, x, y);
        assertEquals(View.VISIBLE, panel.getVisibility());
        // The panel shows at once with the go button reading "go here" (到这里), while the place name
        // resolves later and is polled for.
        assertEquals("到这里", ((TextView) main.findViewById(R.id.tv_go)).getText().toString());
        Host.idleUntil(() -> "天府广场地铁站".contentEquals(name.getText()), 5000);
        assertEquals("天府广场地铁站", name.getText().toString());
        assertTrue(address.getText().toString().endsWith("金河路"));

        // The location button switches the panel to "my position" and the go button to "go from
        // here" (从这走).
        main.findViewById(R.id.iv_location).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals("我的位置", name.getText().toString());
        assertEquals("从这走", ((TextView) main.findViewById(R.id.tv_go)).getText().toString());
        TextView distance = (TextView) main.findViewById(R.id.tv_poi_distance);
        Host.idleUntil(() -> distance.length() > 0, 5000);
        // The distance field shows the accuracy, "accurate to 30 m", once it fills in.
        assertEquals("精确到30米", distance.getText().toString());
        assertTrue(address.getText().toString().endsWith("人民中路一段1号"));
    }

    @Test
    public void theMenuItemsOpenSearchRouteThemesAndMine() {
        ViewGroup menu = (ViewGroup) main.findViewById(R.id.sm_menu);
        // Entries match menu children 1 to 4; null marks the themes item, which swaps fragments
        // instead of starting an activity.
        Class<?>[] screens = {SearchActivity.class, PathPlanActivity.class, null, MineActivity.class};
        for (int item = 1; item <= 4; item++) {
            // Child 0 is clicked before every item, and the item must then be visible before it is
            // clicked.
            menu.getChildAt(0).performClick();
            assertEquals(View.VISIBLE, menu.getChildAt(item).getVisibility());
            menu.getChildAt(item).performClick();
            Host.idle();
            if (screens[item - 1] == null) {
                Fragment shown = main.getFragmentManager().findFragmentByTag(MapThemeFragment.class.getName());
                assertTrue(shown.isVisible());
                // Back returns from the theme fragment to the map fragment, so the next round
                // starts from the map.
                main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                Host.idle();
                assertTrue(main.getFragmentManager().findFragmentByTag(MainMapFragment.class.getName()).isVisible());
            } else {
                Activity opened = Host.follow(main);
                assertEquals(screens[item - 1], opened.getClass());
                assertFalse(opened.isFinishing());
            }
        }
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now; the event comes from a pool via obtain and is
        // recycled after dispatch.
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        main.dispatchTouchEvent(e);
        e.recycle();
    }

    private static int tileType() {
        // Reads four bytes from offset 0 of the array pushed under key 109 as a number; the tests
        // expect 10 for standard tiles and 0 for satellite.
        return (int) ByteUlit.getLong4(ShadowMapJni.pushed.get(109), new KInt(0));
    }

    private static boolean starAt(double lat, double lon) {
        for (ShadowMapJni.Shape s : ShadowMapJni.shapes.values()) {
            // A match needs a shape of type 6 whose pts[1] and pts[0], divided by the same
            // constant, are within 1e-5 of lat and lon.
            if (s.type == 6 && Math.abs(s.pts[1] / 3686400.0 - lat) < 1e-5 && Math.abs(s.pts[0] / 3686400.0 - lon) < 1e-5) {
                return true;
            }
        }
        return false;
    }
}
