/*
 * Checks that clearing the search history asks for confirmation first. Cancel leaves both the
 * stored history and the list as they were. Confirm empties both. The history manager is global,
 * so the test empties it and adds two places before the app starts, and the search screen then
 * shows them.
 */
package com.midavia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import com.midavia.R;
import com.midavia.bean.PositionAttribute;
import com.midavia.historyrecord.HistoryPositionManager;
import com.midavia.host.Host;
import com.midavia.util.GlobalVar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SearchHistoryClearTest {

    @Test
    public void clearingTheHistoryAsksFirstAndCancelKeepsIt() {
        HistoryPositionManager history = GlobalVar.GetHistoryPositionManager();
        // Clearing first keeps entries from other tests in the same JVM out of the expected
        // counts.
        history.Clear();
        history.Add(new PositionAttribute("天府广场", "人民南路一段", "成都市", "青羊区", 30.657, 104.066, 2, "其他"));
        history.Add(new PositionAttribute("春熙路", "锦江区春熙路", "成都市", "锦江区", 30.654, 104.078, 2, "其他"));
        Activity main = Host.startApp();
        Activity search = Host.menu(main, 1);
        ListView list = search.findViewById(R.id.lv_search_history);
        // Two history rows plus a clear row make three children, and the clear row is the last, at
        // index 2.
        assertEquals(3, list.getChildCount());
        View clear = list.getChildAt(2);

        clear.performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(Host.tree(ask.getWindow().getDecorView()).contains("确定清空历史记录吗?"));
        Host.find(ask.getWindow().getDecorView(), "取消").performClick();
        assertFalse(ask.isShowing());
        // After cancel both entries remain in the manager and in the adapter, clear row included.
        assertEquals(2, history.getList().size());
        assertEquals(3, list.getAdapter().getCount());

        clear.performClick();
        ask = ShadowDialog.getLatestDialog();
        Host.find(ask.getWindow().getDecorView(), "确定").performClick();
        // Idling lets the confirmed clear reach the list before the counts are read.
        Host.idle();
        assertFalse(ask.isShowing());
        assertEquals(0, history.getList().size());
        // A count of 0 means the clear row goes away along with the entries.
        assertEquals(0, list.getAdapter().getCount());
    }
}
