/*
 * Int constants for map layer types, 0 to 9, with NONE at 10 meaning nothing is shown.
 */
package com.telnolix.api.maps;

/**
 * 专题地图类型
 *
 */
public class TileMapType {

	/**
	 * 正射影像
	 */
	public static final int SCTILEMAP = 0;
	/**
	 * 晕渲地图
	 */
	public static final int SCHISDOM = 1;

	public static final int ZT_HBFJ = 2;

	/**
	 * 行政区划
	 */
	public static final int ZT_XZQH = 3;

	public static final int ZT_PDFJ = 4;

	public static final int ZT_DMLX = 5;

	public static final int ZT_ZZTD = 6;

	public static final int ZT_LCFG = 7;

	public static final int ZT_BCJX = 8;

	public static final int ZT_HMLLD = 9;
	/**
	 * 不显示
	 */
	public static final int NONE = 10;

	/**
	 * Package-private, with the same value as NONE, 10.
	 */
	static final int MAXSIZE = 10;
}
