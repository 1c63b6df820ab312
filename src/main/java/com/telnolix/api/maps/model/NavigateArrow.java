/*
 * Acts as a handle for an indoor navigation arrow overlay, built like Marker. It uses an id
 * assigned at construction, a KOverlayManager lookup cached in mKArrow, and forwarding calls that
 * do nothing or return defaults when no overlay is registered. Points are converted between LatLng
 * and the internal KLatLng type in both directions, and one public color drives both the top and
 * side colors of the arrow.
 */
package com.telnolix.api.maps.model;

import com.telnolix.internal.maps.model.KLatLng;
import com.telnolix.internal.maps.model.KNavigateArrow;
import com.telnolix.internal.maps.model.KOverlayManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 室内的导航箭头
 */
public class NavigateArrow {
    Integer mId = KOverlayManager.assignId();
    KNavigateArrow mKArrow = null;

    NavigateArrow() {
    }

    private boolean findArrow() {
        // Caches the first successful lookup; until one succeeds, every call asks the manager
        // again.
        if (mKArrow == null) {
            mKArrow = (KNavigateArrow) KOverlayManager.getInstance()
                    .findOverlay(getId());
        }

        return mKArrow != null;
    }

    public List<LatLng> getPoints() {
        // Builds a new list on each call, empty when no overlay is found, so editing it does not
        // change the arrow.
        ArrayList<LatLng> arr = new ArrayList<LatLng>();

        if (findArrow()) {
            List<KLatLng> kArr = mKArrow.getPoints();
            for (KLatLng kLatLng : kArr) {
                arr.add(kLatLng.toLatLng());
            }
        }

        return arr;
    }

    public void setPoints(List<LatLng> points) {
        if (findArrow()) {
            // A null list or null element throws NullPointerException, but only when the overlay
            // exists, since nothing is read otherwise.
            ArrayList<KLatLng> arr = new ArrayList<KLatLng>();
            for (LatLng point : points) {
                arr.add(new KLatLng(point.latitude, point.longitude));
            }

            mKArrow.setPoints(arr);
        }
    }

    public float getWidth() {
        if (findArrow()) {
            return mKArrow.getWidth();
        } else {
            return 0.0f;
        }
    }

    public void setWidth(float width) {
        if (findArrow()) {
            mKArrow.setWidth(width);
        }
    }

    public int getColor() {
        int color = 0;

        if (findArrow()) {
            // Reads the top color, which setColor sets together with the side color; returns 0
            // without an overlay.
            color = mKArrow.getTopColor();
        }

        return color;
    }

    public void setColor(int color) {
        if (findArrow()) {
            mKArrow.setTopColor(color);
            mKArrow.setSideColor(color);
        }
    }

    public float getZIndex() {
        if (findArrow()) {
            return mKArrow.getZIndex();
        } else {
            return 0.0f;
        }
    }

    public void setZIndex(float zIndex) {
        if (findArrow()) {
            mKArrow.setZIndex(zIndex);
        }
    }

    public boolean isVisible() {
        if (findArrow()) {
            return mKArrow.isVisible();
        } else {
            return false;
        }
    }

    public void setVisible(boolean visible) {
        if (findArrow()) {
            mKArrow.setVisible(visible);
        }
    }

    public String getId() {
        return mId.toString();
    }

    public void remove() {
        // Removes the drawn arrow, then both manager entries, by id and by handle, then clears the
        // cache.
        if (findArrow()) {
            mKArrow.remove();
        }

        KOverlayManager.getInstance().removeOverlay(getId());
        KOverlayManager.getInstance().removeOverlay(this);

        mKArrow = null;
    }
    
    /* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        final int prime = 37;
        int result = 17;
        // Gives 37 * 17 + id, consistent with equals, which compares ids.
        return prime * result + mId.intValue();
    }

    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object object) {
        boolean res = false;

        if (object != null && object instanceof NavigateArrow) {
            NavigateArrow arrow = (NavigateArrow) object;
            res = arrow.getId().equals(this.getId());
        }

        return res;
    }
}
