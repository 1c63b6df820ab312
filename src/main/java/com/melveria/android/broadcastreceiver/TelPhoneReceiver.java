package com.melveria.android.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.util.Log;

/**
 * 전화 이벤트를 수신하여 현재 전화 상태를 받아온다.
 * 전화 수신 중일때 : 텍스트 안내가 들리지 않도록 한다.
 *
 */
public class TelPhoneReceiver extends BroadcastReceiver {
	private static final String TAG = "TelPhoneReceiver";
	private boolean mbInTel = false;

	@Override
	public void onReceive(Context context, Intent intent) {

		// A missing context or intent clears the in-call flag, so a stale call state cannot keep
		// guidance text muted.
		if (context == null || intent == null) {
			mbInTel = false;
			return;
		}

		String action = intent.getAction();

		if (action == null || action.length() <= 0) {
			mbInTel = false;
			return;
		}

		// 전화 발신 시 통화 중 상태로 설정
		if (action.equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
			mbInTel = true;
			return;
		}
		
		// For any other action, the flag follows the current call state. Ringing and off-hook both
		// count as being in a call.
		TelephonyManager myTm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		Log.i(TAG,"CallState: "+  myTm.getCallState());
		
		switch (myTm.getCallState()) {

		case TelephonyManager.CALL_STATE_IDLE: // 통화 유휴 상태
			mbInTel = false;
			break;
		case TelephonyManager.CALL_STATE_RINGING: // 전화 수신 중
		case TelephonyManager.CALL_STATE_OFFHOOK: // 통화 중
			mbInTel = true;
			break;
		}
		
	}

	/**
	 * 현재 전화 여부 상태를 가져 온다.
	 * 
	 * @return 전화일때 : true
	 */
	public boolean isInTel() {

		return mbInTel;
	}
}
