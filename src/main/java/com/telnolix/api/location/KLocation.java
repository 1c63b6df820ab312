/*
 * An Android Location with an added int error code. LOCATION_SUCCESS is 0, which is also the
 * field's default, so a code that was never set reads as success.
 */
package com.telnolix.api.location;

import android.location.Location;

public class KLocation extends Location {
	public static final int LOCATION_SUCCESS = 0;
	public static final int ERROR_CODE_GPS_NETWORK_OFF = 1;

	private int mErrorCode;

	public KLocation(String provider) {
		super(provider);
	}

	public KLocation(Location location) {
		super(location);
	}

	public int getErrorCode() {
		return mErrorCode;
	}

	public void setErrorCode(int errorCode) {
		mErrorCode = errorCode;
	}
}
