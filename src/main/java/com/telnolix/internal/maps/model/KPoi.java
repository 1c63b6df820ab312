/*
 * A point of interest made of a name, a coordinate and a string id. It can be converted to and
 * from the public Poi. Ids that are generated here come from a shared counter.
 */
package com.telnolix.internal.maps.model;

import com.telnolix.api.maps.model.Poi;

import java.util.concurrent.atomic.AtomicInteger;

public class KPoi {
	private String name;
	private KLatLng coordinate;
	/**
	 * Decremented on each use, so generated ids are "-1", "-2" and so on, always negative.
	 */
	private static final AtomicInteger poiIdAssigner = new AtomicInteger();
	public String poiid;

	/**
	 * Name and coordinate stay null, and toPoi then throws NullPointerException at
	 * coordinate.toLatLng().
	 */
	public KPoi()
	{
		poiid = Integer.valueOf(poiIdAssigner.decrementAndGet()).toString();
	}
  
	public KPoi(KPoi poi)
	{
		// Keeps the same poiid and takes a new KLatLng copied from the source coordinate.
		this(poi.name, poi.coordinate, poi.poiid);
	}
	public KPoi(String name, KLatLng coordinate, String poiid) {
		this.name = name;
		// Copies the coordinate. SetCoordnate, by contrast, stores the reference it is given.
		this.coordinate = new KLatLng(coordinate);
		this.poiid = poiid;
	}

	public KPoi(KLatLng coordinate, String title) {
		this.coordinate = new KLatLng(coordinate);
		this.name = title;
		poiid = Integer.valueOf(poiIdAssigner.decrementAndGet()).toString();
	}

	public KLatLng getCoordinate() {
	    return coordinate;
	}

	public String getName() {
		return this.name;
	}

	public void SetCoordnate(KLatLng point) {
		coordinate = point;
	}

	public void SetName(String strName) {
		name = strName;
	}
	
	public Poi toPoi()
	{
		return new Poi(name, coordinate.toLatLng(), poiid);
	}

	public KPoi(Poi landmark) {
		// Builds a KLatLng from the Poi's latitude and longitude, and the delegated constructor
		// copies it once more.
		this(landmark.name, new KLatLng(landmark.coordinate.latitude, landmark.coordinate.longitude), landmark.poiid);
	}
}
