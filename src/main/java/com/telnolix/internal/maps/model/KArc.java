/*
 * Wraps a three-point arc (start, passed, end) as a map shape overlay. It keeps a private copy of
 * its KArcOptions as the single source of style and geometry. setArcOptions must run before the
 * style getters and setters, because they use the options without a null check; it also passes
 * visibility and z-order to the base overlay. Style setters and move write into the options and
 * then call firePropertyChange(-1). remove releases the options and the parent link before
 * delegating to the base class; after that the draggable methods report false and move does
 * nothing.
 */
package com.telnolix.internal.maps.model;

import com.telnolix.api.maps.model.Arc;

import java.util.List;

public class KArc extends KShapeOverlay {

	private KArcOptions arcOptions = null;

	private Arc m_parent = null;
	
	public KArc() {
		super();
		setOverlayId(assignedId());
	}

	public void setArcOptions(KArcOptions options) {
		// Copying means later edits to the caller's options object do not reach this arc.
		arcOptions = new KArcOptions(options);
		this.setVisible(arcOptions.isVisible());
		this.setZIndex(arcOptions.getZIndex());
	}

	/**
	 * 获取弧线标识符
	 */
	public String getId() {
		return String.valueOf(this.getOverlayId());
	}

	/**
	 * 获取弧线颜色
	 */
	public int getStrokeColor() {
		return arcOptions.getStrokeColor();
	}

	/**
	 * 获取弧线填充宽度
	 */
	public float getStrokeWidth() {
		return arcOptions.getStrokeWidth();
	}

	/**
	 * 设置弧线颜色
	 *
	 * @param color 目标颜色
	 */
	public void setStrokeColor(int color) {
		arcOptions.strokeColor(color);
		this.firePropertyChange(-1);
	}

	/**
	 * 设置弧线填充宽度
	 *
	 * @param width 目标宽度
	 */
	public void setStrokeWidth(float width) {
		arcOptions.strokeWidth(width);
		this.firePropertyChange(-1);
	}

	/**
	 * Returns the options' live list, not a copy, so edits to it change the arc directly. It must
	 * not be called after remove, when the options are gone.
	 */
	public List<KLatLng> getPoints() {
		return arcOptions.getPoints();
	}

	@Override
	public void remove() {
		if (arcOptions != null) {
			arcOptions.releaseResource();
			arcOptions = null;
		}
		this.m_parent = null;
		super.remove();
	}

	public void setParent(Arc parent) {
		this.m_parent = parent;
	}

	public Arc getParent() {
		return m_parent;
	}
	
	public boolean isDraggable(){
		return arcOptions != null ? arcOptions.isDraggable() : false;
	}
	
	public void setDraggable(boolean enable){
		if(arcOptions != null){
			arcOptions.draggable(enable);
		}
	}

	public void move(KLatLng dLatLng) {
		if (dLatLng == null || arcOptions == null) {
			return;
		}

		// The list is null once releaseResource has run during remove.
		if (arcOptions.getPoints() == null) {
			return;
		}
		
		KLatLng start = arcOptions.getStart();
		KLatLng passed = arcOptions.getPassed();
		KLatLng end = arcOptions.getEnd();
		if (start == null || passed == null || end == null) {
			return;
		}

		// Each of the three points is shifted by the same delta, e.g. start (30, 120) with delta
		// (0.5, -1) becomes (30.5, 119).
		arcOptions.points(new KLatLng(start.latitude + dLatLng.latitude, start.longitude + dLatLng.longitude),
				new KLatLng(passed.latitude + dLatLng.latitude, passed.longitude + dLatLng.longitude),
				new KLatLng(end.latitude + dLatLng.latitude, end.longitude + dLatLng.longitude));
		
		this.firePropertyChange(-1);
	}
}
