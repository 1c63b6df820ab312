/*
 * Wraps a KStationEnd and exposes its name, uuid and position, giving empty strings or a null
 * position when no station was given.
 */
package com.telnolix.api.services.route.imp;

import com.telnolix.api.maps.model.LatLng;
import com.telnolix.api.services.route.bean.KStationEnd;

public class EndStation {
	private KStationEnd kStationEnd;

	public EndStation(KStationEnd _v){
		this.kStationEnd = _v;
	}

	public String getStationName(){
		return this.kStationEnd==null?"":kStationEnd.getName();
	}

	public String getStationUuid(){
		return this.kStationEnd==null?"":kStationEnd.getUuid();
	}

	public LatLng getLatLng(){
		if(this.kStationEnd==null){
			return null;
		}else{
			String mEndLonlat = this.kStationEnd.getLonlat();
			// The stored text is "longitude,latitude", so the parts are swapped for LatLng;
			// "116.4,39.9" becomes latitude 39.9 and longitude 116.4.
			String[] split = mEndLonlat.split(",");
			LatLng latLng = new LatLng(Double.parseDouble(split[1]),Double.parseDouble(split[0]));
			return latLng;
		}
	}
}
