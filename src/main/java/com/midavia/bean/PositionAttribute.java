/*
 * Serializable location record with name, address parts, coordinates, classify and several type
 * and id fields.
 */
package com.midavia.bean;

import java.io.Serializable;

public class PositionAttribute implements Serializable {
	public String name;
	public String address;
	public String city;
	public String classify;
	public String mDistrict;
	public String mProvince;
	public double latitude;
	public double longitude;
	public String mNumber;
	public int id;
	public String mType;

	public int mPositionType;

	/**
	 * The type argument goes to mPositionType, not mType; mProvince, mNumber, id and mType stay
	 * null or 0.
	 */
	public PositionAttribute(String name, String address, String city, String district, double latitude, double longitude, int type, String classify) {
		this.name = name;
		this.address = address;
		this.city = city;
		this.latitude = latitude;
		this.longitude = longitude;
		this.mPositionType = type;
		this.classify = classify;
		mDistrict = district;
	}

}
