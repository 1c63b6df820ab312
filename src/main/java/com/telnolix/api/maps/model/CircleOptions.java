package com.telnolix.api.maps.model;

import android.graphics.Color;

/**
 * 用于定义如何在地图块上添加circle。</br>
 * 此类封装了{@link Circle}的所有属性，并且提供[建造者(Builder)]接口来创建{@link CircleOptions}。</br>
 */
public final class CircleOptions {
	/**
	 * Defaults: center (0, 0), radius 0, width 10, black stroke and fill, not draggable, zIndex 1,
	 * visible.
	 */
	LatLng m_centerPoint = new LatLng(0, 0);
	double m_radius = 0;
	float m_strokeWidth = 10;
	int m_strokeColor = Color.BLACK;
	/**
	 * The fill defaults to the same opaque black as the stroke. Unless fillColor is set, the fill
	 * and the edge share one color.
	 */
	int m_fillColor = Color.BLACK;
	boolean m_draggable = false;
	float m_zIndex = 1;
	boolean m_visible = true;

	/**
	 * 圆的圆心坐标。
	 * 
	 * @return 圆心坐标。
	 */
	public LatLng getCenter() {
		return m_centerPoint;
	}

	/**
	 * 构造圆的圆心点，设置属性。
	 * 
	 * @param point 点的坐标。
	 * @return 此CircleOptions对象。
	 */
	public CircleOptions center(LatLng point) {
		// Copies the point, so the caller's instance is not kept. A null point throws
		// NullPointerException.
		this.m_centerPoint = new LatLng(point.latitude, point.longitude);
		
		return this;
	}

	/**
	 * 圆的半径，单位米。
	 * 
	 * @return 圆的半径。
	 */
	public double getRadius() {
		return m_radius;
	}

	/**
	 * 设置圆的半径 [单位米]，设置属性。</br>
	 * 
	 * @param radius 圆的半径。
	 * @return 此CircleOptions对象。
	 */
	public CircleOptions radius(double radius) {
		// Radius is in meters and stored with no range check, so negative values are kept.
		this.m_radius = radius;
		return this;
	}

	/**
	 * 圆的边线宽度。
	 * 
	 * @return 边线宽度。
	 */
	public float getStrokeWidth() {
		return m_strokeWidth;
	}

	/**
	 * 构造圆的边线宽度 [单位像素]。</br>
	 * 默认值为10。
	 * 
	 * @param width 线的宽度。
	 * @return 此CircleOptions对象。
	 */
	public CircleOptions strokeWidth(float width) {
		// Stored with no check. Negative widths are kept here, whereas ArcOptions.strokeWidth
		// ignores them.
		this.m_strokeWidth = width;
		return this;
	}

	/**
	 * 圆的边线颜色。
	 * 
	 * @return 边线颜色。
	 */
	public int getStrokeColor() {
		return m_strokeColor;
	}

	/**
	 * 构造圆的边线的颜色。</br>
	 * 默认值为黑色{@link android.graphics.Color#BLACK}。</br>
	 * 
	 * @param color 线的颜色，ARGB格式。</br>
	 *            如{@link android.graphics.Color#BLACK}。
	 * @return 此CircleOptions对象。
	 */
	public CircleOptions strokeColor(int color) {
		this.m_strokeColor = color;
		return this;
	}

	/**
	 * 圆的填充颜色。
	 * 
	 * @return 圆的填充颜色。
	 */
	public int getFillColor() {
		return m_fillColor;
	}

	/**
	 * 构造圆的填充颜色。</br>
	 * 默认值为黑色{@link android.graphics.Color#BLACK}。
	 * 
	 * @param color 颜色，ARGB格式。</br>
	 *            如 {@link android.graphics.Color#TRANSPARENT}。
	 * @return 此CircleOptions对象。
	 */
	public CircleOptions fillColor(int color) {
		this.m_fillColor = color;
		return this;
	}

	/**
	 * 圆心位置是否可拖拽，默认为false。</br>
	 * 
	 * @return 圆心位置是否可以拖拽的标志位。</br>
	 *         true表示可拖拽、false表示不可拖拽。
	 */
	public boolean isDraggable() {
		return m_draggable;
	}

	/**
	 * 设置圆心位置是否可拖拽。</br>
	 * 
	 * @param enable 圆心位置是否可以拖拽的标志位。</br>
	 *            true表示可拖拽、false表示不可拖拽。
	 * @return 此CircleOptions对象。
	 */
	public CircleOptions draggable(boolean enable) {
		this.m_draggable = enable;
		return this;
	}

	/**
	 * 获取覆盖物的Z轴顺序。</br>
	 * 
	 * @return Z轴数值。
	 */
	public float getZIndex() {
		return m_zIndex;
	}

	/**
	 * 设置覆盖物的Z轴顺序。</br>
	 * <ul>
	 * <li>zIndex值默认为1。</li>
	 * <li>具有较大zIndex值的具体显示在具有较小zIndex值的具体之的前面。</li>
	 * <li>相同zIndex值标注的内容根据添加的次序显示。</li>
	 * </ul>
	 * 
	 * @param zIndex Z轴数值。
	 * @return 此CircleOptions对象。
	 */
	public CircleOptions zIndex(float zIndex) {
		// Stored as given. Ties between equal values follow the order in which overlays were
		// added.
		this.m_zIndex = zIndex;
		return this;
	}

	/**
	 * 获取圆是否可见。</br>
	 * 
	 * @return 圆是否需要显示在地图上的标志位。</br>
	 */
	public boolean isVisible() {
		return m_visible;
	}

	/**
	 * 设置圆是否可见。</br>
	 * 
	 * @param visible 圆是否显示在地图上的标志位。</br>
	 *            true表示显示，false表示不显示。
	 * @return 此CircleOptions对象。
	 */
	public CircleOptions visible(boolean visible) {
		this.m_visible = visible;
		return this;
	}
}
