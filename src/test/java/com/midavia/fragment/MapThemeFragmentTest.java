/*
 * Walks a theme from download to use to removal, using the theme gallery on the main screen, the
 * manager opened from its last item, and what the map is handed. item scrolls a list and idles so
 * the holder exists before returning its view, and name, used and action read parts of that view.
 * openManager opens the manager and waits for its first page of three. The stub server and theme
 * stub are started before each test, and the server is stopped after it.
 */
package com.midavia.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.midavia.R;
import com.midavia.host.Host;
import com.midavia.host.StubServer;
import com.midavia.host.ThemeStub;
import com.midavia.view.pulltorefresh.PullToRefreshRecyclerView;
import com.telnolix.internal.mapcore.ShadowMapJni;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MapThemeFragmentTest {
    @Before
    public void setUp() throws Exception {
        StubServer.start();
        ThemeStub.install();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    private static View item(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition gives null for an unbound position, so the list is
        // scrolled and layout allowed to run first.
        list.scrollToPosition(position);
        Host.idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String name(RecyclerView gallery, int position) {
        return ((TextView) item(gallery, position).findViewById(R.id.tv_type)).getText().toString();
    }

    /** The theme in use shows its frame. */
    private static boolean used(RecyclerView gallery, int position) {
        ImageView frame = item(gallery, position).findViewById(R.id.iv_theme_bg);
        // A visible frame with no drawable does not count as in use.
        return frame.getVisibility() == View.VISIBLE && frame.getDrawable() != null;
    }

    private static TextView action(RecyclerView grid, int position) {
        return item(grid, position).findViewById(R.id.tv_theme_manager_state);
    }

    private static void pullUp(View v) {
        long t = SystemClock.uptimeMillis();
        // Starts at 80% of the height and moves up 60 px every 20 ms, ten times, ending 600 px
        // higher, a drag long enough to pull up for more.
        float x = v.getWidth() / 2f, y = v.getHeight() * 0.8f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y - i * 60, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x, y - 600, 0));
    }

    /** 更多 opens the manager; the system's network broadcast makes it load the first page. */
    private static RecyclerView openManager(Activity main, RecyclerView gallery) {
        // The last gallery item is 更多 (more).
        item(gallery, gallery.getAdapter().getItemCount() - 1).performClick();
        Activity manager = Host.follow(main);
        Host.network(ConnectivityManager.TYPE_WIFI);
        RecyclerView grid = ((PullToRefreshRecyclerView) manager.findViewById(R.id.recyclerview)).getRealRecyclerView();
        // The first page holds three themes; the wait is asserted so a page that never loads fails
        // here, not later.
        assertTrue(Host.idleUntil(() -> grid.getAdapter().getItemCount() == 3, 5000));
        return grid;
    }

    @Test
    public void themeIsDownloadedAppliedAndRemoved() {
        Activity main = Host.startApp();
        ViewGroup menu = main.findViewById(R.id.sm_menu);
        menu.getChildAt(0).performClick();
        menu.getChildAt(3).performClick();
        Host.idle();
        RecyclerView gallery = main.getFragmentManager().findFragmentByTag(MapThemeFragment.class.getName())
                .getView().findViewById(R.id.recyclerview);
        // Five gallery items before any download, 更多 included.
        assertEquals(5, gallery.getAdapter().getItemCount());
        item(gallery, 1).performClick();
        assertTrue(used(gallery, 1));
        // Choosing item 1 sets the map's recorded config at key 4 to 1.
        assertEquals(1f, ShadowMapJni.config.get(4), 0);

        RecyclerView grid = openManager(main, gallery);
        assertEquals("清新蓝", ((TextView) item(grid, 0).findViewById(R.id.tv_theme_manager_name)).getText().toString());
        action(grid, 0).performClick();
        // The action reads 删除 (delete) once the download finishes.
        assertTrue(Host.idleUntil(() -> "删除".contentEquals(action(grid, 0).getText()), 5000));
        // pulling up asks for the next page, which the service has not
        pullUp((View) grid.getParent());
        assertTrue(Host.idleUntil(() -> "没有更多数据".equals(ShadowToast.getTextOfLatestToast()), 5000));
        ((Activity) grid.getContext()).onBackPressed();

        // the gallery lists the downloaded theme before 更多; choosing it hands its unzipped folder to the map
        assertEquals(6, gallery.getAdapter().getItemCount());
        assertEquals("清新蓝", name(gallery, 4));
        item(gallery, 4).performClick();
        assertTrue(used(gallery, 4));
        // The path recorded under key 110 is also the assertion message, so a failure shows the
        // actual folder.
        String style = ShadowMapJni.strings.get(110);
        assertTrue(style, style.endsWith("themeStyle/qingxinlan/blue"));
        assertTrue(new File(style, "style.json").isFile());

        // the theme in use is kept; once another is chosen it can be removed
        RecyclerView again = openManager(main, gallery);
        action(again, 0).performClick();
        // Removing the theme in use shows a toast that it is in use and cannot be deleted, and
        // nothing is removed.
        assertEquals("主题正在使用中  无法删除", ShadowToast.getTextOfLatestToast());
        ((Activity) again.getContext()).onBackPressed();
        // Choosing item 0 moves off the downloaded theme so that it can be removed.
        item(gallery, 0).performClick();
        RecyclerView third = openManager(main, gallery);
        action(third, 0).performClick();
        // After removal the action reads 下载 (download) again and the gallery is back to five
        // items.
        assertEquals("下载", action(third, 0).getText().toString());
        assertEquals(5, gallery.getAdapter().getItemCount());
    }
}
