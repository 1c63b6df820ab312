/*
 * Real-time guidance state at one moment: remaining path and step distance and time, road names,
 * camera and speed limits, car position and heading, current step and link indices, and upcoming
 * highway entries. Package code writes the fields directly; public getters read them. Coordinate
 * getters return new objects, so callers cannot change the stored positions. The constructor sets
 * defaults, with camera type -1 and an empty highway list. Fields it does not set, such as navi
 * type, camera limit and current speed, start at Java's default 0.
 */
package com.melveria.android.navi.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 实时导航信息类。
 */
public class NaviInfo {

	public int getNaviType() {
		return myNaviType;
	}

	public String getCurrentRoadName() {
		return myCurrentRoadName;
	}

	public String getNextRoadName() {
		return myNextRoadName;
	}

	public int getServiceAreaDistance() {
		return mySaDist;
	}

	public int getCameraDistance() {
		return myCameraDist;
	}

	public int getCameraType() {
		return myCameraType;
	}

	public int getCameraLimitSpeed() {
		return myCameraLimitSpeed;
	}

	public int getLimitSpeed() {
		return myLimitSpeed;
	}

	public int getIconType() {
		return myIconType;
	}

	public boolean isMainNormalRoadSwitch() {
		return mbMainMinorSwitch;
	}

	public int getPathRetainDistance() {
		return myPathRetainDist;
	}

	public int getPathRetainTime() {
		return myPathRetainTime;
	}

	public int getCurStepRetainDistance() {
		return myCurStepRetainDist;
	}

	public int getDirection() {
		return myCarDir;
	}

	public NaviLatLng getCoord() {
		// myCarCoord starts as an empty coordinate from the constructor until the car position is assigned.
		return new NaviLatLng(myCarCoord.getLatitude(), myCarCoord.getLongitude());
	}

	public int getCurStep() {
		return myCurStepIndex;
	}

	public int getCurLink() {
		return myCurLinkIndex;
	}

	public NaviLatLng getCameraCoord() {
		// A fresh copy each call, so changes by the caller do not reach the stored camera point.
		return new NaviLatLng(myCameraCoord.getLatitude(), myCameraCoord.getLongitude());
	}

	public List<HighwayInfo> getHighwayInfos() {
		// Returns the live list rather than a copy.
		return myVecHighwayInfos;

	}

	void addHighwayInfos(HighwayInfo info) {
		// Null or invalid entries are dropped without notice.
		if (info != null && info.isValid()) {
			myVecHighwayInfos.add(info);

		}
	}

	public NaviInfo() {
		super();
		this.myCurPointIndex = 0;
		this.myPathRetainDist = 0;
		this.myPathRetainTime = 0;
		this.myCurStepRetainDist = 0;
		this.myIconType = 0;
		this.myCurrentRoadName = null;
		this.myNextRoadName = null;
		this.mySaDist = 0;
		this.myCameraDist = 0;
		// -1 marks "no camera type", since 0 is a real camera type in the field's list.
		this.myCameraType = -1;
		this.myLimitSpeed = 0;
		this.mbMainMinorSwitch = false;
		this.myCameraCoord = new NaviLatLng();
		this.myCarCoord = new NaviLatLng();
		this.myCarDir = 0;
		this.myCurStepIndex = 0;
		this.myCurLinkIndex = 0;
		this.myVecHighwayInfos = new ArrayList();
	}

	public int getCurrentSpeed() {
		return myCurSpeed;
	}

	/**
	 * The only public setter; all other fields are written by package code.
	 */
	public void setCurrentSpeed(int currentSpeed) {
		this.myCurSpeed = currentSpeed;
	}

	/** 当前路径上的导航点的数目*/
	int myCurPointIndex;
	
	/** 当前路径剩余距离*/
	int myPathRetainDist;
	
	/** 当前路径总剩余时间，单位为秒*/
	int myPathRetainTime;
	
	/** 当前路段剩余距离*/
	int myCurStepRetainDist;
	
	/** 当前道路的下一个点要左拐，右拐等图标，参见MapNaviGuide.ICON_TYPE常量*/
	int myIconType;
	
	/** 当前道路名称*/
	String myCurrentRoadName;
	
	/** 下一条道路名称*/
	String myNextRoadName;
	
	/** 服务区距离，距离前方最近的一个服务区的位置，单位：米*/
	int mySaDist;
	
	/** 电子眼距离，距离前方最近的一个电子眼的位置，单位：米*/
	int myCameraDist;
	
	/** 电子眼类型：*  0，正常拍摄（测速）*  1，监控区间电子眼（判断区间测速）*  2，不测速电子眼（不测速）*  3，公交车道电子眼（公交车道摄像头也是特殊处理，喊CAMERA_INFO的时候，如果遇到的是公交车道摄像头，只提示将要进入公交车道，不提示限速值和播报拍照语音）*  4，禁停电子眼（禁停）*  5，公交车道摄像头（ 公交车道电子警摄像，播报将要进入PS：请参阅MapNaviStrategy.STRATEGY_CAMERA常量*/
	int myCameraType;
	
	/** 电子眼限速值, 0:无限速*/
	int myCameraLimitSpeed;

	/** 电子眼所在端的坐标信息（若下一个电子眼属于高速的对向车道电子眼，则电子眼所在车道的坐标请参阅MapNaviInfo.getCameraCoord()）*/
	NaviLatLng myCameraCoord;
	
	/** 限速值, 0：无限速*/
	int myLimitSpeed;
	
	/** 当前路段属于主辅路标志，true为当前路段属于主路或者下一路段属于主路,false：为当前属于辅路或下一路段属于辅路*/
	boolean mbMainMinorSwitch;
	
	/** 本车坐标*/
	NaviLatLng myCarCoord;
	
	/** 本车角度*/
	int myCarDir;
	
	/** 当前导航所到step索引*/
	int myCurStepIndex;
	
	/** 当前导航link索引*/
	int myCurLinkIndex;
	
	/** 路径类型：0正常路径 非0：偏航*/
	int myNaviType;
	
	/** 当前车速*/
	int myCurSpeed;
	
	/** 从当前点到下一个高速路口的距离信息*/
	List<HighwayInfo> myVecHighwayInfos;


}
