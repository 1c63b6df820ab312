/*
 * Collects traffic facility entries in insertion order and returns them as a new array sized to
 * the current count, so an empty collection gives a zero-length array.
 */
package com.melveria.android.services.core;

import com.melveria.android.navi.model.MapNaviTrafficFacilityInfo;

import java.util.ArrayList;

public class AimlessFacilityInfos {
	ArrayList<MapNaviTrafficFacilityInfo> myAimlessFacilityInfos = new ArrayList<MapNaviTrafficFacilityInfo>();
	public void addTrafficFacility(MapNaviTrafficFacilityInfo clacFacilityInfo) {
		myAimlessFacilityInfos.add(clacFacilityInfo);	
	}
	public MapNaviTrafficFacilityInfo[] getNaviTrafficFacilityInfos(){
		MapNaviTrafficFacilityInfo[] facilities = new MapNaviTrafficFacilityInfo[myAimlessFacilityInfos.size()];
		myAimlessFacilityInfos.toArray(facilities);
		return facilities;
	}
	
	 
}
