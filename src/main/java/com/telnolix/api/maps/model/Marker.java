/*
 * Acts as a handle for a marker overlay held by KOverlayManager, keyed by the string form of an id
 * taken when the handle is created. Every getter and setter first resolves the internal KMarker
 * through findMarker and forwards to it. When no overlay is registered under the id, setters do
 * nothing and getters return fixed defaults. remove tears down the overlay and both manager
 * registrations, and equality and hashing follow the id alone.
 */
package com.telnolix.api.maps.model;

import com.telnolix.internal.maps.model.KLatLng;
import com.telnolix.internal.maps.model.KMarker;
import com.telnolix.internal.maps.model.KOverlayManager;

import java.util.List;

public final class Marker
{
    /**
     * Taken once per instance at construction; getId turns it into the lookup key used with
     * KOverlayManager.
     */
    Integer mId = KOverlayManager.assignId();
    KMarker mKMarker = null;

    /**
     * Package-private, so only code in this package creates handles.
     */
    Marker()
    {
    }

    /**
     * Caches the first successful lookup; while nothing is found, the lookup repeats on every
     * call. An overlay of another type under this id would fail the cast with ClassCastException.
     */
    private boolean findMarker()
    {
        if ( mKMarker == null )
        {
            mKMarker = (KMarker) KOverlayManager.getInstance().findOverlay( getId() );
        }

        return mKMarker != null;
    }

    public LatLng getPosition()
    {
        // Converts the internal KLatLng back into the public LatLng type, or returns null when
        // there is no overlay.
        return findMarker() ? mKMarker.getPosition().toLatLng() : null;
    }

    public void setPosition( LatLng latlng )
    {
        if ( findMarker() )
        {
            // Any running animation is stopped before the position is replaced; latlng must not be
            // null, since its fields are read directly.
            mKMarker.stopAnimates();
            mKMarker.setPosition( new KLatLng( latlng.latitude, latlng.longitude ) );
        }
    }

    public void setPositionByPixels( int x, int y )
    {
        if ( findMarker() )
        {
            mKMarker.stopAnimates();
            // Works like setPosition, but takes screen pixel coordinates, which are passed
            // straight to the internal marker.
            mKMarker.setPositionByPixels( x, y );
        }
    }

    public List<BitmapDescriptor> getIcons()
    {
        return findMarker() ? mKMarker.getIcons() : null;
    }

    public void setIcon( BitmapDescriptor icon )
    {
        if ( findMarker() )
        {
            mKMarker.setIcon( icon );
        }
    }

    public void setIcons( List<BitmapDescriptor> icons )
    {
        if ( findMarker() )
        {
            mKMarker.setIcons( icons );
        }
    }

    public int getPeriod()
    {
        return findMarker() ? mKMarker.getPeriod() : 0;
    }

    public void setPeriod( int period )
    {
        if ( findMarker() )
        {
            mKMarker.setPeriod( period );
        }
    }

    public float getAnchorU()
    {
        // The fallbacks 0.5 here and 1.0 below equal the MarkerOptions anchor defaults, the bottom
        // middle of the icon.
        return findMarker() ? mKMarker.getAnchorU() : 0.5f;
    }

    public float getAnchorV()
    {
        return findMarker() ? mKMarker.getAnchorV() : 1.0f;
    }

    public void setAnchor( float anchorU, float anchorV )
    {
        if ( findMarker() )
        {
            mKMarker.setAnchor( anchorU, anchorV );
        }
    }

    public float getRotateAngle()
    {
        return findMarker() ? mKMarker.getRotateAngle() : 0.0f;
    }

    public void setRotateAngle( float angle )
    {
        if ( findMarker() )
        {
            mKMarker.setRotateAngle( angle );
        }
    }

    public boolean isDraggable()
    {
        return findMarker() ? mKMarker.isDraggable() : false;
    }

    public void setDraggable( boolean enable )
    {
        if ( findMarker() )
        {
            mKMarker.setDraggable( enable );
        }
    }

    public boolean isFlat()
    {
        return findMarker() ? mKMarker.isFlat() : false;
    }

    public void setFlat( boolean flat )
    {
        if ( findMarker() )
        {
            mKMarker.setFlat( flat );
        }
    }

    public void setToTop()
    {
        if ( findMarker() )
        {
            mKMarker.setToTop();
        }
    }

    public Object getObject()
    {
        return findMarker() ? mKMarker.getObject() : null;
    }

    public void setObject( Object object )
    {
        if ( findMarker() )
        {
            mKMarker.setObject( object );
        }
    }

    public String getTitle()
    {
        return findMarker() ? mKMarker.getTitle() : null;
    }

    public void setTitle( String title )
    {
        if ( findMarker() )
        {
            mKMarker.setTitle( title );
        }
    }

    public String getSnippet()
    {
        return findMarker() ? mKMarker.getSnippet() : null;
    }

    public void setSnippet( String snippet )
    {
        if ( findMarker() )
        {
            mKMarker.setSnippet( snippet );
        }
    }

    public boolean isInfoWindowShown()
    {
        return findMarker() ? mKMarker.isInfoWindowShown() : false;
    }

    public void showInfoWindow()
    {
        if ( findMarker() )
        {
            mKMarker.showInfoWindow();
        }
    }

    public void hideInfoWindow()
    {
        if ( findMarker() )
        {
            mKMarker.hideInfoWindow();
        }
    }

    public float getZIndex()
    {
        return findMarker() ? mKMarker.getZIndex() : 0.0f;
    }

    public void setZIndex( float zIndex )
    {
        if ( findMarker() )
        {
            mKMarker.setZIndex( zIndex );
        }
    }

    public boolean isVisible()
    {
        return findMarker() ? mKMarker.isVisible() : false;
    }

    public void setVisible( boolean visible )
    {
        if ( findMarker() )
        {
            mKMarker.setVisible( visible );
        }
    }

    public String getId()
    {
        return mId.toString();
    }

    public void remove()
    {
        // Removes the drawn overlay first, then the manager entries by id and by handle, and drops
        // the cache. Later calls look the id up again and get the defaults if nothing is
        // registered under it any more.
        if ( findMarker() )
        {
            mKMarker.remove();
        }

        KOverlayManager.getInstance().removeOverlay( getId() );
        KOverlayManager.getInstance().removeOverlay( this );
        mKMarker = null;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode()
    {
        // Gives 37 * 17 + id, e.g. 630 for id 1, so equal ids give equal hashes as equals
        // requires.
        final int prime = 37;
        int result = 17;
        return prime * result + mId.intValue();
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals( Object object )
    {
        boolean res = false;

        if ( object != null && object instanceof Marker )
        {
            Marker marker = (Marker) object;
            // Two handles with the same id are equal whether or not either has found its overlay.
            res = marker.getId().equals( this.getId() );
        }

        return res;
    }
}
