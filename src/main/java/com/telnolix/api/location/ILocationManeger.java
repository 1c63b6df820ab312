/*
 * Contract for a location source: listener registration, starting and stopping updates, and the
 * last fix.
 */
package com.telnolix.api.location;

public interface ILocationManeger {
	void setLocationListener(IMapLocationListener listener);

	void unRegisterLocationListener(IMapLocationListener listener);

	void startLocation();
	void stopLocation();

	KLocation getMyLocation();
}
