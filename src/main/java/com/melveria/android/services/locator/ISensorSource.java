/*
 * Start/stop lifecycle for a sensor source, with no listener argument.
 */
package com.melveria.android.services.locator;

public interface ISensorSource {

	/**
	 * 开始
	 */
	public void start();
	
	/**
	 * 停止
	 */
	public void stop();
}
