/*
 * ViewPager whose height follows its current page. Each measure pass measures that page at the
 * pager's content width with unlimited height, then measures the pager again at that height plus
 * padding. A page change requests a new layout so the height is recomputed. A changed height is
 * posted to an optional callback after the pass.
 */
package com.midavia.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 高度随当前页变化的ViewPager
 */
public class AutofitViewPager extends ViewPager {

	private int mCurrentHeight;
	private Callback mCallback;

	public AutofitViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		addOnPageChangeListener(new SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				requestLayout();
			}
		});
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The first pass gives the pager its width and measures the pages.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		View page = getCurrentPage();
		if (page == null) {
			return;
		}
		int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
		page.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		final int height = page.getMeasuredHeight();
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
				height + getPaddingTop() + getPaddingBottom(), MeasureSpec.EXACTLY));
		// mCurrentHeight starts at 0, so the first non-zero height is always reported.
		if (height != mCurrentHeight) {
			mCurrentHeight = height;
			// Posting delivers the callback after the measure pass rather than during it, and
			// mCallback is read at the time the posted code runs.
			post(new Runnable() {
				@Override
				public void run() {
					if (mCallback != null) {
						mCallback.onHeightChange(height);
					}
				}
			});
		}
	}

	/**
	 * The page laid out at the current item's place: pages sit side by side, one width apart.
	 */
	private View getCurrentPage() {
		// Example: a 1080 px wide pager with no padding or margin, on item 2, gives a target of
		// 2160. The non-decor child whose left edge is nearest that target wins, because decor
		// views are not pages.
		int target = getPaddingLeft() + getCurrentItem() * (getMeasuredWidth() - getPaddingLeft()
				- getPaddingRight() + getPageMargin());
		View best = null;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (((LayoutParams) child.getLayoutParams()).isDecor) {
				continue;
			}
			if (best == null || Math.abs(child.getLeft() - target) < Math.abs(best.getLeft() - target)) {
				best = child;
			}
		}
		// Null when there are no pages, in which case onMeasure keeps the size from its first
		// pass.
		return best;
	}

	/**
	 * Height of the current page in pixels.
	 */
	public int getCurrentItemHeight() {
		// The last height measured, which stays 0 until the first measure that finds a page.
		return mCurrentHeight;
	}

	public void setCallback(Callback callback) {
		mCallback = callback;
	}

	public interface Callback {
		void onHeightChange(int currentHeight);
	}
}
