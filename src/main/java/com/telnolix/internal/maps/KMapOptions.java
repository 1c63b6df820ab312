/*
 * Options object with chained setters for map appearance and gestures. Gesture, compass,
 * zoom-control, scale and logo settings are read from and written to a KUiSettings given through
 * setUiSettings. The map type is not stored here: it is written straight to the engine's global
 * theme setting and read back from it. setUiSettings must be called before any UI-setting method,
 * or those calls throw NullPointerException. Every setter returns this, so calls can be chained.
 */
package com.telnolix.internal.maps;

import com.telnolix.internal.mapcore.KFloat;
import com.telnolix.internal.mapcore.MapCore;
import com.telnolix.internal.maps.model.KCameraPosition;

public class KMapOptions {
    /**
     * Shared with the caller rather than copied, so changes made here show up in that KUiSettings
     * object at once.
     */
    private KUiSettings uiSettings;
    public KMapOptions() {
    }

    public KMapOptions camera(KCameraPosition camera) {
        return this;
    }

    public KMapOptions compassEnabled(boolean enabled) {
        uiSettings.setCompassEnabled(enabled);
        return this;
    }

    public KCameraPosition getCamera() {
        return null;
    }

    public boolean getCompassEnabled() {
        return uiSettings.isCompassEnabled();
    }

    public int getLogoPosition() {
        return uiSettings.getLogoPosition();
    }

    /**
     * The engine reports the theme as a float through a KFloat out-parameter, and the cast
     * truncates it to an int.
     */
    public int getMapType() {
        KFloat ki_theme = new KFloat(0);
        MapCore.GetConfiguration(MapCore.NE_MapParam_Object.NE_Map_Theme.value(), ki_theme);
        return (int) ki_theme.FloatVal();
    }

    public boolean getRotateGesturesEnabled() {
        return uiSettings.isRotateGesturesEnabled();
    }

    public boolean getScaleControlsEnabled() {
        return uiSettings.isScaleControlsEnabled();
    }

    public boolean getScrollGesturesEnabled() {
        return uiSettings.isScrollGesturesEnabled();
    }

    public boolean getTiltGesturesEnabled() {
        return uiSettings.isTiltGesturesEnabled();
    }

    public boolean getZoomControlsEnabled() {
        return uiSettings.isZoomControlsEnabled();
    }

    public boolean getZoomGesturesEnabled() {
        return uiSettings.isZoomGesturesEnabled();
    }

    public boolean getZOrderOnTop() {
        return false;
    }

    public KMapOptions logoPosition(int position) {
        uiSettings.setLogoPosition(position);
        return this;
    }

    /**
     * Changes the engine-wide theme at once, not just this options object.
     */
    public KMapOptions mapType(int mapType) {
        MapCore.SetConfiguration(MapCore.NE_MapParam_Object.NE_Map_Theme, mapType);
        return this;
    }

    public KMapOptions rotateGesturesEnabled(boolean enabled) {
        uiSettings.setRotateGesturesEnabled(enabled);
        return this;
    }

    public KMapOptions scaleControlsEnabled(boolean enabled) {
        uiSettings.setScaleControlsEnabled(enabled);
        return this;
    }

    public KMapOptions scrollGesturesEnabled(boolean enabled) {
        uiSettings.setScrollGesturesEnabled(enabled);
        return this;
    }

    public KMapOptions tiltGesturesEnabled(boolean enabled) {
        uiSettings.setTiltGesturesEnabled(enabled);
        return this;
    }

    public KMapOptions zoomControlsEnabled(boolean enabled) {
        uiSettings.setZoomControlsEnabled(enabled);
        return this;
    }

    public KMapOptions zoomGesturesEnabled(boolean enabled) {
        uiSettings.setZoomGesturesEnabled(enabled);
        return this;
    }

    public KMapOptions zOrderOnTop(boolean zOrderOnTop) {
        return this;
    }

    public void setUiSettings(KUiSettings uiSettings) {
        this.uiSettings = uiSettings;
    }

	public boolean getAllGesturesEnabled() {
		
		return uiSettings.getAllGesturesEnabled();
	}

}
