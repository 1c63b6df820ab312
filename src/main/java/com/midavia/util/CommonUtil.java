/*
 * Static helpers for screen size, the soft keyboard, address and search-text slicing, and
 * straight-line distances with their display text. The distance helpers chain:
 * calculateMyLocation2OtherDistance calls calculateDistanceFromMyLocation2Other, which calls
 * calcDistance, and changeUnite formats the metres. A static map keeps one lazily created history
 * manager per route type.
 */
package com.midavia.util;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.midavia.historyrecord.HistoryTraceManager;
import com.telnolix.api.location.DefalutLocationManager;
import com.telnolix.api.location.KLocation;
import com.telnolix.api.maps.MapUtils;
import com.telnolix.api.maps.model.LatLng;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 通用工具
 */
public class CommonUtil {
	// 每种路线类型（4驾车 5步行 6公交）一个历史记录管理器
	private static Map<Integer, HistoryTraceManager> mHistoryTraceManagers = new HashMap<Integer, HistoryTraceManager>();

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * 隐藏软键盘
	 */
	public static void setInputMethodDismiss(Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
	}

	/**
	 * 两点间距离（米）
	 */
	public static int calcDistance(LatLng start, LatLng end) {
		// Truncates toward zero, so 12.9 m becomes 12.
		return (int) MapUtils.calculateLineDistance(start, end);
	}

	/**
	 * 距离格式化：不足1000米为"N米"，否则为"N.N公里"
	 */
	public static String changeUnite(double meter) {
		int m = (int) meter;
		if (m < 1000) {
			return m + "米";
		}
		// Integer division by 100 drops the last two digits before scaling, so the result rounds
		// down. 1567 m gives 15 / 10.0 = 1.5 and "1.5公里", and 2000 m gives 2.0, which the pattern
		// prints as "2公里".
		return new DecimalFormat("#.#").format(m / 100 / 10.0) + "公里";
	}

	/**
	 * 我的位置到指定点的距离（米），没有定位时为-1
	 */
	public static int calculateDistanceFromMyLocation2Other(Context context, LatLng latLng) {
		KLocation myLocation = DefalutLocationManager.getInstance(context).getMyLocation();
		if (myLocation == null) {
			// -1 marks "no location" because 0 is a real distance.
			return -1;
		}
		return calcDistance(new LatLng(myLocation.getLatitude(), myLocation.getLongitude()), latLng);
	}

	/**
	 * 我的位置到指定点的距离文字，没有定位时为null
	 */
	public static String calculateMyLocation2OtherDistance(Context context, LatLng latLng) {
		int distance = calculateDistanceFromMyLocation2Other(context, latLng);
		return distance < 0 ? null : changeUnite(distance);
	}

	/**
	 * 去掉地址前面的省、市、区县，只留详细地址；去掉后为空时返回原地址
	 */
	public static String getDetailAddr(String addr) {
		if (addr == null) {
			return null;
		}
		// The three groups are each optional and anchored at the start, and each has a bounded
		// length. Only a leading province, then city, then district or county is stripped;
		// everything after them is kept.
		String detail = addr.replaceFirst("^([^省市]{2,8}省)?([^省市区县]{2,8}市)?([^省市区县]{1,8}[区县])?", "");
		// An address made only of those parts would become empty, so the original is returned
		// instead.
		return detail.length() == 0 ? addr : detail;
	}

	/**
	 * 取from与to之间的内容，例如("四川省成都市武侯区", "省", "市")为"成都"；没有from时从开头取，没有to时为""
	 */
	public static String subString(String src, String from, String to) {
		if (src == null) {
			return "";
		}
		int start = src.indexOf(from);
		// A missing from starts the result at index 0, and a found one starts it just past from.
		// The search for to begins there, so a to before or inside from is never matched.
		start = start == -1 ? 0 : start + from.length();
		int end = src.indexOf(to, start);
		return end == -1 ? "" : src.substring(start, end);
	}

	/**
	 * 过滤特殊字符和空格
	 */
	public static String filtration(String str) {
		String regEx = "[`~!@#$%^&*+=|{}':;',\\[\\]<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
		// The first pass removes ASCII and full-width punctuation, and the second removes all
		// whitespace.
		return Pattern.compile(regEx).matcher(str).replaceAll("").replaceAll("\\s*", "");
	}

	/**
	 * 取两个标记之间的内容，例如("A,B,C,D,", "B,", ",D,")为"C"；找不到时为""
	 */
	public static String splitData(String all, String startMarker, String endMarker) {
		int start = all.indexOf(startMarker);
		if (start == -1) {
			return "";
		}
		start += startMarker.length();
		// Trace for ("A,B,C,D,", "B,", ",D,"): startMarker is at 2, so start becomes 4, and
		// endMarker is found at 5, giving substring(4, 5). An end found before start yields "".
		int end = all.indexOf(endMarker, start - 1);
		return end < start ? "" : all.substring(start, end);
	}

	/**
	 * 是否含有汉字
	 */
	public static boolean isCNChar(String str) {
		// The range is the CJK Unified Ideographs block up to U+9FA5, and one such character
		// anywhere is enough.
		return str != null && Pattern.compile("[\u4e00-\u9fa5]").matcher(str).find();
	}

	public static HistoryTraceManager getHistoryTraceManager(int routeType) {
		// The first request for a route type creates its manager, and later requests return that
		// same instance. Type 5 maps to "walk", 6 to "bus", and any other value, not only 4, to
		// "drive".
		HistoryTraceManager manager = mHistoryTraceManagers.get(routeType);
		if (manager == null) {
			manager = new HistoryTraceManager(routeType == 5 ? "walk" : routeType == 6 ? "bus" : "drive");
			mHistoryTraceManagers.put(routeType, manager);
		}
		return manager;
	}
}
