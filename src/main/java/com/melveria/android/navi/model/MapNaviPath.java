/*
 * Holds one planned route: its totals (distance, time, tolls, lights, calories), the full list of
 * shape coordinates, its steps and its traffic-status stretches. loadFromBuf and loadDrivePath
 * fill it from a packed byte buffer. Each reads fields in a fixed order and advances a shared
 * one-element int cursor, so the caller can keep reading after it. Nested MapNaviStep objects read
 * their part through the same cursor. After loading, processShapePointInfo walks every step to
 * gather segment lengths and traffic-light points, then maps the jam stretches onto the shape. The
 * bounding box is built lazily from the coordinates and cached.
 */
package com.melveria.android.navi.model;

import android.util.Log;

import com.melveria.android.navi.enums.EnumsUtil;

import java.util.ArrayList;
import java.util.List;

/** 路径规划结果包装类。*/
public class MapNaviPath
{
	public int getAllLength() {
		return myDistance;
	}

	public int getAllTime() {
		// Stored time is divided by 10 with integer truncation, so a stored 1234 is returned as
		// 123; NaviGuide.switchTime applies the reverse factor.
		return myTime / 10;
	}

	public int getCalorie() {
		return myCalorie;
	}

	public LatLngBounds getBoundsForPath() {
		// The box is built once and cached; coordinates added later through addCrd or a new
		// loadDrivePath do not change it.
		if (myBounds == null) {
			LatLngBounds.Builder bder = LatLngBounds.builder();
			for (int i = 0; i < myListCrd.size(); i++) {
				bder.include(myListCrd.get(i));
			}
			myBounds = bder.build();
		}
		return myBounds;
	}

	public NaviLatLng getCenterForPath() {
		LatLngBounds rct = getBoundsForPath();
		// Centre is the plain midpoint of the corners, e.g. south 30.0 and north 32.0 give
		// latitude 31.0.
		return rct != null ? new NaviLatLng((rct.mySouthwest.dlat + rct.myNortheast.dlat) / 2,
				(rct.mySouthwest.dlon + rct.myNortheast.dlon) / 2) : null;
	}

	public List<NaviLatLng> getCoordList() {
		return myListCrd;
	}

	public NaviLatLng getEndPoint() {
		return myEnd;
	}

	public NaviLatLng getStartPoint() {
		return myStart;
	}

	public List<MapNaviStep> getSteps() {
		return myListStep;
	}

	public int getStepsCount() {
		// Guards against a null list, returning 0 rather than throwing.
		return myListStep != null ? myListStep.size() : 0;
	}

	@Deprecated
	public int getStrategy() {
		// The stored strategy code is converted by EnumsUtil before it is returned.
		return EnumsUtil.strategyToOut(myStrategy);
	}

	public int getTollCost() {
		return myTolls;
	}

	public List<NaviLatLng> getWayPoint() {
		return myWayPoints;
	}

	public int[] getWayPointIndex() {
		// A copy is returned so callers cannot change the stored indices; the constructor never
		// sets this array, so null is normal.
		return myWayPointIndex != null ? myWayPointIndex.clone() : null;
	}

	public int getTrafficLightNum() {
		return myTrafficLightNum;
	}

	public short getFeature() {
		return myFeature;
	}

	public int getTollRoadLength() {
		return myDistanceToll;
	}

	public int getHighwayRoadLength() {
		return myDistanceHighway;
	}

	void setStrategy(short strategy) {
		this.myStrategy = strategy;
	}

	public int getTaxiTolls() {
		return myTaxiToll;
	}

	public List<NaviLatLng> getTrafficLightCoordList() {
		return myListTrafficLightCoord;
	}

	public List<NaviLatLng> getTollCoordList() {
		return myListTollCoord;
	}

	public List<NaviLatLng> getCameraCoordList() {
		return myListCameraCoord;
	}

	void setTaxiTolls(int tolls) {
		myTaxiToll = tolls;
	}

	void setNaviExpandInfo(int crs, int pass, int under, String strMainRoad) {
		myCrossRoadNum = crs;
		myOverpassNum = pass;
		myUnderpassNum = under;
		myStrPassMainRoadName = strMainRoad;

	}

	public int getCrossRoadNum() {
		return myCrossRoadNum;
	}

	public int getOverpassNum() {
		return myOverpassNum;
	}

	public int getUnderpassNum() {
		return myUnderpassNum;
	}

	public String getPassMainRoadName() {
		return myStrPassMainRoadName;
	}

	
	/** 返回路径的总长度*/
	int myDistance = 0;
	
	/** 返回路径的总预计通行时间*/
	int myTime;
	
	/** 高速路径长度*/
	int myDistanceHighway;
	
	/** 收费路段长度*/
	int myDistanceToll;
	
	/** 路径预计收费金额*/
	int myTolls;

	/** 出租车费*/
	int myTaxiToll;

	/** 导航时使用的策略*/
	short myStrategy;

	/** 返回所经过的途经点*/
	List<NaviLatLng> myWayPoints;

	/** 扩展信息*/
	int myCrossRoadNum;
	
	int myOverpassNum;
	
	int myUnderpassNum;
	
	String myStrPassMainRoadName;

	/** 特征*/
	short myFeature = 0;

	/** 返回所经过的途经点索引*/
	int[] myWayPointIndex;

	int myTrafficLightNum;

	String myStrStrategy;

	LatLngBounds myBounds;

	int myCalorie;

	private List<NaviLatLng> myListTrafficLightCoord;

	private List<NaviLatLng> myListTollCoord;
	
	private List<NaviLatLng> myListCameraCoord;

	/** 规划的起点*/
	NaviLatLng myStart;
	
	/** 规划的终点*/
	NaviLatLng myEnd;
	
	/** 路径坐标列表*/
	List<NaviLatLng> myListCrd;
	
	/** 导航分段信息*/
	List<MapNaviStep> myListStep;
	
	/** 交通状态列表*/
	List<MapTrafficStatus> myListJam;

	/**
	 * Holds a 4-byte shape-point count followed by 8 bytes per point, allocated in loadDrivePath.
	 */
	byte[] myCrdBuf;

	/**
	 * Every list starts empty and non-null, while the bounds and waypoint indices stay null until
	 * set.
	 */
	public MapNaviPath() {
		super();
		this.myDistance = 0;
		this.myFeature = 0;
		this.myStart = new NaviLatLng();
		this.myEnd = new NaviLatLng();
		this.myListCrd = new ArrayList<NaviLatLng>();
		this.myListStep = new ArrayList<MapNaviStep>();
		myTrafficLightNum = 0;
		myCalorie = 0;
		myCrdBuf = null;
		myWayPoints = new ArrayList<NaviLatLng>();
		myCrossRoadNum = 0;
		myOverpassNum = 0;
		myUnderpassNum = 0;		
		myListJam = new ArrayList<MapTrafficStatus>();
		myListTrafficLightCoord = new ArrayList<NaviLatLng>();
		myListTollCoord = new ArrayList<NaviLatLng>();
		myListCameraCoord = new ArrayList<NaviLatLng>();
	}

	/**
	 * Reads a 28-byte header: distance, time, highway length, toll length and tolls at 4 bytes
	 * each, then taxi toll, strategy, light count and step count at 2 bytes each. The steps
	 * follow, each read with the same cursor.
	 */
	void loadFromBuf(byte[] buf, int[] pos) {
		myDistance = NaviPublic.byteArray2Int(buf, pos[0]);
		pos[0] += 4;
		myTime = NaviPublic.byteArray2Int(buf, pos[0]);
		pos[0] += 4;

		myDistanceHighway = NaviPublic.byteArray2Int(buf, pos[0]);
		pos[0] += 4;
		myDistanceToll = NaviPublic.byteArray2Int(buf, pos[0]);
		pos[0] += 4;
		myTolls = NaviPublic.byteArray2Int(buf, pos[0]);
		pos[0] += 4;
		myTaxiToll = NaviPublic.byteArray2Short(buf, pos[0]);
		pos[0] += 2;

		myStrategy = NaviPublic.byteArray2Short(buf, pos[0]);
		pos[0] += 2;
		myTrafficLightNum = NaviPublic.byteArray2Short(buf, pos[0]);
		pos[0] += 2;
		short rstNum;
		rstNum = NaviPublic.byteArray2Short(buf, pos[0]);
		pos[0] += 2;

		// Replaces the step list, dropping any steps added earlier through addStep.
		myListStep = new ArrayList<MapNaviStep>();
		for (short i = 0; i < rstNum; i++) {
			MapNaviStep step = new MapNaviStep();
			step.loadFromBuf(buf, pos);
			myListStep.add(step);
		}
	}

	public List<MapTrafficStatus> getTrafficStatuses() {
		return myListJam;
	}

	public String getLabels() {
		return MapNaviPathFeature.getFeatureName(myFeature);
	}

	/**
	 * Layout differs from loadFromBuf: strategy comes first, and a 4-byte calorie value is present
	 * only when walkPath is non-zero.
	 */
	void loadDrivePath(byte[] buf, int[] pos, byte walkPath) {
		short strategy = NaviPublic.byteArray2Short(buf, pos[0]);
		pos[0] += 2;
		setStrategy(strategy);

		myDistance = NaviPublic.byteArray2Int(buf, pos[0]);
		pos[0] += 4;
		myTime = NaviPublic.byteArray2Int(buf, pos[0]);
		pos[0] += 4;

		if (walkPath != 0) {
			myCalorie = NaviPublic.byteArray2Int(buf, pos[0]);
			pos[0] += 4;
		}

		myDistanceToll = NaviPublic.byteArray2Int(buf, pos[0]);
		pos[0] += 4;
		myTolls = NaviPublic.byteArray2Int(buf, pos[0]);
		pos[0] += 4;

		// The mask reads the short as unsigned, so raw -1 becomes 65535; the field occupies 4
		// bytes though only a 2-byte value is read.
		myTaxiToll = NaviPublic.byteArray2Short(buf, pos[0]) & 65535;
		pos[0] += 4;
		myTrafficLightNum = NaviPublic.byteArray2Short(buf, pos[0]);
		pos[0] += 2;
		myFeature = NaviPublic.byteArray2Short(buf, pos[0]);
		pos[0] += 2;

		// The jam string is only skipped: its 2-byte length, then that many bytes.
		pos[0] += NaviPublic.byteArray2Short(buf, pos[0]) + 2;
		// Skips a further 2-byte field after the jam string without reading it.
		pos[0] += 2;

		int shpsNum = NaviPublic.byteArray2Int(buf, pos[0]);
		pos[0] += 4;

		// The byte size of the compressed coordinate block, used to step past it whatever
		// uncompressCoord consumes.
		int ofs = NaviPublic.byteArray2Int(buf, pos[0]);
		pos[0] += 4;

		// For 100 points this is 804 bytes, with the count written into the first four.
		myCrdBuf = new byte[4 + shpsNum * 8];
		NaviPublic.intToByteArray(shpsNum, myCrdBuf, 0);
		myListCrd = NaviPathUtil.uncompressCoord(buf, pos[0], shpsNum, myCrdBuf);
		pos[0] += ofs;

		Log.i("jfh", "shape num=" + myListCrd.size());
		int jamNum = NaviPublic.byteArray2Int(buf, pos[0]);
		pos[0] += 4;

		myListJam = new ArrayList(jamNum);

		for (int m = 0; m < jamNum; m++) {
			// The signed int is widened to long, so the top two bits survive. Raw 0x80000064 gives
			// length 100 (low 30 bits) and status 2 (bits 31–30).
			long value = NaviPublic.byteArray2Int(buf, pos[0]);
			pos[0] += 4;
			// 长度
			int len = (int) (0x3fffffffL & value);
			// 交通状况
			int jam = (int) (value >> 30) & 3;
			MapTrafficStatus status = new MapTrafficStatus(len, jam);
			myListJam.add(status);
		}

		// With no jam entries, a single status-0 stretch spanning the whole length is added, so
		// the list is never empty after loading.
		if (jamNum == 0) {
			myListJam.add(new MapTrafficStatus(this.getAllLength(), 0));
		}
	}

	void addCrd(NaviLatLng point) {
		if (point != null) {
			myListCrd.add(point);
		}
	}

	void setRPPlace(NaviLatLng start, NaviLatLng end) {
		myStart = start;
		myEnd = end;
	}

	/**
	 * Wraps the whole path into one step that shares this coordinate list, with end index equal to
	 * the list size; the step then builds a single link. The step is appended to any existing
	 * steps.
	 */
	void transferRouteResultN() {
		MapNaviStep step = new MapNaviStep();
		step.setCoords(myListCrd);
		step.setLength(myDistance);
		step.setEndIndex(myListCrd.size());
		step.setTime(myTime);
		step.setTrafficLightNumber(myTrafficLightNum);
		step.transferRouteResultN();
		myListStep.add(step);
	}

	void addStep(MapNaviStep step) {
		if (myListStep == null) {
			myListStep = new ArrayList<MapNaviStep>();
		}
		myListStep.add(step);
	}

	/**
	 * Both lists only grow, so a second processShapePointInfo call appends duplicate entries.
	 */
	private List<Double> myListSegLength = new ArrayList<Double>();
	private List<RPLinkInfo> myListRPLinkInfo = new ArrayList<RPLinkInfo>();

	/**
	 * Needs coordinates and steps loaded first. Steps are processed in order, each adding its
	 * segment lengths and traffic-light points, and jam stretches are then mapped over 0 to the
	 * total length.
	 */
	void processShapePointInfo() {
		if (myListStep != null) {
			for (int i = 0; i < myListStep.size(); i++) {
				myListSegLength.addAll(myListStep.get(i).processShapePointInfo(myListCrd, myListRPLinkInfo));
				myListTrafficLightCoord.addAll(myListStep.get(i).collectTrafficLightCoord());
			}
			//转换jam坐标
			PathJamUtil.convertJamShape(0, getAllLength(), this, myListJam);
			Log.i("jfh", "jam num="+myListJam.size()+"|Len"+getAllLength());  
		}
	}

	/**
	 * Indices outside the coordinate list are ignored without error.
	 */
	void addTollCoord(int shpIndex) {
		if (shpIndex >= 0 && shpIndex < myListCrd.size()) {
			myListTollCoord.add(myListCrd.get(shpIndex));
		}
	}

	void addCameraCoord(double lat, double lon) {
		myListCameraCoord.add(new NaviLatLng(lat, lon));
	}

	byte[] getCrdBuf() {
		return myCrdBuf;
	}

	List<Double> getSegLengthList() {
		return myListSegLength;
	}

	/**
	 * Entries pile up here and reach each step through processShapePointInfo.
	 */
	void addRPLinkInfo(int length, int time, int size) {
		 myListRPLinkInfo.add(new RPLinkInfo(length, time, size));
		 
	}
    
}
