/*
 * Describes a ground image overlay: its image, anchor, bearing, transparency, drag and visibility
 * flags, z-order and placement. Placement has two exclusive modes, a bounds box or a location with
 * width and height. position() clears the bounds and positionFromBounds clears the location, so at
 * most one is set after either call. The copy constructor carries over only the active mode, and
 * releaseResource drops the image, bounds and location.
 */
package com.telnolix.internal.maps.model;

import com.telnolix.api.maps.model.BitmapDescriptor;
import com.telnolix.api.maps.model.GroundOverlayOptions;
import com.telnolix.api.maps.model.LatLngBounds;

public class KGroundOverlayOptions {
    private float m_anchorU = 0.5f;
    private float m_anchorV = 0.5f;
    private float m_bearing = 0.0f;
    private LatLngBounds m_bounds = null;
    private BitmapDescriptor m_descriptor = null;
    private KLatLng m_location = null;
    /**
     * Width and height default to 100 and are used only in location mode.
     */
    private float m_width = 100.0f;
    private float m_height = 100.0f;
    private boolean m_visible = true;
    private float m_transparent = 0.0f;
    private boolean m_draggable = false;
    private float m_z_index = 0.0f;

    public KGroundOverlayOptions() {
    }

    /**
     * Anchor, bearing, location and size are not taken from the public options and keep their
     * defaults here.
     */
    public KGroundOverlayOptions(GroundOverlayOptions opt) {
        this.m_z_index = opt.getZIndex();
        this.m_visible = opt.isVisible();
        this.m_transparent = opt.getTransparency();
        this.m_descriptor = opt.getImage();
        this.m_bounds = opt.getBounds();
        this.m_draggable = opt.isDraggable();
    }

    public KGroundOverlayOptions(KGroundOverlayOptions opt){
        this.m_anchorU = opt.m_anchorU;
        this.m_anchorV =opt.m_anchorV;
        this.m_z_index = opt.m_z_index;
        this.m_visible = opt.m_visible;
        this.m_bearing = opt.m_bearing;
        this.m_transparent = opt.m_transparent;
        // The image descriptor and bounds are shared by reference with the source, not copied.
        this.m_descriptor = opt.m_descriptor;
        this.m_draggable = opt.m_draggable;
        // In bounds mode, width and height keep their defaults of 100 rather than the source's
        // values. In location mode, the location is copied along with width and height.
        if(opt.getBounds() != null){
            this.m_bounds = opt.getBounds();
            this.m_location = null;
        }else {
            this.m_bounds = null;
            this.m_location = new KLatLng(opt.getLocation());
            this.m_width = opt.m_width;
            this.m_height = opt.m_height;
        }
    }

    public KGroundOverlayOptions anchor(float u, float v) {
        this.m_anchorU = u;
        this.m_anchorV = v;
        return this;
    }

    public KGroundOverlayOptions bearing(float bearing) {
        this.m_bearing = bearing;
        return this;
    }

    public float getAnchorU() {
        return this.m_anchorU;
    }

    public float getAnchorV() {
        return this.m_anchorV;
    }

    public float getBearing() {
        return this.m_bearing;
    }

    public LatLngBounds getBounds() {
        return this.m_bounds;
    }

    public float getWidth(){
        return this.m_width;
    }

    public float getHeight(){
        return this.m_height;
    }

    public BitmapDescriptor getImage() {
        return this.m_descriptor;
    }

    public KLatLng getLocation(){
        return this.m_location;
    }

    public float getTransparency() {
        return this.m_transparent;
    }

    public boolean isDraggable() {
        return this.m_draggable;
    }

    public KGroundOverlayOptions draggable(boolean enable) {
        this.m_draggable = enable;
        return this;
    }

    public float getZIndex() {
        return this.m_z_index;
    }

    public KGroundOverlayOptions image(BitmapDescriptor imgDesc) {
        // A null image is ignored, keeping the current one.
        if (imgDesc != null) {
            this.m_descriptor = imgDesc;
        }
        return this;
    }

    public boolean isVisible() {
        return this.m_visible;
    }

    public KGroundOverlayOptions position(KLatLng loc, float w) {
        // 按图片宽高比计算高度
        float h = this.m_descriptor.getHeight() * w / this.m_descriptor.getWidth();
        return position(loc, w, h);
    }

    public KGroundOverlayOptions position(KLatLng loc, float w, float h) {
        // A null location leaves all placement fields unchanged.
        if (loc != null) {
            this.m_bounds = null;
            this.m_width = w;
            this.m_height = h;
            this.m_location = loc;
        }
        return this;
    }

    public KGroundOverlayOptions positionFromBounds(LatLngBounds newBounds) {
        // Null bounds are ignored. Otherwise the location is cleared, but width and height keep
        // their last values.
        if (newBounds != null) {
            this.m_bounds = newBounds;
            this.m_location = null;
        }
        return this;
    }

    public KGroundOverlayOptions transparency(float transparency) {
        this.m_transparent = transparency;
        return this;
    }

    public KGroundOverlayOptions visible(boolean visible) {
        this.m_visible = visible;
        return this;
    }

    public KGroundOverlayOptions zIndex(float zIndex) {
        this.m_z_index = zIndex;
        return this;
    }

    /**
     * Package-private, so only classes in this package can release the image and placement.
     */
    void releaseResource() {
        this.m_descriptor = null;
        this.m_bounds = null;
        this.m_location = null;
    }
}
