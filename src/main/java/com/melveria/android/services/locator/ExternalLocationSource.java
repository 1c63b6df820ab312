/*
 * Lets callers push locations in directly. Between start and stop, each setExternalLocation call
 * wraps the Location in a CustomLocation and hands it to the stored listener; outside that window
 * the call does nothing.
 */
package com.melveria.android.services.locator;

import android.location.Location;

import com.melveria.android.services.core.CustomLocation;

public class ExternalLocationSource implements ILocationSource {

	private ILocationChangeListener myLocationChangedListener = null;

	public ExternalLocationSource() {
		// empty
	}

	@Override
	public void start(ILocationChangeListener _listener) {
		myLocationChangedListener = _listener;
	}

	@Override
	public void stop() {
		myLocationChangedListener = null;
	}

	public void setExternalLocation(Location _location) {
		if (myLocationChangedListener != null) {
			CustomLocation location = new CustomLocation();
			location.setLocation(_location);
			myLocationChangedListener.onLocationChange(location);
		}
	}

}
