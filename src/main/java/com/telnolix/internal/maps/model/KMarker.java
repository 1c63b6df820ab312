/*
 * Wraps a private KMarkerOptions copy with change notifications. Getters read straight from the
 * options. Setters update the options and call KOverlay's notification helpers so the attached
 * listener can redraw, and most of them do so only when the value actually differs. Each marker
 * takes a new id from a shared counter at construction, and equality and hashing use that id
 * alone. Info-window visibility is tracked here and toggled only while the marker itself is
 * visible. remove() tears down in a fixed order and nulls the options, so the delegating methods
 * must not be used afterwards.
 */
package com.telnolix.internal.maps.model;

import com.telnolix.api.maps.model.BitmapDescriptor;
import com.telnolix.api.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

/**
 * 此类是Marker的实现，用于在地图上表现一个标记的各项属性
 *
 */
public class KMarker extends KInfoOverlay
{
	
	private Marker		  parent=null;
	private KMarkerOptions markerOptions = null;
	private Object dataObject=null;
	
	/**
	 * Whether the info window is shown; it changes only through showInfoWindow and hideInfoWindow,
	 * which both check overlay visibility first.
	 */
	private boolean bInfowindowVisible = false;
	
	/**
	 * Index into the icon list, advanced cyclically by changeIndex.
	 */
	private int bitmapIndex = 0;
	
	public KMarker()
	{
		super();
		// The id comes from KOverlay's atomic counter; equals and hashCode depend on it.
		setOverlayId(assignedId());
		bitmapIndex=0;
		markerOptions = new KMarkerOptions();
	}
	
	public void setMarkerOptions(KMarkerOptions options)
	{
		// A copy is stored, so later changes to the caller's options object do not reach this
		// marker. Visibility and z-index are then pushed through the overlay setters so the base
		// fields and the listener agree with the options.
		this.markerOptions = new KMarkerOptions(options);
		this.setVisible(options.isVisible());
		this.setZIndex(options.getZIndex());
	}
	
	public int getBitmapIndex()
	{
		return this.bitmapIndex;
	}
	
	public void changeIndex()
	{
		// Cycles through the icons: with three icons the index goes 0, 1, 2, then back to 0, and a
		// full update is fired each time.
		bitmapIndex = (bitmapIndex+1) % markerOptions.getIcons().size();
		super.firePropertyChange(UPDATE_ALL);
	}
	
	public KMarkerOptions getMarkerOptions()
	{
		return markerOptions;
	}
	
	public void destroy()
	{
		remove();
	}

	@Override
	public boolean equals(Object obj) 
	{
		if (this == obj) 
		{
			return true;
		}
		if (obj == null) 
		{
			return false;
		}
		if (obj instanceof KMarker) 
		{
			KMarker other = (KMarker) obj;
			// Identity is the overlay id only, so two markers with different options but the same
			// id are equal, matching hashCode.
			if (getOverlayId() != other.getOverlayId()) 
			{
				return false;
			}
		} 
		else 
		{
			return false;
		}
		return true;
	}
	
	public ArrayList<BitmapDescriptor> getIcons() 
	{
		ArrayList<BitmapDescriptor> bds =  markerOptions.getIcons();
		// When no icon list exists, a one-element list holding getIcon() is built fresh on each
		// call. Otherwise the options' own list is returned, not a copy.
		if(bds == null)
		{
			bds = new ArrayList<BitmapDescriptor>(1);
			bds.add(markerOptions.getIcon());
		}
		return bds;
	}

	public String getId() 
	{
		return String.valueOf(getOverlayId());
	}

	public Object getObject() 
	{
		return dataObject;
	}

	public int getPeriod() 
	{
		return markerOptions.getPeriod();
	}
	
	public KLatLng getPosition() 
	{
		return markerOptions.getPosition();
	}

	public float getRotateAngle() 
	{
		return markerOptions.getRotateAngle();
	}

	public String getSnippet() 
	{
		return markerOptions.getSnippet();
	}
	
	public String getTitle()
	{
		return markerOptions.getTitle();
	}

	@Override
	public int hashCode() 
	{
		return getOverlayId();
	}
	
	public void hideInfoWindow()
	{
		
		// Only a visible marker with a shown window notifies, so calling this twice sends one
		// notification.
		if(isVisible() && bInfowindowVisible)
		{
			bInfowindowVisible = false;
			super.infoWindowShowStatusChanged();
		}
	}
	
	@Override
	public void setZIndex(float zIndex)
	{
		super.setZIndex(zIndex);
		// Every z-index change, including those from setMarkerOptions and setToTop, is also
		// reported to KOverlayManager.updateTopIndex.
		KOverlayManager.getInstance().updateTopIndex(zIndex);
	}
	
	public boolean isDraggable() 
	{
		return markerOptions.isDraggable();
	}
	
	public boolean isFlat() 
	{
		return markerOptions.isFlat();
	}
	
	public boolean isInfoWindowShown()
	{
		return bInfowindowVisible;
	}
	
	public boolean isPerspective()
	{
		return this.markerOptions.isPerspective();
	}
	
	public void remove()
	{
		// Hiding the info window must come before super.remove(), which detaches the listener;
		// after that the hide notification would be dropped. The options are nulled, so any later
		// getter or setter that reads them fails.
		hideInfoWindow();
		if(markerOptions != null)
		{
			markerOptions.recycleIcon();
			markerOptions = null;
		}
		super.remove();
		dataObject = null;
		setParent(null);
	}
	
	public void setAnchor(float x, float y) 
	{
		// Fires only when a coordinate differs; anchor() clamps each value into 0..1 before
		// storing it.
		if(x != markerOptions.getAnchorU() || y != markerOptions.getAnchorV())
		{
			markerOptions.anchor(x, y);
			super.firePropertyChange(KOverlay.UPDATE_ALL);
		}
	}

	public float getAnchorU() 
	{
		return markerOptions.getAnchorU();
	}


	public float getAnchorV() 
	{
		return markerOptions.getAnchorV();
	}

	public void setDraggable(boolean drag) 
	{
		// Unlike the other setters, this sends no notification.
		markerOptions.draggable(drag);
	}

	public void setFlat(boolean isFlat) 
	{
		if(markerOptions.isFlat() != isFlat)
		{
			markerOptions.setFlat(isFlat);
			super.firePropertyChange(KOverlay.UPDATE_ALL);
		}
	}

	public void setIcon(BitmapDescriptor icon) 
	{
		// The listener is told to drop the current image before the options change and is told of
		// the new image after, so the two calls bracket the swap.
		super.overlayImageRemove();
		markerOptions.icon(icon);
		super.overlayImageChange();
	}

	public void setIcons(List<BitmapDescriptor> icons) 
	{
		super.overlayImageRemove();
		markerOptions.icons(icons);
		super.overlayImageChange();
	}

	public void setObject(Object object)
	{
		this.dataObject=object;
	}

	public void setPeriod(int period) 
	{
		// Skips the image refresh when the period is unchanged; period() itself ignores values of
		// zero or below.
		if(markerOptions.getPeriod() != period)
		{
			markerOptions.period(period);
			super.overlayImageChange();
		}
	}
	
	public void setPerspective(boolean isPerspective)
	{
		markerOptions.perspective(isPerspective);
		super.firePropertyChange(KOverlay.UPDATE_ALL);
	}

	public void setPosition(KLatLng location)
	{
		if(location != null)
		{
			// The old mode is saved before geographic mode is forced, because getPosition decodes
			// the stored numbers according to that flag. If the marker was in pixel mode,
			// comparing against the decoded pixels would be meaningless, so it always updates. A
			// null location is ignored.
			boolean wasGps = markerOptions.isGps();
			markerOptions.setGps(true);
			if(!wasGps || !markerOptions.getPosition().equals(location))
			{
				markerOptions.position(location);
				positionChanged();
			}
		}
	}
	
	public void setPositionByPixels(int x, int y) 
	{
		// Updates when leaving geographic mode even if the numbers match, because there the same
		// m_x and m_y mean encoded longitude and latitude. setX and setY also clear the flag.
		if(markerOptions.isGps() 
				|| (markerOptions.getX() != x) 
				||(markerOptions.getY() != y))
		{
			markerOptions.setGps(false);
			markerOptions.setX(x);
			markerOptions.setY(y);
			super.positionChanged();
		}
	}

	public void setRotateAngle(float rotateAngle)
	{
		// Changes smaller than 1 are ignored: from 10, setting 10.5 does nothing, while 11 is
		// stored and announced. Repeated half steps never add up, because the stored angle stays
		// where it was.
		if(Math.abs(rotateAngle - markerOptions.getRotateAngle()) >= 1)
		{
			markerOptions.rotateAngle(rotateAngle);
			super.markerRotateAngleChanged();
		}
	}

	public void setSnippet(String snippet) 
	{
		markerOptions.snippet(snippet);
		// The content notification is sent even when the text is unchanged, as in setTitle.
		super.infoWindowContentChanged();
	}

	public void setTitle(String title) 
	{
		markerOptions.title(title);
		super.infoWindowContentChanged();
	}
	
	public void setToTop()
	{
		// Takes a z-index from the overlay manager and goes through the overriding setZIndex, so
		// the manager also receives it.
		setZIndex(KOverlayManager.getInstance().generateTopZIndex());
	}

	public void setVisible(boolean isVisible) 
	{
		// The window is hidden first, while isVisible() is still true, since hideInfoWindow does
		// nothing for an invisible marker.
		if(!isVisible && isInfoWindowShown())
		{
			hideInfoWindow();
		}
		// The base setVisible notifies on every call, so it is reached only on a real change.
		if(isVisible() != isVisible)
		{
			super.setVisible(isVisible);
		}
	}
	
	public void showInfoWindow()
	{
		// A hidden marker cannot show its window; the call is ignored rather than deferred.
		if(isVisible() && !bInfowindowVisible)
		{
			bInfowindowVisible = true;
			super.infoWindowShowStatusChanged();
		}
	}
	
	/**
	 * 设置该marker的跟随对象。
	 * @param mark	跟随对象。null表示不跟随任何物体。
	 */
	public void setParent(Marker mark)
	{
		this.parent = mark;
	}
	
	/**
	 * 获得该marker的跟随对象。
	 */
	public Marker getParent()
	{
		return this.parent;
	}
	
	public void stopAnimates()
	{
		// The stop request is sent only for markers whose options enable the drop animation.
		if(markerOptions.isAnimatesDrop())
		{
			super.stopMarkerAnimates();
		}
	}
}
