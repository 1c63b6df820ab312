package com.telnolix.api.maps;

/**
 * 地图初始化及离线数据下载异常
 */
public class MapException extends Exception {

	private static final long serialVersionUID = 1L;

	public MapException(String message) {
		super(message);
	}
}
