/*
 * One road link of a route: shape coordinates, length, time in tenths of a second, road class and
 * type, and a traffic light flag. loadFromBuf reads a fixed binary record and advances the shared
 * cursor pos[0]. processShapePointInfo narrows the coordinates to a slice of a route-wide list by
 * index. processLengthInfo then splits length and time over the segments from a queue of
 * RPLinkInfo, consuming entries as links finish.
 */
package com.melveria.android.navi.model;

import com.melveria.android.navi.enums.EnumsUtil;

import java.util.ArrayList;
import java.util.List;

public class MapNaviLink {

	private boolean myHasTrafficLights;
	private List<NaviLatLng> myListCrds = new ArrayList<NaviLatLng>();
	private int myLength;
	private int myRoadClass;
	private String myStrRoadName;
	private int myRoadType;
	private int myTime;

	/**
	 * Both indexes default to 0, for which processShapePointInfo leaves the coordinates unchanged
	 * and isContain is false for every index.
	 */
	private int myEndIndex = 0;
	private int myStartIndex = 0;

	public List<NaviLatLng> getCoords() {
		return myListCrds;
	}

	public int getLength() {
		return myLength;
	}

	public int getRoadClass() {
		return myRoadClass;
	}

	public String getRoadName() {
		return myStrRoadName;
	}

	public int getRoadType() {
		return myRoadType;
	}

	/**
	 * Integer division drops the remainder, so 125 becomes 12.
	 */
	public int getTime() {
		// 接口单位是1/10秒，通过我们这里的接口返回的单位是秒
		return myTime / 10;
	}

	public boolean getTrafficLights() {
		return myHasTrafficLights;
	}

	void setCoords(List<NaviLatLng> coors) {

		this.myListCrds = coors;
	}

	void setLength(int length) {

		this.myLength = length;
	}

	void setRoadClass(int roadClass) {

		this.myRoadClass = roadClass;
	}

	void setRoadName(String roadName) {

		this.myStrRoadName = roadName;
	}

	void setRoadType(int roadType) {

		this.myRoadType = roadType;
	}

	void setTime(int time) {

		this.myTime = time;
	}

	void setTrafficLights(boolean trafficLights) {

		this.myHasTrafficLights = trafficLights;
	}

	/**
	 * pos is a one-element cursor shared with the caller so it sees how far this record went. The
	 * record is 4 skipped bytes, a 2-byte count, two lon/lat int pairs as first and last points,
	 * length, time, 2 skipped bytes, a key byte and one skipped byte: 34 bytes in all.
	 */
	void loadFromBuf(byte[] buf, int[] pos) {
		int llon, llat;
		short key;

		pos[0] += 4;
		// num of points
		pos[0] += 2;

		llon = NaviPublic.byteArray2Int(buf, pos[0]);
		pos[0] += 4;
		llat = NaviPublic.byteArray2Int(buf, pos[0]);
		pos[0] += 4;
		this.myListCrds.add(NaviPathUtil.convertCoord(llat, llon));

		llon = NaviPublic.byteArray2Int(buf, pos[0]);
		pos[0] += 4;
		llat = NaviPublic.byteArray2Int(buf, pos[0]);
		pos[0] += 4;
		this.myListCrds.add(NaviPathUtil.convertCoord(llat, llon));

		this.myLength = NaviPublic.byteArray2Int(buf, pos[0]);
		pos[0] += 4;
		this.myTime = NaviPublic.byteArray2Int(buf, pos[0]);
		pos[0] += 4;

		// array of point
		pos[0] += 2;

		key = (short) (buf[pos[0]] & 0xFF);
		pos[0]++;

		pos[0]++;

		// The key byte holds road class in its high nibble and road type in its low nibble, so
		// 0x35 gives class code 3 and type code 5 before translation.
		this.myRoadClass = EnumsUtil.transRoadClass((key & 0xF0) >> 4);
		this.myRoadType = EnumsUtil.transRoadType(key & 0x0F);

	}

	void processShapePointInfo(List<NaviLatLng> listCrd) {
		if (listCrd == null) {
			return;
		}

		// Requires 0 <= start < end < size, otherwise the coordinates stay as they are. subList
		// excludes its end, so end+1 keeps the end point; the result is a view backed by listCrd.
		if (this.myStartIndex < 0 || this.myStartIndex >= this.myEndIndex
				|| this.myEndIndex >= listCrd.size()) {
			return;
		}

		this.myListCrds = listCrd.subList(this.myStartIndex, this.myEndIndex
				+ 1);
	}

	/**
	 * Returns one length for each segment between consecutive coordinates.
	 */
	List<Double> processLengthInfo(List<RPLinkInfo> listRPLinkInfo) {
		List<Double> segLengths = new ArrayList<Double>();
		// With no link info left, length and time become zero and each segment gets 0.0.
		if (listRPLinkInfo.isEmpty()) {
			// 清空线段以及时间信息
			this.myLength = 0;
			this.myTime = 0;
			for (int i = 0; i < this.myListCrds.size() - 1; i++) {
				segLengths.add(0.0);
			}
			return segLengths;
		}
		double tmpTime = 0;
		double tmpLength = 0;
		RPLinkInfo curRPLinkInfo = listRPLinkInfo.get(0);
		for (int i = 0; i < this.myListCrds.size() - 1; i++) {
			// When the current info has one link left and this is the last segment, that segment
			// takes the info's remaining length, the link takes the info's full length and time,
			// and the info is removed from the queue.
			if (curRPLinkInfo.getLinkSize() == 1 && // 说明是最后一个Link，或者只有一个shapePoint
					i == this.myListCrds.size() - 2) {
				double segLen = curRPLinkInfo.getLength() - tmpLength;
				segLengths.add(segLen);
				this.myLength = (int) curRPLinkInfo.getLength();
				this.myTime = (int) curRPLinkInfo.getTime();
				listRPLinkInfo.remove(0);
				return segLengths;
			} else
			{
				// Otherwise the segment length is the spherical distance, and time grows by unit
				// time times that length, so 40 at 0.5 adds 20.
				double segLen = PathJamUtil.calcSphericalDistance(
						this.myListCrds.get(i), this.myListCrds.get(i + 1));
				segLengths.add(segLen);
				tmpLength += segLen;
				tmpTime += curRPLinkInfo.getUnitTime() * segLen;
			} 
		}
		// 剪切掉已经计算过的Link信息
		curRPLinkInfo.clip(tmpLength, tmpTime);
		// Length and time are truncated to whole values.
		this.myLength = (int) tmpLength;
		this.myTime = (int) tmpTime;
		return segLengths;
	}

	/**
	 * The traffic light is placed at the link's last coordinate.
	 */
	NaviLatLng getTrafficLightCoord() {
		if (!this.myHasTrafficLights || this.myListCrds.isEmpty()) {
			return null;
		}
		return this.myListCrds.get(this.myListCrds.size() - 1);
	}

	/**
	 * The start index is included and the end index is not, so a point at myEndIndex is not
	 * counted.
	 */
	boolean isContain(int index) {
		return index >= this.myStartIndex && index < this.myEndIndex;
	}

}
