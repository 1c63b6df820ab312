package com.melveria.android.navi.model;

/**
 * @Title: AimLessModeStat.java 
 * @Description: 表示巡航模式统计信息
 */
public class AimLessModeStat {
	/** 预估行驶距离信息(单位米) */
    int myAimlessModeDistance = 0;
    /** 预估时间信息(单位秒)*/
    int myAimlessModeTime = 0;
    
    /**
     * @Method getAimlessModeDistance
     * @Description 获取巡航模式预估行驶距离信息
     * @return int 距离(单位米)
     */
    public int getAimlessModeDistance() {
    	// Stays 0 until set, so 0 can mean either that no estimate was given or a real zero.
    	return myAimlessModeDistance;
	}
    
    /**
     * @Method getAimlessModeTime
     * @Description 获取巡航模式预估时间信息
     * @return int 时间(单位秒)
     */
    public int getAimlessModeTime() {
    	return myAimlessModeTime;
	}

    /**
     * @Method setAimlessModeDistance
     * @Description 设置巡航模式预估行驶距离信息
     * @param distance 距离(单位米)
     */
    public void setAimlessModeDistance(int distance) {
    	// Stored unchecked; negative values are accepted.
    	this.myAimlessModeDistance = distance;
	}
    
    /**
     * @Method setAimlessModeTime
     * @Description 设置巡航模式预估时间信息
     * @param time 时间(单位秒)
     */
    public void setAimlessModeTime(int time) {
    	this.myAimlessModeTime = time;
	}
}
