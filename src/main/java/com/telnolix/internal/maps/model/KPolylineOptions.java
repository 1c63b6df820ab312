/*
 * A mutable option holder for a polyline: colour, width, points, the geodesic, dotted, visible and
 * draggable flags, z-index and an optional texture. It is built from defaults, converted from the
 * public PolylineOptions, or copied from another instance. Setters return this so calls can be
 * chained.
 */
package com.telnolix.internal.maps.model;

import com.telnolix.api.maps.model.BitmapDescriptor;
import com.telnolix.api.maps.model.LatLng;
import com.telnolix.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class KPolylineOptions {

	private int color;

	private boolean geodesic;

	public boolean isGeodesic() {
		return geodesic;
	}

	public float getZIndex() {
		return zIndex;
	}

	private List<KLatLng> points;

	private float width;

	private boolean bDotLine;

	private float zIndex;

	private boolean bVisible;

	/**
	 * Holds the custom texture. A copy shares the same descriptor object, and ReleaseResource sets
	 * it to null.
	 */
	private BitmapDescriptor bitmapDescriptor;
	
	/**
	 * A flag kept separately from bitmapDescriptor. setCustomTexture sets it to true, while
	 * setUseTexture can change it without touching the descriptor.
	 */
	private boolean bUseTexture;

	private boolean draggable = false;
	
	public KPolylineOptions() {
		points = new ArrayList<>();
		color = 0xffffffff; // 默认为白色
		width = 1; // 宽度默认为1
		geodesic = false; // 是否大地线
		bitmapDescriptor = null;
		zIndex = 0.0f;
		bVisible = true;
		bDotLine = false;
		bUseTexture = false;
	}

	public KPolylineOptions(PolylineOptions options) {
		color = options.getColor();
		width = options.getWidth();
		geodesic = options.isGeodesic();
		// The texture descriptor is kept by reference, while the points are converted into new
		// KLatLng objects below.
		bitmapDescriptor = options.getCustomTexture();
		zIndex = options.getZIndex();
		bVisible = options.isVisible();
		bDotLine = options.isDottedLine();
		bUseTexture = options.isUseTexture();
		draggable = options.isDraggable();
		
		points = new ArrayList();
		points.clear();
		for (LatLng point : options.getPoints()) {
			points.add(new KLatLng(point.latitude, point.longitude));
		}
	}
	
	public KPolylineOptions(KPolylineOptions options) {
		color = options.color;
		width = options.width;
		geodesic = options.geodesic;
		bitmapDescriptor = options.bitmapDescriptor;
		zIndex = options.zIndex;
		bVisible = options.bVisible;
		bDotLine = options.bDotLine;
		bUseTexture = options.bUseTexture;
		draggable = options.draggable;
		
		// The points are deep-copied, but the texture descriptor set above is shared with the
		// source.
		points = new ArrayList();
		for (int i = 0; i < options.points.size(); i++) {
			points.add(new KLatLng(options.points.get(i)));
		}
	}
	

	/**
	 * 添加多段线的点
	 */
	public KPolylineOptions add(KLatLng... geo) {
		// Appends in order and stores the given objects without copying them.
		for (int i = 0; i < geo.length; i++) {
			points.add(geo[i]);
		}
		return this;
	}

	/**
	 * 添加多段线的点
	 */
	public KPolylineOptions add(KLatLng geo) {
		points.add(geo);
		return this;
	}

	/**
	 * 设置多段线的点, 替换已有的点
	 */
	public KPolylineOptions addAll(Iterable<KLatLng> geo) {
		
			// Clears before iterating, so passing this object's own list leaves it empty.
			// KPolyline.setPoints copies the list first for this reason.
			points.clear();
			Iterator<KLatLng> iter = geo.iterator();
			while (iter.hasNext()) {
				KLatLng point = iter.next();
				points.add(point);
			}
		
		return this;
	}

	/**
	 * 多段线的颜色
	 */
	public KPolylineOptions color(int color) {
		this.color = color;
		return this;
	}

	/**
	 * 是否使用大地线
	 */
	public KPolylineOptions geodesic(boolean geodesic) {
		this.geodesic = geodesic;
		return this;
	}

	public int getColor() {
		return color;
	}

	public BitmapDescriptor getCustomTexture() {
		return bitmapDescriptor;
	}

	/**
	 * Called from KPolyline.remove. Afterwards getPoints returns null, add and addAll throw
	 * NullPointerException, and KPolyline.move returns early.
	 */
	void ReleaseResource() {
		if (bitmapDescriptor != null) {
			bitmapDescriptor = null;
		}
		if (points != null) {
			points.clear();
			points = null;
		}
	}

	/**
	 * Returns the live list, or null after ReleaseResource.
	 */
	public List<KLatLng> getPoints() {
		return points;
	}

	public float getWidth() {
		return width;
	}


	/**
	 * 判断是否设置了 纹理
	 */
	public boolean isUseTexture() {
		return bUseTexture;
	}

	/**
	 * 是否显示， 默认true
	 */
	public boolean isVisible() {
		return bVisible;
	}

	/**
	 * 多段线的纹理
	 */
	@SuppressWarnings("deprecation")
	public KPolylineOptions setCustomTexture(BitmapDescriptor customTexture) {
		// Setting a texture also turns the use-texture flag on.
		this.bUseTexture = true;
		this.bitmapDescriptor = customTexture;
		return this;
	}

	/**
	 * 设置虚线
	 */
	public KPolylineOptions setDottedLine(boolean isDottedLine) {
		this.bDotLine = isDottedLine;
		return this;
	}

	/**
	 * 设置是否使用纹理
	 */
	public KPolylineOptions setUseTexture(boolean useTexture) {
		this.bUseTexture = useTexture;
		return this;
	}

	public KPolylineOptions visible(boolean isVisible) {
		this.bVisible = isVisible;
		return this;
	}

	public KPolylineOptions width(float width) {
		this.width = width;
		return this;
	}

	public KPolylineOptions zIndex(float zIndex) {
		this.zIndex = zIndex;
		return this;
	}

	public boolean isDottedLine() {
		return bDotLine;
	}

	public boolean isDraggable() {
		return draggable;
	}

    public KPolylineOptions draggable(boolean enable) {
        draggable = enable;
        return this;
    }
}
