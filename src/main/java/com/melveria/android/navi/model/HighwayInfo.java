package com.melveria.android.navi.model;

/**
 * 
 * @Title: HighwayInfo.java
 * @Description: 高速信息点
 */
public class HighwayInfo {
	/**SA点情报 */
	public static final int HIGHWAY_INFO_TYPE_SA = 0;
	/**收费点情报 */
	public static final int HIGHWAY_INFO_TYPE_TOLL = 1;
	/**出口情报 */
	public static final int HIGHWAY_INFO_TYPE_EXIT = 2;
	/**无情报 */
    private static final int HIGHWAY_INFO_TYPE_NONE = -1;

    /**剩余距离 */
    private int myRemainDist = -1;
    /**名称 */
    private String myName = "";
    /**类型 */
    private int myType = HIGHWAY_INFO_TYPE_NONE;
    
    /**
     * @Method getRemainDist
     * @Description 获取剩余距离
     * @return int 距离(单位米)
     */
    public int getRemainDist() {
		return this.myRemainDist;
	}

    /**
     * @Method getName
     * @Description 获取情报点名称
     * @return String 名称
     */
    public String getName() {
    	return this.myName;
	}

    /**
     * @Method getType
     * @Description 获取高速信息点类型
     * @return int 类型
     */
    public int getType() {
    	return this.myType;
	}

    /**
     * @Method isValid
     * @Description 判断高速信息是否有效
     * @return boolean 如果信息有效返回true
     */
    boolean isValid() {
    	// -1 is the "no information" marker, so calling setHighwayInfo with type -1 also makes
    	// this invalid.
    	return this.myType != HIGHWAY_INFO_TYPE_NONE;
	}

    /**
     * Values are stored unchecked; name may become null despite the "" default.
     */
    public void setHighwayInfo(int remainDist, int type, String name) {
    	myRemainDist = remainDist;
    	myName = name;
    	myType = type;
	}
}
