package com.telnolix.api.maps;

import android.graphics.Point;

import com.telnolix.api.maps.model.LatLng;
import com.telnolix.internal.maps.KProjection;
import com.telnolix.internal.maps.model.KLatLng;

/**
 *
 * Projection 用来描述屏幕坐标与地理坐标之间转换关系
 */
public class Projection {

	/**
	 * All conversions delegate to this; the no-argument constructor leaves it null.
	 */
	KProjection mKProjection;
	Projection(){
	}

	Projection(KProjection kProjection) {
		this.mKProjection = kProjection;
	}

	/**
	 * 将屏幕坐标换算成经纬度
	 * @param point 地图屏幕坐标，以像素为单位。其中，x 坐标表示其距离屏幕左边缘的距离，
	 *                 y 坐标表示其距离屏幕上边缘的距离。
	 * @return 地理坐标，即经纬度
	 */
	public LatLng fromScreenLocation(Point point) {
		KLatLng kLatLng = mKProjection.fromScreenLocation(point);
		// Goes through the internal KLatLng type and converts back to the public LatLng.
		return kLatLng.toLatLng();
	}

	/**
	 * 将经纬度换算成屏幕坐标
	 * @param location 地理坐标，即经纬度
	 * @return 点在地图上的位置，以像素为单位。其中，x 坐标表示其距离屏幕左边缘的距离，
	 *                 y 坐标表示其距离屏幕上边缘的距离。
	 */
	public Point toScreenLocation(LatLng location) {
		KLatLng kLatLng = new KLatLng(location);
		return mKProjection.toScreenLocation(kLatLng);
	}


}
