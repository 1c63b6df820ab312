package com.melveria.android.navi.enums;

/**
 * 道路等级（link键值高4位）
 */
public class RoadClass {
	/** 高速公路 */
	public static final int HIGHWAY = 0;
	/** 国道 */
	public static final int NATIONAL = 1;
	/** 省道 */
	public static final int PROVINCIAL = 2;
	/** 县道 */
	public static final int COUNTY = 3;
	/** 乡道 */
	public static final int TOWNSHIP = 4;
	/** 县乡村内部道路 */
	public static final int VILLAGE = 5;
	/** 城市快速路 */
	public static final int CITY_EXPRESSWAY = 6;
	/** 主要道路 */
	public static final int MAIN = 7;
	/** 次要道路 */
	public static final int SECONDARY = 8;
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
