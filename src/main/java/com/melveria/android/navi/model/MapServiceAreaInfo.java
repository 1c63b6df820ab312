package com.melveria.android.navi.model;

public class MapServiceAreaInfo {
	/**服务区距离当前路口的距离*/
	private int mRemainDist = 0;
	
	/**服务区类型*/
	private int mType = -1;
	
	/**服务区名称*/
	private String mName;

	/**
	 * 构造函数
	 */
	public MapServiceAreaInfo() {

	}

	/**
	 * 获取服务区距离当前路口的距离
	 * 
	 * @return int 服务区距离当前路口的距离
	 */
	public int getRemainDist() {
		return mRemainDist;
	}

	/**
	 * 获取服务区的类型
	 * 
	 * @return int 服务区的类型
	 */
	public int getType() {
		// Stays -1 until a type has been assigned; mName stays null until then.
		return mType;
	}

	/**
	 * 获取服务区名称
	 * 
	 * @return String 服务区名称
	 */
	public String getName() {
		return mName;
	}
}
