package com.telnolix.api.maps.model;

/**
 * 用于定义如何添加ground overlay到地图上。</br>
 * 此类封装了{@link GroundOverlay}的所有属性，并且实现了[builder] 接口。</br>
 */
public class GroundOverlayOptions {
	/**
	 * Bounds and image default to null. Nothing here requires them to be set before the options
	 * are used.
	 */
	LatLngBounds m_bounds = null;
	/**
	 * Transparency defaults to 0 and is stored with no range check.
	 */
	float m_transparency = 0;
	BitmapDescriptor m_bitmapdDescriptor = null;
	boolean m_draggable = false;
	float m_zIndex = 1;
	boolean m_visible = true;

	/**
	 * 获取ground overlay的位置范围。</br>
	 * 
	 * @return 范围。
	 */
	public LatLngBounds getBounds() {
		return m_bounds;
	}

	/**
	 * 设置ground Overlay 图片覆盖范围。</br>
	 * 
	 * @param bounds 要覆盖的范围。</br>
	 * @return ground overlay的options。
	 */
	public GroundOverlayOptions bounds(LatLngBounds bounds) {
		// Keeps the caller's bounds object itself, not a copy.
		this.m_bounds = bounds;
		return this;
	}

	/**
	 * 获取ground overlay的位图描述。</br>
	 * 
	 * @return BitmapDescriptor位图描述 。
	 */
	public BitmapDescriptor getImage() {
		return m_bitmapdDescriptor;
	}

	/**
	 * 指定渲染的位图。</br>
	 * 
	 * @param imageDescriptor 渲染的位图{@link BitmapDescriptor}对象。</br>
	 * @return ground overlay的options。
	 */
	public GroundOverlayOptions image(BitmapDescriptor imageDescriptor) {
		// Keeps the caller's descriptor itself. Recycling that descriptor later leaves these
		// options holding a descriptor without a bitmap.
		this.m_bitmapdDescriptor = imageDescriptor;
		return this;
	}
	
	/**
	 * 获取ground overlay的透明度。</br>
	 * 
	 * @return 透明度。
	 */
	public  float getTransparency() {
		return m_transparency;
	}

	/**
	 * 指定ground overlay的透明度, 默认为0。</br>
	 * 
	 * @param tranparency overlay透明度。
	 * @return ground overlay的options。
	 */
	public  GroundOverlayOptions transparency(float tranparency) {
		// Any float is accepted, including negative values and values above 1.
		m_transparency = tranparency;
		return this;
	}

	/**
	 * 获取ground overlay 是否可拖拽的标志。</br>
	 * 
	 * @return 是否可拖拽。</br>
	 *         true:可拖拽，false:不可拖拽。</br>
	 */
	public boolean isDraggable() {
		return m_draggable;
	}

	/**
	 * 设置ground overlay 是否可拖拽。</br>
	 * 
	 * @param draggable ground overlay覆盖物是否可拖拽。</br>
	 *            true：可拖拽，false：不可拖拽。</br>
	 * @return ground overlay的options。
	 */
	public GroundOverlayOptions draggable(boolean draggable) {
		this.m_draggable = draggable;
		return this;
	}

	/**
	 * 获取ground overlay 的zIndex。</br>
	 * 
	 * @return Z轴数值。
	 */
	public float getZIndex() {
		return m_zIndex;
	}

	/**
	 * 设置ground overlay的zIndex。<br/>
	 * <ul>
	 * <li>zIndex值默认为1。</li>
	 * <li>具有较大zIndex值的具体显示在具有较小zIndex值的具体之的前面。</li>
	 * <li>相同zIndex值标注的内容根据添加的次序显示。</li>
	 * </ul>
	 * 
	 * @param zIndex Z轴数值。
	 * @return ground overlay的options。
	 */
	public GroundOverlayOptions zIndex(float zIndex) {
		this.m_zIndex = zIndex;
		return this;
	}

	/**
	 * 获取ground overlay的可见性。</br>
	 * 
	 * @return 是否可见。
	 */
	public boolean isVisible() {
		return m_visible;
	}

	/**
	 * 设置ground overlay的可见性。</br>
	 * 
	 * @param visible 是否显示在地图上。</br>
	 *             true:显示，false:不显示。
	 * @return ground overlay的options。
	 */
	public GroundOverlayOptions visible(boolean visible) {
		this.m_visible = visible;
		return this;
	}
}
