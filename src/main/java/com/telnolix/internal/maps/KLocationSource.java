/*
 * Contract for a location provider: activate gives it an OnLocationChangedListener to receive
 * Location updates, and deactivate stops it.
 */
package com.telnolix.internal.maps;

import android.location.Location;

public interface KLocationSource {

	public interface OnLocationChangedListener {
	    public void onLocationChanged(Location location);
	}
	
	/**
	 * 激活LocationSource
	 * @param onLocationChangedListener
	 */
	public void activate(OnLocationChangedListener onLocationChangedListener);		
	
	/**
	 * 停止LocationSource
	 */
	public void deactivate();		
}
