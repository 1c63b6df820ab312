/*
 * Exercises the favourites manager screen against the stub server. Points and routes are renamed,
 * deleted and synced, then reopened on the map or a bus line screen and unfavourited or favourited
 * again there. setUp installs the account, navigation and bus answers, clears local favourites,
 * starts the app and opens the mine hub; most tests then sign in through manager(). names, row and
 * rightEdge read rows by their on-screen child index, so they see only rows the list has laid out.
 */
package com.midavia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.midavia.R;
import com.midavia.bean.PositionAttribute;
import com.midavia.fragment.GuideListFragment;
import com.midavia.fragment.MultiPOISearchResultFragment;
import com.midavia.host.AccountStub;
import com.midavia.host.BusStub;
import com.midavia.host.Host;
import com.midavia.host.NaviStub;
import com.midavia.host.StubServer;
import com.midavia.util.ConstantUtil;
import com.midavia.util.GlobalVar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FavoriteManagerActivityTest {
    private Activity main;
    private Activity mine;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        AccountStub.install();
        NaviStub.install();
        BusStub.install();
        AccountFlow.freshInstall();
        main = Host.startApp();
        // Every test starts from the mine hub, menu 4 of the main map.
        mine = Host.menu(main, 4);
    }

    @After
    public void tearDown() {
        ConstantUtil.IS_LOGIN = false;
        StubServer.stop();
    }

    /** Signed in as zhangsan (points 天府广场 and 春熙路, routes 1路 and 天府广场-春熙路), the favourites manager from the hub. */
    private Activity manager() {
        AccountFlow.login(mine, "zhangsan", "123456");
        mine.findViewById(R.id.ll_collection).performClick();
        Activity manager = Host.follow(mine);
        // Idling lets the favourites load into the lists before callers read their rows.
        Host.idle();
        return manager;
    }

    private static String names(ListView list) {
        StringBuilder sb = new StringBuilder();
        // Each name is followed by ';', so two rows give "天府广场;春熙路;" and an empty list gives "".
        for (int i = 0; i < list.getChildCount(); i++) {
            sb.append(((TextView) list.getChildAt(i).findViewById(R.id.tv_name_item)).getText()).append(';');
        }
        return sb.toString();
    }

    /** How far from the row's left edge the view id in it ends. */
    private static int rightEdge(View row, int id) {
        int[] outer = new int[2], inner = new int[2];
        View v = row.findViewById(id);
        row.getLocationInWindow(outer);
        v.getLocationInWindow(inner);
        // Both positions are window coordinates, so the row's own left offset cancels out: a row
        // at x 40, 1000 wide, with the view at x 980 and 60 wide, gives 980 + 60 - 40 = 1000, its
        // full width.
        return inner[0] + v.getWidth() - outer[0];
    }

    private static View row(ListView list, int i, int id) {
        return list.getChildAt(i).findViewById(id);
    }

    @Test
    public void renameAPointThroughTheEditScreen() {
        Activity manager = manager();
        // The edit button switches the list into edit mode, where rows show the edit icon.
        manager.findViewById(R.id.tv_edit).performClick();
        Host.idle();
        row(manager.findViewById(R.id.lv_favorite_point), 0, R.id.iv_edit_item).performClick();
        Activity edit = Host.follow(manager);
        assertEquals("设置备注名", ((TextView) edit.findViewById(R.id.tv_title_edit)).getText().toString());
        assertEquals("天府广场", ((EditText) edit.findViewById(R.id.et_name)).getText().toString());

        ((EditText) edit.findViewById(R.id.et_name)).setText("广场");
        edit.findViewById(R.id.tv_save_name).performClick();
        // Saving the name starts the manager again, so the renamed list is read from the new
        // activity.
        Activity again = Host.follow(edit);
        Host.idle();

        assertEquals("广场;春熙路;", names(again.findViewById(R.id.lv_favorite_point)));
    }

    @Test
    public void deleteAPointHereAndOnTheServer() {
        Activity manager = manager();
        ListView list = manager.findViewById(R.id.lv_favorite_point);
        manager.findViewById(R.id.tv_edit).performClick();
        Host.idle();
        // In edit mode, tapping a row's left part selects it for the delete button instead of
        // opening it.
        row(list, 0, R.id.ll_left).performClick();
        manager.findViewById(R.id.btn_delete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirm dialog's button is found by its text.
        Host.find(confirm.getWindow().getDecorView(), "删除").performClick();
        Host.idleUntil(() -> "删除成功！".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals("春熙路;", names(list));

        // 退出编辑后立即同步：服务器上也已删除
        manager.findViewById(R.id.tv_edit).performClick();
        Host.idle();
        manager.findViewById(R.id.btn_sync).performClick();
        Host.idleUntil(() -> "同步成功".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals("春熙路;", names(list));
        // After the sync, only the remaining point is stored locally.
        assertEquals(1, GlobalVar.GetFavoritePositionManager().getList().size());
    }

    @Test
    public void setHomeToMyLocationAndReadItBack() {
        Activity manager = manager();
        manager.findViewById(R.id.item_home).findViewById(R.id.ll_favorite_item).performClick();
        Activity search = Host.follow(manager);
        // Choosing my location sets home and starts the manager again.
        search.findViewById(R.id.tv_my_location).performClick();
        Activity again = Host.follow(search);

        View home = again.findViewById(R.id.item_home);
        assertEquals("地图选点", ((TextView) home.findViewById(R.id.tv_address_item)).getText().toString());
        // the 家, 公司 and filter rows span the screen
        assertEquals(home.getWidth(), rightEdge(home, R.id.iv_edit_item));
        assertEquals(home.getWidth(), rightEdge(again.findViewById(R.id.item_company), R.id.iv_edit_item));
        assertEquals(home.getWidth(), rightEdge(again.findViewById(R.id.middle_view), R.id.container_type));
        PositionAttribute saved = GlobalVar.GetFavoritePositionManager().GetHome();
        // The saved home is the host's own location, Host.LAT and Host.LON.
        assertEquals(Host.LAT, saved.latitude, 1e-6);
        assertEquals(Host.LON, saved.longitude, 1e-6);
        assertEquals(1, saved.mPositionType);
    }

    @Test
    public void openAPointOnTheMapWhereItCanBeUnfavourited() {
        Activity manager = manager();
        // Outside edit mode the same tap opens the second point, 春熙路, on the main map.
        row(manager.findViewById(R.id.lv_favorite_point), 1, R.id.ll_left).performClick();
        Host.toFront(manager, main);

        View panel = main.getFragmentManager().findFragmentByTag(MultiPOISearchResultFragment.class.getName()).getView();
        assertEquals("春熙路", ((TextView) panel.findViewById(R.id.tv_poi_name)).getText().toString());
        TextView star = panel.findViewById(R.id.tv_collection);
        assertEquals("已收藏", star.getText().toString());

        panel.findViewById(R.id.ll_collection).performClick();
        // The label turns back to 收藏 once unfavouriting completes, and only 天府广场 is left.
        Host.idleUntil(() -> "收藏".contentEquals(star.getText()), 5000);
        assertEquals(1, GlobalVar.GetFavoritePositionManager().getList().size());
        assertEquals("天府广场", GlobalVar.GetFavoritePositionManager().getList().get(0).name);
    }

    /** The favourite routes tab: 1路 (a bus line, newest id first) and 天府广场-春熙路 (a drive). */
    private ListView routes(Activity manager) {
        // tv_right switches to the routes tab; the check on row 1 makes sure its rows are laid out
        // before callers use them.
        manager.findViewById(R.id.tv_right).performClick();
        Host.idle();
        ListView routes = manager.findViewById(R.id.lv_right_favorite);
        assertEquals("天府广场-春熙路", ((TextView) row(routes, 1, R.id.tv_nickname_item)).getText().toString());
        return routes;
    }

    @Test
    public void renameARouteThroughTheEditScreen() {
        Activity manager = manager();
        ListView routes = routes(manager);
        manager.findViewById(R.id.tv_edit).performClick();
        Host.idle();
        row(routes, 0, R.id.iv_edit_item).performClick();
        Activity edit = Host.follow(manager);
        assertEquals("1路", ((EditText) edit.findViewById(R.id.et_name)).getText().toString());

        ((EditText) edit.findViewById(R.id.et_name)).setText("上班的公交");
        edit.findViewById(R.id.tv_save_name).performClick();
        Activity again = Host.follow(edit);
        Host.idle();

        // routes runs again on the new manager, since the renamed list belongs to that activity.
        assertEquals("上班的公交", ((TextView) row(routes(again), 0, R.id.tv_nickname_item)).getText().toString());
    }

    @Test
    public void replanAFavouriteRouteThenUnfavouriteAndFavouriteItInTheRouteList() {
        Activity manager = manager();
        // Row 1 is the drive 天府广场-春熙路; opening it replans the route, and the wait ends once the
        // manager starts another activity.
        row(routes(manager), 1, R.id.ll_left).performClick();
        Host.idleUntil(() -> shadowOf(manager).peekNextStartedActivity() != null, 5000);
        Host.toFront(manager, main);

        View guide = main.getFragmentManager().findFragmentByTag(GuideListFragment.class.getName()).getView();
        assertEquals("到达终点 春熙路", ((TextView) guide.findViewById(R.id.tv_end)).getText().toString());
        ViewGroup sliding = guide.findViewById(R.id.view_route_case);
        View head = sliding.getChildAt(0);
        // Taps 50 px from the left at the vertical middle of the first route card to open its
        // details.
        Host.tap(sliding, 50, head.getTop() + head.getHeight() / 2f);
        // Half a second passes before the bottom bar is checked.
        Host.elapse(500);
        assertEquals(View.VISIBLE, guide.findViewById(R.id.ll_bottom_route).getVisibility());
        TextView star = guide.findViewById(R.id.tv_collect_route);
        assertEquals("已收藏", star.getText().toString());

        guide.findViewById(R.id.ll_collection).performClick();
        Host.idleUntil(() -> "收藏".contentEquals(star.getText()), 5000);
        // Unfavouriting leaves only the 1路 favourite.
        assertEquals(1, GlobalVar.GetFavoriteTraceManager().getList().size());

        guide.findViewById(R.id.ll_collection).performClick();
        Host.idleUntil(() -> "已收藏".contentEquals(star.getText()), 5000);
        // Favouriting again adds a new first entry named from the route's ends rather than the
        // earlier nickname, with id 5.
        assertEquals("从 天府广场 到 春熙路", GlobalVar.GetFavoriteTraceManager().getList().getFirst().name);
        assertEquals(5, GlobalVar.GetFavoriteTraceManager().getList().getFirst().id);
    }

    @Test
    public void openABusLineFavouriteAndUnfavouriteIt() {
        Activity manager = manager();
        ListView routes = routes(manager);
        assertEquals("1路", ((TextView) row(routes, 0, R.id.tv_nickname_item)).getText().toString());
        row(routes, 0, R.id.ll_left).performClick();
        Host.idleUntil(() -> shadowOf(manager).peekNextStartedActivity() != null, 5000);
        // The 1路 favourite opens a bus line screen rather than the main map.
        Activity line = Host.follow(manager);

        TextView star = line.findViewById(R.id.tv_collection);
        assertEquals("已收藏", star.getText().toString());
        line.findViewById(R.id.ll_collection).performClick();
        Host.idleUntil(() -> "收藏".contentEquals(star.getText()), 5000);
        // Only the drive route stays.
        assertEquals("天府广场-春熙路", GlobalVar.GetFavoriteTraceManager().getList().get(0).name);
        assertEquals(1, GlobalVar.GetFavoriteTraceManager().getList().size());
    }

    @Test
    public void syncNeedsSignIn() {
        // No login here: the hub is used signed out, as freshInstall left it.
        mine.findViewById(R.id.ll_collection).performClick();
        Activity manager = Host.follow(mine);
        manager.findViewById(R.id.btn_sync).performClick();

        assertEquals("用户尚未登录，请先登录后再收藏！", ShadowToast.getTextOfLatestToast());
        // The refused sync leaves the favourites that freshInstall cleared still empty.
        assertTrue(GlobalVar.GetFavoritePositionManager().getList().isEmpty());
    }
}
