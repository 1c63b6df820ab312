/*
 * Wraps a ground image as a map shape overlay, keeping a private copy of its
 * KGroundOverlayOptions. The overlay is placed either by bounds or by a location with width and
 * height. setGroundOverlayOptions must run before the getters and setters, which use the options
 * without a null check; it also passes visibility and z-order to the base overlay. Most setters
 * update the options and then call firePropertyChange, while setImage instead brackets the change
 * with the base class's image calls. remove releases the options and parent before delegating.
 */
package com.telnolix.internal.maps.model;

import com.telnolix.api.maps.model.BitmapDescriptor;
import com.telnolix.api.maps.model.GroundOverlay;
import com.telnolix.api.maps.model.LatLng;
import com.telnolix.api.maps.model.LatLngBounds;

public class KGroundOverlay extends KShapeOverlay {

	private KGroundOverlayOptions options = null;
	
	private GroundOverlay m_parent = null;
	
	public KGroundOverlay(){
		super();
		setOverlayId(assignedId());
	}

	/**
	 * 地面叠加层设置
	 * @param opt
	 */
	public void setGroundOverlayOptions(KGroundOverlayOptions opt) {
		options = new KGroundOverlayOptions(opt);
		this.setVisible(opt.isVisible());
		this.setZIndex(opt.getZIndex());
	}

	/**
	 * 获取当前地面叠加层配置
	 */
	public KGroundOverlayOptions getOptions() {
		// Returns the live options, not a copy, so changes made through it do not call
		// firePropertyChange.
		return options;
	}

	/**
	 * 获取当前地面叠加层标识符
	 */
	public String getId() {
		return String.valueOf(this.getOverlayId());
	}

	/**
	 * 设置当前地面叠加层图标
	 * @param icon this must be a {@link BitmapDescriptor}
	 */
	public void setImage(BitmapDescriptor icon) {
		super.overlayImageRemove();
		// image ignores null; in that case the descriptor stays the same, but both base calls
		// still run.
		this.options.image(icon);
		super.overlayImageChange();
	}

	/**
	 * 获取地面叠加层图标
	 */
	public BitmapDescriptor getImage(){
		return options.getImage();
	}

	/**
	 * 设置地面叠加层位置
	 * @param latLng
	 */
	public void setPosition(KLatLng latLng){
		// Switches to location placement with the current width and height, dropping any bounds.
		this.options.position(latLng,this.options.getWidth(),this.options.getHeight());
		this.firePropertyChange(2);
	}

	public LatLngBounds getBounds(){
		return options.getBounds();
	}

	/**
	 * 设置当前地面叠加层的边界
	 * @param latLngBounds
	 */
	public void setPositionFromBounds(LatLngBounds latLngBounds){
		// Null bounds, or bounds equal to the current ones, leave the overlay untouched and fire
		// no change.
		if(latLngBounds == null || latLngBounds.equals(this.options.getBounds())) {
			return;
		}
		this.options.positionFromBounds(latLngBounds);

		this.firePropertyChange(-1);
	}

	/**
	 * 获取地面叠加层宽度
	 */
	public float getWidth(){
		return options.getWidth();
	}

	/**
	 * 获取地面叠加层高度
	 */
	public float getHeight(){
		return options.getHeight();
	}

	/**
	 * 设置地面叠加层宽度
	 */
	public void setDimensions(float width){
		// Height follows the image's aspect ratio, e.g. an image 200 wide and 100 high with width
		// 50 gets height 25. This needs an image set, and it changes nothing while the overlay is
		// placed by bounds, because the location is then null. It fires no change.
		this.options.position(this.options.getLocation(), width);
	}

	/**
	 * 设置地面叠加层宽度和高度
	 * @param width
	 * @param height
	 */
	public void setDimensions(float width, float height){
		// Like the one-argument form, this is ignored while the overlay is placed by bounds and
		// fires no property change.
		this.options.position(this.options.getLocation(), width, height);
	}

	/**
	 * 获取地面叠加层旋转角度
	 * @return 叠加层的旋转角度
	 */
	public float getBearing(){
		return options.getBearing();
	}

	/**
	 * 设置地面叠加层旋转角度
	 * @param bearing 旋转角度
	 */
	public void setBearing(float bearing){
		this.options.bearing(bearing);
		this.firePropertyChange(-1);
	}

	/**
	 * 获取地面叠加层透明度
	 * @return 叠加层的透明度
	 */
	public float getTransparency(){
		return options.getTransparency();
	}

	/**
	 * 获取地面叠加层位置
	 */
	public KLatLng getPosition(){
		return options.getLocation();
	}

	/**
	 * 设置地面叠加层透明度
	 * @param transparency 透明度
	 */
	public void setTransparency(float transparency){
		this.options.transparency(transparency);
		this.firePropertyChange(-1);
	}

	public boolean isDraggable(){
		return options != null ? options.isDraggable() : false;
	}

	public void setDraggable(boolean enable){
		if(options != null){
			options.draggable(enable);
		}
	}

	@Override
	public void remove() {
		if (options != null) {
			options.releaseResource();
			options = null;
		}
		this.m_parent = null;
		super.remove();
	}

	public void setParent(GroundOverlay parent) {
		this.m_parent = parent;
	}

	public GroundOverlay getParent() {
		return m_parent;
	}

	public void move(KLatLng dLatLng) {

		if (dLatLng == null || options == null) {
			return;
		}

		// Only an overlay placed by bounds can be moved; one placed by location has null bounds
		// and stays where it is.
		if (options.getBounds() == null) {
			return;
		}

		LatLngBounds latLngBounds = options.getBounds();

		// Both corners shift by the same delta, e.g. northeast (40, 117) and southwest (39, 116)
		// with delta (0.1, 0.2) become (40.1, 117.2) and (39.1, 116.2).
		LatLng topRight = new LatLng(latLngBounds.northeast.latitude + dLatLng.latitude,
				latLngBounds.northeast.longitude + dLatLng.longitude);
		LatLng bottomLeft = new LatLng(latLngBounds.southwest.latitude + dLatLng.latitude,
				latLngBounds.southwest.longitude + dLatLng.longitude);

		options.positionFromBounds(new LatLngBounds(topRight, bottomLeft));

		this.firePropertyChange(-1);
	}
}
