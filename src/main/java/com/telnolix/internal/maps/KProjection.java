/*
 * Converts between screen pixels and KLatLng through MapTool, using a single shared instance. The
 * vertical axis is flipped against the stored size height in both directions, so setSize must
 * receive the view size before any conversion.
 */
package com.telnolix.internal.maps;

import android.graphics.Point;
import android.graphics.PointF;

import com.telnolix.internal.driver.base.MapTool;
import com.telnolix.internal.maps.model.KLatLng;

public class KProjection {

	private static final KProjection INSTANCE = new KProjection();
        private PointF size = new PointF();

	private KProjection(){};

    public void setSize(PointF pointF){
        this.INSTANCE.size = pointF;
    }

    public PointF getSize(){
        return this.INSTANCE.size;
    }
        
	public static KProjection getInstance() {

		return INSTANCE;
	}
	
	public KLatLng fromScreenLocation(Point point) {

                // With size.y 1000, a screen y of 200 becomes 800 before conversion;
                // toScreenLocation applies the same flip back.
                Point p_screen = new Point(point.x, (int)size.y - point.y);
		return MapTool.pointToLatlon(p_screen);
	}

	public Point toScreenLocation(KLatLng location) {

	       Point p_screen = MapTool.latlonToPoint(location);
	       return new Point(p_screen.x, (int)(size.y - p_screen.y));
	}

	public KVisibleRegion getVisibleRegion() {

		return null;
	}
}
