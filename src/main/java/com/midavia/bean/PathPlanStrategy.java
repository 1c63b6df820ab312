/*
 * Holds route planning preferences in static fields shared by the whole process, loaded from and
 * saved to the private pathPlanStrategy preferences file.
 */
package com.midavia.bean;

import android.content.Context;
import android.content.SharedPreferences;

public class PathPlanStrategy {
	public static boolean b_avoid_cost;
	public static boolean b_avoid_high_speed;
	public static boolean b_high_speed;
	public static boolean b_avoid_congestion;

	/**
	 * Holds 11 until readPathPlanStrategy runs, and reading falls back to 11 when nothing is
	 * stored.
	 */
	public static int PATHPLANCOND = 11;

	/**
	 * Overwrites all five fields from storage, with false for any missing flag key, so values
	 * changed but not yet saved are lost.
	 */
	public static void readPathPlanStrategy(Context ctx) {
		SharedPreferences sharePref = ctx.getSharedPreferences("pathPlanStrategy", Context.MODE_PRIVATE);
		b_avoid_cost = sharePref.getBoolean("avoid_cost", false);
		b_avoid_high_speed = sharePref.getBoolean("avoid_high_speed", false);
		b_high_speed = sharePref.getBoolean("high_speed", false);
		b_avoid_congestion = sharePref.getBoolean("avoid_congestion", false);
		PATHPLANCOND = sharePref.getInt("pathPlanCond", 11);
	}

	public static void savePathPlanStrategy(Context ctx) {
		SharedPreferences sharePref = ctx.getSharedPreferences("pathPlanStrategy", Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sharePref.edit();
		ed.putBoolean("avoid_cost", b_avoid_cost);
		ed.putBoolean("avoid_high_speed", b_avoid_high_speed);
		ed.putBoolean("high_speed", b_high_speed);
		ed.putBoolean("avoid_congestion", b_avoid_congestion);
		ed.putInt("pathPlanCond", PATHPLANCOND);
		// commit writes synchronously and blocks until done; its boolean result is not checked.
		ed.commit();
	}
}
