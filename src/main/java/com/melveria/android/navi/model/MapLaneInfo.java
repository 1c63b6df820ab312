package com.melveria.android.navi.model;

/**
 * @Title: MapLaneInfo.java
 * @Description: 车道信息
 */
public class MapLaneInfo {
	/** 车道ID */
	private int mLaneTypeId  = 0;
	
	public MapLaneInfo(int id) {
		mLaneTypeId = id;
	}
	/**
     * @Method getLaneTypeId
     * @Description 获取车道ID
     * @return 车道ID
     */
	public int getLaneTypeId(){
		return mLaneTypeId ;
	}
    /**
     * @Method isRecommended
     * @Description  获取车道是否在推荐车道上
     * @return true: 车道在推荐车道上
     */
	public boolean isRecommended(){
		// All four low bits set means not recommended. Example: 0x1F gives false, 0x12 gives true.
		return (mLaneTypeId  & 0x0F) != 0x0F;
	}
	/**
     * @Method getLaneTypeIdHexString
     * @Description  获取车道ID,get 16进制string
     * @return String.车道ID　
     */    
	public String getLaneTypeIdHexString(){
		// Lowercase hex, padded to at least two digits; a negative id prints as eight digits.
		return String.format("%02x", mLaneTypeId );
	}
}
