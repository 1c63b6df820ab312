/*
 * Turns a vertical drag of a handle into a zoom-like value for a listener. The layout expects a
 * scale as its first child and a handle as its second. A ViewDragHelper built in the constructor
 * captures only the handle, and only while responseZoomVisible(true) is in effect. While dragging,
 * clampViewPositionVertical follows the finger from the recorded touch-down point, converts the
 * handle's centre into mValue through updateMiddleValue, and reports getValue() through
 * scaleChanging. On release the handle settles back to its laid-out position, with computeScroll
 * driving the settle, and the idle state fades both children out and marks the layout dismissed.
 */
package com.midavia.view;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;

/**
 * 线段拖动条
 * 
 */
public class SimpleDragLayout extends FrameLayout{
	
	private View mScaleView;
	private View mDragView;


	/**
	 * Centre of the handle in pixels, last set during a vertical drag.
	 */
	private float mMiddleValue = 50.0f;

	/**
	 * Current position on the scale; outside updates set it to (zoom + 5) * 10, and drags keep it
	 * between mMinValue and mMaxValue.
	 */
	private float mValue = 50.0f;
	/**
	 * Value at the start of a drag; dragged offsets are added to it.
	 */
	private float mInitValue = 50.0f;

	private int mMaxValue = 200;
	private int mMinValue = 50;
	
	/**
	 * Dp of handle travel per unit of mValue, scaled by mDensity in updateMiddleValue.
	 */
	private int mLineDivider = 10;
	
	/**
	 * True until the first vertical clamp of a drag records firstPointTop; reset on release.
	 */
	private boolean isFirstIn = true;
	
	private DragScaleListener mListener;
	private float firstPointRealY;
	private int firstPointTop;
	
	private float mDragViewHeight;
	private int mWidth;
	private int mHeight;
	private int mScaleHeight;
	/**
	 * Fractional part of mValue from the last updateValue, e.g. 0.5 for 122.5.
	 */
	private float mOffset;
	private float mDragOffset;
	
	private ViewDragHelper mDragger;
	private int mDragViewOriginalX;
	private int mDragViewOriginalY;
	private int mDragViewWidth;
	
	
	private float mDensity;
	protected int mTop;
	
	

	public SimpleDragLayout(Context context) {
		this(context, null);
	}

	public SimpleDragLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public SimpleDragLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mDensity = getContext().getResources().getDisplayMetrics().density;
		mDragger = ViewDragHelper.create(this, 1, mDragCallback);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The anchor is re-recorded on every event until the first clamp clears isFirstIn. It ends
		// up as the y of the event that first moves the handle, so that step has zero travel.
		if (isFirstIn) {
			firstPointRealY = event.getY();
		}
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			realX = event.getX();
			realY = event.getY();
		}
		mDragger.processTouchEvent(event);
		// Reports the event as consumed only while the layout is neither dismissed nor in
		// zoom-visible mode.
		return !mIsAllDismiss && !mIsZoomVisible;
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mIsAllDismiss || mIsZoomVisible) {
			return false;
		}
		return mDragger.shouldInterceptTouchEvent(ev);
	}
	
	private float realY;
	private float realX;
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// The handle's laid-out position is re-cached on every layout; it is the home position
		// that clampViewPositionHorizontal and onViewReleased return to.
		mDragViewOriginalX = mDragView.getLeft();
		mDragViewOriginalY = mDragView.getTop();
		mDragViewHeight = mDragView.getHeight();
		mDragViewWidth = mDragView.getWidth();
		mWidth = getWidth();
		mHeight = getHeight();
		mScaleHeight = mHeight - getPaddingBottom() - getPaddingTop();
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Child order matters: index 0 is the scale and index 1 is the handle.
		mScaleView = getChildAt(0);
		mDragView = getChildAt(1);
		// setAllVisible(true) hides both children and sets mIsAllDismiss, so the layout starts
		// hidden and ignores touches.
		setAllVisible(true);
	}
	

	/**
	 * 拖动到顶部和底部的回掉处理类
	 */
	private ViewDragHelper.Callback mDragCallback = new ViewDragHelper.Callback() {

		public boolean tryCaptureView(View child, int pointerId) {
			// Capture is refused unless zoom-visible mode is on. Capturing the handle shows both
			// children, fades the whole layout in over 200 ms and notifies the listener.
			if (!mIsZoomVisible) {
				return false;
			}
			if(child == mDragView) {
				if (mListener != null) {
					mListener.onCaptureView();
				}
				mbDragging = true;
				setAllVisible(false);
				AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
				animation.setFillAfter(true);
				animation.setDuration(200);
				startAnimation(animation);
				getValue();
				return true;
			}else {
				return false;
			}
		}

		public void onViewDragStateChanged(int state) {
			switch (state) {
			case ViewDragHelper.STATE_DRAGGING:
				// 开始拖动了
				Log.i("onViewDragStateChanged", "STATE_DRAGGING");
				break;
			case ViewDragHelper.STATE_IDLE:
				// no view is currently being dragged 空闲
				Log.i("onViewDragStateChanged", "STATE_IDLE");
				// Idle follows both a finished settle and a drag that ends without movement;
				// either way the layout fades out and the listener gets onDismiss.
				startDimissAnimation();
				if (mListener != null) {
					mListener.onDismiss();
				}
				break;
			case ViewDragHelper.STATE_SETTLING:
				Log.i("onViewDragStateChanged", "STATE_SETTLING");
				break;
			}
		}
		
		@Override
		public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
			mTop = top;
		}
		
		@Override
		public int clampViewPositionHorizontal(View child, int left, int dx) {
			// Pinning left to the laid-out x allows vertical movement only.
			return mDragViewOriginalX;
		}
		
		@Override
		public int clampViewPositionVertical(View child, int top, int dy) {
			// The top proposed by ViewDragHelper is used only once, as the starting top; later
			// positions come from finger travel since the anchor.
			if (isFirstIn) {
				firstPointTop = top;
				isFirstIn = false;
 			}
			float d_Y = realY - firstPointRealY;
			int modifyTop = (int) (firstPointTop + d_Y);
			int paddingTop = getPaddingTop();
			int boundBottom = (int) (getHeight() - mDragViewHeight);
			// Uses the handle's centre. With paddingTop 10, height 400, a 40 px handle,
			// firstPointTop 100 and 300 px of travel, modifyTop 400 clamps to 360 and the centre
			// is 380.
			mMiddleValue = Math.min(Math.max(paddingTop, modifyTop), boundBottom)
					+ mDragViewHeight * 1.0f/2;
			updateMiddleValue(mMiddleValue);
			float value = getValue();
			if (mListener != null) {
				mListener.scaleChanging(value);
			}
			return Math.min(Math.max(paddingTop, modifyTop), boundBottom);
		}

		@Override
		public int getViewVerticalDragRange(View child) {
			return super.getViewVerticalDragRange(child);
		}
		
		public void onViewReleased(View releasedChild, float xvel, float yvel) {
			mbDragging = false;
			// Setting isFirstIn lets the next drag record a fresh anchor and starting top.
			isFirstIn = true;
			final int left = mDragViewOriginalX;
			final int top = mDragViewOriginalY;
			if(releasedChild == mDragView) {
				// Makes the dragged value the base for the next drag.
				resetValue();
				// 放在指定位置
				mDragger.settleCapturedViewAt(left, top);
				// Starts the redraw loop in which computeScroll advances the settle.
				invalidate();
			}
		};
	};
	
	@Override
	public void computeScroll() {
		if (mDragger.continueSettling(true)) {
			// Each settling frame schedules the next one and cancels any running fade on this
			// layout.
			ViewCompat.postInvalidateOnAnimation(this);
			clearAnimation();
		}
	}
	
	boolean mIsAllDismiss = false;
	
	/**
	 * Fades the layout out over 200 ms. When it ends, both children are gone and mIsAllDismiss
	 * stops both interception and touch consumption.
	 */
	protected void startDimissAnimation() {
		AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
		animation.setFillAfter(true);
		animation.setDuration(200);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				clearAnimation();
				mDragView.setVisibility(GONE);
				mScaleView.setVisibility(GONE);
				mIsAllDismiss = true;
			}
		});
		startAnimation(animation);
	}
	
	/**
	 * 缩放变化的监听 执行地图放大缩小的操作
	 */
	public interface DragScaleListener{
		public void scaleChanging(float percent);
		public void onCaptureView();
		public void onDismiss();
	}

	public void reDrawScale(){
		mScaleView.invalidate();
	}
	
	public void setDragScaleListener(DragScaleListener l){
		this.mListener = l;
	}
	
	/**
	 * 设置中间圆圈的文字是否可点击
	 * @param clickable
	 */
	public void setDragViewClikable(boolean clickable){
		// True leaves both children invisible but still taking space, and clears the dismissed
		// flag; false removes them and sets the flag.
		mDragView.setVisibility(clickable ? View.INVISIBLE : View.GONE);
		mScaleView.setVisibility(clickable ? View.INVISIBLE : View.GONE);
		mIsAllDismiss = !clickable;
	}
	
	public void setAllVisible(boolean visible) {
		// The mapping is inverted: true hides both children and marks the layout dismissed, while
		// false shows them and clears the flag.
		mDragView.setVisibility(visible ? View.GONE : View.VISIBLE);
		mScaleView.setVisibility(visible ? View.GONE : View.VISIBLE);
		mIsAllDismiss = visible;
	}
	
	private boolean mbDragging = false;
	private boolean mIsZoomVisible = false;
	
	/**
	 * 
	 * @param visible true则不响应手势事件,并且放B按钮不可用,false则响应手势事件,并且放B按钮可用
	 */
	public void responseZoomVisible(boolean visible) {
		// When true, tryCaptureView may capture the handle, while onInterceptTouchEvent returns
		// false and onTouchEvent reports events as not consumed.
		mIsZoomVisible = visible;
	}
	
	public void resetValue(float zoom) {
		// Skipped during a drag, so an outside zoom update does not overwrite the value under the
		// finger.
		if (!mbDragging) {
			mValue = (zoom + 5) * 10;
			mInitValue = mValue;
			updateValue(zoom);
		}
	}

	// 更新段值
	void updateMiddleValue(float middle) {
		// The centre's offset from the layout middle, shifted by mOffset units and divided by
		// pixels per unit; mHeight / 2 is integer division. With density 2 (20 px per unit),
		// height 400, mOffset 0.5 and middle 230, dt = (230 - 190) / 20 = 2, and mInitValue 120
		// gives mValue 121.5.
		float dt = 1.0f * (middle - (mHeight / 2 - (mOffset * mLineDivider * mDensity)))
				/ (mLineDivider * mDensity);
		mValue = mInitValue - mOffset + dt;
		if(mValue<mMinValue){
			mValue = mMinValue;
		}
		if(mValue>mMaxValue){
			mValue = mMaxValue;
		}
	}

	float getValue() {
		// Maps mValue 50..200 to 20..5; for example, 121.5 gives 12.85.
		return 25 - 1.0f * mValue / 10;
	}

	void resetValue() {
		mInitValue = mValue;
	}

	void updateValue(float zoom) {
		mValue = (zoom + 5) * 10;
		mInitValue = mValue;
		// For example, zoom 7.25 gives mValue 122.5 and mOffset 0.5.
		mOffset = mValue - (float) (Math.floor(mValue));
	}

	public void setDragViewVisible(boolean visible) {
		// True removes the handle from layout; false keeps it invisible but still measured.
		mDragView.setVisibility(visible ? GONE : INVISIBLE);
	}
}
