package com.midavia.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * 可上下拖动的面板。Child 0 is the head (drag handle), child 1 the body below it. Maximized, the
 * head is at the top (mTop 0) and the body shows below it; minimized, only the head shows, at the
 * bottom. Touches outside the head and body fall through to the views behind.
 */
public class SlidingLayout extends ViewGroup {

	private static final int SLIDE_DURATION = 250;

	private ViewDragHelper mDragHelper;
	private View mHead;
	private View mBody;
	private int mTop;
	private int mMaxTop;
	private ValueAnimator mAnimator;
	private boolean mOpened;
	private boolean mFirstClick;
	private int mTouchSlop;
	private float mDownX;
	private float mDownY;
	private boolean mHeadTap;
	private OnDragStateChangedListener mOnDragStateChangedListener;

	public SlidingLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mDragHelper = ViewDragHelper.create(this, 1.0f, new ViewDragHelper.Callback() {
			@Override
			public boolean tryCaptureView(View child, int pointerId) {
				return child == mHead;
			}

			@Override
			public void onViewCaptured(View capturedChild, int activePointerId) {
				if (mAnimator != null) {
					mAnimator.cancel();
				}
			}

			@Override
			public int clampViewPositionVertical(View child, int top, int dy) {
				return Math.max(0, Math.min(top, mMaxTop));
			}

			@Override
			public int clampViewPositionHorizontal(View child, int left, int dx) {
				return child.getLeft();
			}

			@Override
			public int getViewVerticalDragRange(View child) {
				return mMaxTop;
			}

			@Override
			public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
				mTop = top;
				mBody.offsetTopAndBottom(dy);
				dispatchDragging();
			}

			@Override
			public void onViewReleased(View releasedChild, float xvel, float yvel) {
				// A fling decides the side; otherwise the nearer end wins.
				slideTo(Math.abs(yvel) > mDragHelper.getMinVelocity() ? yvel < 0 : mTop < mMaxTop / 2);
			}
		});
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mHead = getChildAt(0);
		mBody = getChildAt(1);
	}

	/**
	 * With an exact height the body fills what the head leaves; otherwise both keep their own
	 * heights and the layout wraps them.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		mHead.measure(childWidthSpec, getChildMeasureSpec(heightMeasureSpec, 0, mHead.getLayoutParams().height));
		int headHeight = mHead.getMeasuredHeight();
		boolean exact = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY;
		int rest = Math.max(0, height - headHeight);
		mBody.measure(childWidthSpec, exact ? MeasureSpec.makeMeasureSpec(rest, MeasureSpec.EXACTLY)
				: getChildMeasureSpec(MeasureSpec.makeMeasureSpec(rest, MeasureSpec.getMode(heightMeasureSpec)), 0,
						mBody.getLayoutParams().height));
		setMeasuredDimension(width, exact ? height : headHeight + mBody.getMeasuredHeight());
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int headHeight = mHead.getMeasuredHeight();
		mMaxTop = Math.max(0, getHeight() - headHeight);
		if (mDragHelper.getViewDragState() == ViewDragHelper.STATE_IDLE
				&& (mAnimator == null || !mAnimator.isRunning())) {
			mTop = mOpened ? 0 : mMaxTop;
		}
		mHead.layout(0, mTop, getWidth(), mTop + headHeight);
		mBody.layout(0, mTop + headHeight, getWidth(), mTop + headHeight + mBody.getMeasuredHeight());
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// A tap on the head, seen before any child handles it.
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mHeadTap = isInHead(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(ev.getX() - mDownX) > mTouchSlop || Math.abs(ev.getY() - mDownY) > mTouchSlop) {
				mHeadTap = false;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mHeadTap) {
				mHeadTap = false;
				boolean handled = super.dispatchTouchEvent(ev);
				onHeadTap();
				return handled;
			}
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	private boolean isInHead(MotionEvent ev) {
		return ev.getY() >= mHead.getTop() && ev.getY() < mHead.getBottom();
	}

	/**
	 * After setFirstClick(true), the first tap on the minimized head maximizes the panel.
	 */
	protected void onHeadTap() {
		if (mFirstClick && mTop != 0) {
			mFirstClick = false;
			maximize();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return mDragHelper.shouldInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN && !isInHead(event)) {
			return false;
		}
		mDragHelper.processTouchEvent(event);
		return true;
	}

	/**
	 * Opens or closes with a short slide; listeners hear the new state when it ends.
	 */
	private void slideTo(boolean open) {
		boolean changed = mOpened != open;
		mOpened = open;
		if (mAnimator != null) {
			mAnimator.cancel();
		}
		int target = open ? 0 : mMaxTop;
		if (getHeight() == 0) {
			// Not laid out yet: the state applies at layout.
			requestLayout();
			dispatchState();
		} else if (mTop == target) {
			if (changed) {
				dispatchState();
			}
		} else {
			mAnimator = ValueAnimator.ofInt(mTop, target);
			mAnimator.setDuration(SLIDE_DURATION);
			mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					moveTo((Integer) animation.getAnimatedValue());
				}
			});
			mAnimator.addListener(new AnimatorListenerAdapter() {
				private boolean mCanceled;

				@Override
				public void onAnimationCancel(Animator animation) {
					mCanceled = true;
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					if (!mCanceled) {
						dispatchState();
					}
				}
			});
			mAnimator.start();
		}
	}

	private void moveTo(int top) {
		int dy = top - mTop;
		mHead.offsetTopAndBottom(dy);
		mBody.offsetTopAndBottom(dy);
		mTop = top;
		dispatchDragging();
	}

	private void dispatchDragging() {
		if (mOnDragStateChangedListener != null && mMaxTop > 0) {
			mOnDragStateChangedListener.onDragging(1.0f * mTop / mMaxTop);
		}
	}

	private void dispatchState() {
		if (mOnDragStateChangedListener != null) {
			if (mOpened) {
				mOnDragStateChangedListener.onOpen();
			} else {
				mOnDragStateChangedListener.onClose();
			}
		}
	}

	public void maximize() {
		slideTo(true);
	}

	public void minimize() {
		slideTo(false);
	}

	/**
	 * 0 when maximized.
	 */
	public int getmTop() {
		return mTop;
	}

	public void setFirstClick(boolean firstClick) {
		mFirstClick = firstClick;
	}

	public void setmOnDragStateChangedListener(OnDragStateChangedListener listener) {
		mOnDragStateChangedListener = listener;
	}

	public interface OnDragStateChangedListener {
		void onOpen();

		/** percent: mTop over its range, 0 maximized and 1 minimized. */
		void onDragging(float percent);

		void onClose();
	}
}
