/*
 * Wraps one map polygon that KOverlayManager holds under a numeric id, and keeps only that id and
 * a cached KPolygon. Every accessor first resolves the KPolygon through findPolygon and then
 * forwards the call. If nothing is registered under the id, setters do nothing and getters return
 * an empty list, 0 or false. Points are copied between LatLng and KLatLng on each call, and remove
 * ends the link by clearing the cache.
 */
package com.telnolix.api.maps.model;

import com.telnolix.internal.maps.model.KLatLng;
import com.telnolix.internal.maps.model.KOverlayManager;
import com.telnolix.internal.maps.model.KPolygon;

import java.util.ArrayList;
import java.util.List;

public final class Polygon {

	Integer mId;
    KPolygon mkPolygon;

    /**
     * Asks the manager only while the cache is null, so a failed lookup is retried on the next
     * call and a found one is reused. If the id maps to another overlay type, the cast throws
     * ClassCastException.
     */
    private boolean findPolygon(){
        if(mkPolygon == null){
            mkPolygon = (KPolygon) KOverlayManager.getInstance().findOverlay(getId());
        }
        return mkPolygon != null;
    }
	
	/**
	 * The id is fixed at construction, but the backing KPolygon is resolved only on first use.
	 */
	Polygon(){
        mId = KOverlayManager.assignId();
        mkPolygon = null;
	}

    public List<LatLng> getPoints(){
        // Builds a fresh list on each call, so editing the result leaves the polygon unchanged;
        // write changes back through setPoints.
        ArrayList<LatLng> points = new ArrayList<LatLng>();
        if(findPolygon()){
            List<KLatLng> kPoints = mkPolygon.getPoints();
            for(KLatLng point : kPoints)
                points.add(point.toLatLng());
        }
        return points;
    }

    public void setPoints(List<LatLng> points){
        // The list is read only when the overlay is found, and in that case a null list throws
        // NullPointerException.
        if(findPolygon()){
            ArrayList<KLatLng> kPoints = new ArrayList<KLatLng>();
            for(LatLng point : points)
                kPoints.add(new KLatLng(point.latitude, point.longitude));
            mkPolygon.setPoints(kPoints);
        }
    }

    public float getStrokeWidth(){
        // Returns 0 when no overlay is found, so 0 does not tell an unresolved polygon apart from
        // a zero width.
        return findPolygon() ? mkPolygon.getStrokeWidth() : 0;
    }

    public void setStrokeWidth(float width){
        if(findPolygon())
            mkPolygon.setStrokeWidth(width);
    }

    public int getStrokeColor(){
        return findPolygon() ? mkPolygon.getStrokeColor() : 0;
    }

    public void setStrokeColor(int color){
        if(findPolygon())
            mkPolygon.setStrokeColor(color);
    }

    public int getFillColor(){
        return findPolygon() ? mkPolygon.getFillColor() : 0;
    }

    public void setFillColor(int color){
        if(findPolygon())
            mkPolygon.setFillColor(color);
    }

    public boolean isDraggable(){
        return findPolygon() ? mkPolygon.isDraggable() : false;
    }

    public void setDraggable(boolean enable){
        if(findPolygon())
            mkPolygon.setDraggable(enable);
    }

    public boolean isClickable(){
        return findPolygon() ? mkPolygon.isClickable() : false;
    }

    public void setClickable(boolean enable){
        if(findPolygon())
            mkPolygon.setClickable(enable);
    }

    public boolean contains(LatLng latLng){
        return findPolygon() ? mkPolygon.contains(new KLatLng(latLng.latitude, latLng.longitude)) : false;
    }

    public float getZIndex(){
        return findPolygon() ? mkPolygon.getZIndex() : 0;
    }

    public void setZIndex(float zIndex){
        if(findPolygon())
            mkPolygon.setZIndex(zIndex);
    }

    public boolean isVisible(){
        return findPolygon() ? mkPolygon.isVisible() : false;
    }

    public void setVisible(boolean visible){
        if(findPolygon())
            mkPolygon.setVisible(visible);
    }

    public String getId(){
        return mId.toString();
    }

    public void remove() {
        // The backing object is removed before the manager entries are dropped. The cache is
        // cleared last so that later calls look up by id again instead of reaching the removed
        // KPolygon.
        if(findPolygon())
            mkPolygon.remove();
        KOverlayManager.getInstance().removeOverlay(getId());
        KOverlayManager.getInstance().removeOverlay(this);
        mkPolygon = null;
    }

    @Override
    public int hashCode() {
        // Gives 629 plus the id, so id 5 gives 634; equal ids hash alike, which matches equals.
        return 17 * 37 + mId;
    }

    @Override
    public boolean equals(Object object) {
        if (object == null || !(object instanceof Polygon)) {
            return false;
        }
        Polygon circle = (Polygon) object;
        return circle.getId().equals(this.getId());
    }
}
