package com.melveria.android.services.locator;

/**
 * <p>
 * 所定义位置信息的来源接口
 * </p>
 *
 */
public interface ILocationSource {

	/**
	 * 开始
	 * @param _listener 位置监听器
	 */
	public void start(ILocationChangeListener _listener);

	/**
	 * 停止
	 */
	public void stop();
}
