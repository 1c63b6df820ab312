/*
 * Serializable saved place with address parts, coordinates, classify and type, plus selection and
 * edit flags and an id.
 */
package com.midavia.bean;

import java.io.Serializable;

public class FavoritePosition implements Serializable {
	public String city;
	public String name;
	public String address;
	public String district;
	public double latitude;
	public double longitude;
	public String classify;
	public int type;
	public boolean mSelected;
	public boolean mEdited;
	public boolean mIsPOi;
	public int id;

	public FavoritePosition() {
	}

	/**
	 * Fills location fields only; mSelected, mEdited, mIsPOi and id keep their defaults of false
	 * and 0.
	 */
	public FavoritePosition(String city, String name, String address, String district, double latitude, double longitude, int type, String classify) {
		this.city = city;
		this.name = name;
		this.district = district;
		this.address = address;
		this.latitude = latitude;
		this.longitude = longitude;
		this.classify = classify;
		this.type = type;
	}
}
