/*
 * Holds one position fix whose coordinates are stored in integer form in a LatLonPoint, and
 * converts it on demand. Callers can turn it into an Android Location or a NaviLocation, each
 * decoding the coordinates with NaviPublic.coordInt2Float. compareWithPreResult builds a
 * NaviLocation only when the fix differs from the previous one.
 */
package com.melveria.android.services.core;

import android.location.Location;
import android.util.Log;

import com.melveria.android.navi.model.NaviLatLng;
import com.melveria.android.navi.model.NaviLocation;
import com.melveria.android.navi.model.NaviPublic;

public class CoreLocation {
	private float accuracy; //位置精度
	private double altitude; //高度
	private float bearing; //当前方向
	private LatLonPoint pos; //当前位置
	private float speed;
	private boolean isMatchRoad; //是否匹配到道路 是否捕获到地图上的道路
	private long time;
	
	public CoreLocation(){
		pos = new LatLonPoint();
	}
	
	/**
	 * Copies only bearing, position, speed and accuracy. Altitude, time and the road-match flag
	 * are not carried over.
	 */
	public Location convertLocation() {
		Location location = new Location("");
		location.setBearing(bearing);
		double lon = NaviPublic.coordInt2Float(pos.getLongitude());
		double lat = NaviPublic.coordInt2Float(pos.getLatitude());
		location.setLongitude(lon);
	    location.setLatitude(lat);
		location.setSpeed(speed);
		location.setAccuracy(accuracy);
		return location;
	}

	public float getAccuracy() {
		return accuracy;
	}

	public double getAltitude() {
		return altitude;
	}

	public float getBearing() {
		return bearing;
	}

	public LatLonPoint getCoord() {
		return pos;
	}

	public float getSpeed() {
		return speed;
	}

	

	public long getTime() {
		return time;
	}

	public boolean isMatchNaviPath() {
		return isMatchRoad;
	}

	public NaviLocation convertCore2Navi(){
		NaviLocation lq = new NaviLocation();
		lq.setAccuracy(accuracy);
		lq.setAltitude(altitude);
		lq.setBearing(bearing);
		// The road-match flag becomes 1 when matched and 0 otherwise.
		lq.setMatchStatus(isMatchNaviPath()?1:0);
		// Speeds below 2 are reported as 0, so 1.5 becomes 0 while 2.0 is kept as it is.
		if (speed<2){
			lq.setSpeed(0);
			}else
		lq.setSpeed(speed);
		lq.setCoord(new NaviLatLng(NaviPublic.coordInt2Float(pos.getLatitude()), NaviPublic.coordInt2Float(pos.getLongitude())));
		return lq;
	}
	
	public boolean isCoordInvalid(){
		Log.i("LQ", "pos.getLongitude(): "+pos.getLongitude()+", lat: "+pos.getLatitude());
		// A fix whose longitude or latitude is exactly zero counts as invalid.
		return pos == null|| pos.getLongitude() == 0 || pos.getLatitude() ==0;
	}
	
	/**
	 * Returns null when nothing changed. A new NaviLocation is built when the given pos is null,
	 * when speed differs from lastSpeed under Float.compare, or when the stored position does not
	 * equal the given one. The parameter pos shadows the field, so the field is reached as
	 * this.pos.
	 */
	public NaviLocation compareWithPreResult(LatLonPoint pos,float lastSpeed){
		NaviLocation lq = null;
		if (pos == null|| (Float.compare(speed,lastSpeed) !=0) ||
				!this.pos.equal(pos)) {
			lq = convertCore2Navi();
		}
		return lq;
	}

}
