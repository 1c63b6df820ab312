/*
 * Places one map marker per POI of a search result and moves the camera so they are in view. The
 * constructor captures the map and the result's POI list. addToMap builds marker options for each
 * index, tags each marker with that index and keeps it so that removeFromMap can take the markers
 * off later. zoomToSpan reads the same POI list rather than the markers, so it works whether it is
 * called before or after addToMap.
 */
package com.telnolix.api.services.overlayUtil;

import com.telnolix.api.maps.CameraUpdateFactory;
import com.telnolix.api.maps.Map;
import com.telnolix.api.maps.model.BitmapDescriptor;
import com.telnolix.api.maps.model.LatLng;
import com.telnolix.api.maps.model.LatLngBounds;
import com.telnolix.api.maps.model.Marker;
import com.telnolix.api.maps.model.MarkerOptions;
import com.telnolix.api.services.poi.search.core.PoiInfo;
import com.telnolix.api.services.poi.search.core.PoiResult;

import java.util.ArrayList;
import java.util.List;

/**
 * PoiOverlay类  用于显示poi搜索结果
 */

public class PoiOverlay {  
  private Map mMap;

  private List<PoiInfo> mPois;

  private PoiResult mPoiResult;

  /**
   * Markers added by addToMap, in POI order; removeFromMap walks this list.
   */
  private ArrayList<Marker> mPoiMarkers = new ArrayList<Marker>();

  /**
   * 构造器.
   * 
   * @param map
   */
  public PoiOverlay(Map map, PoiResult result) {
    mMap = map;
    mPoiResult = result;
    mPois = result.getAllPoi();
  }

  /**
   * 添加到地图.
   */
  public void addToMap(){
    for (int i = 0; i < mPois.size(); i++) {
      Marker marker = mMap.addMarker(getMarkerOptions(i));
      // The stored object is the POI's index in mPois, so a marker can be traced back to its
      // PoiInfo.
      marker.setObject(i);
      mPoiMarkers.add(marker);
    }
  }

  /**
   * 获取MarkerOptions.
   * 
   * @param index 点在Pois中的index
   * 
   * @return MarkerOptions
   */
  private MarkerOptions getMarkerOptions(int index){ 
    MarkerOptions markerOptions = null;
    PoiInfo poiInfo = mPois.get(index);
    if (poiInfo != null) {
      // The position is built from y first and x second. The icon comes from getBitmapDescriptor,
      // which a subclass may override for each index.
      markerOptions = new MarkerOptions().position(
      new LatLng(poiInfo.y, poiInfo.x)
      ).icon(getBitmapDescriptor(index));
    }
    return markerOptions;
  }

  /**
   * 从地图删除.
   */
  public void removeFromMap() {  
    for (Marker mark : mPoiMarkers) {
      mark.remove();
    }
  }

  /**
   * 缩放地图，使所有Overlay都在合适的视野内
   */
  public void zoomToSpan() {
    if (mPois != null && mPois.size() > 0&&mMap!=null) {
    	// A single POI has no span to fit, so the camera centres on it at zoom level 18 instead.
    	if(mPois.size()==1){
      	PoiInfo poiInfo = mPois.get(0);
      	  if (poiInfo != null) {
      	    mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
      	    		new LatLng(poiInfo.y, poiInfo.x), 18));
      	  }
      }else{
	      LatLngBounds bounds = getLatLngBounds();
	      // With two or more POIs, the camera fits the bounds of all non-null points with a
	      // padding of 20 on every side.
	      mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 20,20,20,20));
      }
    }
  }

  private LatLngBounds getLatLngBounds() {
    LatLngBounds.Builder b = LatLngBounds.builder();
    for (int i = 0; i < mPois.size(); i++) {
      PoiInfo p = mPois.get(i);
      // Null entries are skipped so they do not affect the bounds.
      if(p != null) {
      b.include(new LatLng(p.y, p.x));}
    }
    return b.build();
  }

  /**
   * Returns null here; a subclass overrides this to choose an icon for the POI at the given index.
   */
  protected BitmapDescriptor getBitmapDescriptor(int index) {
    return null;
  }

}
