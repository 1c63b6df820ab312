/*
 * A value holder for a map view state. Center, zoom level, rotation and pitch are stored in a
 * KCameraPosition, while translation, style id and viewport size are held beside it. The getters
 * and setters for the first four read and write that camera object's target, zoom, bearing and
 * tilt fields.
 */
package com.telnolix.internal.driver.view;

import android.graphics.PointF;
import android.text.TextUtils;

import com.telnolix.internal.mapcore.Lg;
import com.telnolix.internal.maps.model.KCameraPosition;
import com.telnolix.internal.maps.model.KLatLng;

public class MapParams {
	private PointF translation;
	private String styleId;
	private PointF _viewPortSize; // 窗口大小
	private KCameraPosition cameraPosition;
	
	/**
	 * Copies both points, so later changes to the caller's PointF objects do not affect this
	 * instance.
	 */
	public MapParams(KLatLng latlon, PointF translation, float level,
			float rotation, String styleId, float pitch, PointF size) {
		this.translation = new PointF(translation.x, translation.y);
		this.styleId = styleId;
		this._viewPortSize = new PointF(size.x, size.y);
		this.cameraPosition = new KCameraPosition(latlon, level, pitch, rotation);
	}
	
	public MapParams(PointF translation, String styleId, PointF size, KCameraPosition cameraPosition) {
		this.translation = new PointF(translation.x, translation.y);
		this.styleId = styleId;
		this._viewPortSize = new PointF(size.x, size.y);
		// Builds a new camera position from the given one's fields, so this instance does not
		// share the caller's camera object.
		this.cameraPosition = new KCameraPosition(cameraPosition.target, cameraPosition.zoom, cameraPosition.tilt, cameraPosition.bearing);
	}
	
	public MapParams() {
		this.translation = new PointF();
		this.styleId = "";
		this._viewPortSize = new PointF();
		Lg.e("cameraposition","mapparaminitial");
		this.cameraPosition = new KCameraPosition();
	}
	
	/**
	 * This and the other camera-backed accessors dereference cameraPosition, so after clear() they
	 * need setCameraPosition to be called first.
	 */
	public KLatLng getLatlon() {
		return cameraPosition.target;
	}
	public void setLatlon(KLatLng latlon) {
		cameraPosition.target = latlon;
	}
	public PointF getTranslation() {
		return translation;
	}
	/**
	 * Stores the reference as given, unlike the constructors, which copy.
	 */
	public void setTranslation(PointF translation) {
		this.translation = translation;
	}
	public float getLevel() {
		return cameraPosition.zoom;
	}
	public void setLevel(float level) {
		cameraPosition.zoom = level;
	}
	public float getRotation() {
		return cameraPosition.bearing;
	}
	public void setRotation(float rotation) {
		cameraPosition.bearing = rotation;
	}
	public String getStyleId() {
		return styleId;
	}
	public void setStyleId(String styleId) {
		this.styleId = styleId;
	}
	
	public float getPitch() {
		return cameraPosition.tilt;
	}
	
	public void setPitch(float pitch) {
		cameraPosition.tilt = pitch;
	}
	
	public PointF getViewPortSize() {
		return _viewPortSize;
	}

	public KCameraPosition getCameraPosition() {
		return cameraPosition;
	}

	public void setCameraPosition(KCameraPosition cameraPosition) {
		this.cameraPosition = cameraPosition;
	}

	/**
	 * Equal only when both camera positions are non-null and equal, the style ids match, and the
	 * translations and viewport sizes compare equal component by component.
	 */
	@Override
	public boolean equals(Object o) {
		if(o != null && o instanceof MapParams) {
			MapParams mp = (MapParams)o;
			if(((cameraPosition != null && mp.getCameraPosition() != null)
					&& cameraPosition.equals(mp.getCameraPosition())) 
					&& ((!TextUtils.isEmpty(styleId) || TextUtils.isEmpty(mp.getStyleId()))
							&& TextUtils.equals(styleId, mp.getStyleId()) && pointEquals(this.translation, mp.getTranslation()))
					&& pointEquals(this._viewPortSize, mp.getViewPortSize())
				)
				return true;
		}	
		return false;
	}
	
	/**
	 * Float.compare treats NaN as equal to NaN, but 0.0 and -0.0 as different. Both points must be
	 * non-null.
	 */
	private static boolean pointEquals(PointF p1, PointF p2) {
		if(Float.compare(p1.x, p2.x) == 0 && Float.compare(p1.y, p2.y) == 0)
			return true;
		return false;
	}
	
	/**
	 * Resets style id to empty and sets the other three fields to null.
	 */
	public void clear() {
		this.translation = null;
		this.styleId = "";
		this._viewPortSize = null;
		this.cameraPosition = null;
	}
}
