/*
 * Fills an inherited congestion link with a status and coordinates, converting each LatLonPoint
 * with to() and appending it after any points already held.
 */
package com.melveria.android.services.core;

import com.melveria.android.navi.model.MapCongestionLink;

import java.util.ArrayList;

public class AimlessModeReguLink extends MapCongestionLink {
	public void setCongestionStatus(int status){
		myCongestionStatus = status;
	}

	public void setCoords(ArrayList<LatLonPoint> arrayCoords) {
		for(int i = 0; i<arrayCoords.size();i++){
			myArrayLatLngs.add(arrayCoords.get(i).to());
		}
	}
}
