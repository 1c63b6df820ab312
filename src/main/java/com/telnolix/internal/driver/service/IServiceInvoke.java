/*
 * Single entry point for handing a KHttpData request to an executor.
 */
package com.telnolix.internal.driver.service;

import com.telnolix.internal.mapcore.KHttpData;

public interface IServiceInvoke {
	public void invoke(KHttpData data);
}
