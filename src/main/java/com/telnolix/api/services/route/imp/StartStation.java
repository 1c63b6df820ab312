/*
 * Wraps a KStationStart and exposes its name, uuid and position, giving empty strings or a null
 * position when no station was given; it mirrors EndStation.
 */
package com.telnolix.api.services.route.imp;

import com.telnolix.api.maps.model.LatLng;
import com.telnolix.api.services.route.bean.KStationStart;

public class StartStation {
	private KStationStart kStationStart;

	public StartStation(KStationStart _v){
		this.kStationStart = _v;
	}

	public String getStationName(){
		return this.kStationStart==null?"":kStationStart.getName();
	}

	public String getStationUuid(){
		return this.kStationStart==null?"":kStationStart.getUuid();
	}

	public LatLng getLatLng(){
		if(this.kStationStart==null){
			return null;
		}else{
			String mStartLonlat = this.kStationStart.getLonlat();
			// Splits "longitude,latitude" and passes latitude first; "10.5,20.25" gives latitude
			// 20.25 and longitude 10.5.
			String[] split = mStartLonlat.split(",");
			LatLng latLng = new LatLng(Double.parseDouble(split[1]),Double.parseDouble(split[0]));
			return latLng;
		}
	}
}
