/*
 * Wraps one private preferences file with typed read and write calls, and every call looks the
 * file up again from the given context. Writes use apply(), so reads see a new value at once while
 * it is saved to disk in the background.
 */
package com.midavia.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用设置的读写，保存在私有文件 midavia_setting 中
 */
public class SharePreferencesUtil {
	private static final String FILE_NAME = "midavia_setting";

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	public static boolean readBool(Context context, String key, boolean defValue) {
		// A key must be read with the type it was written with; otherwise the preferences API
		// throws ClassCastException.
		return getPreferences(context).getBoolean(key, defValue);
	}

	public static int readInt(Context context, String key, int defValue) {
		return getPreferences(context).getInt(key, defValue);
	}

	public static String readString(Context context, String key, String defValue) {
		return getPreferences(context).getString(key, defValue);
	}

	public static void writeBool(Context context, String key, boolean value) {
		getPreferences(context).edit().putBoolean(key, value).apply();
	}

	public static void writeInt(Context context, String key, int value) {
		getPreferences(context).edit().putInt(key, value).apply();
	}

	public static void writeString(Context context, String key, String value) {
		getPreferences(context).edit().putString(key, value).apply();
	}
}
