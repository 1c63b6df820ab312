/*
 * One traffic stretch: its length in meters, a status code, optional shape points, and start and
 * link indices that package code sets after jam mapping.
 */
package com.melveria.android.navi.model;

import java.util.List;

/**
 * 交通状况信息。
 */
public class MapTrafficStatus {
	/** 当前路况长度，以米为单位*/
	int myLength;
	
	/** 当前路况，返回值参见AutoNaviTrafficStatus中的枚举说明*/
	int myStatus;

	List<NaviLatLng> myShps = null;

	private int myStartIndex = 0;
	private int myLinkIndex;
	/**
	 * 构造函数
	 */
	public MapTrafficStatus(int len, int jam) {
		this.myLength = len;
		this.myStatus = jam;
	}

	/**
	 * 获取交通状况信息中的路径长度
	 * 
	 * @return 当前路况长度
	 */
	public int getLength() {
		return myLength;
	}

	/**
	 * 获取交通状况信息中的拥堵情况
	 * 
	 * @return 当前路况
	 */
	public int getStatus() {
		return myStatus;
	}

	/**
	 * 获取交通状况坐标序列
	 * 
	 * @return List<NaviLatLng>
	 */
	public List<NaviLatLng> getNaviLatlngList() {
		return myShps;
	}

	void setNaviLatlngList(List<NaviLatLng> lstCrd) {
		myShps = lstCrd;
	}

	int getThroughTime() {
		int time = 0;
		// Statuses 4, 3 and 2 divide the length by 2, 3 and 5 with integer division, e.g. 300 m at
		// status 3 gives 100. Any other status gives 0.
		switch (myStatus) {
		case 4:
			time = myLength / 2;
			break;
		case 3:
			time = myLength / 3;
			break;
		case 2:
			time = myLength / 5;
			break;
		default:
			break;
		}
		return time;
	}

	boolean checkBroadJam() {
		// True only for status above 1 over at least 100 m, so status 2 at 99 m is false.
		return myStatus > 1 && myLength >= 100;
	}

	 void setLinkIndex(int i) {
      myLinkIndex = i;
	}

	public int getLinkIndex() {
       return myLinkIndex;
	}

	 void setStartIndex(int i) {
        myStartIndex = i;
	}
     
	 int getStartIndex() {
        return myStartIndex;
	}
}
