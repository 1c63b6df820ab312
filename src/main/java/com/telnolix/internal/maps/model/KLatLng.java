/*
 * Holds a mutable latitude and longitude pair in degrees. It converts to and from the public
 * LatLng, checks its own range and writes both values to a Parcel through the shared
 * LatLngCreator. It also turns metre distances into degree offsets around a reference point.
 */
package com.telnolix.internal.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.telnolix.api.maps.model.LatLng;
import com.telnolix.internal.mapcore.LatLngCreator;

/**
 * 内部经纬度，单位为度，坐标可修改
 */
public class KLatLng implements Parcelable {
	/** 地球赤道上1度对应的米数（WGS84长半轴） */
	private static final double METERS_PER_DEGREE = 2 * Math.PI * 6378137.0 / 360;

	public static final LatLngCreator CREATOR = new LatLngCreator();

	/**
	 * 纬度
	 */
	public double latitude;

	/**
	 * 经度
	 */
	public double longitude;

	public KLatLng() {
	}

	public KLatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public KLatLng(KLatLng latlng) {
		this(latlng.latitude, latlng.longitude);
	}

	public KLatLng(LatLng latlng) {
		this(latlng.latitude, latlng.longitude);
	}

	public LatLng toLatLng() {
		return new LatLng(latitude, longitude);
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	/**
	 * 检查坐标位置是否符合要求：纬度在[-90,90]、经度在[-180,180]内
	 */
	public boolean isValidLatlon() {
		return latitude >= -90 && latitude <= 90 && longitude >= -180 && longitude <= 180;
	}

	/**
	 * 以location为参考点，把米数换算为度；isWidth为true时按东西方向（随纬度缩短），否则按南北方向
	 */
	public static double meterToGeoUnit(KLatLng location, float meter, boolean isWidth) {
		// For example, 1000 m is 1000 / 111319.49 ≈ 0.008983 degrees; east-west at latitude 60,
		// where cos is 0.5, this doubles to about 0.017966.
		double degree = meter / METERS_PER_DEGREE;
		if (isWidth) {
			degree /= Math.cos(Math.toRadians(location.latitude));
		}
		return degree;
	}

	@Override
	public int describeContents() {
		return LatLngCreator.CONTENT_DESCRIPTION;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Latitude is written before longitude, so the reading side has to use the same order.
		dest.writeDouble(latitude);
		dest.writeDouble(longitude);
	}

	@Override
	public int hashCode() {
		long lat = Double.doubleToLongBits(latitude);
		long lon = Double.doubleToLongBits(longitude);
		// Combines both bit patterns as 31 * (31 + h(lat)) + h(lon), using the same bits that
		// equals compares, so equal objects hash alike.
		return 31 * (31 + (int) (lat ^ (lat >>> 32))) + (int) (lon ^ (lon >>> 32));
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj == null || getClass() != obj.getClass()) return false;
		KLatLng other = (KLatLng) obj;
		return Double.doubleToLongBits(latitude) == Double.doubleToLongBits(other.latitude)
				&& Double.doubleToLongBits(longitude) == Double.doubleToLongBits(other.longitude);
	}
}
