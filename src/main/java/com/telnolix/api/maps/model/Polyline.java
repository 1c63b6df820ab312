/*
 * Wraps one map polyline that KOverlayManager holds under a numeric id, and keeps only that id and
 * a cached KPolyline. Each accessor resolves the KPolyline through findPolyline and forwards to
 * it. If nothing is registered under the id, setters are skipped and getters return an empty list,
 * 0 or false. remove detaches the backing line and then clears the cache.
 */
package com.telnolix.api.maps.model;

import com.telnolix.internal.maps.model.KLatLng;
import com.telnolix.internal.maps.model.KOverlayManager;
import com.telnolix.internal.maps.model.KPolyline;

import java.util.ArrayList;
import java.util.List;

public class Polyline {
		
	Integer mId;
	KPolyline mkPolyline;

    /**
     * The id is fixed here, and the KPolyline stays null until it is first looked up.
     */
    Polyline(){
        mId = KOverlayManager.assignId();
        mkPolyline = null;
	}

    /**
     * Asks the manager only while the cache is null, so a miss is retried on the next call and a
     * hit is reused. If the id maps to a different overlay type, the cast throws.
     */
    private boolean findPolyline(){
        if(mkPolyline == null){
            mkPolyline = (KPolyline)KOverlayManager.getInstance().findOverlay(getId());
        }
        return mkPolyline != null;
    }

    public List<LatLng> getPoints(){
        // Copies into a new list on each call, so editing the result leaves the line unchanged.
        ArrayList<LatLng> points = new ArrayList<LatLng>();
        if(findPolyline()){
            List<KLatLng> kPoints = mkPolyline.getPoints();
            for(KLatLng point : kPoints)
                points.add(point.toLatLng());
        }
        return points;
    }

    public void setPoints(List<LatLng> points){
        // Points are converted only when the line is found, and in that case a null list throws
        // NullPointerException.
        if(findPolyline()){
            ArrayList<KLatLng> kPoints = new ArrayList<KLatLng>();
            for(LatLng point : points)
                kPoints.add(new KLatLng(point.latitude, point.longitude));
            mkPolyline.setPoints(kPoints);
        }
    }

    public float getWidth(){
        return findPolyline() ? mkPolyline.getWidth() : 0;
    }

    public void setWidth(float width){
        if(findPolyline())
            mkPolyline.setWidth(width);
    }

    public int getColor(){
        return findPolyline() ? mkPolyline.getColor() : 0;
    }

    public void setColor(int color){
        if(findPolyline())
            mkPolyline.setColor(color);
    }

    public boolean isDottedLine(){
        return findPolyline() ? mkPolyline.isDottedLine() : false;
    }

    public void setDottedLine(boolean isDottedLine){
        if(findPolyline())
            mkPolyline.setDottedLine(isDottedLine);
    }

    public boolean isGeodesic(){
        return findPolyline() ? mkPolyline.isGeodesic() : false;
    }

    public void setGeodesic(boolean isGeodesic){
        if(findPolyline())
            mkPolyline.setGeodesic(isGeodesic);
    }

    public boolean isDraggable(){
        return findPolyline() ? mkPolyline.isDraggable() : false;
    }

    public void setDraggable(boolean enable){
        if(findPolyline())
            mkPolyline.setDraggable(enable);
    }

    public float getZIndex(){
        return findPolyline() ? mkPolyline.getZIndex() : 0;
    }

    public void setZIndex(float zIndex){
        if(findPolyline())
            mkPolyline.setZIndex(zIndex);
    }

    public boolean isVisible(){
        return findPolyline() ? mkPolyline.isVisible() : false;
    }

    public void setVisible(boolean visible){
        if(findPolyline())
            mkPolyline.setVisible(visible);
    }

    public String getId(){
        return mId.toString();
    }

    public void remove() {
        // The backing line is removed first and the manager entries next. The cache is cleared
        // last so that no later call reaches the removed KPolyline.
        if(findPolyline())
            mkPolyline.remove();
        KOverlayManager.getInstance().removeOverlay(getId());
        KOverlayManager.getInstance().removeOverlay(this);
        mkPolyline = null;
    }

    @Override
    public int hashCode() {
        // Gives 629 plus the id, so id 12 gives 641; wrappers that are equal by id hash alike.
        return 17 * 37 + mId;
    }

    @Override
    public boolean equals(Object object) {
        if (object == null || !(object instanceof Polyline)) {
            return false;
        }
        Polyline circle = (Polyline) object;
        return circle.getId().equals(this.getId());
    }
	
}
