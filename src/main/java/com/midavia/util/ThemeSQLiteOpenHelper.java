/*
 * Opens theme.db at schema version 1 and creates its single theme table the first time the
 * database is created.
 */
package com.midavia.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 地图皮肤数据库，表theme：themeId, name, path, imgUrl, packageUrl, state
 */
public class ThemeSQLiteOpenHelper extends SQLiteOpenHelper {
	public static final String TABLE_NAME = "theme";

	public ThemeSQLiteOpenHelper(Context context) {
		super(context, "theme.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Declaring themeId as INTEGER PRIMARY KEY makes it SQLite's rowid alias.
		db.execSQL("CREATE TABLE " + TABLE_NAME + " (themeId INTEGER PRIMARY KEY, name TEXT, path TEXT, "
				+ "imgUrl TEXT, packageUrl TEXT, state INTEGER)");
	}

	/**
	 * onUpgrade does nothing, so raising the version passed to super leaves the existing table
	 * unchanged.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
