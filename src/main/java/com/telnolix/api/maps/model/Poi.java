package com.telnolix.api.maps.model;

/**
 * 地图上的兴趣点
 */
public class Poi {
	/**
	 * 名称
	 */
	public final String name;

	/**
	 * 坐标
	 */
	public final LatLng coordinate;

	/**
	 * 兴趣点ID
	 */
	public final String poiid;

	public Poi(String name, LatLng coordinate, String poiid) {
		this.name = name;
		this.coordinate = coordinate;
		this.poiid = poiid;
	}
}
