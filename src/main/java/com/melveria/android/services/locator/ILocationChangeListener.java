package com.melveria.android.services.locator;

import com.melveria.android.services.core.CustomLocation;

/**
 * 位置变化监听器接口
 */
public interface ILocationChangeListener {

	/**
	 * 当位置变化时被调用.
	 *
	 * @param location 新的位置信息
	 */
	public void onLocationChange(CustomLocation location);
}
