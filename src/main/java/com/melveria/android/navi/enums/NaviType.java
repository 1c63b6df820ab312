package com.melveria.android.navi.enums;

/**
 * 导航方式
 *
 */
public class NaviType {

	
	/**
	 * 真实GPS导航
	 */
	public static final int GPS = 1;
	
	/**
	 * GPS模拟导航
	 */
	public static final int EMULATOR = 2;
	

}
