/*
 * Declares two setters that give an empty-state view to a widget.
 */
package com.midavia.view.pulltorefresh.internal;

import android.view.View;

/**
 * 描述:  EmptyViewMethodAccessor
 */
public interface EmptyViewMethodAccessor {

	public void setEmptyView(View emptyView);

	public void setEmptyViewInternal(View emptyView);
}
