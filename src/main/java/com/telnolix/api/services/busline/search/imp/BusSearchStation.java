/*
 * Null-tolerant view of a KBusStation bean that exposes its name, uuid and position.
 */
package com.telnolix.api.services.busline.search.imp;

import com.telnolix.api.maps.model.LatLng;
import com.telnolix.api.services.busline.search.bean.KBusStation;

import java.io.Serializable;

public class BusSearchStation implements Serializable {
    private KBusStation busStation;

    public BusSearchStation(KBusStation busStation) {
        super();
        this.busStation = busStation;
    }
    
    /**
     * Splits the bean's "lon,lat" string and swaps the parts into LatLng(latitude, longitude), so
     * "120.1,30.2" gives LatLng(30.2, 120.1); returns null when no bean is held.
     */
    public LatLng getLatLng() {
    	if (busStation == null) {
    		return null;
    	}
    	String[] splitStr = busStation.getLonlat().split(",");
    	return new LatLng(Double.parseDouble(splitStr[1]), 
    			Double.parseDouble(splitStr[0]));
    }
    
    public String getName() {
    	return busStation == null ? "" : busStation.getName();
    }
    
    public String getUuid() {
    	return busStation == null ? "" : busStation.getUuid();
    }
    
}
