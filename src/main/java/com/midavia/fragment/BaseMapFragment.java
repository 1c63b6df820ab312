/*
 * Gives the map and network callbacks empty bodies so that concrete map fragments override only
 * the events they handle. It adds no state and leaves BaseFragment's abstract hooks to subclasses.
 */
package com.midavia.fragment;

import android.view.MotionEvent;

import com.telnolix.api.maps.model.CameraPosition;
import com.telnolix.api.maps.model.IndoorBuildingInfo;
import com.telnolix.api.maps.model.LatLng;
import com.telnolix.api.maps.model.Marker;
import com.telnolix.api.maps.model.Poi;
import com.midavia.net.BaseRequest;
import com.midavia.net.BaseResponse;
import com.midavia.net.NetCallback;

/**
 * 用途：基类 map回调
 */

public abstract class BaseMapFragment extends BaseFragment implements NetCallback {

	
	@Override
	public void onMarkerClickListener(Marker marker) {

	}

	@Override
	public void onPOIClick(Poi poi) {

		
	}

	@Override
	public void onMapLongClick(LatLng latlng) {

	
	}

	@Override
	public void onMapClick(LatLng latlng) {

		
	}

	@Override
	public void onCameraChange(CameraPosition camerapositon) {

		
	}

	@Override
	public void onCameraChangeFinish(CameraPosition camerapositon) {

		
	}

	@Override
	public void onMapLoaded() {


	}

	/**
	 * Network result callbacks do nothing by default; a subclass that passes itself as the request
	 * callback must override them to see results or errors.
	 */
	@Override
	public void onSuccess(BaseRequest request, BaseResponse reponse) {


	}

	@Override
	public void onOther(BaseRequest request, BaseResponse reponse) {


	}

	@Override
	public void onError(BaseRequest request, Exception error) {


	}

	@Override
	public void onMapTouch(MotionEvent event) {


	}
	
	@Override
	public void OnIndoorBuilding(IndoorBuildingInfo info) {
		
	}



}
