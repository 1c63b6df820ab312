/*
 * Stores a position as two integers and converts it to a floating-point NaviLatLng through
 * NaviPublic.coordInt2Float. Copying and equality work on the raw integers, so two points are
 * equal only when both integers match exactly.
 */
package com.melveria.android.services.core;

import com.melveria.android.navi.model.NaviLatLng;
import com.melveria.android.navi.model.NaviPublic;

public class LatLonPoint {
	int dlat;
	int dlon;
	
	public LatLonPoint() {
		dlat = dlon = 0;
	}
	
	public NaviLatLng to() {
		double _lat = NaviPublic.coordInt2Float(dlat);
		double _lon = NaviPublic.coordInt2Float(dlon);
		return new NaviLatLng(_lat, _lon);
	}
	
	public LatLonPoint(int latitude, int longitude) {
		this.dlat = latitude;
		this.dlon = longitude;
	}
	
	public LatLonPoint copy(){
		return new LatLonPoint(this.dlat, this.dlon);
	}
	
	public boolean equal(LatLonPoint latlonpos){
		return ((latlonpos.dlat == this.dlat) && (latlonpos.dlon == this.dlon));
	}
	
	public int getLatitude(){
		return this.dlat;
	}
	
	public int getLongitude(){
		return this.dlon;
	}
	
	public void setLatitude(int latitude){
		this.dlat = latitude;
	}
	
	public void setLongitude(int longitude){
		this.dlon = longitude;
	}
}
