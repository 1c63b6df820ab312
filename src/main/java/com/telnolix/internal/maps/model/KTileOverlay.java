/*
 * A tile overlay that is given an id when it is built and keeps its own copy of its options.
 * remove drops that copy's tile provider before the base removal runs.
 */
package com.telnolix.internal.maps.model;

public class KTileOverlay extends KShapeOverlay {
	public KTileOverlayOptions m_Options = null;

	public KTileOverlay() {
		setOverlayId(assignedId());
	}

	public void setTileOverlayOptions(KTileOverlayOptions options) {
		m_Options = new KTileOverlayOptions(options);

		// The options' z-index and visibility are also copied onto the overlay itself, and the
		// shape builder reads them from there.
		setZIndex(options.getZIndex());
		setVisible(options.isVisible());

	}

	public void clearTileCache() {
		clearCache();
	}

	public String getId() {
		return String.valueOf(getOverlayId());
	}

	@Override
	public void remove() {
		if (m_Options != null) {
			m_Options.releaseResource();
			m_Options = null;
		}
		super.remove();
	}

}
