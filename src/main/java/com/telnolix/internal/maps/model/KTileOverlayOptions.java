/*
 * Mutable settings for a tile overlay: the tile provider, disk and memory cache settings, z-index,
 * visibility, and whether old cache is cleared. It can be built from the public TileOverlayOptions
 * or copied from another instance. Each setter returns this, so calls can be chained.
 */
package com.telnolix.internal.maps.model;

import com.telnolix.api.maps.model.TileOverlayOptions;
import com.telnolix.api.maps.model.TileProvider;

public class KTileOverlayOptions {
	TileProvider m_tileProvider = null;
	String m_DiskCacheDir = null;
	boolean m_DiskCacheEnabled = true;
	/**
	 * Cache sizes are in kilobytes, as the setters' parameter names show, so 20 * 1024 is 20480
	 * KB.
	 */
	int m_DiskCacheSize = 20 * 1024; // 20MB
	int m_MemCacheSize = 5 * 1024; // 5MB
	boolean m_clearOldCache = true;
	boolean m_MemoryCacheEnabled = true;
	float m_zIndex = 1;
	boolean m_visible = true;

	public KTileOverlayOptions() {

	}

	/**
	 * Takes every field from the public options, including the provider reference, replacing all
	 * defaults.
	 */
	public KTileOverlayOptions(TileOverlayOptions options) {
		this.m_tileProvider = options.getTileProvider();
		this.m_DiskCacheDir = options.getDiskCacheDir();
		this.m_DiskCacheEnabled = options.getDiskCacheEnabled();
		this.m_DiskCacheSize = options.getDiskCacheSize();
		this.m_MemCacheSize = options.getMemCacheSize();
		this.m_MemoryCacheEnabled = options.getMemCacheEnabled();
		this.m_zIndex = options.getZIndex();
		this.m_visible = options.isVisible();
		this.m_clearOldCache = options.isClearOldCache();
	}

	/**
	 * Copies field by field. The provider is shared by reference, so a later releaseResource on
	 * one instance leaves the other instance's reference in place.
	 */
	public KTileOverlayOptions(KTileOverlayOptions options) {
		this.m_tileProvider = options.getTileProvider();
		this.m_DiskCacheDir = options.getDiskCacheDir();
		this.m_DiskCacheEnabled = options.getDiskCacheEnabled();
		this.m_DiskCacheSize = options.getDiskCacheSize();
		this.m_MemCacheSize = options.getMemCacheSize();
		this.m_MemoryCacheEnabled = options.getMemoryCacheEnabled();
		this.m_zIndex = options.getZIndex();
		this.m_visible = options.isVisible();
		this.m_clearOldCache = options.isClearOldCache();
	}

	public TileProvider getTileProvider() {
		return m_tileProvider;
	}

	public KTileOverlayOptions tileProvider(TileProvider tileProvider) {
		this.m_tileProvider = tileProvider;
		return this;
	}

	public String getDiskCacheDir() {
		return m_DiskCacheDir;
	}

	public KTileOverlayOptions diskCacheDir(String path) {
		this.m_DiskCacheDir = path;
		return this;
	}

	public boolean getDiskCacheEnabled() {
		return m_DiskCacheEnabled;
	}

	public KTileOverlayOptions diskCacheEnabled(boolean enabled) {
		this.m_DiskCacheEnabled = enabled;
		return this;
	}

	public int getDiskCacheSize() {
		return m_DiskCacheSize;
	}

	public KTileOverlayOptions diskCacheSize(int kiloBytes) {
		this.m_DiskCacheSize = kiloBytes;
		return this;
	}

	public int getMemCacheSize() {
		return m_MemCacheSize;
	}

	public KTileOverlayOptions memCacheSize(int kiloBytes) {
		this.m_MemCacheSize = kiloBytes;
		return this;
	}

	public boolean getMemoryCacheEnabled() {
		return m_MemoryCacheEnabled;
	}

	public KTileOverlayOptions memoryCacheEnabled(boolean enabled) {
		this.m_MemoryCacheEnabled = enabled;
		return this;
	}

	public float getZIndex() {
		return m_zIndex;
	}

	public KTileOverlayOptions zIndex(float zIndex) {
		this.m_zIndex = zIndex;
		return this;
	}

	public boolean isVisible() {
		return m_visible;
	}

	public KTileOverlayOptions visible(boolean visible) {
		this.m_visible = visible;
		return this;
	}

	public boolean isClearOldCache() {
		return this.m_clearOldCache;
	}

	public KTileOverlayOptions setClearOldCache(boolean enable) {
		this.m_clearOldCache = enable;
		return this;
	}

	/**
	 * Only the provider reference is cleared; the cache settings, z-index and visibility keep
	 * their values.
	 */
	public void releaseResource() {
		m_tileProvider = null;
	}
}
