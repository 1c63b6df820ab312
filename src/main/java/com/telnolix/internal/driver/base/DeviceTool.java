package com.telnolix.internal.driver.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * 设备信息，用作HTTP请求头；上下文取自GlobalSettings（地图初始化时设置），无权限时返回空串
 */
public class DeviceTool {

	/**
	 * 当前网络类型：WIFI、移动网络子类型名（如LTE）或NONE
	 */
	public static String GetNetworkType() {
		ConnectivityManager cm = (ConnectivityManager) GlobalSettings.getInstance().getContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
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
		try {
			return nonNull(getTelephonyManager().getDeviceId());
		} catch (SecurityException e) {
			return "";
		}
	}

	@SuppressLint({"MissingPermission", "HardwareIds"})
	public static String getIMSI() {
		try {
			return nonNull(getTelephonyManager().getSubscriberId());
		} catch (SecurityException e) {
			return "";
		}
	}

	private static TelephonyManager getTelephonyManager() {
		return (TelephonyManager) GlobalSettings.getInstance().getContext().getSystemService(Context.TELEPHONY_SERVICE);
	}

	private static String nonNull(String s) {
		return s == null ? "" : s;
	}
}
