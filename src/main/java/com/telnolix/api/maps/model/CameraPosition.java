/*
 * CameraPosition is an immutable camera state made of target, zoom, tilt and bearing. At
 * construction it also builds a matching internal KCameraPosition, after a null target has been
 * replaced by (0, 0). Only the four public values are written to a Parcel, and the creator
 * rebuilds the internal position by calling the constructor again.
 */
package com.telnolix.api.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.telnolix.internal.maps.model.KCameraPosition;
import com.telnolix.internal.maps.model.KLatLng;

/**
 * 相机位置
 */
public final class CameraPosition implements Parcelable {

	/** 相机朝向，屏幕顶部对应的方向距离正北的角度。单位度。 **/
	public final float bearing;

	/**
	 * <p>
	 * 相机位置的地理要素中心点。
	 * </p>  
	 */
	public final LatLng target;

	/** 相机倾斜度。单位度。 **/
	public final float tilt;

	/**
	 * 相机的缩放级别。
	 */
	public final float zoom;

	// 对应的内部相机位置
	KCameraPosition kCameraPosition;

	public CameraPosition(LatLng target, float zoom, float tilt, float bearing) {
		// Replacing null gives the KLatLng below real coordinates; for example, a null target
		// yields (0.0, 0.0) in both fields.
		if (target == null) {
			target = new LatLng(0, 0);
		}
		this.target = target;
		this.zoom = zoom;
		this.tilt = tilt;
		this.bearing = bearing;

		kCameraPosition = new KCameraPosition(new KLatLng(
				target.latitude, target.longitude), zoom, tilt, bearing);
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Each field is folded in as result = 31 * result + fieldHash, with floats hashed by their
		// bit pattern so the hash matches equals.
		result = prime * result + Float.floatToIntBits(bearing);
		result = prime
				* result
				+ ((kCameraPosition == null) ? 0 : kCameraPosition.hashCode());
		result = prime * result + ((target != null) ? target.hashCode() : 0);
		result = prime * result + Float.floatToIntBits(tilt);
		result = prime * result + Float.floatToIntBits(zoom);

		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}

		if (obj == null) {
			return false;
		}

		if (getClass() != obj.getClass()) {
			return false;
		}

		CameraPosition other = (CameraPosition) obj;

		// floatToIntBits treats NaN as equal to NaN and tells 0.0f apart from -0.0f, which ==
		// would not.
		if (Float.floatToIntBits(bearing) != Float.floatToIntBits(other.bearing)) {
			return false;
		}

		if (kCameraPosition == null) {
			if (other.kCameraPosition != null) {
				return false;
			}
		} else if (!kCameraPosition.equals(other.kCameraPosition)) {
			return false;
		}

		if (target == null) {
			if (other.target != null) {
				return false;
			}
		} else if (!target.equals(other.target)) {
			return false;
		}

		if (Float.floatToIntBits(tilt) != Float.floatToIntBits(other.tilt)) {
			return false;
		}

		if (Float.floatToIntBits(zoom) != Float.floatToIntBits(other.zoom)) {
			return false;
		}

		return true;
	}

	@Override
	public String toString() {
		return String.format(
				"{target=%s,bearing=%s,tilt=%s,zoom=%s}", target, bearing, tilt, zoom);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	
	@Override
	public void writeToParcel(Parcel out, int flags) {
		// The write order is target, bearing, tilt, zoom, and createFromParcel reads in exactly
		// that order. kCameraPosition is not written because the constructor recreates it.
		out.writeValue(target);
		out.writeFloat(bearing);
		out.writeFloat(tilt);
		out.writeFloat(zoom);
	}

	
	public static final Creator<CameraPosition> CREATOR = new Creator<CameraPosition>() {
		public CameraPosition createFromParcel(Parcel in) {

			LatLng target = (LatLng) in.readValue(LatLng.class.getClassLoader());
			float bearing = in.readFloat();
			float tilt = in.readFloat();
			float zoom = in.readFloat();

			// The parcel order differs from the constructor's (zoom, tilt, bearing), so values are
			// read into locals first and then passed in constructor order.
			CameraPosition cameraPosition = new CameraPosition(target , zoom , tilt , bearing);
			return cameraPosition;
		}

		public CameraPosition[] newArray(int size) {
			return new CameraPosition[size];
		}
	};
}
