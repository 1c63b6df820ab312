/*
 * Null-tolerant view of a KBusStationInfo bean: its id, its name, a position parsed from its
 * "lon,lat" string, and the lines serving the station, each wrapped as a BusSearchLine.
 */
package com.telnolix.api.services.busline.search.imp;

import com.telnolix.api.maps.model.LatLng;
import com.telnolix.api.services.busline.search.bean.KBusLine;
import com.telnolix.api.services.busline.search.bean.KBusStationInfo;

import java.util.ArrayList;
import java.util.List;

public class BusStationInfo {
	
	private KBusStationInfo mBusStationInfo;
	private LatLng mBusStationPoint;
	private List<BusSearchLine> mBusLineInfos;
	
    public BusStationInfo(KBusStationInfo mBusStationInfo) {
        super();
        this.mBusStationInfo = mBusStationInfo;
    }
    
    public String getBusStationId() {
    	return mBusStationInfo == null ? "" : mBusStationInfo.getUuid();
    }
    
    public String getBusStationName() {
    	return mBusStationInfo == null ? "" : mBusStationInfo.getName();
    }
    
    public LatLng getBusStationPoint() {
    	if (mBusStationInfo == null) {
    		return null;
    	}
    	// Longitude comes before the comma and latitude after it, so the indexes are swapped when
    	// the LatLng is built; a string with no comma makes the index throw.
    	String[] splitStr = mBusStationInfo.getLonlat().split(",");
    	mBusStationPoint = new LatLng(Double.parseDouble(splitStr[1]), 
    			Double.parseDouble(splitStr[0]));
    	return mBusStationPoint;
    }
    
    /**
     * Returns null only when no bean is held; a missing line list gives an empty list.
     */
    public List<BusSearchLine> getBusLineInfos() {
    	if (mBusStationInfo == null) {
    		return null;
    	}
    	List<KBusLine> linedatas = mBusStationInfo.getLinedata();
    	List<BusSearchLine> busLines = new ArrayList<BusSearchLine>();
    	if (linedatas != null) {
    		for (KBusLine kBusLine : linedatas) {
    			busLines.add(new BusSearchLine(kBusLine));
    		}
    	}
    	return busLines;
    }
	
}
