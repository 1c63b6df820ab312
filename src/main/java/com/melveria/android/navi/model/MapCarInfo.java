package com.melveria.android.navi.model;

/**
 * 
 * @Title: MapCarInfo.java 
 * @Description: 车辆设置，车牌号
 */
public class MapCarInfo {
	
    /**车牌省份 */
	private String mProvince = null;
	/**车牌号数字部分 */
	private String mstrnumber = null;
	/** 限行设置*/
	private boolean mRestriction = true;
	/** 类型设置*/
	private int mCarType = 0;
	/** 车辆高度*/
	private String mVehicleHeight = null;
	/** 车辆载重*/
	private String mVehicleLoad = null;
	/** 开关设置*/
	private boolean mVehicleLoadSwitch = false;
	
	/**
	 * @Method setCarNumber
	 * @Description  设置车牌号
	 * @param carNumber 车牌号
	 */
    public void setCarNumber(String carNumber){
    	// The first char is the province and the rest is the number. Example: "A123456" gives "A"
    	// and "123456", the 6-char length transferCarNumber requires. An empty string throws
    	// StringIndexOutOfBoundsException.
    	if(carNumber != null){
    	    mProvince = carNumber.substring(0, 1);
    	    mstrnumber = carNumber.substring(1);
    	}
		else{
		    mProvince = null;
		    mstrnumber = null;
		}
    }
    
	/**
	 * @Method setRestriction
	 * @Description 设置是否限行
	 * @param restriction 是否有限行
	 */
    public void setRestriction(boolean restriction){
    	mRestriction = restriction;
    }
    
    /**
     * @Method setCarType
     * @Description 设置车辆类型
     * @param carType 车辆类型
     */
    public void setCarType(String carType){
    	// Null or non-numeric input throws NumberFormatException. Values outside 0 to 1 are
    	// ignored and the previous type is kept.
    	int type = Integer.parseInt(carType);
    	if(type >= 0 && type <= 1){
    		mCarType = type;
    	}
    }
    /**
     * @Method setVehicleHeight
     * @Description 设置车辆高度
     * @param vehicleHeight 车辆高度
     */
    public void setVehicleHeight(String vehicleHeight){
    	// Height and load are kept as given strings, without parsing.
    	mVehicleHeight = vehicleHeight;
    }
    /**
     * @Method setVehicleLoad
     * @Description 设置车辆载重
     * @param vehicleLoad 车辆载重
     */
    public void setVehicleLoad(String vehicleLoad){
    	mVehicleLoad = vehicleLoad;
    }
    /**
     * @Method setVehicleLoadSwitch
     * @Description 设置车辆载重开关
     * @param vehicleLoadSwitch 车辆载重开关
     */
    public void setVehicleLoadSwitch(boolean vehicleLoadSwitch){
    	mVehicleLoadSwitch = vehicleLoadSwitch;
    }
    
	/**
	 * @Method getProvince
	 * @Description 获取车牌省份
	 * @return String 车牌省份
	 */
    String getProvince(){
    	return mProvince;
    }
    /**
	 * @Method getNumber
	 * @Description 获取车牌号数字部分
	 * @return String 车牌号数字部分
	 */
    String getNumber(){
    	return mstrnumber;
    }
    /**
	 * @Method getCarType
	 * @Description 获取车辆类型
	 * @return int 车辆类型
	 */
    int getCarType(){
    	return mCarType;
    }
    /**
	 * @Method IsRestriction
	 * @Description 获取是否限行
	 * @return boolean 是否限行
	 */
    boolean IsRestriction(){
    	return mRestriction;
    }
    
}
