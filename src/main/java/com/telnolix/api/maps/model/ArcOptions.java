/*
 * ArcOptions collects settings for a new arc through chained setters, each of which returns this.
 * Defaults are three points at (0, 0), a stroke width of 10, a black stroke, not draggable,
 * z-index 1 and visible.
 */
package com.telnolix.api.maps.model;

import android.graphics.Color;

public class ArcOptions {
	LatLng m_startPoint = new LatLng(0, 0);
	LatLng m_passedPoint = new LatLng(0, 0);
	LatLng m_endPoint = new LatLng(0, 0);
	float m_strokeWidth = 10;
	int m_strokeColor = Color.BLACK;
	boolean m_draggable = false;
	float m_zIndex = 1;
	boolean m_visible = true;

	public LatLng getStart() {
		return m_startPoint;
	}

	public LatLng getPassed() {
		return m_passedPoint;
	}

	public LatLng getEnd() {
		return m_endPoint;
	}

	public ArcOptions point(LatLng s, LatLng p, LatLng e) {
		// Stores new LatLng objects built from each point's latitude and longitude rather than the
		// objects passed in. A null point throws NullPointerException on the field read.
		m_startPoint = new LatLng(s.latitude, s.longitude);
		m_passedPoint = new LatLng(p.latitude, p.longitude);
		m_endPoint = new LatLng(e.latitude, e.longitude);
		return this;
	}

	public float getStrokeWidth() {
		return m_strokeWidth;
	}

	/**
	 * 设置弧形边框宽度
	 * 
	 * @param width
	 * @return
	 */
	public ArcOptions strokeWidth(float width) {
		// Negative widths are ignored and leave the previous value; for example, strokeWidth(-2)
		// on fresh options keeps 10. Zero is accepted.
		if (width >= 0)
			m_strokeWidth = width;

		return this;
	}

	public int getStrokeColor() {
		return m_strokeColor;
	}

	/**
	 * 设置弧形边框颜色
	 * 
	 * @param color
	 * @return
	 */
	public ArcOptions strokeColor(int color) {
		this.m_strokeColor = color;
		return this;
	}

	public boolean isDraggable() {
		return m_draggable;
	}

	/**
	 * 设置弧形是否可拖拽
	 * 
	 * @param enable
	 * @return
	 */
	public ArcOptions draggable(boolean enable) {
		this.m_draggable = enable;
		return this;
	}

	public float getZIndex() {
		return m_zIndex;
	}

	/**
	 * 设置绘制弧形时图层叠加的索引值
	 * 
	 * @param zIndex
	 * @return
	 */
	public ArcOptions zIndex(float zIndex) {
		this.m_zIndex = zIndex;
		return this;
	}

	public boolean isVisible() {
		return m_visible;
	}

	/**
	 * 设置弧形是否可见
	 * 
	 * @param visible
	 * @return
	 */
	public ArcOptions visible(boolean visible) {
		this.m_visible = visible;
		return this;
	}

}
