/*
 * Callback for a heading angle; KSensorManeger passes degrees from 0 up to 360.
 */
package com.telnolix.api.location;

public interface ISensorAngleListener {
	/**
	 * 传感器角度改变回调
	 */

	void onAngleChanged(float angle);
}
