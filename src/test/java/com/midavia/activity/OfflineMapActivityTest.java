/*
 * Drives the offline map screen reached from the 我的 menu: it lists downloadable areas, searches
 * them, downloads district packs into the app's files directory, pauses and resumes a download,
 * and deletes a finished pack. Each test starts the stub server and installs the offline stub.
 * open() then starts the app, waits for the area list and enters the screen on the area tab
 * (tv_right); tv_left switches to the download manager list. Helpers find rows by their visible
 * text, so the assertions check what the user sees plus the byte length of each pack file.
 */
package com.midavia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.midavia.R;
import com.midavia.host.Host;
import com.midavia.host.OfflineStub;
import com.midavia.host.StubServer;
import com.telnolix.internal.mapcore.MapJni;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class OfflineMapActivityTest {
    /**
     * Set by open() and null until it runs: the offline screen, its area list and its download
     * manager list.
     */
    private Activity off;
    private ListView areas, loads;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        OfflineStub.install();
    }

    @After
    public void tearDown() {
        // A test that sets the latch may fail before its own countDown; releasing it here means
        // nothing stays blocked on it when the server stops.
        if (OfflineStub.hold != null) {
            OfflineStub.hold.countDown();
        }
        StubServer.stop();
    }

    /** The device goes on the given network and the offline area list arrives. */
    static void areasArrive(int network) {
        Host.network(network);
        // Waits up to 5000 ms until MapJni reports a non-empty province list;
        // OfflineMapLateListTest calls this too.
        Host.idleUntil(() -> !MapJni.getProvincelistMvt().isEmpty(), 5000);
    }

    /** The app starts on the given network, the area list arrives, and the user opens 离线地图 from 我的. */
    private void open(int network) {
        Activity main = Host.startApp();
        areasArrive(network);
        Activity mine = Host.menu(main, 4);
        mine.findViewById(R.id.ll_offlinemap).performClick();
        off = Host.follow(mine);
        areas = off.findViewById(R.id.hot_area);
        loads = off.findViewById(R.id.lv_load_manage_off);
        // tv_right shows the area list, which tests that read areas rely on; tv_left switches back
        // to the download list.
        off.findViewById(R.id.tv_right).performClick();
    }

    /** The list row showing the name, or null. */
    private static View row(ListView list, String name) {
        // Scans only the child views currently laid out, not every adapter item, and returns the
        // first row whose subtree contains the text; a name that is absent or off screen gives
        // null.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Host.find(list.getChildAt(i), name) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Collects the text of the nameId view from each laid-out row, skipping rows that lack that
     * id; OfflineMapLateListTest reuses it.
     */
    static List<String> names(ListView list, int nameId) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View name = list.getChildAt(i).findViewById(nameId);
            if (name != null) {
                out.add(((android.widget.TextView) name).getText().toString());
            }
        }
        return out;
    }

    private boolean shows(ListView list, String name, String state) {
        View r = row(list, name);
        // True only if the row exists and its view-tree text contains the state, such as 完成 or
        // 正在下载.
        return r != null && Host.tree(r).contains(state);
    }

    private File pack(String code) {
        // Each district pack is stored as <code>.dat under cmmap/offline; for 锦江区 the code 510104
        // gives cmmap/offline/510104.dat.
        return new File(off.getFilesDir(), "cmmap/offline/" + code + ".dat");
    }

    private void expandAndTap(String city, String district) {
        // Tapping the city expands it, and idling lets the district rows be laid out before the
        // second row() lookup, which would otherwise return null; tv_left then opens the download
        // list.
        row(areas, city).findViewById(R.id.ll_text).performClick();
        Host.idle();
        row(areas, district).findViewById(R.id.ll_text).performClick();
        off.findViewById(R.id.tv_left).performClick();
    }

    @Test
    public void theCitiesAreListedAndACityDownloadsOffWifiAfterTheWarning() {
        open(ConnectivityManager.TYPE_MOBILE);
        // On mobile data the list shows the national overview first, then the cities in exactly
        // this order.
        assertEquals(List.of("全国概要图", "成都市", "绵阳市", "乐山市", "重庆城区"), names(areas, R.id.text_cityName));
        assertTrue(Host.tree(row(areas, "绵阳市")).contains("7.5Kb"));

        // Starting a download off Wi-Fi must first raise a warning dialog; the download proceeds
        // only after 继续 is tapped.
        row(areas, "绵阳市").findViewById(R.id.iv_start_loading).performClick();
        Dialog warning = ShadowDialog.getLatestDialog();
        View dialog = warning.getWindow().getDecorView();
        assertTrue(Host.tree(dialog).contains("当前为非Wi-Fi网络"));
        Host.find(dialog, "继续").performClick();
        assertFalse(warning.isShowing());

        off.findViewById(R.id.tv_left).performClick();
        // Downloading a city fetches each of its districts; the test waits until both show 完成,
        // then checks the exact byte size of each pack.
        Host.idleUntil(() -> shows(loads, "涪城区", "完成") && shows(loads, "游仙区", "完成"), 5000);
        assertEquals(List.of("涪城区", "游仙区"), names(loads, R.id.tv_city_loaded));
        assertEquals(4096, pack("510703").length());
        assertEquals(3584, pack("510704").length());
    }

    @Test
    public void searchFindsAreasByNameOrPinyinInitials() {
        open(ConnectivityManager.TYPE_MOBILE);
        EditText box = off.findViewById(R.id.et_search_off);
        ListView found = off.findViewById(R.id.serach_list);
        box.setText("江");
        Host.idle();
        assertEquals(List.of("锦江区", "江北区"), names(found, R.id.text_cityName));
        box.setText("MYS");
        Host.idle();
        assertEquals(List.of("绵阳市"), names(found, R.id.text_cityName));
        box.setText("qyq");
        Host.idle();
        assertEquals(List.of("青羊区"), names(found, R.id.text_cityName));
        box.setText("xyz");
        Host.idle();
        assertEquals(View.VISIBLE, off.findViewById(R.id.tv_info_off).getVisibility());
    }

    @Test
    public void aPausedDownloadResumesWhereItsFileEnds() {
        open(ConnectivityManager.TYPE_WIFI);
        // The latch is set before the download starts; the test waits for 2048 bytes on disk,
        // pauses the download, and only then counts the latch down.
        OfflineStub.hold = new CountDownLatch(1);
        expandAndTap("成都市", "锦江区");
        Host.idleUntil(() -> shows(loads, "锦江区", "正在下载") && pack("510104").length() == 2048, 5000);
        row(loads, "锦江区").findViewById(R.id.iv_start_download).performClick();
        OfflineStub.hold.countDown();
        Host.idleUntil(() -> shows(loads, "锦江区", "已暂停"), 5000);
        // 2048 of the final 5120 bytes is 40 %, the figure the paused row shows.
        assertTrue(Host.tree(row(loads, "锦江区")).contains("已暂停40 %"));

        // with no network the download stays paused
        Host.network(-1);
        row(loads, "锦江区").findViewById(R.id.iv_start_download).performClick();
        assertEquals("请检查网络状态", ShadowToast.getTextOfLatestToast());
        assertTrue(shows(loads, "锦江区", "已暂停"));

        Host.network(ConnectivityManager.TYPE_WIFI);
        row(loads, "锦江区").findViewById(R.id.iv_start_download).performClick();
        Host.idleUntil(() -> shows(loads, "锦江区", "完成"), 5000);
        assertTrue(shows(loads, "锦江区", "完成"));
        // The finished pack is the full 5120 bytes.
        assertEquals(5120, pack("510104").length());
    }

    @Test
    public void aDownloadedDistrictIsRemovedAfterConfirming() {
        open(ConnectivityManager.TYPE_WIFI);
        expandAndTap("乐山市", "市中区");
        Host.idleUntil(() -> shows(loads, "市中区", "完成"), 5000);
        assertTrue(pack("511102").exists());

        // off_loaded opens a popup whose 删除 entry asks for confirmation in a dialog that names the
        // district.
        row(loads, "市中区").findViewById(R.id.off_loaded).performClick();
        View popup = shadowOf(off.getApplication()).getLatestPopupWindow().getContentView();
        Host.find(popup, "删除").performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(Host.tree(dialog).contains("确定删除市中区的离线包吗?"));
        Host.find(dialog, "确定").performClick();
        Host.idle();
        assertNull(row(loads, "市中区"));
        assertFalse(pack("511102").exists());
        off.findViewById(R.id.tv_right).performClick();
        // After deletion the district is listed in the area tab again, with its download size of
        // 3.5Kb.
        assertTrue(Host.tree(row(areas, "市中区")).contains("3.5Kb"));
    }
}
