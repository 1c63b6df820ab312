/*
 * Trip statistics copied once from a native statistics object at construction and then exposed
 * only through getters, so values never change afterwards. Both constructors copy the shared
 * fields through setNaviStaticInfo. Only the NaviStaticInfoTBT constructor also copies the
 * overspeed, hard-braking and slow-time counts, which stay 0 when built from NaviStaticInfoWTBT. A
 * null argument throws NullPointerException on the first getter call.
 */
package com.melveria.android.navi.model;

public class MapNaviStaticInfo {
	/** 起始时间: 以秒为单位，表示从00:00:00到起点的时间*/
	private int mStartSecond = 0;
	
	/**一般道路路径预估时间*/
	private int mNormalRouteTime = 0;
	
	/** 预估时间*/
	private int mEstimateTime = 0;
	
	/** 预估剩余距离*/
	private int mEstimateDist = 0;
	
	/** 已行驶时间*/
	private int mDrivenTime = 0;
	
	/** 已行驶距离*/
	private int mDrivenDist = 0;
	
	/** 平均速度*/
	private int mAverageSpeed = 0;
	
	/** 最高速度*/
	private int mHighestSpeed = 0;
	
	/** 超速次数*/
	private int mOverspeedCount = 0;
	
	/** 重算次数（偏航次数）*/
	private int mRerouteCount = 0;
	
	/** 急刹车次数*/
	private int mBrakesCount = 0;
	
	/** 频繁加减速次数*/
	private int mSlowTime = 0;
	
	/**
     * 构造函数
     */
    public MapNaviStaticInfo(NaviStaticInfoTBT dgNaviInfo) {
    	super();
    	// NaviStaticInfoTBT is accepted as a NaviStaticInfoWTBT here, so the shared fields are
    	// copied before the three extra counters.
    	this.setNaviStaticInfo(dgNaviInfo);
    	// These three counters come only from the TBT source; the WTBT constructor leaves them at
    	// 0.
    	mOverspeedCount = dgNaviInfo.getOverSpeedCount();
    	mBrakesCount = dgNaviInfo.getBrakesCount();
    	mSlowTime = dgNaviInfo.getSlowTime();
    }
    
    /**
     * 构造函数
     */
	public MapNaviStaticInfo(NaviStaticInfoWTBT dgNaviInfo) {
		super();
		this.setNaviStaticInfo(dgNaviInfo);
    }
	
	/**
	 * 获取行车数据信息
	 * 
	 * @param dgNaviInfo
	 *            行车数据信息对象
	 */
	private void setNaviStaticInfo(NaviStaticInfoWTBT dgNaviInfo) {
		// Each field is a straight copy with no unit conversion, so order does not matter.
		this.mStartSecond = dgNaviInfo.getStartSecond();
		this.mNormalRouteTime = dgNaviInfo.getNormalRouteTime();
		this.mEstimateTime = dgNaviInfo.getEstimateTime();
		this.mEstimateDist = dgNaviInfo.getEstimateDist();
		this.mDrivenTime = dgNaviInfo.getDrivenTime();
		this.mDrivenDist = dgNaviInfo.getDrivenDist();
		this.mAverageSpeed = dgNaviInfo.getAverageSpeed();
		this.mHighestSpeed = dgNaviInfo.getHighestSpeed();
		this.mRerouteCount = dgNaviInfo.getRerouteCount();
	}

	/**
	 * 获取起始时间: 以秒为单位，表示从00:00:00到起点的时间
	 * 
	 */
	public int getM_nStartSecond() {
		// Returned as stored: seconds since midnight at the start point.
		return mStartSecond;
	}

	/**
	 * 获取一般道路路径预估时间
	 * 
	 */
	public int getM_nNormalRouteTime() {
		return mNormalRouteTime;
	}

	/**
	 * 获取预估时间
	 * 
	 */
	public int getM_nEstimateTime() {
		return mEstimateTime;
	}

	/**
	 * 获取预估剩余距离
	 * 
	 */
	public int getM_nEstimateDist() {
		return mEstimateDist;
	}

	/**
	 * 获取已行驶时间
	 * 
	 */
	public int getM_nDrivenTime() {
		return mDrivenTime;
	}

	/**
	 * 获取已行驶距离
	 * 
	 */
	public int getM_nDrivenDist() {
		return mDrivenDist;
	}

	/**
	 * 获取平均速度
	 * 
	 */
	public int getM_nAverageSpeed() {
		return mAverageSpeed;
	}

	/**
	 * 获取最高速度
	 * 
	 */
	public int getM_nHighestSpeed() {
		return mHighestSpeed;
	}

	/**
	 * 获取超速次数
	 * 
	 */
	public int getM_nOverspeedCount() {
		return mOverspeedCount;
	}

	/**
	 * 获取重算次数（偏航次数）
	 * 
	 */
	public int getM_nRerouteCount() {
		return mRerouteCount;
	}

	/**
	 * 获取急刹车次数
	 * 
	 */
	public int getM_nBrakesCount() {
		return mBrakesCount;
	}

	/**
	 * 获取频繁加减速次数
	 * 
	 */
	public int getM_nSlowTime() {
		return mSlowTime;
	}
}
