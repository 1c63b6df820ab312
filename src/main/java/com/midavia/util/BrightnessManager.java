/*
 * Reads the system-wide brightness setting, and overrides brightness for one activity's window
 * only, leaving the system setting as it is.
 */
package com.midavia.util;

import android.app.Activity;
import android.provider.Settings;
import android.view.WindowManager;

/**
 * 屏幕亮度
 */
public class BrightnessManager {

	/**
	 * 系统亮度 0-255
	 */
	public static int getScreenBrightness(Activity activity) {
		// Falls back to 255 when the setting can't be read.
		return Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
	}

	/**
	 * 当前界面亮度 0-1
	 */
	public static void setActivityBrightness(float brightness, Activity activity) {
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.screenBrightness = brightness;
		activity.getWindow().setAttributes(lp);
	}
}
