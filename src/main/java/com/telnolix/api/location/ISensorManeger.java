/*
 * Start and stop control for a sensor source, implemented by KSensorManeger.
 */
package com.telnolix.api.location;

public interface ISensorManeger {
	void start();
	void stop();
}
