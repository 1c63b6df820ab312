package com.midavia.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.midavia.adapter.WheelViewAdapter;

/**
 * Wheel view: the item views of a WheelViewAdapter on a vertical wheel, the current item centred
 * between two lines. Dragging or flinging turns it; it always settles on an item.
 */
public class WheelView extends View {

	private static final int SCROLL_DURATION = 300;
	private static final int VISIBLE_ITEMS = 5;

	private WheelViewAdapter mViewAdapter;
	private int mCurrentItem;
	private int mItemHeight;
	/** Pixels the items are shifted from the current item's resting place. */
	private int mScrollingOffset;
	private boolean mIsScrolling;
	private boolean mJustifying;

	// Item views around the current item, laid out in one column and drawn translated.
	private LinearLayout mItemsLayout;
	private int mFirstItem;
	private boolean mItemsValid;

	private Scroller mScroller;
	private int mLastScrollY;
	private GestureDetector mGestureDetector;
	private Paint mLinePaint;

	public WheelView(Context context) {
		super(context);
		mScroller = new Scroller(context);
		mItemsLayout = new LinearLayout(context);
		mItemsLayout.setOrientation(LinearLayout.VERTICAL);
		mLinePaint = new Paint();
		mLinePaint.setColor(0xff0093ff);
		mLinePaint.setStrokeWidth(2);
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				mScroller.forceFinished(true);
				mJustifying = false;
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				startScrolling();
				doScroll((int) -distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				startScrolling();
				mLastScrollY = 0;
				mScroller.fling(0, 0, 0, (int) velocityY, 0, 0, -0x7FFFFFFF, 0x7FFFFFFF);
				invalidate();
				return true;
			}
		});
	}

	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		mViewAdapter = viewAdapter;
		mItemsValid = false;
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return mCurrentItem;
	}

	/**
	 * Out-of-range indexes are clamped.
	 */
	public void setCurrentItem(int index) {
		index = Math.max(0, Math.min(index, getItemsCount() - 1));
		mScrollingOffset = 0;
		if (index != mCurrentItem) {
			mCurrentItem = index;
			mItemsValid = false;
		}
		invalidate();
	}

	private int getItemsCount() {
		return mViewAdapter.getItemsCount();
	}

	/**
	 * Rebuilds the column with the items from half the visible count above the current item to
	 * half below it (one more each side for the scrolling edge); missing ones are empty items.
	 */
	private void buildItems(int width) {
		mItemsLayout.removeAllViews();
		int half = VISIBLE_ITEMS / 2 + 1;
		mFirstItem = mCurrentItem - half;
		for (int i = mFirstItem; i <= mCurrentItem + half; i++) {
			View item = i >= 0 && i < getItemsCount() ? mViewAdapter.getItem(i, null, mItemsLayout)
					: mViewAdapter.getEmptyItem(null, mItemsLayout);
			mItemsLayout.addView(item, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
		}
		int widthSpec = width > 0 ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		mItemsLayout.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		mItemsLayout.layout(0, 0, mItemsLayout.getMeasuredWidth(), mItemsLayout.getMeasuredHeight());
		mItemHeight = mItemsLayout.getChildCount() > 0 ? mItemsLayout.getChildAt(0).getMeasuredHeight() : 0;
		mItemsValid = width > 0;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		buildItems(widthMode == MeasureSpec.EXACTLY ? MeasureSpec.getSize(widthMeasureSpec) : 0);
		int width = resolveSize(mItemsLayout.getMeasuredWidth(), widthMeasureSpec);
		int height = resolveSize(mItemHeight * VISIBLE_ITEMS, heightMeasureSpec);
		setMeasuredDimension(width, height);
		mItemsValid = false;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!mItemsValid || mItemsLayout.getWidth() != getWidth()) {
			buildItems(getWidth());
		}
		if (mItemHeight == 0) {
			return;
		}
		int center = getHeight() / 2;
		canvas.save();
		canvas.translate(0, center - mItemHeight / 2f - (mCurrentItem - mFirstItem) * mItemHeight + mScrollingOffset);
		mItemsLayout.draw(canvas);
		canvas.restore();
		float top = center - mItemHeight / 2f;
		canvas.drawLine(0, top, getWidth(), top, mLinePaint);
		canvas.drawLine(0, top + mItemHeight, getWidth(), top + mItemHeight, mLinePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		boolean handled = mGestureDetector.onTouchEvent(event);
		int action = event.getAction();
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mScroller.isFinished()) {
			justify();
		}
		return handled || action == MotionEvent.ACTION_UP;
	}

	/**
	 * Moves the items by delta pixels; each whole item passed changes the current item. The wheel
	 * stops at the first and the last item.
	 */
	private void doScroll(int delta) {
		if (mItemHeight == 0) {
			return;
		}
		int offset = mScrollingOffset + delta;
		int count = offset / mItemHeight;
		int pos = mCurrentItem - count;
		int last = getItemsCount() - 1;
		if (pos < 0) {
			count = mCurrentItem;
			pos = 0;
		} else if (pos > last) {
			count = mCurrentItem - last;
			pos = last;
		}
		offset -= count * mItemHeight;
		if ((pos == 0 && offset > 0) || (pos == last && offset < 0)) {
			offset = 0;
			mScroller.forceFinished(true);
		}
		setCurrentItem(pos);
		mScrollingOffset = offset;
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			int y = mScroller.getCurrY();
			int delta = y - mLastScrollY;
			mLastScrollY = y;
			if (delta != 0) {
				doScroll(delta);
			}
			postInvalidateOnAnimation();
		} else if (mIsScrolling) {
			justify();
		}
	}

	/**
	 * Settles on the nearest item.
	 */
	private void justify() {
		if (mScrollingOffset != 0 && !mJustifying && mItemHeight > 0) {
			int offset = mScrollingOffset;
			int dy = -offset;
			if (Math.abs(offset) > mItemHeight / 2) {
				dy = offset > 0 ? mItemHeight - offset : -mItemHeight - offset;
			}
			mJustifying = true;
			mLastScrollY = 0;
			mScroller.startScroll(0, 0, 0, dy, SCROLL_DURATION);
			invalidate();
		} else if (mScrollingOffset == 0 && mScroller.isFinished() && mIsScrolling) {
			mIsScrolling = false;
			mJustifying = false;
			invalidate();
		} else if (mScroller.isFinished()) {
			mJustifying = false;
		}
	}

	private void startScrolling() {
		mIsScrolling = true;
	}
}
