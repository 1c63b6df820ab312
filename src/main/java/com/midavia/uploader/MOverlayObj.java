/*
 * Keeps the point list of a map marker, polyline or polygon and writes it out as report JSON; a
 * marker gives a one-point list.
 */
package com.midavia.uploader;

import com.telnolix.api.maps.model.LatLng;
import com.telnolix.api.maps.model.Marker;
import com.telnolix.api.maps.model.Polygon;
import com.telnolix.api.maps.model.Polyline;

import org.json.JSONArray;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.List;

/**
 * 上报的点、线或面的坐标
 */
public class MOverlayObj {
	private List<LatLng> mPoints;

	public MOverlayObj(Marker marker) {
		mPoints = Collections.singletonList(marker.getPosition());
	}

	public MOverlayObj(Polyline polyline) {
		mPoints = polyline.getPoints();
	}

	public MOverlayObj(Polygon polygon) {
		mPoints = polygon.getPoints();
	}

	/**
	 * 坐标json：一个字符串元素的数组，经度在前，例如 ["[[116.3, 39.9], [116.4, 39.8]]"]
	 */
	public String getLonlatsjson() {
		StringBuilder sb = new StringBuilder("[");
		for (int i = 0; i < mPoints.size(); i++) {
			LatLng point = mPoints.get(i);
			if (i > 0) {
				sb.append(", ");
			}
			// toPlainString keeps values out of exponent form, so 0.0001 is written as 0.0001
			// rather than 1.0E-4.
			sb.append('[').append(BigDecimal.valueOf(point.longitude).toPlainString()).append(", ")
					.append(BigDecimal.valueOf(point.latitude).toPlainString()).append(']');
		}
		sb.append(']');
		// The built list goes into the array as one string, not as nested arrays.
		return new JSONArray().put(sb.toString()).toString();
	}
}
