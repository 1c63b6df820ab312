/*
 * Int constants for logo positions, 0 to 2, and zoom control positions, 3 and 4; the two groups
 * don't overlap.
 */
package com.telnolix.api.maps;

public class MapOptions  {

	// （默认）地图Log位置，中下部
	public static final int LOGO_POSITION_BOTTOM_CENTER = 0;

	// 地图Log位置，左下
	public static final int LOGO_POSITION_BOTTOM_LEFT = 1;

	//地图Log位置，右下
	public static final int LOGO_POSITION_BOTTOM_RIGHT = 2;

	//zoom控件位置，右中偏下
	public static final int ZOOM_POSITION_RIGHT_CENTER = 3;

	// （默认）zoom控件位置，右下
	public static final int ZOOM_POSITION_RIGHT_BOTTOM = 4;

}
