/*
 * Describes a camera move as a target KCameraPosition plus a bitmask saying which of its four
 * parts (position, zoom, tilt, bearing) to apply. The target is a copy of a given position, a view
 * fitted to lat/lng bounds by MapCore.OverviewMapEx, or the map's current state read back from
 * MapCore. The mask starts with all four bits set, and the isUpdate methods test it.
 */
package com.telnolix.internal.maps;

import com.telnolix.api.maps.model.CameraPosition;
import com.telnolix.api.maps.model.LatLngBounds;
import com.telnolix.internal.driver.base.MapTool;
import com.telnolix.internal.mapcore.KFloat;
import com.telnolix.internal.mapcore.KGEOCOORD;
import com.telnolix.internal.mapcore.MapCore;
import com.telnolix.internal.maps.model.KCameraPosition;
import com.telnolix.internal.maps.model.KLatLng;

public class KCameraUpdate {
	public static final byte Camera_Update_LatLng_Only = 1; //移动到
	public static final byte Camera_Update_Zoom_Only = 2; //放大缩小
	public static final byte Camera_Update_Tilt_Only = 4; //倾斜度
	public static final byte Camera_Update_Bearing_Only= 8; //旋转角度
	public static final byte Camera_Update_All = 15;//全部改变
	/**
	 * No constructor changes this mask, so a new instance applies every part until a caller ANDs
	 * it down to fewer flags.
	 */
	public byte m_byUpdateType = 15;
	public  KCameraPosition targetPosition = null;   //目标

	public KCameraUpdate() {
		this.targetPosition = getCurrentCameraPosition();
	}
	
	public KCameraUpdate(KCameraPosition cameraPosition)
	{
		  // Builds a new KCameraPosition from the fields, so writes to targetPosition's fields
		  // leave the caller's object alone; the target coordinate object itself is shared.
		  this.targetPosition = new KCameraPosition(cameraPosition.target, cameraPosition.zoom, cameraPosition.tilt, cameraPosition.bearing);
	}
	
	public KCameraUpdate(CameraPosition cameraPosition)
	{
		  this.targetPosition = new KCameraPosition(new KLatLng(cameraPosition.target), cameraPosition.zoom,cameraPosition.tilt, cameraPosition.bearing);
	}

	public KCameraUpdate(LatLngBounds bounds, int width, int height,
			int padding) {
		targetPosition = getCameraPosition(bounds, width, height, padding);
	}

	public KCameraUpdate(LatLngBounds bounds, int paddingLeft,
			int paddingRight, int paddingTop, int paddingBottom) {
		// Missing bounds or corners keep the camera where it is, because the target becomes the
		// current map state.
		if (bounds == null || bounds.northeast == null
				|| bounds.southwest == null) {
			this.targetPosition = getCurrentCameraPosition();
		} else {
			targetPosition = getCameraPosition(bounds, paddingLeft,
					paddingRight, paddingTop, paddingBottom);
		}
	}

	public boolean isUpdateAll() {
		// Masks to the low four bits and requires all of them, so a mask of 3 (position and zoom)
		// returns false.
		return (m_byUpdateType & 0xf) == Camera_Update_All;
	}

	public boolean isUpdateBearing() {
		return (m_byUpdateType & Camera_Update_Bearing_Only) == Camera_Update_Bearing_Only;
	}

	public boolean isUpdateTilt() {
		return (m_byUpdateType & Camera_Update_Tilt_Only) == Camera_Update_Tilt_Only;
	}

	public boolean isUpdateZoom() {
		return (m_byUpdateType & Camera_Update_Zoom_Only) == Camera_Update_Zoom_Only;
	}

	public boolean isUpdateLatLng() {
		return (m_byUpdateType & Camera_Update_LatLng_Only) == Camera_Update_LatLng_Only;
	}

	private KCameraPosition getCameraPosition(LatLngBounds bounds,
			int paddingLeft, int paddingRight, int paddingTop, int paddingBottom) {
		return MapCore.OverviewMapEx(bounds, paddingLeft, paddingRight,
				paddingTop, paddingBottom);
	}

	private KCameraPosition getCameraPosition(LatLngBounds bounds, int width,
			int height, int padding) {
		return MapCore.OverviewMapEx(bounds, width, height, padding);

	}

	/**
	 * Reads the live camera from MapCore. The center arrives as long-encoded latitude and
	 * longitude that MapTool.longToDouble converts, zoom comes from the scale level, and bearing
	 * and tilt come from the rotate and pitch angle settings.
	 */
	private KCameraPosition getCurrentCameraPosition() {
		KGEOCOORD l_geoCenter = new KGEOCOORD();
		MapCore.GetMapCenter(l_geoCenter);
		KLatLng l_latlng= new KLatLng(MapTool.longToDouble(l_geoCenter.lLatitude).doubleValue(),
				MapTool.longToDouble(l_geoCenter.lLongitude).doubleValue());
		KFloat l_fZoomLevel = new KFloat(0.0f);
		MapCore.GetMapScaleLevel(l_fZoomLevel);

		KFloat l_fBearing = new KFloat(0.0f);
		MapCore.GetConfiguration(
				MapCore.NE_MapParam_Object.NE_Map_RotateAngle.value(), l_fBearing);

		KFloat l_fTilt = new KFloat(0.0f);
		MapCore.GetConfiguration(MapCore.NE_MapParam_Object.NE_Map_PitchAngle.value(),
				l_fTilt);
		// KCameraPosition takes tilt before bearing, which is the reverse of the order they were
		// read in.
		return new KCameraPosition(l_latlng,l_fZoomLevel.FloatVal(),l_fTilt.FloatVal(),l_fBearing.FloatVal());
	}
}
