/*
 * Maps a road-class code to itself when it lies in 0 to 10, otherwise to ORDINARY.
 */
package com.melveria.android.navi.enums;

/**
 * 道路等级（link键值高4位，0~10）
 */
public class RoadClass {
	/** 高速公路 */
	public static final int HIGHWAY = 0;
	/** 普通道路 */
	public static final int ORDINARY = 9;
	/** 非导航道路 */
	public static final int NON_NAVI = 10;

	/**
	 * 未定义的编码按普通道路处理
	 */
	static int transRoadClass(int src) {
		return src >= HIGHWAY && src <= NON_NAVI ? src : ORDINARY;
	}
}
