/*
 * Serializable search hit with place details, coordinates and a display distance string, ordered
 * by a separate int distance.
 */
package com.midavia.bean;

import java.io.Serializable;

public class SearchResultItemInfo implements Serializable, Comparable<SearchResultItemInfo> {
	public String name;
	public String address;
	/**
	 * Text only; getDistance and compareTo use mDistance instead.
	 */
	public String distance;
	private int mDistance;
	public String city;
	public String district;
	public static String mDiQu;
	public static String mQuXian;
	public String classify;
	public int type;
	public double latitude;
	public double longitude;
	public boolean isShowGo = true;

	/**
	 * The carrier argument is stored as classify, and mDistance stays 0 until setDistance runs.
	 */
	public SearchResultItemInfo(String city, String name, String address, String district, String carrier, int type, double latitude,
			double longitude) {
		this.city = city;
		this.name = name;
		this.address = address;
		this.district = district;
		this.type = type;
		this.latitude = latitude;
		this.longitude = longitude;
		this.classify = carrier;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getDistance() {
		return mDistance;
	}

	public void setDistance(int distancea) {
		this.mDistance = distancea;
	}

	/**
	 * Ascending by mDistance: 120 against 300 gives -180, so the nearer item sorts first.
	 */
	@Override
	public int compareTo(SearchResultItemInfo o) {

		int temp = this.getDistance() - o.getDistance();
		return temp;
	}
}
