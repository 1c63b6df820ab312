/*
 * A polyline overlay that keeps its style and points in a private KPolylineOptions copy set by
 * setPolyLineOptions. Setters change that copy and call firePropertyChange. move shifts every
 * point, and remove releases the options and the parent link. Getters and most setters dereference
 * options directly, so they throw NullPointerException before setPolyLineOptions or after remove.
 * The draggable accessors check for null instead.
 */
package com.telnolix.internal.maps.model;

import com.telnolix.api.maps.model.Polyline;

import java.util.ArrayList;
import java.util.List;

public class KPolyline  extends KShapeOverlay {
	private KPolylineOptions options = null;
	private Polyline m_parent = null;
	
	public KPolyline()
	{
		setOverlayId(this.assignedId());
	}
	
	public void setPolyLineOptions(KPolylineOptions options)
	{		 
		// Makes a deep copy of the points. Visibility and z-index are read from the argument.
		this.options = new KPolylineOptions(options);
	    this.setVisible(options.isVisible());
	    this.setZIndex(options.getZIndex());
	}

	/**
	 * Returns the internal copy itself, so changes made through it are not announced with a
	 * property change.
	 */
	public KPolylineOptions getPolyLineOptions()
	{		
		return options;
	}

	public int getColor() {
		return options.getColor();
	}

	public String getId() {
		return String.valueOf(this.getOverlayId());
	}

	public KLatLng getNearestLatLng(KLatLng lat) {
		return null;
	}

	public List<KLatLng> getPoints() {
		return this.options.getPoints();
	}

	public float getWidth() {
		return options.getWidth();
	}

	public boolean isDottedLine() {
		return options.isDottedLine();
	}

	public boolean isGeodesic() {
		return options.isGeodesic();
	}

	@Override
	public void remove() {
		// The options are released before super.remove(), and the parent link is cleared after it.
		if (options != null)
		{
			options.ReleaseResource();
			options = null;
		}

		super.remove();
		m_parent = null;
	}

	public void setColor(int color) {
		options.color(color);
		this.firePropertyChange(-1);
	}

	public void setDottedLine(boolean isDottedLine) {
		options.setDottedLine(isDottedLine);
		this.firePropertyChange(-1);
	}

	public void setGeodesic(boolean geodesic) {
		options.geodesic(geodesic);
		this.firePropertyChange(-1);
	}

	public void setPoints(List<KLatLng> points) {
			// The list is copied so that passing the options' own point list is not emptied by
			// addAll's clear. A null argument reaches addAll, which clears the current points and
			// then throws NullPointerException.
			options.addAll(points != null ? new ArrayList<KLatLng>(points) : null);
		firePropertyChange(-1);
	}

	public void setWidth(float width) {
		options.width(width);
		firePropertyChange(-1);
	}

	public boolean isDraggable() {
		return options != null ? options.isDraggable() : false;
	}

    public void setDraggable(boolean enable) {
        if(options != null)
        {
            options.draggable(enable);
        }
        
    }
	
	public void setParent(Polyline polyline)
	{
		this.m_parent = polyline;
	}
	
	public Polyline getParent()
	{
		return m_parent;
	}

	/**
	 * Adds the delta in degrees to each point with no wrapping or clamping. For example, (30.0,
	 * 120.0) moved by (-0.2, 0.3) becomes (29.8, 120.3). The early return covers the null points
	 * left by remove.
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

		options.addAll(newpoints);

		firePropertyChange(-1);
	}
}
