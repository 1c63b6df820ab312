/*
 * Chained option builder for a point overlay. Each setter returns this. The no-argument
 * constructor sets the default colour, a radius of 5, an empty point list, z-index 0 and visible.
 */
package com.telnolix.internal.maps.model;

import com.telnolix.api.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class KOverlayPointsOptions {
    
    static final int DEFAULT_COLOR = 0xff0000ff;
    static final float DEFAULT_RADIUS = (float)5.0;
    
    int color;
    float radius;
    
    List<LatLng> points;
    
    private float zIndex;
    private boolean bVisible;
    
    /**
     * Copies into a new list, but the LatLng elements are the same objects. A null options or a
     * null point list throws NullPointerException.
     */
    public KOverlayPointsOptions(KOverlayPointsOptions options) {
        this.color = options.getColor();
        this.radius = options.getRadius();
        this.points = new ArrayList<LatLng>();
        this.points.addAll(options.getPoints());
        this.zIndex = options.getZIndex();
        this.bVisible = options.isVisible();
    }
    
    public KOverlayPointsOptions() {
        color = DEFAULT_COLOR;
        radius = DEFAULT_RADIUS;
        points = new ArrayList<LatLng>();
        zIndex = 0.0f;
        bVisible = true;
    }
    
    public KOverlayPointsOptions color(int color)
    {
        this.color = color;
        return this;
    }
    
    public KOverlayPointsOptions radius(float radius)
    {
        this.radius = radius;
        return this;
    }
    
    /**
     * Appends to the existing points instead of replacing them. A null list throws
     * NullPointerException.
     */
    public KOverlayPointsOptions points(List<LatLng> lstPoint)
    {
        points.addAll(lstPoint);
        return this;
    }
    
    public KOverlayPointsOptions zIndex(float zIndex)
    {
        this.zIndex = zIndex;
        return this;
    }
    
    public KOverlayPointsOptions visible(boolean visible)
    {
        this.bVisible = visible;
        return this;
    }
    
    public int getColor()
    {
        return this.color;
    }
    
    public float getRadius()
    {
        return this.radius;
    }
    
    /**
     * Returns the live list, so changes made by a caller change these options directly.
     */
    public List<LatLng> getPoints()
    {
        return this.points;
    }

    public boolean isVisible() {
        return bVisible;
    }
    
    public float getZIndex()
    {
        return this.zIndex;
    }
    
    /**
     * Package-private. KOverlayPoints.addPoint calls it before firing its property change.
     */
    void addPoint(LatLng point)
    {
        this.points.add(point);
    }

    /**
     * Called from KOverlayPoints.remove to empty the list before the options are dropped.
     */
    void clear()
    {
        this.points.clear();
    }
}
