/*
 * Serializable recorded track: an owned list of positions plus distance, start and end times,
 * average and top speed, route type, calorie and a check flag.
 */
package com.midavia.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TraceInfo implements Serializable {
	private String fileName;
	/**
	 * Created once and never replaced; the constructor and setPositionList copy elements into it,
	 * so later changes to the caller's list do not reach the trace.
	 */
	private List<PositionAttribute> positionList = new ArrayList<PositionAttribute>();
	private int distance; // 轨迹运行里程
	private Calendar startDate; // 开始时间
	private Calendar endDate; // 结束时间
	private float averageSpeed; // 平均速度
	private float highestSpeed; // 最快速度
	public int routeType;
	private float calorie; // 燃烧卡路里
	private boolean isCheck;

	private int mCurrentIndex;


	/**
	 * Protected, so only subclasses and this package can build an empty trace; it still gets an
	 * empty position list.
	 */
	protected TraceInfo() {

	}

	public TraceInfo(String fileName, ArrayList<PositionAttribute> positionList, int distance, Calendar startDate, Calendar endDate,
			float averageSpeed, float highestSpeed, int routeType, float calorie, boolean isCheck) {
		this.fileName = fileName;
		// addAll throws NullPointerException when positionList is null.
		this.positionList.addAll(positionList);
		this.distance = distance;
		this.startDate = startDate;
		this.endDate = endDate;
		this.averageSpeed = averageSpeed;
		this.highestSpeed = highestSpeed;
		this.routeType = routeType;
		this.calorie = calorie;
		this.isCheck = isCheck;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	/**
	 * Returns the internal list itself, so changes made through it alter this trace.
	 */
	public List<PositionAttribute> getPositionList() {
		return positionList;
	}

	/**
	 * Clears before adding, so the trace holds exactly the given points; passing the list from
	 * getPositionList leaves it empty, because it is cleared first.
	 */
	public void setPositionList(ArrayList<PositionAttribute> positionList) {
		this.positionList.clear();
		this.positionList.addAll(positionList);
	}

	public int getDistance() {
		return distance;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public Calendar getStartDate() {
		return startDate;
	}

	public void setStartDate(Calendar startDate) {
		this.startDate = startDate;
	}

	public Calendar getEndDate() {
		return endDate;
	}

	public void setEndDate(Calendar endDate) {
		this.endDate = endDate;
	}

	public float getAverageSpeed() {
		return averageSpeed;
	}

	public void setAverageSpeed(float averageSpeed) {
		this.averageSpeed = averageSpeed;
	}

	public float getHighestSpeed() {
		return highestSpeed;
	}

	public void setHighestSpeed(float highestSpeed) {
		this.highestSpeed = highestSpeed;
	}

	public int getRouteType() {
		return routeType;
	}

	/**
	 * Sets routeType, the value getRouteType returns.
	 */
	public void setDriving(int routeType) {
		this.routeType = routeType;
	}

	public float getCalorie() {
		return calorie;
	}

	public void setCalorie(float calorie) {
		this.calorie = calorie;
	}

	public boolean isCheck() {
		return isCheck;
	}

	public void setCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}

	/**
	 * Neither constructor sets mCurrentIndex, so it stays 0 after construction.
	 */
	public int getCurrentIndex() {
		return mCurrentIndex;
	}
}
