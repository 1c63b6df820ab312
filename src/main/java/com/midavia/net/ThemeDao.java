/*
 * Reads and writes map skin rows keyed by themeId in the table opened by ThemeSQLiteOpenHelper,
 * mapping each row to a MapThemeInfo. Every lookup goes through query, which copies six columns
 * into a fresh list and closes the cursor. Each write is a single call on the writable database,
 * with no transaction around it.
 */
package com.midavia.net;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.midavia.bean.MapThemeInfo;
import com.midavia.util.ThemeSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图皮肤数据库操作；state: 0 已下载 1 下载中 2 未下载 4 下载失败
 */
public class ThemeDao {
	private static final String TABLE = ThemeSQLiteOpenHelper.TABLE_NAME;
	private ThemeSQLiteOpenHelper mHelper;

	public ThemeDao(Context context) {
		mHelper = new ThemeSQLiteOpenHelper(context);
	}

	/**
	 * 已下载完成的皮肤
	 */
	public List<MapThemeInfo> getLoadedTheme() {
		return query("state = ?", new String[] { "0" });
	}

	public ArrayList<MapThemeInfo> dbQueryAll() {
		return query(null, null);
	}

	public MapThemeInfo dbQueryOneByThemeId(int themeId) {
		ArrayList<MapThemeInfo> list = query("themeId = ?", new String[] { String.valueOf(themeId) });
		// Null when no row matches; when several rows share the id, the first one the cursor
		// returns wins.
		return list.isEmpty() ? null : list.get(0);
	}

	public void dbInsert(int themeId, String name, String path, String imgUrl, String packageUrl, int state) {
		ContentValues values = new ContentValues();
		values.put("themeId", themeId);
		values.put("name", name);
		values.put("path", path);
		values.put("imgUrl", imgUrl);
		values.put("packageUrl", packageUrl);
		values.put("state", state);
		// No check for an existing row with this themeId is made here.
		mHelper.getWritableDatabase().insert(TABLE, null, values);
	}

	public void dbUpdateStatus(int themeId, int state) {
		ContentValues values = new ContentValues();
		values.put("state", state);
		// Rows with no matching themeId are left alone, and the affected-row count is not
		// reported.
		mHelper.getWritableDatabase().update(TABLE, values, "themeId = ?", new String[] { String.valueOf(themeId) });
	}

	public void dbDeleteUser(int themeId) {
		mHelper.getWritableDatabase().delete(TABLE, "themeId = ?", new String[] { String.valueOf(themeId) });
	}

	private ArrayList<MapThemeInfo> query(String selection, String[] args) {
		ArrayList<MapThemeInfo> list = new ArrayList<MapThemeInfo>();
		Cursor cursor = mHelper.getReadableDatabase().query(TABLE, null, selection, args, null, null, null);
		try {
			while (cursor.moveToNext()) {
				MapThemeInfo info = new MapThemeInfo();
				// getColumnIndex needs these names to match the table's columns exactly; a missing
				// one yields -1 and the read fails.
				info.themeId = cursor.getInt(cursor.getColumnIndex("themeId"));
				info.name = cursor.getString(cursor.getColumnIndex("name"));
				info.path = cursor.getString(cursor.getColumnIndex("path"));
				info.imgUrl = cursor.getString(cursor.getColumnIndex("imgUrl"));
				info.packageUrl = cursor.getString(cursor.getColumnIndex("packageUrl"));
				info.loadState = cursor.getInt(cursor.getColumnIndex("state"));
				list.add(info);
			}
		} finally {
			cursor.close();
		}
		return list;
	}
}
