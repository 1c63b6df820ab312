/*
 * Collects a polygon's points and style before the polygon exists. Each setter stores one value
 * and returns this so calls can chain, and same-package code reads the package-private fields
 * directly. By default the width is 10, the z-index is 1, and the polygon is clickable, not
 * draggable and visible.
 */
package com.telnolix.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class PolygonOptions {

	ArrayList<LatLng> m_points;
    float m_strokeWidth;
    int m_strokeColor;
    int m_fillColor;
    boolean m_draggable;
    boolean m_clickable;
    float m_zIndex;
    boolean m_visible;
	
	public PolygonOptions() {
        m_points = new ArrayList<LatLng>();
        m_strokeWidth = 10;
        m_strokeColor = 0xff000000;
        // Stroke and fill start as the same colour value, so a polygon built from defaults alone
        // has a fill that matches its outline.
        m_fillColor = 0xff000000;
        m_draggable = false;
        m_clickable = true;
        m_zIndex = 1;
        m_visible = true;
	}

    /**
     * Returns the live list, so edits made through it change these options.
     */
    public List<LatLng> getPoints() {
    	return m_points;
    }

    public PolygonOptions add(LatLng point) {
        m_points.add(point);
    	return this;
    }

    /**
     * Null elements are stored as given, but a null array throws NullPointerException.
     */
    public PolygonOptions add(LatLng... points){
        for(LatLng point : points)
            m_points.add(point);
        return this;
    }

    /**
     * Appends points in iteration order after any already added, and keeps duplicates.
     */
    public PolygonOptions addAll(Iterable<LatLng> points){
        for(LatLng point : points)
            m_points.add(point);
        return this;
    }

    public float getStrokeWidth() {
        return m_strokeWidth;
    }

    public PolygonOptions strokeWidth(float width) {
        m_strokeWidth = width;
    	return this;
    }

    public int getStrokeColor() {
        return m_strokeColor;
    }

    public PolygonOptions strokeColor(int color) {
        m_strokeColor = color;    	
    	return this;
    }
    public int getFillColor() {
    	return m_fillColor;
    }

    public PolygonOptions fillColor(int color) {
        m_fillColor = color;
    	return this;
    }

    public boolean isDraggable() {
        return m_draggable;
    }

    public PolygonOptions draggable(boolean draggable) {
        m_draggable = draggable;
    	return this;
    }

    public boolean isClickable() {
        return m_clickable;
    }

    public PolygonOptions clickable(boolean clickable) {
        m_clickable = clickable;    	
    	return this;
    }

    public float getZIndex() {
    	return m_zIndex;
    }

    public PolygonOptions zIndex(float zIndex) {
        m_zIndex = zIndex;    	
    	return this;
    }

    public boolean isVisible() {
        return m_visible;
    }

    public PolygonOptions visible(boolean visible) {
        m_visible = visible;
    	return this;
    }
}
