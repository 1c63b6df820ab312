/*
 * A mutable option holder for a polygon: fill and stroke colour, stroke width, vertices, z-index,
 * and the draggable, clickable and visible flags. It is built from defaults, converted from the
 * public PolygonOptions, or deep-copied from another instance. Setters return this so calls can be
 * chained.
 */
package com.telnolix.internal.maps.model;

import com.telnolix.api.maps.model.LatLng;
import com.telnolix.api.maps.model.PolygonOptions;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class KPolygonOptions {
	int fillColor;
	/**
	 * Initialised where it is declared, so every constructor starts with an empty list.
	 */
	List<KLatLng> latLngs = new ArrayList<KLatLng>();
	int strokeColor;
	float strokeWidth;
	boolean draggable;
	boolean clickable;
	boolean isVisible;
	float zIndex;

	public KPolygonOptions() {
		// zIndex is not set here and keeps the field default of 0.0f.
		fillColor = 0xff000000;
		strokeColor = 0xff000000;
		strokeWidth = 10.0f;
		draggable = false;
		clickable = true;
		isVisible = true;
	}

	public KPolygonOptions(PolygonOptions options) {
		strokeColor = options.getStrokeColor();
		strokeWidth = options.getStrokeWidth();
		zIndex = options.getZIndex();
		isVisible = options.isVisible();
		fillColor = options.getFillColor();
		draggable = options.isDraggable();
		clickable = options.isClickable();
		// Each public LatLng becomes a new KLatLng.
		for (LatLng point : options.getPoints()) {
			latLngs.add(new KLatLng(point.latitude, point.longitude));
		}
	}
	
	public KPolygonOptions(KPolygonOptions options) {
		strokeColor = options.strokeColor;
		strokeWidth = options.strokeWidth;
		zIndex = options.zIndex;
		isVisible = options.isVisible;
		fillColor = options.fillColor;
		draggable = options.draggable;
		clickable = options.clickable;
		// Each vertex is copied, so the two options objects share no KLatLng.
		for (int i = 0; i < options.latLngs.size(); i++) {
			latLngs.add(new KLatLng(options.latLngs.get(i)));
		}
	}

	/**
	 * Appends in order and stores the given objects without copying them.
	 */
	public KPolygonOptions add(KLatLng... points) {
		for (int i = 0; i < points.length; i++) {
			latLngs.add(points[i]);
		}
		return this;
	}

	public KPolygonOptions add(KLatLng point) {
		latLngs.add(point);
		return this;
	}

	/**
	 * Despite its name, this replaces the list. It clears first and then iterates, so passing this
	 * object's own list leaves it empty, which is why KPolygon.setPoints copies first. A null
	 * argument throws only after the clear.
	 */
	public KPolygonOptions addAll(Iterable<KLatLng> points) {
		
			latLngs.clear();
			Iterator<KLatLng> iter = points.iterator();
			while (iter.hasNext()) {
				KLatLng point = iter.next();
				latLngs.add(point);
			}
		
		return this;
	}

	public KPolygonOptions fillColor(int color) {
		fillColor = color;
		return this;
	}

	public int getFillColor() {
		return fillColor;
	}

	/**
	 * Returns the live list, so changes made by a caller change these options directly.
	 */
	public List<KLatLng> getPoints() {
		return latLngs;
	}

	public int getStrokeColor() {
		return strokeColor;
	}

	public float getStrokeWidth() {
		return strokeWidth;
	}

	public float getZIndex() {
		return zIndex;
	}

	public boolean isVisible() {
		return isVisible;
	}

	public KPolygonOptions strokeColor(int color) {
		strokeColor = color;
		return this;
	}

	public KPolygonOptions strokeWidth(float width) {
		strokeWidth = width;
		return this;
	}

    public boolean isDraggable() {
        return draggable;
    }

    public KPolygonOptions draggable(boolean enable) {
        draggable = enable;
        return this;
    }

    public boolean isClickable() {
        return clickable;
    }

    public KPolygonOptions clickable(boolean enable) {
        clickable = enable;
        return this;
    }

    public KPolygonOptions visible(boolean visible) {
        isVisible = visible;
        return this;
    }

    public KPolygonOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    /**
     * Called from KPolygon.remove. Afterwards latLngs is null, and getPoints returns null while
     * add and addAll throw NullPointerException.
     */
    void releaseResource()
    {
        this.latLngs.clear();
        latLngs = null;
    }
}
