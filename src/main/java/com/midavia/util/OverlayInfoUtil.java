package com.midavia.util;

/**
 * OverlayInfoUtil 覆盖物类型常量
 * **/
public class OverlayInfoUtil {
	public static final int TYPE_MARKER = 0; //覆盖物类别 - Marker点
	public static final int TYPE_POLYLINE = 1; //覆盖物类别 - Polyline线
	public static final int TYPE_POLYGON = 2; //覆盖物类别 - Polygon多边形
}
