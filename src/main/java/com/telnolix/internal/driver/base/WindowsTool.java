/*
 * Converts between dp and pixels using the screen density in dpi over the 160 dpi baseline, adding
 * 0.5 before truncating. Example: at 480 dpi, 10 dp gives (int)(3*10+0.5) = 30 px.
 */
package com.telnolix.internal.driver.base;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class WindowsTool extends Activity {
	public static int dip2px(Context context, float dpValue) {
		// 获取当前手机的像素密度（dpi）
		float scale = context.getResources().getDisplayMetrics().densityDpi;
		Log.i("DEFAULT_MARGIN_X", "DEFAULT_MARGIN_X scale:"+scale);
		return (int) (scale / 160 * dpValue + 0.5f);

	}

	public static int px2dip(Context context, float pxValue) {
		// 获取当前手机的像素密度（dpi）
		float scale = context.getResources().getDisplayMetrics().densityDpi;
		return (int) (160 * pxValue / scale + 0.5f);
	}
}
