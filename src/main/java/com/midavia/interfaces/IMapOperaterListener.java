/*
 * Callback contract for map events: load completion, clicks, long presses, camera changes,
 * touches, POI and marker clicks, and indoor building switches. Every method is abstract, so an
 * implementer must supply all of them.
 */
package com.midavia.interfaces;

import android.view.MotionEvent;

import com.telnolix.api.maps.model.CameraPosition;
import com.telnolix.api.maps.model.IndoorBuildingInfo;
import com.telnolix.api.maps.model.LatLng;
import com.telnolix.api.maps.model.Marker;
import com.telnolix.api.maps.model.Poi;

public interface IMapOperaterListener
{
	/** 地图加载完成，回调此接口 **/
	public abstract void onMapLoaded();

	/** 地图点击事件 **/
	public abstract void onMapClick(LatLng latLng);

	/** 地图长按事件 **/
	public abstract void onMapLongClick(LatLng latLng);
	
	public abstract void onCameraChange(CameraPosition cameraPosition);
	
	public abstract void onCameraChangeFinish(CameraPosition cameraPosition);
	
	/** 地图触摸事件 **/
	public abstract void onMapTouch(MotionEvent motionEvent);

	/**
	 * Receives the Poi clicked on the map itself, separate from onMarkerClickListener, which
	 * covers added markers.
	 */
	public abstract void onPOIClick(Poi poi);

	/** 平面地图添加Marker之后，点击该marker的事件 **/
	public abstract void onMarkerClickListener(Marker marker);

	/** 室内地图切换监听器 **/
	public abstract void OnIndoorBuilding(IndoorBuildingInfo info);
}
