/*
 * Rebuilds a KLatLng from a Parcel holding two doubles, latitude first and then longitude, so
 * whatever writes the parcel must use that order.
 */
package com.telnolix.internal.mapcore;

import android.os.Parcel;
import android.os.Parcelable;

import com.telnolix.internal.maps.model.KLatLng;

public class LatLngCreator implements Parcelable.Creator<KLatLng> {
	
	public static final int CONTENT_DESCRIPTION = 0;

    @Override
    public KLatLng createFromParcel(Parcel source) {
    	double lat = source.readDouble();
    	double lon = source.readDouble();
        return new KLatLng(lat, lon);
    }

    @Override
    public KLatLng[] newArray(int size) {
        return new KLatLng[size];
    }
}
