/*
 * Draws a full ring and, over it, an arc whose sweep in degrees is the progress value. Both are
 * inset so the stroke stays inside the padding. The setters change the start angle, arc colour or
 * sweep, and each requests a redraw.
 */
package com.midavia.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.midavia.util.TransfromUtil;

/**
 * 圆形进度：a faint ring with an arc of progress degrees from the start angle (0 is 3 o'clock,
 * clockwise). Its own size is 40dp, so it can be drawn off-screen.
 */
public class CircleProgressView extends View {

	/**
	 * -90 starts the arc at 12 o'clock. A progress of 360 fills the ring, and 90 fills a quarter
	 * of it.
	 */
	private float mStartAngle = -90;
	private int mProgress;
	private Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF mOval = new RectF();
	private int mDefaultSize;

	public CircleProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDefaultSize = TransfromUtil.dipToPixel(context, 40);
		// The ring and the arc share one 4 dp stroke width, which onDraw reads back from the ring
		// paint to compute the inset.
		float stroke = TransfromUtil.dipToPixel(context, 4);
		mRingPaint.setStyle(Paint.Style.STROKE);
		mRingPaint.setStrokeWidth(stroke);
		mRingPaint.setColor(0x33000000);
		mProgressPaint.setStyle(Paint.Style.STROKE);
		mProgressPaint.setStrokeWidth(stroke);
		mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
		mProgressPaint.setColor(0xff31ba00);
	}

	public void setStartAngle(float startAngle) {
		mStartAngle = startAngle;
		invalidate();
	}

	public void setProgressBackgroundColor(int color) {
		// Colours the progress arc, not the ring behind it.
		mProgressPaint.setColor(color);
		invalidate();
	}

	/**
	 * @param progress sweep in degrees
	 */
	public void setProgress(int progress) {
		mProgress = progress;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The view is 40 dp unless the parent's spec is exact or its at-most limit is smaller.
		setMeasuredDimension(resolveSize(mDefaultSize, widthMeasureSpec), resolveSize(mDefaultSize, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The stroke is centred on the oval, so insetting by half its width keeps it inside the
		// view. A 4 dp stroke at density 2 is 8 px, so the oval sits 4 px in from each padded
		// edge.
		float half = mRingPaint.getStrokeWidth() / 2;
		mOval.set(getPaddingLeft() + half, getPaddingTop() + half, getWidth() - getPaddingRight() - half,
				getHeight() - getPaddingBottom() - half);
		canvas.drawOval(mOval, mRingPaint);
		// Sweeps clockwise from mStartAngle by mProgress degrees. The round cap extends each end
		// by half the stroke width.
		canvas.drawArc(mOval, mStartAngle, mProgress, false, mProgressPaint);
	}
}
