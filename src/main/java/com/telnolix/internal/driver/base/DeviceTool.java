package com.telnolix.internal.driver.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * 设备信息，用作HTTP请求头；上下文取自GlobalSettings，取不到或无权限时返回空串（网络类型为"NONE"）
 */
public class DeviceTool {

	/**
	 * 当前网络类型：WIFI、移动网络子类型名（如LTE）或NONE
	 */
	public static String GetNetworkType() {
		Context context = GlobalSettings.getInstance().getContext();
		if (context == null) {
			return "NONE";
		}
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return "NONE";
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return "WIFI";
		}
		String sub = info.getSubtypeName();
		return sub == null || sub.length() == 0 ? info.getTypeName() : sub;
	}

	@SuppressLint({"MissingPermission", "HardwareIds"})
	public static String getIMEI() {
		TelephonyManager tm = getTelephonyManager();
		try {
			return tm == null ? "" : nonNull(tm.getDeviceId());
		} catch (SecurityException e) {
			return "";
		}
	}

	@SuppressLint({"MissingPermission", "HardwareIds"})
	public static String getIMSI() {
		TelephonyManager tm = getTelephonyManager();
		try {
			return tm == null ? "" : nonNull(tm.getSubscriberId());
		} catch (SecurityException e) {
			return "";
		}
	}

	private static TelephonyManager getTelephonyManager() {
		Context context = GlobalSettings.getInstance().getContext();
		return context == null ? null : (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	private static String nonNull(String s) {
		return s == null ? "" : s;
	}
}
