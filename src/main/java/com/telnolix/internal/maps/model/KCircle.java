/*
 * Wraps a circle as a map shape overlay, keeping a private copy of its KCircleOptions for center,
 * radius and style. setCircleOptions must be called before the getters and setters, which use the
 * options without a null check; it also hands visibility and z-order to the base overlay. Setters
 * update the options and then call firePropertyChange, passing 2 for a center change and -1 for
 * everything else. equals and hashCode depend on the overlay id alone. remove drops the options
 * and parent before delegating to the base class.
 */
package com.telnolix.internal.maps.model;

import com.telnolix.api.maps.model.Circle;
import com.telnolix.internal.maps.KMapUtils;

public class KCircle extends KShapeOverlay {

	private KCircleOptions circleOptions = null;

	private Circle m_parent = null;
	
	public KCircle() {
		super();
		setOverlayId(assignedId());
	}

	public void setCircleOptions(KCircleOptions options) {
		circleOptions = new KCircleOptions(options);
		this.setVisible(circleOptions.isVisible());
		this.setZIndex(circleOptions.getZIndex());
	}

	/**
	 * 确定点与圆的关系
	 * 
	 * @param point
	 *            指定的坐标点
	 * @return 包含则返回true，否则返回false
	 */
	public boolean contains(KLatLng point) {

		// Distance is measured from the point to the circle's center with KMapUtils, then widened
		// to double for comparison with the radius.
		float dis = KMapUtils.calculateLineDistance(point, getCenter());
		double resultdis = dis;

		// For non-negative doubles, comparing their raw bit patterns as longs orders them the same
		// as comparing the values, so this is a strict distance < radius test. With radius 100, a
		// point 50 away is inside and one exactly 100 away is not.
		return (Double.doubleToLongBits(resultdis) < Double
				.doubleToLongBits(getRadius()));
	}

	/**
	 * 获取圆心
	 * 
	 * @return 圆心坐标
	 */
	public KLatLng getCenter() {
		return new KLatLng(circleOptions.getCenter());
	}

	/**
	 * 是不是虚线
	 */
	public boolean isDottedLine() {
		return circleOptions.isDottedLine();
	}

	/**
	 * 获取圆填充颜色
	 */
	public int getFillColor() {
		return circleOptions.getFillColor();
	}

	/**
	 * 获取圆唯一标识
	 */
	public String getId() {
		return String.valueOf(this.getOverlayId());
	}

	/**
	 * 获取圆半径
	 * 
	 * @return 半径值
	 */
	public double getRadius() {
		return circleOptions.getRadius();
	}

	/**
	 * 获取圆边线颜色
	 */
	public int getStrokeColor() {
		return circleOptions.getStrokeColor();
	}

	/**
	 * 获取圆边线宽度
	 */
	public float getStrokeWidth() {
		return circleOptions.getStrokeWidth();
	}

	/**
	 * 设置圆填充宽度
	 * 
	 * @param width
	 *            目标宽度
	 */
	public void setStrokeWidth(float width) {
		circleOptions.strokeWidth(width);
		this.firePropertyChange(-1);
	}

	@Override
	public int hashCode() {
		// Consistent with equals: two circles with the same overlay id hash alike, whatever their
		// options.
		return getOverlayId();
	}

	@Override
	public boolean equals(Object object) {
		boolean ret = false;
		if (object != null && object instanceof KCircle) {
			KCircle c = (KCircle) object;
			// Only the overlay id is compared; center, radius and style are ignored.
			ret = c.getOverlayId() == getOverlayId();
		}

		return ret;
	}

	/**
	 * 设置圆中心点坐标
	 * 
	 * @param center
	 *            目标坐标
	 */
	public void setCenter(KLatLng center) {
		circleOptions.center(center);
		this.firePropertyChange(2);
	}

	/**
	 * 设置圆填充颜色
	 * 
	 * @param color
	 *            目标颜色
	 */
	public void setFillColor(int color) {
		circleOptions.fillColor(color);
		this.firePropertyChange(-1);
	}

	/**
	 * 设置圆形半径
	 * 
	 * @param radius
	 *            目标半径
	 */
	public void setRadius(double radius) {
		circleOptions.radius(radius);
		this.firePropertyChange(-1);
	}

	/**
	 * 设置圆形边线颜色
	 * 
	 * @param color
	 *            目标颜色
	 */
	public void setStrokeColor(int color) {
		circleOptions.strokeColor(color);
		this.firePropertyChange(-1);
	}

	public boolean isDraggable() {
		return circleOptions != null ? circleOptions.isDraggable() : false;
	}

	public void setDraggable(boolean enable) {
		if (circleOptions != null) {
			circleOptions.draggable(enable);
		}
	}

	@Override
	public void remove() {
		if (circleOptions != null) {
			circleOptions.releaseResource();
			circleOptions = null;
		}
		this.m_parent = null;
		super.remove();
	}

	public void setParent(Circle parent) {
		this.m_parent = parent;
	}

	public Circle getParent() {
		return m_parent;
	}
	
	/**
	 * 移动这个圆
	 * @param dLatLng 偏移距离，维度依次为纬度和经度
	 */
	public void move(KLatLng dLatLng) {
		if (dLatLng == null || circleOptions == null) {
			return;
		}
		
		if (circleOptions.getCenter() == null) {
			return;
		}
		
		KLatLng center = circleOptions.getCenter();
		// Shifts the center by the delta, e.g. center (39.9, 116.4) with delta (0.1, -0.2) becomes
		// (40.0, 116.2); the radius is unchanged.
		circleOptions.center(new KLatLng(center.latitude + dLatLng.latitude, center.longitude + dLatLng.longitude));
		this.firePropertyChange(-1);
	}
}
