/*
 * A polygon overlay whose style and vertices live in a private KPolygonOptions copy set by
 * setPolygonOptions. Setters change that copy and fire a property change. move shifts every
 * vertex, and remove releases the options and the parent link. Most getters and setters
 * dereference options directly, so calling them before setPolygonOptions or after remove throws
 * NullPointerException. The draggable and clickable accessors check for null instead.
 */
package com.telnolix.internal.maps.model;

import com.telnolix.api.maps.model.Polygon;
import com.telnolix.internal.mapcore.MapCore;

import java.util.ArrayList;
import java.util.List;

public class KPolygon extends KShapeOverlay {
	
	private KPolygonOptions options = null;
	private Polygon m_parent = null;
	
	public boolean contains(KLatLng point) {
		// Hit testing is handed to MapCore with the live vertex list.
		return MapCore.isPtInPoly(getPoints(), point);
	}

	public int getFillColor() {
		return options.getFillColor();
	}

	public void setPolygonOptions(KPolygonOptions options) {
		// Makes a deep copy so later edits to the caller's options do not reach this polygon.
		// Visibility and z-index are read from the argument itself.
		this.options = new KPolygonOptions(options);
	       this.setVisible(options.isVisible());
	       this.setZIndex(options.getZIndex());
	}

	public String getId() {
		return String.valueOf(this.getOverlayId());
	}

	public List<KLatLng> getPoints() {
		return options.getPoints();
	}

	public int getStrokeColor() {
		return options.getStrokeColor();
	}

	public float getStrokeWidth() {
		return options.getStrokeWidth();
	}

	public void setFillColor(int color) {
		options.fillColor(color);
	       this.firePropertyChange(-1);
	}

	public void setPoints(List<KLatLng> points) {
		
				// The input is copied before clearing so that passing the options' own list, for
				// example from getPoints(), is not emptied before it is read.
				List<KLatLng> source = new ArrayList<KLatLng>(points);
				options.latLngs.clear();
				for (int i = 0; i < source.size(); i++) {
					options.add(source.get(i));
				}
		firePropertyChange(-1);
	}

	public void setStrokeColor(int color) {
		options.strokeColor(color);
		firePropertyChange(-1);
	}

	public void setStrokeWidth(float width) {
		options.strokeWidth(width);
		firePropertyChange(-1);
	}

    public KPolygon() {
        setOverlayId(this.assignedId());
    }

    public boolean isDraggable() {
        return options != null ? options.isDraggable() : false;
    }

    /**
     * When options is null the call is ignored. No property change is fired in either case.
     */
    public void setDraggable(boolean enable) {
        if(options != null)
        {
            options.draggable(enable);
        }
        
    }

    public boolean isClickable() {
        return options != null ? options.isClickable() : false;
    }

    public void setClickable(boolean enable) {
        if(options != null)
        {
            options.clickable(enable);
        }
    }

    @Override
    public void remove() {
        if(options != null)
        {
            options.releaseResource();
            options = null;
        }
        
        m_parent = null;
        
        super.remove();
    }

	public void setParent(Polygon polygon) {
		this.m_parent = polygon;
	}
	
	public Polygon getParent()
	{
		return m_parent;
	}

	/**
	 * Adds the delta in degrees to every vertex, with no wrapping or clamping. For example, (10.0,
	 * 20.0) moved by (0.5, -1.0) becomes (10.5, 19.0).
	 */
	public void move(KLatLng dLatLng) {
		
		if(dLatLng == null || options == null|| options.getPoints() == null)
		{
			return ;
		}
		
		List<KLatLng> points = options.getPoints();
		
		int nmax = points.size();
		ArrayList<KLatLng> newpoints = new ArrayList<KLatLng>(nmax);
		
		for(int i=0;i<points.size(); i++)
		{
			double latitude = points.get(i).latitude + dLatLng.latitude;
			double longitude = points.get(i).longitude + dLatLng.longitude;
			
			KLatLng pt = new KLatLng(latitude, longitude);
			
			newpoints.add(pt);
		}
		
		// addAll clears the existing vertices and replaces them with the shifted ones.
		options.addAll(newpoints);
		
		firePropertyChange(-1);
	}
}
