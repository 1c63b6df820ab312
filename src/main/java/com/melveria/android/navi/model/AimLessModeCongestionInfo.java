package com.melveria.android.navi.model;

import java.util.ArrayList;

/**
 * @Title: AimLessModeCongestionInfo.java
 * @Description: 巡航模式常规路况信息
 */
public class AimLessModeCongestionInfo {
    /**巡航模式常规路况线路集合 */
    protected ArrayList<MapCongestionLink> myArrayCongestionLinks =new ArrayList<MapCongestionLink>();
    /**路况状态 */
    protected int myCongestionStatus;
    /**事件坐标纬度 */
    protected double myEventLat;
    /**事件坐标经度 */
    protected double myEventLon;
    /**事件类型 */
    protected int myEventType;
    /**长度 */
    protected int myLength;
    /**道路名称 */
    protected String myStrName;
    /**时间，(单位s) */
    protected int myTime;

    /**
     * @Method getMapCongestionLinks
     * @Description 返回巡航模式常规路况线路集合
     * @return 巡航模式常规路况线路集合
     * @return MapCongestionLink[]
     */
    public MapCongestionLink[] getMapCongestionLinks() {
    	// The array is sized exactly to the list, so toArray fills it in place. An empty list
    	// gives an empty array, not null.
    	MapCongestionLink[] mLinks = new MapCongestionLink[myArrayCongestionLinks.size()];
        // Only the array is new; the link objects are shared with this instance, so changing one
        // here changes the stored link too.
        myArrayCongestionLinks.toArray(mLinks);
    	return mLinks;
    }

    /**
     * @Method getCongestionStatus
     * @Description 返回路况状态
     * @return int 状态
     */
    public int getCongestionStatus() {
        return myCongestionStatus;
    }

    /**
     * @Method getEventLat
     * @Description 返回事件坐标纬度
     * @return double 坐标
     */
    public double getEventLat() {
        return myEventLat;
    }

    /**
     * @Method getEventLon
     * @Description 返回事件坐标经度
     * @return double 坐标
     */
    public double getEventLon() {
        return myEventLon;
    }

    /**
     * @Method getEventType
     * @Description 返回事件类型
     * @return int 
     */
    public int getEventType() {
        return myEventType;
    }

    /**
     * @Method getLength
     * @Description 返回长度
     * @return int 
     */
    public int getLength() {
        return myLength;
    }

    /**
     * @Method getRoadName
     * @Description 返回道路名称
     * @return String 名称
     */
    public String getRoadName() {
        return myStrName;
    }

    /**
     * @Method getTime
     * @Description 返回行驶时间秒
     * @return int 时间
     */
    public int getTime() {
        // Seconds, as the field comment states. No conversion is applied.
        return myTime;
    }
}
