/*
 * Converts screen pixels to and from latitude/longitude through the native MapCore, and style
 * names to and from (day/night, text size) pairs. Coordinates cross into the core as longs scaled
 * by 1024*3600 per degree, i.e. units of 1/1024 arc-second; longToDouble and doubleToLong do that
 * scaling. Null or unknown input yields null.
 */
package com.telnolix.internal.driver.base;

import android.graphics.Point;
import android.text.TextUtils;

import com.telnolix.internal.mapcore.KGEOCOORD;
import com.telnolix.internal.mapcore.KPoint;
import com.telnolix.internal.mapcore.MapCore;
import com.telnolix.internal.maps.model.KLatLng;

/*
 * 地图工具类，定义地图使用的工具函数
 */
public final class MapTool 
{
	public static final int Map2DMode = 0;
	public static final int Map3DMode = 1;
	
	/**
	 * 屏幕坐标转经纬度
	 * @param p_screen 屏幕坐标
	 * @return 经纬度
	 */
	public static KLatLng pointToLatlon(Point p_screen)
	{
		KLatLng lng = null;
		if (p_screen != null) {
			KPoint k_screen = new KPoint();
			k_screen.iX = p_screen.x;
			k_screen.iY = p_screen.y;
			KGEOCOORD k_coord = new KGEOCOORD();
			MapCore.ScreenPointToCoord(k_screen, k_coord);
			// KLatLng takes latitude first, then longitude, the reverse of the "lon,lat" order
			// used elsewhere.
			lng = new KLatLng(longToDouble(k_coord.lLatitude),longToDouble(k_coord.lLongitude));
		}
		return lng;
	}
	
	/**
	 * 经纬度转屏幕坐标
	 * @param location 经纬度
	 * @return 屏幕坐标
	 */
	public static Point latlonToPoint(KLatLng location)
	{
		Point point = null;
		if (location != null) {
			KGEOCOORD k_coord = new KGEOCOORD();
			k_coord.lLatitude = doubleToLong(location.latitude);
			k_coord.lLongitude = doubleToLong(location.longitude);
			KPoint k_screen = new KPoint();
			MapCore.CoordToScreenPoint(k_coord, k_screen);
			point = new Point(k_screen.iX,k_screen.iY);
		}
		return point;
	}
	
	/**
	 * 样式描述字符串转为样式int数组：{0:白天/1:黑夜；0:小字/1:中字/2:大字}
	 * 例如"NightMid" -> {1,1}
	 * @param s_styleid 样式描述字符串
	 * @return 样式int数组
	 */
	public static int[] styleStringToInt(String s_styleid)
	{
		// Matching is exact and case-sensitive, and an unknown name returns null rather than a
		// default style.
		int[] b_style = null;
		if (!TextUtils.isEmpty(s_styleid)) {
			b_style = new int[2];
			if (s_styleid.equals("DayBig")) {
				b_style[0] = 0;
				b_style[1] = 2;
			} else if (s_styleid.equals("DayMid")) {
				b_style[0] = 0;
				b_style[1] = 1;
			} else if (s_styleid.equals("DaySmall")) {
				b_style[0] = 0;
				b_style[1] = 0;
			} else if (s_styleid.equals("NightBig")) {
				b_style[0] = 1;
				b_style[1] = 2;
			} else if (s_styleid.equals("NightMid")) {
				b_style[0] = 1;
				b_style[1] = 1;
			} else if (s_styleid.equals("NightSmall")) {
				b_style[0] = 1;
				b_style[1] = 0;
			} else {
				b_style = null;
			}
		}
		return b_style;
	}
	
	/**
	 * 样式int值转为样式描述字符串：{0:白天/1:黑夜；0:小字/1:中字/2:大字}
	 * 例如{1,1} -> "NightMid"
	 * @param type {0:白天/1:黑夜}
	 * @param value {0:小字/1:中字/2:大字}
	 * @return 样式描述字符串
	 */
	public static String styleIntToString(int type,int value)
	{
		// The inverse of styleStringToInt for all six pairs; any type or value outside 0-1 or 0-2
		// returns null.
		String s_style = null;
		if (type == 0) {
			if (value == 0) {
				s_style = "DaySmall";
			} else if (value == 1){
				s_style = "DayMid";
			} else if (value == 2){
				s_style = "DayBig";
			}
		} else if (type == 1) {
			if (value == 0) {
				s_style = "NightSmall";
			} else if (value == 1){
				s_style = "NightMid";
			} else if (value == 2){
				s_style = "NightBig";
			}
		}
		return s_style;
	}
	
	/**
	 * 经纬度数字转换
	 * @param l_value
	 * @return
	 */
    public static Double longToDouble(long l_value)
    {
    	// Divides by 3,686,400 units per degree, e.g. 147,087,360 becomes 39.9.
    	return l_value/(double)(1024*3600);    
    }
    
    /**
     * 经纬度数字转换
     * @param d_value
     * @return
     */
    public static long doubleToLong(Double d_value)
    {
    	// The cast truncates toward zero, so a product that comes out as 147087359.9 yields
    	// 147087359 and a round trip can lose one unit. A null d_value throws on unboxing.
    	return (long)(d_value*(double)(1024*3600));
    }
}
