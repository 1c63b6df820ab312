package com.midavia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 报告滚动位置变化的ScrollView
 */
public class StickyScrollView extends ScrollView {

	private OnScrollChanged mOnScrollChanged;

	public StickyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mOnScrollChanged != null) {
			mOnScrollChanged.onScroll(l, t, oldl, oldt);
		}
	}

	public void setOnScrollChanged(OnScrollChanged onScrollChanged) {
		mOnScrollChanged = onScrollChanged;
	}

	public interface OnScrollChanged {
		void onScroll(int l, int t, int oldl, int oldt);
	}
}
