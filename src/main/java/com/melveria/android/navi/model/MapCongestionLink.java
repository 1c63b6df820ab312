package com.melveria.android.navi.model;

import java.util.ArrayList;

/**
 * @Title: MapCongestionLink.java
 * @Description: 巡航模式拥堵情况的线路信息
 */
public class MapCongestionLink {
	/**拥堵状态 */
	protected int myCongestionStatus = 0;
	/**位置信息集合 */
	protected ArrayList<NaviLatLng> myArrayLatLngs = new ArrayList<NaviLatLng>();
	
	/**
	 * @Method getCongestionStatus
	 * @Description 获取拥堵状态
	 * @return int 状态
	 */
	public int getCongestionStatus() {
		return myCongestionStatus;
	}
	
	/**
	 * @Method getCoords
	 * @Description 获取位置信息集合
	 * @return ArrayList<NaviLatLng> 集合
	 */
	public ArrayList<NaviLatLng> getCoords() {
		// Returns the stored list itself; changes by the caller change this link.
		return myArrayLatLngs;
	}
}
