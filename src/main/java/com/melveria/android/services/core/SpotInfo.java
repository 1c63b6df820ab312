/*
 * Pairs a pattern id with an arrow id, both starting at 65535, and gives instances value equality
 * on the two ids so they work as hash keys.
 */
package com.melveria.android.services.core;

public class SpotInfo {

	int myPatternId;
	int myArrowId;
	
	public SpotInfo() {
		myPatternId = 65535;
		myArrowId = 65535;
	}
	@Override
	public int hashCode() {
		final int prime = 37;
		int result = 1;
		// Seeds the hash with 17*37 plus the pattern id, then multiplies by 37 and adds the arrow
		// id, so equal pairs always hash the same.
		result = 17 * prime + myPatternId;
		result = prime * result + myArrowId;		
		return result;
	}
	
	public void setSpotInfo(int patternId,int arrowId){
		myPatternId = patternId;
		myArrowId = arrowId;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (obj == null || !(obj instanceof SpotInfo)) {
			return false;
		} else {
			SpotInfo tempTrafficInfo = (SpotInfo) obj;
			return (tempTrafficInfo.myPatternId == myPatternId && 
					tempTrafficInfo.myArrowId == myArrowId);
		}
	}
	
	public int getPatternId(){
		return myPatternId;
	}
	
	public int getArrowId(){
		return myArrowId;
	}
}
