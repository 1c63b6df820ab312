/*
 * Fills an inherited congestion event through setters and adds a position value of its own that
 * only setPos and getPos touch.
 */
package com.melveria.android.services.core;

import com.melveria.android.navi.model.AimLessModeCongestionInfo;

public class AimlessModeReguInfo extends AimLessModeCongestionInfo {

	int myPos = 0;
	public AimlessModeReguInfo() {
	}
	
	public void setEventCoord(double lat,double lon) {
		myEventLat = lat;
		myEventLon = lon;
	}

	public void setEventStreetName(String streetName){
		myStrName = streetName;
	}
	public void addMapCongestionLink(AimlessModeReguLink aimlessModeReguLink) {
		myArrayCongestionLinks.add(aimlessModeReguLink);
	}

	public void setCongestionStatus(float wholeStatusWight) {
		// Divides the length-weighted status sum by myLength, so setEventLength must run first:
		// 250 over 100 gives 2.5, which rounds to 3. With a length of 0, the float division gives
		// Infinity or NaN, which round to Integer.MAX_VALUE or 0.
		int wholeStatus = Math.round(wholeStatusWight / myLength);
		myCongestionStatus = wholeStatus;

	}

	public void setEventType(int eventType) {
		myEventType = eventType;
	}

	public void setEventLength(int length) {
		myLength = length;

	}

	public void setTime(int time) {
		myTime = time;
	}

	public void setPos(int pos){
		myPos =pos;
		
	}
	public int getPos() {
		return myPos;
	}
}
