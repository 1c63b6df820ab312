/*
 * Holds gesture switches as plain flags that default to true and are only stored here. Compass,
 * scale, zoom-control and logo settings are forwarded to the attached KMapWidgetView. Only
 * getLogoPosition and isCompassEnabled fall back to 0 or false when no widget view is set; every
 * other forwarding method needs a widget view to be set first.
 */
package com.telnolix.internal.maps;

/**
 * 地图组件控件设置，提供对地图控件的设置，所有的相关控制都是常用的地图操作。
 * 
 */
public class KUiSettings {

	/**
	 * Set through either setMapWidgetView or the package-private setOperationView, which do the
	 * same thing.
	 */
	private KMapWidgetView mapWidgetView;
        /**
         * Gesture flags start enabled and change only through their setters.
         */
        private boolean rotateGestureEnable = true;
        private boolean scollGestureEnable = true;
        private boolean tiltGesturesEnable = true;
        private boolean zoomGestureEnable = true;
        private boolean allGestureEnable = true;

	public KMapWidgetView getMapWidgetView() {
		return mapWidgetView;
	}

	public void setMapWidgetView(KMapWidgetView mapWidgetView) {
		this.mapWidgetView = mapWidgetView;
	}
	
	void setOperationView(KMapWidgetView view) {
		this.mapWidgetView = view;
	}

	/**
	 * 获取Logo相对MapView的摆放位置.
	 */
	public int getLogoPosition() {
		// Returns 0 when no widget view is attached.
		if (mapWidgetView != null)
			return mapWidgetView.getLogoPos();
		else
			return 0;
	}
	
	/**
	 * 获取指南针控件的启动状态
	 * 
	 */
	public boolean isCompassEnabled() {
		if (mapWidgetView != null)
			return mapWidgetView.isCompassEnabled();
		else
			return false;
	}

	/**
	 * 获取旋转手势的启动状态
	 */
	public boolean isRotateGesturesEnabled() {
                return rotateGestureEnable;
	}

	/**
	 * 获取比例尺控件的启动状态
	 */
	public boolean isScaleControlsEnabled() {
		// Unlike the logo and compass getters, this dereferences the widget view without a null
		// check.
		return mapWidgetView.isScaleControlEnable() ;
	}

	/**
	 * 获取滚动手势的启动状态
	 */
	public boolean isScrollGesturesEnabled() {
		return scollGestureEnable;
	}

	/**
	 * 获取倾斜手势的启动状态
	 */
	public boolean isTiltGesturesEnabled() {
		return tiltGesturesEnable;
	}

	/**
	 * 获取缩放控件的启动状态
	 */
	public boolean isZoomControlsEnabled() {
		return mapWidgetView.isZoomControlEnable();
	}

	/**
	 * 获取缩放手势的启动状态
	 */
	public boolean isZoomGesturesEnabled() {
		return zoomGestureEnable;
	}
	
	
    /**
     * 获取全部手势的启动状态
    */
    public boolean getAllGesturesEnabled() {
    	return allGestureEnable;
    }

	/**
	 * 设置指南针启动状态
	 */
	public void setCompassEnabled(boolean enabled) {
		mapWidgetView.setCompassEnabled(enabled);
	}

	/**
	 * 设置Logo相对MapView的摆放位置
	 */
	public void setLogoPosition(int pos) {
		mapWidgetView.setLogoPos(pos);
	}

	/**
	 * 获取Zoom相对MapView的摆放位置.
	 */
	public int getZoomPosition() {
		return mapWidgetView.getZoomPos();
	}

	/**
	 * 设置Logo在地图上的可见性
	 * 
	 * @param enabled
	 */
	public void setMyLogoEnabled(boolean enabled) {
		mapWidgetView.setLogoEnable(enabled);
	}

	/**
	 * 设置旋转手势的启动状态
	 * 
	 * @param enabled
	 */
	public void setRotateGesturesEnabled(boolean enabled) {
		// Only records the flag; whoever reads isRotateGesturesEnabled has to act on it.
		rotateGestureEnable = enabled;
	}

	/**
	 * 设置比例尺控件的启动状态
	 * 
	 * @param enabled
	 */
	public void setScaleControlsEnabled(boolean enabled) {
		mapWidgetView.setScaleControlsEnabled(enabled);
	}

	/**
	 * 设置滚动手势的启动状态
	 * 
	 * @param enabled
	 */
	public void setScrollGesturesEnabled(boolean enabled) {
		scollGestureEnable = enabled;
	}

	/**
	 * 设置倾斜手势的启动状态
	 * 
	 * @param enabled
	 */
	public void setTiltGesturesEnabled(boolean enabled) {
	     tiltGesturesEnable = enabled;
	}

	/**
	 * 设置缩放控件的启动状态
	 * 
	 * @param enabled
	 */
	public void setZoomControlsEnabled(boolean enabled) {
		mapWidgetView.setZoomControlEnable(enabled);
	}

	/**
	 * 设置缩放手势的启动状态
	 * 
	 * @param enabled
	 */
	public void setZoomGesturesEnabled(boolean enabled) {
		zoomGestureEnable = enabled;
	}

	/**
	 * 设置Zoom在地图上的显示位置
	 * 
	 * @param pos
	 */
	public void setZoomPosition(int pos) {
		mapWidgetView.setzoomPos(pos);
	}
}
