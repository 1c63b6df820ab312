/*
 * A point-set overlay that keeps its colour, radius and points in a private copy of the options it
 * was built from. Each setter changes that copy and then calls firePropertyChange. After remove()
 * the copy is null, so setters do nothing, getColor and getRadius return the defaults, and
 * getPoints returns null.
 */
package com.telnolix.internal.maps.model;

import com.telnolix.api.maps.model.LatLng;

import java.util.List;

public class KOverlayPoints extends KShapeOverlay {

    KOverlayPointsOptions m_options;
    
    public void setColor(int nColor) {
        if(m_options != null)
        {
            m_options.color(nColor);
            // Style changes pass -1, while addPoint passes 64.
            firePropertyChange(-1);
        }

    }

    public void setRadius(float nRadius) {
        if(m_options != null)
        {
            m_options.radius(nRadius);
            firePropertyChange(-1);
        }
    }
    
    public void addPoint(LatLng point)
    {
        if(m_options != null)
        {
            m_options.addPoint(point);
            firePropertyChange(64);
        }
    }
    
    public int getColor() {
        return m_options != null ? m_options.getColor() : KOverlayPointsOptions.DEFAULT_COLOR;
    }

    public float getRadius() {
        return m_options != null ? m_options.getRadius() : KOverlayPointsOptions.DEFAULT_RADIUS;
    }
    
    public KOverlayPoints(KOverlayPointsOptions options) {
        setOverlayId(this.assignedId());
        // The options are copied so later edits to the caller's object do not reach this overlay.
        // The new list still holds the same LatLng objects.
        m_options = new KOverlayPointsOptions(options);
        this.setVisible(options.isVisible());
        this.setZIndex(options.getZIndex());
    }

    public List<LatLng> getPoints() {
        return m_options != null ? m_options.getPoints() : null;
    }
    
    public String getId()
    {
        return String.valueOf(this.getOverlayId());
    }

    @Override
    public void remove() {
        if(m_options != null)
        {
            // Empties the private copy's list, not the caller's list.
            m_options.clear();
            m_options = null;
        }
        super.remove();
    }
}
