/*
 * Sends a push-service notification broadcast to the app and follows it through the message list.
 * It must appear as a new first row with its title, its text and a minute-precision time. Opening
 * it shows a detail page with the same three fields. Swiping left reveals a delete button that
 * removes the message from both the list and the push message manager.
 */
package com.midavia.activity;

import static com.midavia.host.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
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
        // The action, category and extras follow the push service's notification broadcast, so the
        // app's receiver handles it as a real notification.
        Intent n = new Intent("cn.jpush.android.intent.NOTIFICATION_RECEIVED");
        n.addCategory("com.midavia");
        n.putExtra("cn.jpush.android.NOTIFICATION_CONTENT_TITLE", title);
        n.putExtra("cn.jpush.android.ALERT", alert);
        Host.app().sendBroadcast(n);
        // Idling lets the receiver and the list update run before the caller asserts.
        Host.idle();
    }

    @Test
    public void aNotificationIsListedOpenedAndSwipedAway() {
        Activity main = Host.startApp();
        Activity mine = Host.menu(main, 4);
        mine.findViewById(R.id.ll_message).performClick();
        Activity messages = Host.follow(mine);
        ListView list = messages.findViewById(R.id.message_slide_listview);
        int before = list.getAdapter().getCount();

        push("道路施工", "人民南路三段今晚封闭施工");
        assertEquals(before + 1, list.getAdapter().getCount());
        // The newest message is shown as the first row.
        View row = list.getChildAt(0);
        assertEquals("道路施工", text(row, R.id.tvName));
        assertEquals("人民南路三段今晚封闭施工", text(row, R.id.tvComment));
        String time = text(row, R.id.tvTime);
        // The time must read as year-month-day hours:minutes, for example 2000-01-02 03:04.
        assertTrue(time, time.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));

        list.performItemClick(row, 0, 0);
        Activity detail = Host.follow(messages);
        assertEquals("道路施工", ((TextView) detail.findViewById(R.id.tv_detail_title)).getText().toString());
        assertEquals("人民南路三段今晚封闭施工", ((TextView) detail.findViewById(R.id.tv_detail_content)).getText().toString());
        assertEquals(time, ((TextView) detail.findViewById(R.id.tv_detail_time)).getText().toString());
        detail.finish();

        // A left swipe scrolls the row by exactly the delete button's width to reveal it.
        Host.swipeLeft(list, row);
        View delete = row.findViewById(R.id.tvDelete);
        assertEquals(delete.getWidth(), row.getScrollX());
        delete.performClick();
        Host.idle();
        // The count goes back to its value before the push.
        assertEquals(before, list.getAdapter().getCount());
        for (PushMessageInfo m : GlobalVar.GetPushMessageManager().getList()) {
            assertTrue(!"人民南路三段今晚封闭施工".equals(m.msgContent));
        }
        // After deletion the row is scrolled back to 0.
        assertEquals(0, row.getScrollX());
    }
}
