package com.melveria.android.navi.model;

/**
 * @Title: MapNaviCameraInfo.java 
 * @Description: 表示电子眼信息
 */
public class MapNaviCameraInfo {

	private int mDistance = 0;
	private int mSpeed = 0;
	private int mType = -1;
	/** 电子眼坐标 */
	private NaviLatLng mCrd = new NaviLatLng();
    
	/**
	 * X is the latitude and Y is the longitude.
	 */
	public double getX() {
		 return mCrd.getLatitude();
	}
	
	public double getY() {
		 return mCrd.getLongitude();
	}
	
    /**
     * @Method getCameraDistance
     * @Description 获取电子眼距离
     * @return 距离(单位米)
     */  
	public int getCameraDistance() {
		return mDistance ;
	}
	
    /**
     * @Method getCameraSpeed
     * @Description 获取电子眼限速
     * @return 限速
     */     
	public int getCameraSpeed() {
		return mSpeed;
	}
	
    /**
     * @Method getCameraType
     * @Description 获取电子眼类型
     * @return 类型:0: 测速照相1: 卡口电子眼2: 交通监控设备
     */     
	public int getCameraType() {  
		return mType;
	}
}
