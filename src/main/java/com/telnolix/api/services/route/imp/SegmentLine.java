/*
 * Wraps one KSegmentLine and turns its raw strings into typed values. Numeric fields become int,
 * with 0 for a missing wrapper or empty text, and the point string becomes a LatLng list.
 * BusRouteLine adds up the int values across legs, and BusSegment collects the line names.
 */
package com.telnolix.api.services.route.imp;

import android.text.TextUtils;

import com.telnolix.api.maps.model.LatLng;
import com.telnolix.api.services.route.bean.KSegmentLine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SegmentLine {

	private KSegmentLine kSegmentLine;

	public SegmentLine(KSegmentLine _v){
		this.kSegmentLine = _v;
	}

	/**
	 * Integer.parseInt throws NumberFormatException on text that is not a whole number; the three
	 * getters below work the same way.
	 */
	public int getSegmentStationCount(){
		int number = 0;
		if(this.kSegmentLine!=null){
			String count = this.kSegmentLine.getSegmentStationCount();
			if(!TextUtils.isEmpty(count)){
				number = Integer.parseInt(count);
			}
		}
		return number;
	}

	public int getSegmentTime(){
		int number = 0;
		if(this.kSegmentLine!=null){
			String count = this.kSegmentLine.getSegmentTime();
			if(!TextUtils.isEmpty(count)){
				number = Integer.parseInt(count);
			}
		}
		return number;
	}

	public int getSegmentTransferTime(){
		int number = 0;
		if(this.kSegmentLine!=null){
			String count = this.kSegmentLine.getSegmentTransferTime();
			if(!TextUtils.isEmpty(count)){
				number = Integer.parseInt(count);
			}
		}
		return number;
	}

	public int getSegmentDistance(){
		int number = 0;
		if(this.kSegmentLine!=null){
			String count = this.kSegmentLine.getSegmentDistance();
			if(!TextUtils.isEmpty(count)){
				number = Integer.parseInt(count);
			}
		}
		return number;
	}

	/**
	 * These return the stored String as it is, which may be null if the field was never set.
	 */
	public String getDirection(){
		return this.kSegmentLine==null?"":this.kSegmentLine.getDirection();
	}

	public String getSEndTime(){
		return this.kSegmentLine==null?"":this.kSegmentLine.getSEndTime();
	}

	/**
	 * Returns null without a wrapped line, and an empty list when the point string is null.
	 */
	public List<LatLng> getLinePoint(){
		if(this.kSegmentLine==null){
			return null;
		}else{
			List<LatLng> mLinePoints = new ArrayList<>();

			String _v = this.kSegmentLine.getLinePoint();
			if(_v!=null){
				// 点之间以";"分隔，每个点为"经度,纬度"
				String[] split = _v.split(";");
				ArrayList<String> strings = new ArrayList<>(Arrays.asList(split));
				for (String string : strings) {
					// For example, "120.1,30.2;120.3,30.4" gives two LatLng values, the first with
					// latitude 30.2 and longitude 120.1.
					String[] latLngS = string.split(",");
					Double longitude = Double.valueOf(latLngS[0]);
					Double latitude = Double.valueOf(latLngS[1]);
					LatLng lng = new LatLng(latitude,longitude);
					mLinePoints.add(lng);
				}
			}
			return mLinePoints;
		}
	}

	public String getLineName(){
		return this.kSegmentLine==null?"":this.kSegmentLine.getLineName();
	}

	public String getByuuid(){
		return this.kSegmentLine==null?"":this.kSegmentLine.getByuuid();
	}
}
