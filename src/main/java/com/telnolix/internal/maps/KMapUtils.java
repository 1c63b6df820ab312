/*
 * Geometry helpers that pass work to the native engine: distance comes back through a KFloat
 * out-parameter, and point-in-polygon is forwarded as is.
 */
package com.telnolix.internal.maps;

import com.telnolix.api.maps.model.LatLng;
import com.telnolix.api.maps.model.PolygonOptions;
import com.telnolix.internal.mapcore.KFloat;
import com.telnolix.internal.mapcore.MapCore;
import com.telnolix.internal.maps.model.KLatLng;

public class KMapUtils {
    /**
     * Measures the height along the top-left longitude and the width along the top-left latitude,
     * then multiplies them, for example 2,000 × 3,000 = 6,000,000 in squared distance units.
     */
    public static float calculateArea(KLatLng leftTopLatlng,
            KLatLng rightBottomLatlng) {
        float height = calculateLineDistance(leftTopLatlng, new KLatLng(
                rightBottomLatlng.latitude, leftTopLatlng.longitude));
        float width = calculateLineDistance(leftTopLatlng, new KLatLng(
                leftTopLatlng.latitude, rightBottomLatlng.longitude));
        return height * width;
    }

    public static float calculateLineDistance(KLatLng startLatlng,
                                              KLatLng endLatlng) {
        KFloat dist = new KFloat(0);
        MapCore.calcDistance(startLatlng, endLatlng, dist);
        return dist.FloatVal();
    }

    public static boolean IsPolygonContainPt(LatLng pt, PolygonOptions options)
    {
        return MapCore.IsPolygonContainPt(pt, options);
    }
}
