/*
 * Holds an arc's stroke style, drag and visibility flags, z-order and its three defining points,
 * kept in a list in the order start, passed, end. Both copy constructors build fresh KLatLng
 * instances, so no point is shared with the source. points() replaces all three at once, and the
 * positional getters return copies, or null when the list is too short. releaseResource nulls the
 * list; after that points() is ignored and getPoints returns null.
 */
package com.telnolix.internal.maps.model;

import android.graphics.Color;

import com.telnolix.api.maps.model.ArcOptions;

import java.util.ArrayList;
import java.util.List;

public class KArcOptions {

	private int strokeColor = Color.BLACK;
	private float strokeWidth = 10;
	private boolean draggable = false;
	private float zindex = 0.0f;
	/**
	 * An options object built with defaults is invisible until visible(true) is called.
	 */
	private boolean bVisible = false;
	private List<KLatLng> points = new ArrayList<KLatLng>();

	public KArcOptions() {
	}

	public KArcOptions(ArcOptions options) {

		this.strokeColor = options.getStrokeColor();
		this.strokeWidth = options.getStrokeWidth();
		this.draggable = options.isDraggable();
		this.zindex = options.getZIndex();
		this.bVisible = options.isVisible();

		// Indices 0, 1 and 2 become start, passed and end, matching getStart, getPassed and
		// getEnd.
		this.points.clear();
		this.points.add(new KLatLng(options.getStart().latitude, options
				.getStart().longitude));
		this.points.add(new KLatLng(options.getPassed().latitude, options
				.getPassed().longitude));
		this.points.add(new KLatLng(options.getEnd().latitude,
				options.getEnd().longitude));
	}
	
	public KArcOptions(KArcOptions option){
		this.strokeColor = option.strokeColor;
		this.strokeWidth = option.strokeWidth;
		this.draggable = option.draggable;
		this.zindex = option.zindex;
		this.bVisible = option.bVisible;
		
		for(int i = 0; i < option.points.size(); ++i){
			this.points.add(new KLatLng(option.points.get(i)));
		}
	}

	public KLatLng getStart() {
		return points.size() > 0 ? new KLatLng(points.get(0)) : null;
	}

	public KLatLng getPassed() {
		return points.size() > 1 ? new KLatLng(points.get(1)) : null;
	}

	public KLatLng getEnd() {
		return points.size() > 2 ? new KLatLng(points.get(2)) : null;
	}

	public int getStrokeColor() {
		return strokeColor;
	}

	public float getStrokeWidth() {
		return strokeWidth;
	}

	public float getZIndex() {
		return zindex;
	}

	public boolean isVisible() {
		return bVisible;
	}

	public KArcOptions points(KLatLng startpoint, KLatLng passpoint,
			KLatLng endpoint) {

		// Guards against use after releaseResource, when the list is null; the call then changes
		// nothing but still returns this.
		if (null != points) {
			points.clear();

			// 防止把自身地址传过去
			points.add(new KLatLng(startpoint));
			points.add(new KLatLng(passpoint));
			points.add(new KLatLng(endpoint));
		}

		return this;
	}

	/**
	 * Hands out the internal list itself, unlike the point getters, which return copies.
	 */
	public List<KLatLng> getPoints() {
		return points;
	}

	public KArcOptions strokeColor(int color) {
		strokeColor = color;
		return this;
	}

	public KArcOptions strokeWidth(float width) {
		strokeWidth = width;
		return this;
	}

	public boolean isDraggable() {
		return draggable;
	}

	public KArcOptions draggable(boolean enable) {
		draggable = enable;
		return this;
	}

	public KArcOptions visible(boolean visible) {
		bVisible = visible;
		return this;
	}

	public KArcOptions zIndex(float zIndex) {
		zindex = zIndex;
		return this;
	}

	void releaseResource() {
		points.clear();
		points = null;
	}
}
