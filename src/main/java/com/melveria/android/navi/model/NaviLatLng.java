/*
 * Holds a mutable latitude/longitude pair that defaults to 0,0. equals() treats two points as the
 * same when each coordinate differs by less than 1e-7, and hashCode() returns a single constant so
 * hashed collections stay consistent with that tolerance.
 */
package com.melveria.android.navi.model;

public class NaviLatLng {
	
	double dlat,dlon;
	public NaviLatLng()
	{
		dlat = 0;
		dlon = 0;
	}
	public NaviLatLng(double lat,double lon)
	{
		this.dlat = lat;
		this.dlon = lon;
	}
	
	@Override
	public boolean equals(Object obj) {
		boolean result = false;
		if(obj!=null&& obj instanceof NaviLatLng){
			NaviLatLng latlonpos = (NaviLatLng) obj;
			// Each axis is checked on its own, so the tolerance is a per-coordinate box rather
			// than a distance.
			if(Math.abs(latlonpos.dlat - dlat) < 0.0000001 && Math.abs(latlonpos.dlon - dlon) < 0.0000001)
				result = true;
		}
		return result;
	}
	@Override
	public int hashCode() {
		// equals() accepts points within a tolerance, so every instance shares one hash.
		return 0;
	}
	public double getLatitude()
	{
		return dlat;
	}
	public double getLongitude()
	{
		return this.dlon;
	}
	public void setLatitude(double lat)
	{
		this.dlat = lat;
	}
	public void setLongitude(double lon)
	{
		this.dlon = lon;
	}
}
