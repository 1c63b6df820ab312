/*
 * A route step made of links, with its own length, time, charged length, light count and start/end
 * indices into the path's coordinate list. loadFromBuf builds it from a buffer: it reads a header
 * and then each link through the shared cursor. transferRouteResultN builds it instead from
 * whole-path values with one link. processShapePointInfo then lets each link resolve its shape
 * points and collect segment lengths. If the indices are valid, it swaps the coordinate list for a
 * slice of the path's coordinates.
 */
package com.melveria.android.navi.model;

import java.util.ArrayList;
import java.util.List;

/**
 * MapNaviStep由N个Link组成，是按转向信息分割的路段，每一段包含一个转向动作。
 */
public class MapNaviStep {

	/** 当前路段的长度*/
	private int myLength;
	
	/** 此路段的包含的link数目*/
	private short myLinkNum;
	
	/** 此路段的Link集合*/
	private List<MapNaviLink> myListLinks;
	
	/** 此路段的坐标点集合*/
	private List<NaviLatLng> myListCrds;

	/** 当前路段的预计通行时间*/
	private int myTime;

	/** 一条step内计费路段的总长度*/
	private int myChargeLength = 0;
	
	/** 路段终点对应于路径坐标点序列的索引*/
	private int myEndIndex = 0;
	
	/** 路段起点对应于路径坐标点序列的索引*/
	private int myStartIndex = 0;
	
	/** 此路段的红绿灯数*/
	private int myTrafficLightNumber = 0;

	/**
	 * 获取step中所有收费的link的总长度
	 * 
	 * @return step中所有收费的link的总长度
	 */
	public int getChargeLength() {
		return myChargeLength;
	}

	/**
	 * getCoords 获取 Step路段中的Link上用来表示地图坐标的对象
	 * 
	 * @return Link上用来表示地图坐标的对象
	 */
	public List<NaviLatLng> getCoords() {
		return myListCrds;
	}

	/**
	 * 获取路段终点对应于路径坐标点序列的索引
	 * 
	 * @return 路段终点对应于路径坐标点序列的索引
	 */
	public int getEndIndex() {
		return myEndIndex;
	}

	/**
	 * 获取路段的长度
	 * 
	 * @return 路段的长度
	 */
	public int getLength() {
		return myLength;
	}

	/**
	 * 获取MapNaviStep包含的所有MapNaviLink对象
	 * 
	 * @see MapNaviLink
	 * @return MapNaviStep包含的所有MapNaviLink对象
	 */
	public List<MapNaviLink> getLinks() {
		return myListLinks;
	}

	/**
	 * 获取路段起点对应于路径坐标点序列的索引
	 * 
	 * @return 路段起点对应于路径坐标点序列的索引
	 */
	public int getStartIndex() {
		return myStartIndex;
	}

	/**
	 * 获取当前路段的预计通行时间
	 * 
	 * @return 当前路段的预计通行时间
	 */
	public int getTime() {
		// Same tenth-scaled storage as the path: stored 455 returns 45.
		return myTime / 10;
	}

	public int getTrafficLightNumber() {
		return this.myTrafficLightNumber;
	}

	/**
	 * Header layout is length and time (4 bytes each), 4 unread bytes, charge length (4 bytes), 2
	 * unread bytes, then a 2-byte link count, followed by the links.
	 */
	void loadFromBuf(byte[] buf, int[] pos) {
		this.myLength = NaviPublic.byteArray2Int(buf, pos[0]);
		pos[0] += 4;
		this.myTime = NaviPublic.byteArray2Int(buf, pos[0]);
		pos[0] += 4;
		pos[0] += 4;
		this.myChargeLength = NaviPublic.byteArray2Int(buf, pos[0]);
		pos[0] += 4;
		pos[0] += 2;

		this.myLinkNum = NaviPublic.byteArray2Short(buf, pos[0]);
		pos[0] += 2;
		// Coordinates start empty; they are filled only by setCoords or the slice in
		// processShapePointInfo.
		this.myListCrds = new ArrayList<NaviLatLng>();
		this.myListLinks = new ArrayList<MapNaviLink>();

		for (int i = 0; i < this.myLinkNum; ++i) {
			MapNaviLink lnk = new MapNaviLink();
			lnk.loadFromBuf(buf, pos);
			this.myListLinks.add(lnk);
		}
	}

	/**
	 * Stores the caller's list itself, so a path and its single step can share one coordinate
	 * list.
	 */
	void setCoords(List<NaviLatLng> coor) {
		myListCrds = coor;
	}

	void setEndIndex(int endIndex) {
		myEndIndex = endIndex;
	}

	void setLength(int length) {
		this.myLength = length;
	}

	void setTime(int time) {
		this.myTime = time;
	}

	void setTrafficLightNumber(int trafficLightNumber) {
		this.myTrafficLightNumber = trafficLightNumber;
	}

	/**
	 * Replaces any existing links with one link covering the whole step's coordinates, length and
	 * time.
	 */
	void transferRouteResultN() {
		MapNaviLink link = new MapNaviLink();
		link.setCoords(myListCrds);
		link.setLength(this.myLength);
		link.setTime(this.myTime);
		this.myListLinks = new ArrayList<MapNaviLink>();
		this.myListLinks.add(link);
	}

	void addLink(MapNaviLink link) {
		if (myListLinks == null) {
			myListLinks = new ArrayList();
		}
		myListLinks.add(link);
	}
	
	List<Double> processShapePointInfo(List<NaviLatLng> listCrd, List<RPLinkInfo> listRPLinkInfo) {
		List<Double> segLengths = new ArrayList<Double>();
		if (myListLinks != null) {
			for (int i = 0; i < myListLinks.size(); i++) {
				myListLinks.get(i).processShapePointInfo(listCrd);
				segLengths.addAll(myListLinks.get(i).processLengthInfo(listRPLinkInfo));
			}

			// The slice is taken only when 0 ≤ start < end < size; subList's end is exclusive,
			// hence +1, so start 2 and end 5 yields points 2 to 5. The slice is a view backed by
			// listCrd.
			if (listCrd != null && myStartIndex >= 0 && myStartIndex < myEndIndex && myEndIndex < listCrd.size()) {
				myListCrds = listCrd.subList(myStartIndex, myEndIndex + 1);
			}
		}

		return segLengths;
	}

	List<NaviLatLng> collectTrafficLightCoord() {
		List<NaviLatLng> lstTrafficLightCoord = new ArrayList<NaviLatLng>();
		// Requires myListLinks to be set (by loadFromBuf, transferRouteResultN or addLink);
		// entries with no traffic-light point are skipped.
		for (int i = 0; i < myListLinks.size(); i++) {
			NaviLatLng crd = myListLinks.get(i).getTrafficLightCoord();
			if (crd != null) {
				lstTrafficLightCoord.add(crd);
			}
		}
		return lstTrafficLightCoord;
	}

	boolean isContain(int index) {
		// Half-open range: start 2 and end 5 contain indices 2, 3 and 4 but not 5.
		return index >= myStartIndex && index < myEndIndex;
	}
}
