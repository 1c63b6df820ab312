/*
 * Wraps a KBusLineInfo bean behind getters that tolerate a missing bean. With a null bean, numeric
 * getters return 0, the line type getter returns LINE_TYPE_BUS, string getters return an empty
 * string and the two list getters return null. Only getLinePionts and getBusStationInfos do real
 * work: the first parses the bean's packed point string into LatLng objects, and the second wraps
 * each station bean in a BusSearchStation.
 */
package com.telnolix.api.services.busline.search.imp;

import com.telnolix.api.maps.model.LatLng;
import com.telnolix.api.services.busline.search.bean.KBusLineInfo;
import com.telnolix.api.services.busline.search.bean.KBusStation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BusLineInfo implements Serializable {

	/**
	 * Line type codes, compared against the bean's linetype value; LINE_TYPE_BUS is also what
	 * getBusLineType reports when no bean is held.
	 */
	public final static int LINE_TYPE_BUS = 1;
	public final static int LINE_TYPE_SUBWAY = 2;
	public final static int LINE_TYPE_MAGLEV = 3;
	
	private KBusLineInfo mBusLineInfo;
	/**
	 * Rebuilt on every call to getLinePionts, so it holds only the list parsed last.
	 */
	private List<LatLng> mLinePoints;
	
    public BusLineInfo(KBusLineInfo mBusLineInfo) {
        super();
        this.mBusLineInfo = mBusLineInfo;
    }
    
    public int getBusLineType() {
    	return mBusLineInfo == null ? LINE_TYPE_BUS : mBusLineInfo.getLinetype();
    }
    
    public int getBusLineLength() {
    	return mBusLineInfo == null ? 0 : mBusLineInfo.getLength();
    }
    
    public String getBusLineName() {
    	return mBusLineInfo == null ? "" : mBusLineInfo.getLinename();
    }
    
    public String getBusCompany() {
    	return mBusLineInfo == null ? "" : mBusLineInfo.getCompany();
    }
    
    /**
     * Reads a string of the form "lon,lat;lon,lat", splitting entries on semicolons and each entry
     * on its comma, longitude first. For "120.1,30.2;120.3,30.4" it returns LatLng(30.2, 120.1)
     * and then LatLng(30.4, 120.3). A null point string gives an empty list, not null.
     */
    public List<LatLng> getLinePionts() {
    	if (mBusLineInfo == null) {
    		return null;
    	}
    	mLinePoints = new ArrayList<LatLng>();
    	String linePointStr = mBusLineInfo.getLinepoint();
    	if (linePointStr != null) {
	    	String[] linePointArr = linePointStr.split(";");
	    	ArrayList<String> linePointList = new ArrayList<String>(Arrays.asList(linePointArr));
	    	for (String linePoi : linePointList) {
	    		// Each entry needs two numbers; an empty entry or one with no comma makes
	    		// parseDouble or the array index throw, and the exception leaves the method.
	    		String[] split = linePoi.split(",");
	    		Double longitude = Double.parseDouble(split[0]);
	    		Double latitude = Double.parseDouble(split[1]);
        		// LatLng takes latitude first, so the two parsed values are swapped here.
        		mLinePoints.add(new LatLng(latitude, longitude));
        	}
    	}
    	return mLinePoints;
    }
    
    public String getFirstBusTime() {
    	return mBusLineInfo == null ? "" : mBusLineInfo.getStarttime();
    }
    
    public String getLastBusTime() {
    	return mBusLineInfo == null ? "" : mBusLineInfo.getEndtime();
    }
    
    public int getTotalTime() {
    	return mBusLineInfo == null ? 0 : mBusLineInfo.getTotaltime();
    }
    
    public int getInterval() {
    	return mBusLineInfo == null ? 0 : mBusLineInfo.getInterval();
    }
    
    public int getStartPrice() {
    	return mBusLineInfo == null ? 0 : mBusLineInfo.getStartprice();
    }
    
    public int getTotalPrice() {
    	return mBusLineInfo == null ? 0 : mBusLineInfo.getTotalprice();
    }
    
    public int getTicketCal() {
    	return mBusLineInfo == null ? 0 : mBusLineInfo.getTicketcal();
    }
    
    public int getIncreasedPrice() {
    	return mBusLineInfo == null ? 0 : mBusLineInfo.getIncreasedprice();
    }
    
    public int getIncreasedStep() {
    	return mBusLineInfo == null ? 0 : mBusLineInfo.getIncreasedstep();
    }
    
    public int getStationCount() {
    	return mBusLineInfo == null ? 0 : mBusLineInfo.getStationnum();
    }
    
    /**
     * Builds a new list on each call, with one BusSearchStation per station bean, in the bean's
     * order.
     */
    public List<BusSearchStation> getBusStationInfos() {
    	if (mBusLineInfo == null) {
    		return null;
    	}
    	List<KBusStation> kStations = mBusLineInfo.getStation();
    	List<BusSearchStation> busStations = new ArrayList<BusSearchStation>();
    	for (KBusStation busStation : kStations) {
    		busStations.add(new BusSearchStation(busStation));
    	}
    	return busStations;
    }
    
    public int getIsMonTicket() {
    	return mBusLineInfo == null ? 0 : mBusLineInfo.getIsmonticket();
    }
    
    public int getIsManual() {
    	return mBusLineInfo == null ? 0 : mBusLineInfo.getIsmanual();
    }
    
    public int getIsBidirectional() {
    	return mBusLineInfo == null ? 0 : mBusLineInfo.getIsbidirectional();
    }
    
    public String getByUUID() {
    	return mBusLineInfo == null ? "" : mBusLineInfo.getByuuid();
    }
	
}
