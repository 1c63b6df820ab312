/*
 * Static builders for KCameraUpdate. The bounds and full-position variants delegate to its
 * constructors and keep every update bit. The single-change variants start from a snapshot of the
 * current camera and overwrite one or two fields. They then AND the mask down to those fields'
 * flags, so a consumer that tests isUpdate* applies only what changed. zoomIn and zoomOut derive
 * the new level from the current one with calcZoom.
 */
package com.telnolix.internal.maps;

import com.telnolix.api.maps.model.CameraPosition;
import com.telnolix.api.maps.model.LatLngBounds;
import com.telnolix.internal.mapcore.MapCore;
import com.telnolix.internal.maps.model.KCameraPosition;
import com.telnolix.internal.maps.model.KLatLng;

public class KCameraUpdateFactory {

	public static KCameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
		// Passes -1 as width and height, using the same MapCore.OverviewMapEx overload as the
		// explicit-size variant.
		return new KCameraUpdate(bounds, -1, -1, padding);
	}

	public static KCameraUpdate newLatLngBounds(LatLngBounds bounds,
			int width, int height, int padding) {
		return new KCameraUpdate(bounds, width, height, padding);
	}

	public static KCameraUpdate newLatLngBounds(LatLngBounds bounds,
			int paddingLeft, int paddingRight, int paddingTop,
			int paddingBottom) {
		return new KCameraUpdate(bounds, paddingLeft, paddingRight, paddingTop,
				paddingBottom);
	}
	
	public static KCameraUpdate newCameraPosition(CameraPosition cameraPosition)
	{
		return new KCameraUpdate(cameraPosition);
	}
	
	public static KCameraUpdate newCameraPosition(KCameraPosition cameraPosition)
	{
		return new KCameraUpdate(cameraPosition);
	}

	public static KCameraUpdate changeBearing(float bearing) {
		KCameraUpdate l_cameraUpdate = new KCameraUpdate();
		l_cameraUpdate.targetPosition.bearing = bearing;
		// The mask starts at 15, so ANDing with 8 leaves exactly the bearing bit.
		l_cameraUpdate.m_byUpdateType &= KCameraUpdate.Camera_Update_Bearing_Only;
		return l_cameraUpdate;

	}

	public static KCameraUpdate changeTilt(float tilt) {
		KCameraUpdate l_cameraUpdate = new KCameraUpdate();
		l_cameraUpdate.targetPosition.tilt = tilt;
		l_cameraUpdate.m_byUpdateType &= KCameraUpdate.Camera_Update_Tilt_Only;
		return l_cameraUpdate;
	}

	public static KCameraUpdate changeLatLng(KLatLng latlng) {
		KCameraUpdate l_cameraUpdate = new KCameraUpdate();
		l_cameraUpdate.targetPosition.target = latlng;
		l_cameraUpdate.m_byUpdateType &= KCameraUpdate.Camera_Update_LatLng_Only;
		return l_cameraUpdate;
	}

	public static KCameraUpdate zoomIn() {
		KCameraUpdate l_cameraUpdate = new KCameraUpdate();
		float l_zoomIn = calcZoom(l_cameraUpdate.targetPosition.zoom,true);
		l_cameraUpdate.targetPosition.zoom = l_zoomIn;
		l_cameraUpdate.m_byUpdateType &= KCameraUpdate.Camera_Update_Zoom_Only;
		return l_cameraUpdate;
	}

	/**
	 * Returns a whole level one step away, clamped to MapCore's range. Zooming in truncates
	 * current+1: 17.5 gives 18, and anything above GetMaxScale becomes GetMaxScale. Zooming out
	 * floors a level whose fraction exceeds 0.1 (17.5 gives 17) and otherwise drops one below the
	 * integer part (17.05 gives 16). Anything below GetMinScale is raised to it.
	 */
	private static float calcZoom(float fCurrentZoomLevel, boolean flag) {
		int l_zoom;
		if (flag) {
			int i_zoom = (int) (fCurrentZoomLevel + 1.0);
			int l_zoomLevel = MapCore.GetMaxScale();
			l_zoom = i_zoom > l_zoomLevel ? l_zoomLevel : i_zoom;
		} else {
			// 有小数部分时向下取整，否则降低一级，比如17.5更改为17
			int i_zoom;
			if (fCurrentZoomLevel - (int) fCurrentZoomLevel > 0.1) {
				i_zoom = (int) fCurrentZoomLevel;
			} else {
				i_zoom = (int) (fCurrentZoomLevel - 1.0);
			}

			int l_zoomLevel = MapCore.GetMinScale();
			l_zoom = i_zoom < l_zoomLevel ? l_zoomLevel : i_zoom;

		}
		return l_zoom;
	}

	public static KCameraUpdate zoomOut() {
		KCameraUpdate l_cameraUpdate = new KCameraUpdate();
		float l_zoomOut = calcZoom(l_cameraUpdate.targetPosition.zoom, false);
		l_cameraUpdate.targetPosition.zoom = l_zoomOut;
		l_cameraUpdate.m_byUpdateType &= KCameraUpdate.Camera_Update_Zoom_Only;
		return l_cameraUpdate;
	}

	public static KCameraUpdate newLatLngZoom(KLatLng latlng, float zoom) {
		KCameraUpdate l_cameraUpdate = new KCameraUpdate();
		l_cameraUpdate.targetPosition.target = latlng;
		l_cameraUpdate.targetPosition.zoom = zoom;
		// 15 & (1|2) leaves 3, so both position and zoom apply.
		l_cameraUpdate.m_byUpdateType &= (KCameraUpdate.Camera_Update_LatLng_Only | KCameraUpdate.Camera_Update_Zoom_Only);
		return l_cameraUpdate;
	}

	public static KCameraUpdate zoomTo(float zoom) {
		KCameraUpdate l_cameraUpdate = new KCameraUpdate();
		l_cameraUpdate.targetPosition.zoom = zoom;
		l_cameraUpdate.m_byUpdateType &= KCameraUpdate.Camera_Update_Zoom_Only;
		return l_cameraUpdate;
	}
}
