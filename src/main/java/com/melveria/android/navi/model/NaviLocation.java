/*
 * Holds one navigation fix and turns it into an Android Location through convertLocation. That
 * method copies accuracy, altitude, bearing, speed and the coordinate, but matchStatus stays only
 * on this object.
 */
package com.melveria.android.navi.model;

import android.location.Location;

/**
 * 导航定位信息，速度单位为米/秒
 */
public class NaviLocation {
	private float accuracy; //位置精度
	private double altitude; //高度
	private float bearing; //当前方向
	private NaviLatLng coord; //当前位置
	private float speed;
	private int matchStatus; //1为匹配到道路

	/**
	 * 转换为系统定位对象，无坐标时经纬度为0
	 */
	public Location convertLocation() {
		// The Location gets an empty provider name, so nothing in it tells which source produced
		// the fix.
		Location location = new Location("");
		if (coord != null) {
			location.setLatitude(coord.getLatitude());
			location.setLongitude(coord.getLongitude());
		}
		location.setAccuracy(accuracy);
		location.setAltitude(altitude);
		location.setBearing(bearing);
		location.setSpeed(speed);
		return location;
	}

	public NaviLatLng getCoord() {
		return coord;
	}

	public void setCoord(NaviLatLng coord) {
		this.coord = coord;
	}

	public void setAccuracy(float accuracy) {
		this.accuracy = accuracy;
	}

	public void setAltitude(double altitude) {
		this.altitude = altitude;
	}

	public float getBearing() {
		return bearing;
	}

	public void setBearing(float bearing) {
		this.bearing = bearing;
	}

	public float getSpeed() {
		return speed;
	}

	public void setSpeed(float speed) {
		this.speed = speed;
	}

	public int getMatchStatus() {
		return matchStatus;
	}

	public void setMatchStatus(int matchStatus) {
		this.matchStatus = matchStatus;
	}
}
