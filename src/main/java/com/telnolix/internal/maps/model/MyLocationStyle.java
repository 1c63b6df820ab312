package com.telnolix.internal.maps.model;

import android.graphics.Color;

import com.telnolix.api.maps.model.BitmapDescriptor;
import com.telnolix.api.maps.model.BitmapDescriptorFactory;

/**
 * Appearance of the my-location marker: the icon, its anchor, and the radius circle's fill and
 * stroke. Each setter returns this.
 */
public class MyLocationStyle {

	/** circle radius fill color */
	private int m_radius_fill_color = Color.argb(75, 131, 182, 222);
	/** icon */
	private BitmapDescriptor m_icon = BitmapDescriptorFactory
			.fromAsset("cmmap/mapres/location_up.png");
	/** circle stroke color */
	private int m_stroke_color = Color.argb(225, 131, 182, 222);
	/** circle stroke width */
	private float m_stroke_width = 1;

	/**
	 * (0.5, 1.0) puts the icon's bottom centre on the location.
	 */
	private float m_anchor_u = 0.5f, m_anchor_v = 1.0f;

	/**
	 * Sets the u,v value of anchor of my location icon.<BR>
	 * (0.5, 1.0) by default
	 */
	public MyLocationStyle anchor(float u, float v) {
		m_anchor_u = u;
		m_anchor_v = v;
		return this;
	}

	public int describeContents() {
		return 0;
	}

	/**
	 * Returns the u value of anchor.
	 */
	public float getAnchorU() {
		return m_anchor_u;
	}

	/**
	 * Returns the v value of anchor.
	 */
	public float getAnchorV() {
		return m_anchor_v;
	}

	public BitmapDescriptor getMyLocationIcon() {
		return m_icon;
	}

	public int getRadiusFillColor() {
		return m_radius_fill_color;
	}

	public int getStrokeColor() {
		return m_stroke_color;
	}

	public float getStrokeWidth() {
		return m_stroke_width;
	}

	public MyLocationStyle myLocationIcon(BitmapDescriptor myLocationIcon) {
		m_icon = myLocationIcon;
		return this;
	}

	public MyLocationStyle radiusFillColor(int color) {
		m_radius_fill_color = color;
		return this;
	}

	public MyLocationStyle strokeColor(int color) {
		m_stroke_color = color;
		return this;
	}

	public MyLocationStyle strokeWidth(float width) {
		m_stroke_width = width;
		return this;
	}
}
