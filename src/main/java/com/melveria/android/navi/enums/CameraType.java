package com.melveria.android.navi.enums;

/**
 * 电子眼类型
 * 
 * @ClassName: CameraType
 * 
 */
public class CameraType {

	/**
	 * 测速摄像头
	 */
	public static final int SPEED = 0;
	
	/**
	 * 监控摄像头
	 */
	public static final int SURVEILLANCE = 1;
	
	/**
	 * 红绿灯摄像头
	 */
	public static final int TRFFICLIGHT = 2;

	/**
	 * 违章摄像头
	 */
	public static final int BREAKRULE = 3;

	/**
	 * 公交车摄像头
	 */
	public static final int BUSWAY = 4;
	
	/**
	 * 应急车道摄像头
	 */
	public static final int EMERGENCY = 5;
	
	/**
	 ** 区间测速起点
	 */
	public static final int SPEEDSECTION_IN = 6;
	
	/**
	 * 区间测速终点
	 */
	public static final int SPEEDSECTION_OUT = 7; 
	
}
