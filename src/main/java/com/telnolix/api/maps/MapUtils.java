package com.telnolix.api.maps;

import com.telnolix.api.maps.model.LatLng;
import com.telnolix.api.maps.model.PolygonOptions;
import com.telnolix.internal.maps.KMapUtils;
import com.telnolix.internal.maps.model.KLatLng;

/**
 * 地图工具类
 * <pre>
 * 封装了一些计算方法，如计算两点之间的距离，矩形区域面积，点是否在多边形内等
 * </pre>
 */
public class MapUtils {

    /**
     * 计算两个点的距离
     * @param startLatlng 起点坐标
     * @param endLatlng 终点坐标
     * @return 两点之间的距离(单位:M)
     */
    public static float calculateLineDistance(LatLng startLatlng, LatLng endLatlng) {
        // Both points are converted to KLatLng; the result is in metres.
        return KMapUtils.calculateLineDistance(new KLatLng(startLatlng), new KLatLng(endLatlng));
    }

    /**
     * 计算指定的两个点的矩形区域面积
     * @param leftTopLatlng 左上角的点
     * @param rightBottomLatlng 右下角的点
     * @return 指定的两个点的矩形区域面积 (单位: M2)
     */
    public static float calculateArea(LatLng leftTopLatlng, LatLng rightBottomLatlng) {
        // The two points are treated as opposite corners; the result is in square metres.
        return KMapUtils.calculateArea(new KLatLng(leftTopLatlng), new KLatLng(rightBottomLatlng));
    }

    /**
     * 根据坐标判断是否在指定多边形的范围内
     * @param pt 坐标对象
     * @param options 多边形范围
     * @return true:在范围内,false：不在范围内
     */
    public static boolean IsPolygonContainPt(LatLng pt, PolygonOptions options) {

        // pt and options are passed through without conversion.
        return KMapUtils.IsPolygonContainPt(pt, options);
    }

}
