/*
 * Holds the map UI switches: logo and zoom button positions, zoom controls, compass, scale bar,
 * and the zoom, rotate, tilt and scroll gestures. Each getter and setter forwards straight to a
 * KUiSettings. Nothing is cached or checked here.
 */
package com.telnolix.api.maps;

import com.telnolix.internal.maps.KUiSettings;

/**
 * 控制地图UI的设置。
 *
 */
public final class UiSettings {
    /**
     * A default KUiSettings is made here and is replaced when the package constructor receives
     * one. The no-argument constructor therefore works on its own separate object.
     */
    private KUiSettings mKUiSettings = new KUiSettings();

    UiSettings() {
    }

    UiSettings(KUiSettings kUiSettings) {
        // The object is stored as given; if null is passed, every later call fails with a
        // NullPointerException.
        mKUiSettings = kUiSettings;
    }

    /**
     * 获取Logo在地图中的位置
     */
    public int getLogoPosition() {
        // Read from the wrapped object on each call, so it reflects any change made through that
        // same object.
        return mKUiSettings.getLogoPosition();
    }

    /**
     * 设置Logo在地图中的位置
     *
     * @param position
     *            Logo 在地图中的位置
     */
    public void setLogoPosition(int position) {
        // Any int is passed through; MapOptions defines LOGO_POSITION_ constants 0 to 2.
        mKUiSettings.setLogoPosition(position);
    }

    /**
     * 获取缩放按钮在地图中的位置
     *
     * @return 当前缩放按钮位置
     */

    public int getZoomPosition() {
        return mKUiSettings.getZoomPosition();
    }

    /**
     * 设置缩放按钮在地图中的位置
     *
     * @param position
     *            缩放按钮在地图上的位置
     */

    public void setZoomPosition(int position) {
        // Any int is passed through; MapOptions defines ZOOM_POSITION_ constants 3 and 4.
        mKUiSettings.setZoomPosition(position);
    }

    /**
     * 判断当前是否显示缩放按钮
     *
     * @return 如果显示缩放按钮为true，反之则false
     */

    public boolean isZoomControlsEnabled() {
        return mKUiSettings.isZoomControlsEnabled();
    }

    /**
     * 设置缩放按钮在地图上是否可见
     *
     * @param enabled
     *            如果要显示缩放按钮，则设为true；如果不想显示，可设为false
     */

    public void setZoomControlsEnabled(boolean enabled) {
        // Takes effect only as far as KUiSettings applies it; this class keeps no copy.
        mKUiSettings.setZoomControlsEnabled(enabled);
    }

    /**
     * 判断当前是否显示指南针
     *
     * @return 如果显示指南针为true，反之则false
     */
    public boolean isCompassEnabled() {
        return mKUiSettings.isCompassEnabled();
    }

    /**
     * 设置是否在地图上显示指南针
     *
     * @param enabled
     *            如果要显示指南针，则设为true；如果不想显示，可设为false
     */

    public void setCompassEnabled(boolean enabled) {
        mKUiSettings.setCompassEnabled(enabled);
    }

    /**
     * 判断当前是否显示比例尺
     *
     * @return 如果显示比例尺为true，反之则false
     */
    public boolean isScaleControlsEnabled() {
        return mKUiSettings.isScaleControlsEnabled();
    }

    /**
     * 设置是否在地图上显示比例尺
     *
     * @param enabled
     *            如果要显示比例尺，则设为true；如果不想显示，可设为false
     */

    public void setScaleControlsEnabled(boolean enabled) {
        mKUiSettings.setScaleControlsEnabled(enabled);
    }

    /**
     * 查询缩放手势是否启用
     *
     * @return 缩放手势启用时返回true，否则为false
     */
    public boolean isZoomGesturesEnabled() {
        return mKUiSettings.isZoomGesturesEnabled();
    }

    /**
     * 设置缩放手势是否启用。
     *
     * @param enabled
     *            如果要启用缩放手势，则设为true；如果不想启用，可设为false
     */

    public void setZoomGesturesEnabled(boolean enabled) {
        // Each gesture switch is separate, so turning off zoom gestures leaves rotate, tilt and
        // scroll as they were.
        mKUiSettings.setZoomGesturesEnabled(enabled);
    }

    /**
     * 查询旋转手势是否启用。
     *
     * @return 旋转手势启用时为true，否则为false。
     */

    public boolean isRotateGesturesEnabled() {
        return mKUiSettings.isRotateGesturesEnabled();
    }

    /**
     * 设置旋转手势是否启用
     *
     * @param enabled
     *            启用设为true；否则设false
     */

    public void setRotateGesturesEnabled(boolean enabled) {
        mKUiSettings.setRotateGesturesEnabled(enabled);
    }

    /**
     * 查询地图倾斜手势是否启用
     *
     * @return 启用为true，否则为false
     */

    public boolean isTiltGesturesEnabled() {
        return mKUiSettings.isTiltGesturesEnabled();
    }

    /**
     * 设置地图倾斜手势是否启用
     *
     * @param enabled
     *            启用设为true
     */

    public void setTiltGesturesEnabled(boolean enabled) {
        mKUiSettings.setTiltGesturesEnabled(enabled);
    }

    /**
     * 查询地图是否可以通过手势来移动
     *
     * @return 启用移动为true，否则false
     */
    public boolean isScrollGesturesEnabled() {
        return mKUiSettings.isScrollGesturesEnabled();
    }
    /**
     * 设置地图是否可以通过手势来移动
     *
     * @param enabled
     *            启用地图可滑动移动设为true，否则设为false
     */

    public void setScrollGesturesEnabled(boolean enabled) {
        mKUiSettings.setScrollGesturesEnabled(enabled);
    }
}
