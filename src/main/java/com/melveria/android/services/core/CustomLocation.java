/*
 * Wraps an Android Location together with GPS accuracy status, location type and satellite count,
 * and appends them to a string as a comma-separated record.
 */
package com.melveria.android.services.core;

import android.location.Location;

import java.util.Locale;

/**
 * @description:定位信息类
 * 
 */
public class CustomLocation {
	private Location location; // 系统提供的位置信息
	private float mAccuracy;
	private float mBearing;
	private double mLatitude;
	private double mLongitude;
	private float mSpeed;

	private int gpsAccuracyStatus;
	private int locationType;
	private int satellites;

	/**
	 * Leaves location null until setLocation is called, so format needs one of the other ways of
	 * setting it first.
	 */
	public CustomLocation() {
	}

	/**
	 * 准备保存的位置类
	 * 
	 * @param location
	 *            位置
	 * @param satelliteNumber
	 *            当前所使用卫星数量
	 */
	public CustomLocation(Location location, int gpsAccuracyStatus,
			int locationType, int satelliteNumber) {
		super();
		this.location = location;
		// The location must be non-null, since its fields are read immediately.
		this.mAccuracy = location.getAccuracy();
		this.mBearing = location.getBearing();
		this.mLatitude = location.getLatitude();
		this.mLongitude = location.getLongitude();
		this.mSpeed = location.getSpeed();
		this.gpsAccuracyStatus = gpsAccuracyStatus;
		this.locationType = locationType;
		this.satellites = satelliteNumber;
	}

	/**
	 * 更新系统提供的位置信息
	 * 
	 * @param location
	 */
	public void setLocation(Location location) {
		this.location = location;
		this.mAccuracy = location.getAccuracy();
		this.mBearing = location.getBearing();
		this.mLatitude = location.getLatitude();
		this.mLongitude = location.getLongitude();
		this.mSpeed = location.getSpeed();
	}

	/**
	 * 获取系统提供的位置信息
	 * 
	 * @return Location
	 */
	public Location getLocation() {
		return location;
	}

	/**
	 * 将位置信息格式化后追加到给定字符串之后
	 * 
	 * @param s
	 *            前缀字符串
	 * @return String
	 */
	public String format(String s) {
		// Reads from location rather than the copied fields, prefixes the record with a comma and
		// ends it with the platform line separator. Speed in metres per second is multiplied by
		// 3.6, so 10 m/s is written as 36.000. Locale.US keeps the decimal separator a dot.
		s += String
				.format(Locale.US, ",%f,%f,%.3f,%.2f,%.2f,%d,%.2f,%.2f,"
						+ "%.2f,%d,%d,%d%n",
						location.getLongitude(), location.getLatitude(),
						location.getSpeed() * 3.6f, location.getBearing(),
						location.getAccuracy(),	1,	99.9f, 99.9f, 99.9f,
						gpsAccuracyStatus,locationType, satellites);
		return s;
	}

}
