package com.midavia.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.midavia.bean.NullMsgEvent;
import com.midavia.bean.PushMessageInfo;
import com.midavia.historyrecord.PushMessageManager;
import com.midavia.util.GlobalVar;

import org.greenrobot.eventbus.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 推送通知接收: a notification the push service broadcasts is kept in the push message list, stamped with
 * the time it arrived, and the message screen is told to refresh.
 */
public class PushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
		PushMessageManager manager = GlobalVar.GetPushMessageManager();
		manager.add(new PushMessageInfo(intent.getStringExtra("cn.jpush.android.NOTIFICATION_CONTENT_TITLE"),
				intent.getStringExtra("cn.jpush.android.ALERT"), intent.getStringExtra("cn.jpush.android.EXTRA"), time));
		manager.saveFile();
		EventBus.getDefault().post(new NullMsgEvent());
	}
}
