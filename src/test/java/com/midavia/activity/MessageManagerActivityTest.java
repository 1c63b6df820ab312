package com.midavia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.midavia.R;
import com.midavia.bean.PushMessageInfo;
import com.midavia.host.Host;
import com.midavia.util.GlobalVar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessageManagerActivityTest {

    /** The push service hands a notification to the app as a broadcast. */
    private static void push(String title, String alert) {
        Intent n = new Intent("cn.jpush.android.intent.NOTIFICATION_RECEIVED");
        n.addCategory("com.midavia");
        n.putExtra("cn.jpush.android.NOTIFICATION_CONTENT_TITLE", title);
        n.putExtra("cn.jpush.android.ALERT", alert);
        Host.app().sendBroadcast(n);
        Host.idle();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    @Test
    public void aNotificationIsListedOpenedAndSwipedAway() {
        Activity main = Host.startApp();
        ViewGroup menu = main.findViewById(R.id.sm_menu);
        menu.getChildAt(0).performClick();
        menu.getChildAt(4).performClick();
        Activity mine = Host.follow(main);
        mine.findViewById(R.id.ll_message).performClick();
        Activity messages = Host.follow(mine);
        ListView list = messages.findViewById(R.id.message_slide_listview);
        int before = list.getAdapter().getCount();

        push("道路施工", "人民南路三段今晚封闭施工");
        assertEquals(before + 1, list.getAdapter().getCount());
        View row = list.getChildAt(0);
        assertEquals("道路施工", text(row, R.id.tvName));
        assertEquals("人民南路三段今晚封闭施工", text(row, R.id.tvComment));
        String time = text(row, R.id.tvTime);
        assertTrue(time, time.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));

        list.performItemClick(row, 0, 0);
        Activity detail = Host.follow(messages);
        assertEquals("道路施工", ((TextView) detail.findViewById(R.id.tv_detail_title)).getText().toString());
        assertEquals("人民南路三段今晚封闭施工", ((TextView) detail.findViewById(R.id.tv_detail_content)).getText().toString());
        assertEquals(time, ((TextView) detail.findViewById(R.id.tv_detail_time)).getText().toString());
        detail.finish();

        float y = row.getTop() + row.getHeight() / 2f, x = list.getWidth() - 20;
        touch(list, MotionEvent.ACTION_DOWN, x, y);
        touch(list, MotionEvent.ACTION_MOVE, x - 100, y);
        touch(list, MotionEvent.ACTION_MOVE, x - 300, y);
        touch(list, MotionEvent.ACTION_UP, x - 300, y);
        View delete = row.findViewById(R.id.tvDelete);
        assertEquals(delete.getWidth(), row.getScrollX());
        delete.performClick();
        Host.idle();
        assertEquals(before, list.getAdapter().getCount());
        for (PushMessageInfo m : GlobalVar.GetPushMessageManager().getList()) {
            assertTrue(!"人民南路三段今晚封闭施工".equals(m.msgContent));
        }
        assertEquals(0, row.getScrollX());
    }
}
