package com.melveria.android.navi.enums;

/**
 * 漫游模式,前方路况类型
 * @ClassName: AimLessMode 
 *
 */
public class AimLessMode{

	/**
	 * 不漫游
	 */
	public static final int NONE_DETECTED = 0;
	
	/**
	 * 电子眼漫游
	 */
	public static final int CAMERA_DETECTED = 1;

	/**
	 * 特殊路段漫游
	 */
	public static final int SPECIALROAD_DETECTED = 2;

	/**
	 * 电子眼加特殊路段漫游
	 */
	public static final int CAMERA_AND_SPECIALROAD_DETECTED = 3;
	
}
