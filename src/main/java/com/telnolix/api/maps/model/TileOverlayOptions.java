/*
 * Holds the tile provider, cache settings and display settings for a tile overlay before it is
 * added. Each setter returns this for chaining, and package code reads the package-private fields
 * directly. The disk cache directory starts at the manager's default path, both caches start
 * enabled, clearing of old cache starts on, and no provider is set.
 */
package com.telnolix.api.maps.model;

import com.telnolix.internal.maps.model.KOverlayManager;

import java.io.File;

public final class TileOverlayOptions {

    TileProvider m_tileProvider;
    String m_DiskCacheDir;
    boolean m_DiskCacheEnabled;
    int m_DiskCacheSize ;
    int m_MemCacheSize;
    boolean m_clearOldCache;
    boolean m_MemoryCacheEnabled;
    float m_zIndex;
    boolean m_visible;


    public TileOverlayOptions(){
        m_tileProvider = null;
        m_DiskCacheDir = KOverlayManager.getDefaultTileDiskCachePath();
        m_DiskCacheEnabled = true;
        // 20 * 1024 is 20480 and 5 * 1024 is 5120, in the units that the diskCacheSize and
        // memCacheSize arguments use.
        m_DiskCacheSize = 20 * 1024;
        m_MemCacheSize = 5 * 1024;
        m_clearOldCache = true;
        m_MemoryCacheEnabled = true;
        m_zIndex = 1;
        m_visible = true;
    }

    public TileProvider getTileProvider() {
    	return m_tileProvider;
    }

    public TileOverlayOptions tileProvider(TileProvider tileProvider) {
        m_tileProvider = tileProvider;
    	return this;
    }

    public String getDiskCacheDir() {
    	return m_DiskCacheDir;
    }

    public TileOverlayOptions diskCacheDir(String path) {
        // A null path is ignored. Otherwise the path is kept if the directory exists or can be
        // created along with its parents. If creation fails, the earlier directory stays and no
        // error is reported.
        if(null != path ){
            File dir = new File(path);
            if(dir.exists() || dir.mkdirs())
                m_DiskCacheDir = path;
        }
    	return this;
    }

    public boolean getDiskCacheEnabled() {
    	return m_DiskCacheEnabled;
    }

    public TileOverlayOptions diskCacheEnabled(boolean enabled) {
        m_DiskCacheEnabled = enabled;
    	return this;
    }

    public int getDiskCacheSize() {
    	return m_DiskCacheSize;
    }

    /**
     * The size is stored as given, and zero or negative values are not rejected.
     */
    public TileOverlayOptions diskCacheSize(int kiloBytes) {
        m_DiskCacheSize = kiloBytes;
    	return this;
    }

    public int getMemCacheSize() {
    	return m_MemCacheSize;
    }

    public TileOverlayOptions memCacheSize(int kiloBytes) {
        m_MemCacheSize = kiloBytes;
    	return this;
    }

    public boolean getMemCacheEnabled() {
    	return m_MemoryCacheEnabled;
    }

    public TileOverlayOptions memCacheEnabled(boolean enabled) {
        m_MemoryCacheEnabled = enabled;
    	return this;
    }

    public boolean isClearOldCache(){
        return m_clearOldCache;
    }

    public TileOverlayOptions setClearOldCache(boolean enabled){
        m_clearOldCache = enabled;
        return this;
    }

    public float getZIndex() {
        return m_zIndex;
    }

    public TileOverlayOptions zIndex(float zIndex) {
        m_zIndex = zIndex;
    	return this;
    }

    public boolean isVisible() {
    	return m_visible;
    }

    public TileOverlayOptions visible(boolean visible) {
        m_visible = visible;
    	return this;
    }
}
