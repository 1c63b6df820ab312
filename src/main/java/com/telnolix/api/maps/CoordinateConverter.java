/*
 * Converts one coordinate held in the converter: from sets the source type, coord sets the point,
 * and convert passes it through MapCore.StandardToLocatePosition into a new LatLng. Both setters
 * return this for chaining. The state persists between calls, so one instance can convert many
 * points in turn.
 */
package com.telnolix.api.maps;

import android.content.Context;

import com.telnolix.api.maps.model.LatLng;
import com.telnolix.internal.mapcore.MapCore;
import com.telnolix.internal.maps.model.KLatLng;

/**
 * 坐标转换类，用于将其他坐标系下的坐标转化成地图坐标系坐标
 *
 */
public class CoordinateConverter {

	private Context mContext;
	private CoordType mType = null;
	private LatLng mSrcCoord = null;

	public CoordinateConverter(Context context) {
		mContext = context;
	}

	/**
	 * 待转换坐标的坐标类型
	 *
	 */
	public enum CoordType {
		/**
		 * GPS坐标
		 */
		GPS
	}


	/**
	 * 设置待转坐标数据坐标系类型
	 * @param type
	 * @return
	 */
	public CoordinateConverter from(CoordType type) {
		mType = type;
		return this;
	}

	/**
	 * 设置待转换的坐标数据
	 * @param coord
	 * @return
	 */
	public CoordinateConverter coord(LatLng coord) {
		this.mSrcCoord = coord;
		return this;
	}

	/**
	 * 坐标转换
	 * @return
	 */
	public LatLng convert() {
		LatLng targetLatlng = null;
		// Returns null when the type or the coordinate was never set.
		if(mType != null && mSrcCoord != null) {
			switch (mType) {
				case GPS:
					KLatLng ktarget = MapCore.StandardToLocatePosition(new KLatLng(mSrcCoord));
					targetLatlng = new LatLng(ktarget.latitude, ktarget.longitude);
					break;

				default:
					break;
			}
		}

		return targetLatlng;
	}
}
