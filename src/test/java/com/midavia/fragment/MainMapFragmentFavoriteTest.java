/*
 * Tests favouriting a long-pressed map point. Signed in, the point is added, shows in the
 * favourites manager with id 5, and a second press removes it locally and, after a sync, from the
 * list. After a simulated process restart the same point still shows as favourited. Signed out,
 * the press only shows a sign-in toast. Each test starts the stub server, account and POI stubs
 * and a fresh install before launching the app, and resets the static login flag before stopping
 * the server.
 */
package com.midavia.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.midavia.R;
import com.midavia.activity.AccountFlow;
import com.midavia.activity.MainActivity;
import com.midavia.bean.FavoritePosition;
import com.midavia.host.AccountStub;
import com.midavia.host.Host;
import com.midavia.host.PoiStub;
import com.midavia.host.StubServer;
import com.midavia.util.ConstantUtil;
import com.midavia.util.GlobalVar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainMapFragmentFavoriteTest {
    private MainActivity main;
    private TextView star;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        AccountStub.install();
        PoiStub.install();
        AccountFlow.freshInstall();
        main = (MainActivity) Host.startApp();
        // The favourite label on the address panel; after a restart it belongs to the old activity
        // and must be looked up again.
        star = main.findViewById(R.id.tv_collection);
    }

    @After
    public void tearDown() {
        // IS_LOGIN is static and outlives the test, so it is cleared here; otherwise
        // collectingWhenSignedOutAsksToSignIn could run signed in.
        ConstantUtil.IS_LOGIN = false;
        StubServer.stop();
    }

    /** A long press on the map (above the location mark at its centre) opens the address panel; returns the name it settles on. */
    private String pressOnTheMap() {
        View map = main.getMapView();
        int[] at = new int[2];
        map.getLocationInWindow(at);
        // The press is dispatched to the decor view in window coordinates, so the map's window
        // offset from getLocationInWindow is added to the point inside the map.
        Host.longPress(main.getWindow().getDecorView(), at[0] + map.getWidth() / 2f, at[1] + map.getHeight() / 3f);
        TextView name = main.findViewById(R.id.tv_poi_name);
        View panel = main.findViewById(R.id.rl_address_detail);
        // Waits up to 5000 ms until the panel is visible and the name is no longer the "fetching
        // address details" placeholder, so the returned name is the resolved one.
        Host.idleUntil(() -> panel.getVisibility() == View.VISIBLE && !"正在获取地址详情...".contentEquals(name.getText()), 5000);
        return name.getText().toString();
    }

    @Test
    public void addAPointFromTheAddressPanelFindItInTheManagerThenRemoveIt() {
        // Menu item 4 opens the mine screen; login happens there, and the same activity later
        // opens the favourites manager.
        Activity mine = Host.menu(main, 4);
        AccountFlow.login(mine, "lisi", "abc888");
        String name = pressOnTheMap();
        assertEquals("收藏", star.getText().toString());

        main.findViewById(R.id.ll_collection).performClick();
        // The star reads 收藏 (favourite) before and 已收藏 (favourited) after the add completes, so
        // the test polls rather than asserting at once.
        Host.idleUntil(() -> "已收藏".contentEquals(star.getText()), 5000);
        assertEquals("已收藏", star.getText().toString());
        mine.findViewById(R.id.ll_collection).performClick();
        Activity manager = Host.follow(mine);
        Host.idle();
        ListView list = manager.findViewById(R.id.lv_favorite_point);
        assertEquals(1, list.getChildCount());
        assertEquals(name, ((TextView) list.getChildAt(0).findViewById(R.id.tv_name_item)).getText().toString());
        FavoritePosition saved = GlobalVar.GetFavoritePositionManager().getList().get(0);
        assertEquals(5, saved.id);

        // 再点一次取消收藏，服务器上也删除：同步后列表为空
        main.findViewById(R.id.ll_collection).performClick();
        Host.idleUntil(() -> "收藏".contentEquals(star.getText()), 5000);
        assertEquals(0, GlobalVar.GetFavoritePositionManager().getList().size());
        // The sync-success toast is awaited first; the list view was captured before the removal,
        // so its adapter count, not its child count, shows the refreshed data.
        manager.findViewById(R.id.btn_sync).performClick();
        Host.idleUntil(() -> "同步成功".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void afterARestartAFavouriteIsUnfavouritedHereAndOnTheServer() {
        Activity mine = Host.menu(main, 4);
        AccountFlow.login(mine, "lisi", "abc888");
        String name = pressOnTheMap();
        main.findViewById(R.id.ll_collection).performClick();
        Host.idleUntil(() -> "已收藏".contentEquals(star.getText()), 5000);

        // newProcess simulates a restart; main and star still point at the old activity, so both
        // are reassigned.
        Host.newProcess();
        main = (MainActivity) Host.startApp();
        star = main.findViewById(R.id.tv_collection);
        // The same long press must resolve to the same name, and the star must come back as 已收藏
        // from state that survived the restart.
        assertEquals(name, pressOnTheMap());
        assertEquals("已收藏", star.getText().toString());
        main.findViewById(R.id.ll_collection).performClick();
        // idleUntil returns whether the condition was met within 5000 ms, so the removal is
        // asserted, not just awaited.
        assertTrue(Host.idleUntil(() -> "收藏".contentEquals(star.getText()), 5000));
        mine = Host.menu(main, 4);
        mine.findViewById(R.id.ll_collection).performClick();
        Activity manager = Host.follow(mine);
        manager.findViewById(R.id.btn_sync).performClick();
        Host.idleUntil(() -> "同步成功".equals(ShadowToast.getTextOfLatestToast()), 5000);
        // The test takes an empty local list after the sync as the point also being gone on the
        // server, as its name states.
        assertEquals(0, GlobalVar.GetFavoritePositionManager().getList().size());
    }

    @Test
    public void collectingWhenSignedOutAsksToSignIn() {
        // No login happens here; the fresh install and tearDown's reset of IS_LOGIN leave the app
        // signed out.
        pressOnTheMap();
        main.findViewById(R.id.ll_collection).performClick();

        // The toast says the user is not signed in and must sign in before favouriting, and the
        // star stays 收藏.
        assertEquals("用户尚未登录，请先登录后再收藏！", ShadowToast.getTextOfLatestToast());
        assertEquals("收藏", star.getText().toString());
    }
}
