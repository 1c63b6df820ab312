/*
 * Receives the GPS signal level each time satellite status is recomputed.
 */
package com.telnolix.api.location;

/**
 * GPS信号状态变更回调
 */
public interface ILocationChangedListener {
	void onSignalStatusChanged(SignalStatus signalStatus);
}
