/*
 * Horizontal colour picker made of a rounded bar and a round thumb. The bar is painted with the
 * same gradient stops that ColorPickGradient blends, and the thumb is filled with the colour under
 * it. Touches move the thumb to the finger's x position, clamped to 0 to 100. The listener hears
 * colour and progress while dragging and once more when the finger lifts; setProgress moves the
 * thumb without notifying anyone.
 */
package com.midavia.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.midavia.util.ColorPickGradient;
import com.midavia.util.TransfromUtil;

/**
 * 取色条：横向渐变色条，拖动滑块取色。Progress runs from 0 (left) to 100 (right); the colour is
 * ColorPickGradient's colour at progress / 100.
 */
public class ColorSeekBar extends View {

	private static final float MAX_PROGRESS = 100f;

	private ColorPickGradient mColorPickGradient = new ColorPickGradient();
	/**
	 * Kept between 0 and 100 by setProgress, which both touch handling and outside callers go
	 * through.
	 */
	private float mProgress;
	private Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint mThumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF mBarRect = new RectF();
	private int mThumbRadius;
	private int mBarHeight;
	private OnStateChangeListener mOnStateChangeListener;

	public ColorSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mThumbRadius = TransfromUtil.dipToPixel(context, 10);
		mBarHeight = TransfromUtil.dipToPixel(context, 6);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Leaves room for the thumb's diameter, the padding and 4 extra pixels. The width takes
		// whatever the parent offers.
		int height = mThumbRadius * 2 + getPaddingTop() + getPaddingBottom() + 4;
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		float cy = h / 2f;
		// The bar is inset by the thumb radius at each end, so the thumb at 0 or 100 stays inside
		// the view.
		mBarRect.set(getPaddingLeft() + mThumbRadius, cy - mBarHeight / 2f, w - getPaddingRight() - mThumbRadius,
				cy + mBarHeight / 2f);
		// Built from ColorPickGradient's arrays, so the drawn bar and getColor agree at every
		// progress.
		mBarPaint.setShader(new LinearGradient(mBarRect.left, 0, mBarRect.right, 0,
				ColorPickGradient.PICKCOLORBAR_COLORS, ColorPickGradient.PICKCOLORBAR_POSITIONS, Shader.TileMode.CLAMP));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawRoundRect(mBarRect, mBarHeight / 2f, mBarHeight / 2f, mBarPaint);
		// Example: with the bar's left edge at 30, width 600 and progress 50, the thumb centre is
		// at 330.
		float cx = mBarRect.left + mBarRect.width() * mProgress / MAX_PROGRESS;
		float cy = mBarRect.centerY();
		mThumbPaint.setStyle(Paint.Style.FILL);
		mThumbPaint.setColor(getColor());
		// The thumb is filled with the current colour, then outlined in white at the same radius.
		canvas.drawCircle(cx, cy, mThumbRadius - 2, mThumbPaint);
		mThumbPaint.setStyle(Paint.Style.STROKE);
		mThumbPaint.setStrokeWidth(3);
		mThumbPaint.setColor(Color.WHITE);
		canvas.drawCircle(cx, cy, mThumbRadius - 2, mThumbPaint);
	}

	private int getColor() {
		return mColorPickGradient.getColor(mProgress / MAX_PROGRESS);
	}

	public void setProgress(float progress) {
		mProgress = Math.max(0, Math.min(progress, MAX_PROGRESS));
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			// Stops a scrolling parent from taking over the drag once it starts.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		// Every event, down and up included, moves the thumb. With the bar's left edge at 30 and
		// width 600, an x of 630 gives 100, and any x beyond the ends is clamped.
		setProgress((event.getX() - mBarRect.left) * MAX_PROGRESS / mBarRect.width());
		if (mOnStateChangeListener == null) {
			return true;
		}
		// Up and cancel end the drag; every other action, including down, is reported as movement.
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			mOnStateChangeListener.onStopTrackingTouch(getColor(), mProgress);
		} else {
			mOnStateChangeListener.OnStateChangeListener(getColor(), mProgress);
		}
		// Returning true keeps the rest of the gesture coming to this view, whether or not a
		// listener is set.
		return true;
	}

	public void setOnStateChangeListener(OnStateChangeListener listener) {
		mOnStateChangeListener = listener;
	}

	public interface OnStateChangeListener {
		/** Called while the thumb moves. */
		void OnStateChangeListener(int color, float progress);

		void onStopTrackingTouch(int color, float progress);
	}
}
