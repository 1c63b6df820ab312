/*
 * Receives each KLocation from the location manager, including ones that carry only an error code.
 */
package com.telnolix.api.location;

public interface IMapLocationListener {
	/**
	 * 定位已经更新，界面刷新数据
	 * @param location
	 */
	void onLocationChanged(KLocation location);
}
