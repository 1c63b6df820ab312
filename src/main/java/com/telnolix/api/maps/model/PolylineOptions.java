/*
 * Gathers a polyline's points and drawing settings before the line is created. Each setter,
 * including the ones named setX, stores its value and returns this for chaining, and same-package
 * code reads the package-private fields directly. By default the width is 10 and the z-index is 1,
 * and the line is visible, solid, not geodesic, not draggable and untextured.
 */
package com.telnolix.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions {

	ArrayList<LatLng> m_points;
    float m_width;
    int m_color;
    boolean m_useTexture;
    BitmapDescriptor m_customTexture;
    boolean m_dottedLine;
    float m_zIndex;
    boolean m_visible;
    boolean m_is_Geodesic;
    boolean m_draggable;
	
	public PolylineOptions(){
        m_points = new ArrayList<LatLng>();
        m_width = 10;
        m_color = 0xff000000;
        m_useTexture = false;
        // setUseTexture and setCustomTexture store their values independently, and nothing checks
        // that one goes with the other.
        m_customTexture = null;
        m_dottedLine = false;
        m_zIndex = 1;
        m_visible = true;
        m_is_Geodesic = false;
        m_draggable = false;
	}

    /**
     * Returns the live list, so edits made through it change these options.
     */
    public  List<LatLng> getPoints() {
    	return m_points;
    }

    public PolylineOptions add(LatLng point) {
        m_points.add(point);    	
    	return this;
    }
    
    /**
     * A null array throws NullPointerException, while null elements inside it are kept.
     */
    public PolylineOptions add(LatLng... points){
        for(LatLng point : points)
            m_points.add(point);
        return this;
    }

    /**
     * Appends points in iteration order after earlier ones, and keeps duplicates.
     */
    public PolylineOptions addAll(Iterable<LatLng> points){
        for(LatLng point : points)
            m_points.add(point);
        return this;
    }

    public float getWidth() {
    	return m_width;
    }

    public PolylineOptions width(float width) {
        m_width = width;
    	return this;
    }

    public int getColor() {
    	return m_color;
    }

    public PolylineOptions color(int color) {
        m_color = color;
    	return this;
    }
    
    public boolean isUseTexture() {
    	return m_useTexture;
    }
    
    public PolylineOptions setUseTexture(boolean useTexture) {
        m_useTexture = useTexture;
    	return this;
    }
    
    public BitmapDescriptor getCustomTexture() {
    	return m_customTexture;
    }
    
    /**
     * A null texture is accepted and stored.
     */
    public PolylineOptions setCustomTexture(BitmapDescriptor customTexture) {
        m_customTexture = customTexture;
    	return this;
    }
    
    public boolean isDottedLine() {
    	return m_dottedLine;
    }
    
    public PolylineOptions setDottedLine(boolean isDottedLine) {
        m_dottedLine = isDottedLine;
    	return this;
    }

    public boolean isGeodesic() {
        return m_is_Geodesic;
    }

    public PolylineOptions setGeodesic(boolean isGeodesic) {
        m_is_Geodesic = isGeodesic;
    	return this;
    }

	public boolean isDraggable() {
		return m_draggable;
	}

	public PolylineOptions draggable(boolean draggable) {
        m_draggable = draggable;
		return this;
	}

	public float getZIndex() {
        return m_zIndex;
    }

    public PolylineOptions zIndex(float zIndex) {
        m_zIndex = zIndex;
    	return this;
    }

    public boolean isVisible() {
    	return m_visible;
    }

    public PolylineOptions visible(boolean visible) {
        m_visible = visible;
		return this;
    }
}
