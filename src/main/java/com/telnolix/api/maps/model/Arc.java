/*
 * Arc is a handle for an arc overlay. It stores only an id from KOverlayManager.assignId and finds
 * its internal KArc through the manager when needed. Each property call first resolves the KArc
 * with findKArc and then forwards to it. When no KArc is found, setters do nothing and getters
 * return 0 or false. Identity rests on the id alone, so equals and hashCode agree for any two
 * handles with the same id.
 */
package com.telnolix.api.maps.model;

import com.telnolix.internal.maps.model.KArc;
import com.telnolix.internal.maps.model.KOverlayManager;

public class Arc {
	private static final int POINT_NUM = 3;
	private Integer mId = KOverlayManager.assignId();
	private KArc mKArc = null;

	Arc() {
	};

	/**
	 * Asks the manager only while nothing is cached and keeps any KArc it finds, so later calls
	 * skip the lookup. The return tells whether a KArc is now held.
	 */
	private boolean findKArc() {
		if (mKArc == null) {
			mKArc = (KArc) KOverlayManager.getInstance().findOverlay(getId());
		}

		return mKArc == null ? false : true;
	}

	public float getStrokeWidth() {
		if (findKArc()) {
			return mKArc.getStrokeWidth();
		}
		return 0;
	}

	public void setStrokeWidth(float width) {
		if (findKArc()) {
			mKArc.setStrokeWidth(width);
		}
	}

	public int getStrokeColor() {
		if (findKArc()) {
			return mKArc.getStrokeColor();
		}
		return 0;
	}

	public void setStrokeColor(int color) {
		if (findKArc()) {
			mKArc.setStrokeColor(color);
		}
	}

	public boolean isDraggable() {
		if (findKArc()) {
			return mKArc.isDraggable();
		}
		return false;
	}

	public void setDraggable(boolean enable) {
		if (findKArc()) {
			mKArc.setDraggable(enable);
		}
	}

	public float getZIndex() {
		if (findKArc()) {
			return mKArc.getZIndex();
		}
		return 0;
	}

	public void setZIndex(float zIndex) {
		if (findKArc()) {
			mKArc.setZIndex(zIndex);
		}
	}

	public boolean isVisible() {
		if (findKArc()) {
			return mKArc.isVisible();
		}
		return false;
	}

	public void setVisible(boolean visible) {
		if (findKArc()) {
			mKArc.setVisible(visible);
		}
	}

	/**
	 * 获取当前Arc的唯一标识码。</br>
	 * 
	 * 用于标志一个Arc对象，和{@link #equals(Object)}、{@link #hashCode()}方法联合使用。
	 * 
	 * @return 该Arc的唯一标识码
	 */
	public String getId() {
		return mId.toString();
	}

	/**
	 * 删除当前Arc。
	 */
	public void remove() {
		// The KArc is removed, then the manager entries by id and by handle, and the cache is
		// cleared last. This way no later call reuses the removed KArc without a fresh lookup.
		if (findKArc()) {
			mKArc.remove();
		}
		KOverlayManager.getInstance().removeOverlay(getId());
		KOverlayManager.getInstance().removeOverlay(this);
		mKArc = null;
	}

	@Override
	public int hashCode() {
		// The hash is 629 plus the id, so id 5 gives 634.
		return 17 * 37 + mId.intValue();
	}

	@Override
	public boolean equals(Object object) {
		boolean equal = false;

		if (object != null && object instanceof Arc) {
			Arc other = (Arc) object;

			equal = other.getId().equals(getId());
		}

		return equal;
	}
}
