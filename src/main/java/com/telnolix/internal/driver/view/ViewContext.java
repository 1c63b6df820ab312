/*
 * Holds the map's current view state: viewport size, creation options, and the center, offset,
 * zoom level, rotation, style and pitch.
 */
package com.telnolix.internal.driver.view;

import android.graphics.PointF;

import com.telnolix.internal.maps.KMapOptions;
import com.telnolix.internal.maps.model.KLatLng;

/**
 * 此类是为了记录地图的一些状态信息，包括视角大小，和viewport的中心位置的经纬度以及缩放比例和旋转角度。
 * */
public class ViewContext {
	private PointF viewport; // 视角窗口的大小，单位为象素
	private KMapOptions mapOptions; // 每个地图创建时的选项记录
	
	// 中心的经纬度和偏移量
	private KLatLng latlon;
	private PointF translation;
	private float level;
	private float rotation;
	private String styleId;
	private float pitch;
	
	public ViewContext(KMapOptions m) {
		mapOptions = m;
		this.viewport = new PointF(400, 800); // 默认值
		this.latlon = new KLatLng(0, 0); // 默认值
		this.translation = new PointF(0, 0);
		this.level = 2.0f;
		this.rotation = 0;
		this.styleId = "";
		this.pitch = 0;
	}
	
	public void setViewport(PointF vp) {
		viewport = vp;
	}
	
	/**
	 * Updates the existing point in place, so anyone holding the object from getViewport sees the
	 * new size.
	 */
	public void setViewport(int width, int height) {
		if(viewport == null)
			viewport = new PointF(width, height);
		else {
			viewport.x = width;
			viewport.y = height;
		}
	}
	
	public PointF getViewport() {
		return viewport;
	}
	
	public KMapOptions getMapOptions(){
		return mapOptions;
	}
	
	/**
	 * Copies the scalar values but keeps latlon and translation as references shared with the
	 * given object.
	 */
	public void setMapParams(MapParams mp) {
		this.latlon = mp.getLatlon();
		this.translation = mp.getTranslation();
		this.level = mp.getLevel();
		this.rotation = mp.getRotation();
		this.styleId = mp.getStyleId();
		this.pitch = mp.getPitch();
	}
	
	public MapParams getMapParams() {
		// The MapParams constructor copies translation and viewport, but passes latlon into the
		// camera position by reference.
		return new MapParams(latlon, translation, level, rotation, styleId, pitch, viewport);
	}
}
