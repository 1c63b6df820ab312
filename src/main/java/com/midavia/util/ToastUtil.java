/*
 * Keeps one Toast for the whole app, so a new message replaces the text on screen instead of
 * queuing behind it.
 */
package com.midavia.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 全局共用一个Toast，新消息替换旧消息
 */
public class ToastUtil {
	private static Toast mToast;

	public static void showToast(Context context, String msg) {
		if (context == null) {
			return;
		}
		if (mToast == null) {
			// Built from the application context so the shared Toast does not hold an activity.
			mToast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
		} else {
			mToast.setText(msg);
		}
		mToast.show();
	}

	public static void cancelToast() {
		if (mToast != null) {
			mToast.cancel();
			// Cleared so that the next showToast builds a fresh Toast.
			mToast = null;
		}
	}
}
