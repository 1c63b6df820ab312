package com.melveria.android.navi.model;

/**
 * 显示电子眼信息。
 */
public class MapNaviTrafficFacilityInfo {
	/** 类型参见TRAFFIC_FACILITY_TYPE */
	protected int type;
	
	/** 经度 */
	protected double longitude;
	
	/** 纬度 */
	protected double latitude;
	
	/** 限速 */
	protected int limitSpeed;
	
	/** 与自车的相对距离*/
	protected int distance;

	/**
	 * 获取当前电子眼的类型 Integer
	 * 
	 * 
	 * @return 类型
	 */
	public int getBroadcastType() {
		// Returns the type field under the broadcast name.
		return type;
	}

	/**
	 * 获取当前电子眼的经度 double
	 * 
	 * 
	 * @return 经度
	 */
	public double getCoorX() {
		// X is longitude and Y is latitude.
		return longitude;
	}

	/**
	 * 获取当前电子眼的纬度 double
	 * 
	 */
	public double getCoorY() {
		return latitude;
	}

	/**
	 * 获取当前电子眼跟自车的相对距离 Integer
	 * 
	 */
	public int getDistance() {
		return distance;
	}

	/**
	 * 获取当前电子眼的限速 Integer
	 * 
	 */
	public int getLimitSpeed() {
		return limitSpeed;
	}

}
