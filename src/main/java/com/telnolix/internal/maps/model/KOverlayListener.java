/*
 * Callbacks an overlay sends to its listener, each naming the overlay by id; property changes
 * carry KOverlay's UPDATE_* bit flags.
 */
package com.telnolix.internal.maps.model;

public interface KOverlayListener 
{
	
	void updateZIndex(final int overlayID);
	void remove(final int overlayID);
	void firePropertyChange(final int overlayID, final int property);
	void overlayImageRemove(final int overlayID);
	void overlayImageChange(final int overlayID);

	void clearCache(final int overlayID);
}
