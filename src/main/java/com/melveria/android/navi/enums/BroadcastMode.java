package com.melveria.android.navi.enums;

/**
 * 播报类型
 * @ClassName: BroadcastMode 
 */
public class BroadcastMode {

	/**
	 *简单播报
	 */
	public static final int CONCISE = 1;
	
	/**
	 * 详细播报
	 */
	public static final int DETAIL = 2;

}
