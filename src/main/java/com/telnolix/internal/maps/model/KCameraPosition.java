/*
 * Mutable map camera state (target, zoom, bearing, tilt) with value equality and conversion to the
 * public CameraPosition type.
 */
package com.telnolix.internal.maps.model;

import com.telnolix.api.maps.model.CameraPosition;

/**
 * 地图状态
 */
public class KCameraPosition {

    /**
     * 地图中心点地理坐标
     */
    public KLatLng target;

    /**
     * 地图缩放级别
     */
    public float zoom;

    /**
     * 地图旋转角:正北沿顺时针旋转的角度（以正北为起点）
     */
    public float bearing;

    /**
     * 地图倾斜角度
     */
    public float tilt;

    /**
     * 根据经纬度坐标、缩放级别、旋转角和倾斜角构建地图状态对象
     *
     * @param target  地理中心坐标
     * @param zoom    缩放参数
     * @param tilt    倾斜角度
     * @param bearing 旋转角度
     */
    public KCameraPosition(KLatLng target, float zoom, float tilt, float bearing) {
        // Tilt comes before bearing in the parameter list. The target is copied, so later changes
        // to the caller's point do not move this camera.
        this.bearing = bearing;
        this.tilt = tilt;
        this.zoom = zoom;
        this.target = new KLatLng(target);
    }

    /**
     * The default camera looks at (0, 0) at zoom 2, unrotated and untilted.
     */
    public KCameraPosition() {
        this.bearing = 0;
        // 中心点是（0，0）点
        this.target = new KLatLng(0, 0);
        this.zoom = 2;
        this.tilt = 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null)
            return false;
        if (!(o instanceof KCameraPosition)) {
            return false;
        }
        KCameraPosition l = (KCameraPosition) o;
        // A null target on either side makes the positions unequal, even when both are null.
        // Float.compare treats NaN as equal to itself and treats 0.0 and -0.0 as different.
        return (null != target && null != l.target && target.equals(l.target)) &&
                Float.compare(bearing, l.bearing) == 0 && Float.compare(zoom, l.zoom) == 0 && Float.compare(tilt, l.tilt) == 0;
    }

    public CameraPosition toCameraPosition() {
        // Requires a non-null target; zoom, tilt and bearing are passed in the same order the
        // constructor takes them.
        return new CameraPosition(target.toLatLng(), zoom, tilt, bearing);
    }
}
