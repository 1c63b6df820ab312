/*
 * Callback contract for map interaction: raw touches, clicks as screen points, long clicks as map
 * coordinates, map parameter changes, info-layer refreshes, and gesture start and end.
 */
package com.telnolix.internal.driver.gesture;

import android.graphics.Point;
import android.view.MotionEvent;

import com.telnolix.internal.driver.view.MapParams;
import com.telnolix.internal.maps.model.KLatLng;

public interface MapGestureListener {
	
	public void onMapTouch(MotionEvent motionEvent);
	
	public void onMapClick(Point point);
	
	public void onMapChanged(MapParams mapParams);
	
	public void onMapLongClick(KLatLng point);
	
	public void onRefreshInfoLayer();
	
	public void onGestureStart();
	
	public void onGestureEnd();
	

}
