/*
 * Marker-only callbacks added to the overlay ones, each naming the marker by overlay id;
 * KOverlay's protected helpers send them.
 */
package com.telnolix.internal.maps.model;

public interface KMarkerListener extends KOverlayListener 
{	
	void InfoWindowContentChanged(final int overlayID);
	void InfoWindowShowStatusChanged(final int overlayID);
	void PositionChanged(final int overlayID);
	void RotateAngleChanged(final int overlayID);
	void stopMarkerAnimates(final int overlayID);
}
