/*
 * Wraps one tile overlay that KOverlayManager registers under a numeric id, and caches the
 * KTileOverlay found for it. Each method resolves that object through findTileOverlay and then
 * forwards the call. If none is found, setters do nothing and getters return 0 or false.
 */
package com.telnolix.api.maps.model;

import com.telnolix.internal.maps.model.KOverlayManager;
import com.telnolix.internal.maps.model.KTileOverlay;

public final class TileOverlay {
	
	KTileOverlay mkTileOverlay;
	Integer mId;

    TileOverlay(){
        mkTileOverlay = null;
        mId = KOverlayManager.assignId();
	}

    /**
     * Looks up by mId.toString(), the same key that getId returns, and only while the cache is
     * null.
     */
    private boolean findTileOverlay(){
        if(mkTileOverlay == null){
            mkTileOverlay = (KTileOverlay)KOverlayManager.getInstance().findOverlay(mId.toString());
        }
        return mkTileOverlay != null;
    }

    public void clearTileCache(){
        if(findTileOverlay())
            mkTileOverlay.clearTileCache();
    }

    public float getZIndex(){
        if(findTileOverlay()){
            return mkTileOverlay.getZIndex();
        }
        return 0 ;
    }

    public void setZIndex(float zIndex){
        if(findTileOverlay())
            mkTileOverlay.setZIndex(zIndex);
    }

    public boolean isVisible(){
        return findTileOverlay() ? mkTileOverlay.isVisible() : false;
    }

    public void setVisible(boolean visible){
        if(findTileOverlay())
            mkTileOverlay.setVisible(visible);
    }

    public String getId(){
        return mId.toString();
    }

    public void remove() {
        // Besides the overlay entries, this also drops the tile provider stored under the same id.
        // The cache is cleared last so that later calls look up again.
        if(findTileOverlay())
            mkTileOverlay.remove();
        KOverlayManager.getInstance().removeOverlay(getId());
        KOverlayManager.getInstance().removeTileProvider(getId());
        KOverlayManager.getInstance().removeOverlay(this);
        mkTileOverlay = null;
    }

    @Override
    public int hashCode() {
        // Gives 629 plus the id, so id 3 gives 632.
        return 17 * 37 + mId;
    }

    @Override
    public boolean equals(Object object) {
        if (object == null || !(object instanceof TileOverlay)) {
            return  false;
        }
        TileOverlay obj = (TileOverlay) object;
        return obj.getId().equals(this.getId());
    }
	
}
