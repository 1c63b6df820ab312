/*
 * Pairs a LatLng with a name, both stored as given.
 */
package com.midavia.bean;

import com.telnolix.api.maps.model.LatLng;

public class MarkerAdditionalInfo {
	public LatLng latLng;
	public String name;

	public MarkerAdditionalInfo(LatLng latlng, String name) {
		this.latLng = latlng;
		this.name = name;
	}
}
