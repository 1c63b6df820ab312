package com.melveria.android.navi.model;

/**
 * 导航路径分段信息（路口）。
 */
public class NaviGuide {
	/** 当前路段的长度*/
	int myLength = 0;
	
	/** 当前路段的预计通行时间*/
	int myTime = 0;
	
	/** 一条step内计费路段的总长度*/
	int myChargeLength = 0;
	
	/** 行驶线路要转弯时 的方向，参考MapNaviGuide.ICON_TYPE的枚举*/
	int myIconType = 0;
	
	/** 当前路段的名称，路口名或路名，路口名 如：北四环中路与北四环中路西段，路名如：北三环路*/
	String myName = null;
	
	/** 当前路段链接点的坐标*/
	NaviLatLng myCoord = new NaviLatLng();
	
	int myTrafficLightNum = 0;

	/**
	 * 
	 * 获取当前路段的长度
	 * 
	 * @return 当前路段的长度
	 */
	public int getLength() {
		return myLength;
	}

	/**
	 * 
	 * 获取当前路段的预计通行时间
	 * 
	 * @return 当前路段的预计通行时间
	 */
	public int getTime() {
		return myTime;
	}

	/**
	 * 获取行驶路线要转弯时 的方向，参考MapNaviGuide.ICON_TYPE的枚举
	 * 
	 * @return 行驶路线要转弯时 的方向
	 */

	public int getIconType() {
		return myIconType;
	}

	/**
	 * 获取当前路段的名称，路口名或路名，路口名 如：北四环中路与北四环中路西段，路名如：北三环路
	 * 
	 * @return 当前路段的名称
	 */
	public String getName() {
		return myName;
	}

	/**
	 * 获取当前路段链接点的坐标，示例如下：
	 * 
	 * <pre>
	 * ...... 
	 * aMap.addMarker(new MarkerOptions().position(new NaviLatLng(nextGuide.getCoord().getLatitude(), nextGuide.getCoord().getLongitude())).title(nextGuide.getName())); 
	 * ......
	 * </pre>
	 * 
	 * @return 当前路段链接点的坐标
	 */
	public NaviLatLng getCoord() {
		// Returns a copy, so callers cannot move the stored coordinate.
		return new NaviLatLng(myCoord.getLatitude(), myCoord.getLongitude());
	}

	/**
	 * 获取路口的红绿灯数
	 * 
	 * @return 路口的红绿灯数
	 */
	public int getTrafficLightNumber() {

		return this.myTrafficLightNum;
	}

	int switchTime() {
		// Scales back to the ten-times form used for stored path and step times. For example, 60
		// becomes 600.
		return this.myTime * 10;
	}

	int getChargeLength() {
		return myChargeLength;
	}
	
}
