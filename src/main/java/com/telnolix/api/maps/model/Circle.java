/*
 * Circle is a handle for a circle overlay. It stores only an id from KOverlayManager.assignId and
 * reaches its internal KCircle through the manager. Every accessor resolves the KCircle with
 * findCircle first. Without one, setters do nothing, contains returns false, and getters return
 * null, 0 or false. Handles compare and hash by id alone.
 */
package com.telnolix.api.maps.model;

import com.telnolix.internal.maps.model.KCircle;
import com.telnolix.internal.maps.model.KLatLng;
import com.telnolix.internal.maps.model.KOverlayManager;

/**
 * 此类用于在地图的二维平面上添加圆。</br>
 */
public final class Circle {

	Integer mId = KOverlayManager.assignId();
	KCircle mKCircle = null;

	Circle() {
	};
	
	/**
	 * Queries the manager only while nothing is cached and keeps any KCircle found. The return
	 * tells whether one is held.
	 */
	private boolean findCircle(){
		if (mKCircle == null) {
			mKCircle = (KCircle)KOverlayManager.getInstance().findOverlay(getId());
		}
		
		return mKCircle == null ? false : true;
	}

	public LatLng getCenter() {
		if (findCircle()) {
			// Converts the internal KLatLng into a public LatLng. Null comes back when no KCircle
			// is found.
			return mKCircle.getCenter().toLatLng();
		}
		
		return null;
	}

	/**
	 * 设置圆心。
	 * 
	 * @param center 圆心坐标。
	 */
	public void setCenter(LatLng center) {
		if (findCircle()) {
			// The point is copied into a KLatLng before it reaches the internal circle. A null
			// center throws here whenever a KCircle exists.
			mKCircle.setCenter(new KLatLng(center.latitude, center.longitude));
		}
	}

	public double getRadius() {
		if (findCircle()) {
			return mKCircle.getRadius();
		}
		return 0;
	}

	/**
	 * 设置圆的半径。
	 * 
	 * @param radius 圆的半径。
	 */
	public void setRadius(double radius) {
		if (findCircle()) {
			mKCircle.setRadius(radius);
		}
	}

	public float getStrokeWidth() {
		if (findCircle()) {
			return mKCircle.getStrokeWidth();
		}
		return 0.0f;
	}

	/**
	 * 设置圆的边框宽度。
	 * 
	 * @param width 边框宽度。
	 */
	public void setStrokeWidth(float width) {
		if (findCircle()) {
			mKCircle.setStrokeWidth(width);
		}
	}

	public int getStrokeColor() {
		if (findCircle()) {
			return mKCircle.getStrokeColor();
		}
		return 0;
	}

	/**
	 * 设置圆的边框颜色。
	 * 
	 * @param color 边框颜色。
	 */
	public void setStrokeColor(int color) {
		if (findCircle()) {
			mKCircle.setStrokeColor(color);
		}
	}

	public int getFillColor() {
		if (findCircle()) {
			return mKCircle.getFillColor();
		}
		return 0;
	}

	/**
	 * 设置圆的填充颜色。
	 * 
	 * @param color 填充颜色。
	 */
	public void setFillColor(int color) {
		if (findCircle()) {
			mKCircle.setFillColor(color);
		}
	}

	public boolean isDraggable() {
		if (findCircle()) {
			return mKCircle.isDraggable();
		}
		return false;
	}

	/**
	 * 设置圆是否可拖拽。
	 * 
	 * @param enable 圆是否可拖拽。
	 */
	public void setDraggable(boolean enable) {
		if (findCircle()) {
			mKCircle.setDraggable(enable);
		}
	}

	/**
	 * 判断点是否在圆内。
	 * 
	 * @param point 点。
	 * @return 判断结果。
	 */
	public boolean contains(LatLng point) {
		// With no KCircle, no point counts as inside. Otherwise the point is converted to a
		// KLatLng and tested by the internal circle.
		if (!findCircle()) {
			return false;
		}
		
		return mKCircle.contains(new KLatLng(point.latitude, point.longitude));
	}

	public float getZIndex() {
		if (findCircle()) {
			return mKCircle.getZIndex();
		}
		return 0;
	}

	public void setZIndex(float zIndex) {
		if (findCircle()) {
			mKCircle.setZIndex(zIndex);
		}
	}

	public boolean isVisible() {
		if (findCircle()) {
			return mKCircle.isVisible();
		}
		
		return false;
	}

	public void setVisible(boolean visible) {
		if (findCircle()) {
			mKCircle.setVisible(visible);
		}
	}
	
	/**
	 * 获取当前circle的唯一标识码。</br>
	 * 
	 * 用于标志一个Circle对象，和{@link #equals(Object)}、{@link #hashCode()}方法联合使用。
	 * 
	 * @return 该circle的唯一标识码
	 */
	public String getId(){
		return mId.toString();
	}
	
	/**
	 * 删除当前circle。
	 */
	public void remove(){
		if (findCircle()) {
			mKCircle.remove();   
		}
		
		// Unregisters both by id string and by this handle, then clears the cache so a later call
		// must look the id up again.
		KOverlayManager.getInstance().removeOverlay(getId());
		KOverlayManager.getInstance().removeOverlay(this);
		mKCircle = null;
	}
	
	@Override
	public int hashCode(){
		// The hash is 629 plus the id, so id 3 gives 632. This agrees with equals because both
		// rest on the id.
		return 17*37 + mId.intValue();
	}
	
	@Override
	public boolean equals(Object object){
		boolean equal = false;
		
		if (object != null && object instanceof Circle) {
			Circle other = (Circle)object;
			
			equal = other.getId().equals(getId());
		}
		
		return equal;
	}
}
