/*
 * Shows one image fitted and centered in the view. Once enable has run, the user can zoom between
 * 1x and 4x, pan while zoomed and double-tap to toggle 2x. applyMatrix draws mBaseMatrix (the fit)
 * followed by mSuppMatrix (zoom and pan), and resetMatrix rebuilds both when the image or layout
 * changes. animaFrom and animaTo reuse mSuppMatrix to move the image between a screen rect and its
 * fitted place. Lifting the finger snaps the image back inside.
 */
package com.midavia.uploader;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可缩放的图片控件：enable() 后支持双指缩放、拖动和双击缩放；animaFrom/animaTo 在缩略图位置和
 * 全屏位置之间做放大/还原动画。The image is fitted to the view (mBaseMatrix); gestures and
 * animations act on mSuppMatrix on top of it.
 */
public class PhotoView extends ImageView {

	private static final float MAX_SCALE = 4.0f;
	private static final int ANIMA_DURATION = 300;

	private Matrix mBaseMatrix = new Matrix();
	private Matrix mSuppMatrix = new Matrix();
	private boolean mEnabled;
	private ScaleGestureDetector mScaleDetector;
	private GestureDetector mGestureDetector;
	private Info mPendingFrom;
	private ValueAnimator mAnimator;

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setScaleType(ScaleType.MATRIX);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float scale = getSuppScale();
				// Clamps the step so the total zoom stays within 1 to MAX_SCALE: at zoom 3, a raw
				// factor of 2 becomes min(2, 4/3) and ends exactly at 4.
				float factor = Math.max(1.0f / scale, Math.min(detector.getScaleFactor(), MAX_SCALE / scale));
				mSuppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				applyMatrix();
				return true;
			}
		});
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// Panning is ignored at 1x, where the image already sits in its fitted place.
				if (getSuppScale() > 1.0f) {
					mSuppMatrix.postTranslate(-distanceX, -distanceY);
					applyMatrix();
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// A double-tap above 1x returns to the fitted view; otherwise it doubles the zoom
				// around the tap point.
				if (getSuppScale() > 1.0f) {
					mSuppMatrix.reset();
				} else {
					mSuppMatrix.postScale(2.0f, 2.0f, e.getX(), e.getY());
				}
				applyMatrix();
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				performClick();
				return true;
			}
		});
	}

	/**
	 * Turns the zoom gestures on.
	 */
	public void enable() {
		mEnabled = true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!mEnabled) {
			return super.onTouchEvent(event);
		}
		// Both detectors see every event, and the event is always consumed so later moves keep
		// arriving.
		mScaleDetector.onTouchEvent(event);
		mGestureDetector.onTouchEvent(event);
		if (event.getAction() == MotionEvent.ACTION_UP) {
			keepInside();
		}
		return true;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// The ImageView constructor can call this before this class's field initializers run, when
		// mBaseMatrix is still null.
		if (mBaseMatrix != null) {
			resetMatrix();
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (changed) {
			resetMatrix();
		}
		// Runs an animaFrom that was asked for before the first layout, now that the size is
		// known.
		if (mPendingFrom != null && getWidth() > 0) {
			Info info = mPendingFrom;
			mPendingFrom = null;
			animaFrom(info);
		}
	}

	private void resetMatrix() {
		Drawable d = getDrawable();
		mSuppMatrix.reset();
		mBaseMatrix.reset();
		// Without a drawable, a size or a laid-out view, both matrices stay identity.
		if (d != null && getWidth() > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
			RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			RectF dst = new RectF(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
					getHeight() - getPaddingBottom());
			// CENTER keeps the aspect ratio: a 2000x1000 image in a 1000x1000 area scales by 0.5,
			// with 250 pixels left above and below.
			mBaseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
		}
		applyMatrix();
	}

	private void applyMatrix() {
		Matrix matrix = new Matrix(mBaseMatrix);
		matrix.postConcat(mSuppMatrix);
		setImageMatrix(matrix);
	}

	private float getSuppScale() {
		float[] values = new float[9];
		mSuppMatrix.getValues(values);
		// Reads the x scale as the zoom level, where 1 means not zoomed.
		return values[Matrix.MSCALE_X];
	}

	/**
	 * After a gesture, a zoomed-out image returns to its fitted place and a zoomed-in one is moved
	 * back so it leaves no gap where it could fill the view.
	 */
	private void keepInside() {
		if (getSuppScale() <= 1.0f) {
			mSuppMatrix.reset();
		} else {
			RectF rect = getImageRect(true);
			float dx = 0, dy = 0;
			if (rect.width() > getWidth()) {
				// Only an image wider than the view is moved: with a view width of 1000 and an
				// image spanning 50 to 2050, the gap on the left gives dx = -50.
				dx = rect.left > 0 ? -rect.left : rect.right < getWidth() ? getWidth() - rect.right : 0;
			}
			if (rect.height() > getHeight()) {
				dy = rect.top > 0 ? -rect.top : rect.bottom < getHeight() ? getHeight() - rect.bottom : 0;
			}
			mSuppMatrix.postTranslate(dx, dy);
		}
		applyMatrix();
	}

	/**
	 * The image's place in this view, fitted only or with the gestures too.
	 */
	private RectF getImageRect(boolean withSupp) {
		RectF rect = new RectF();
		Drawable d = getDrawable();
		if (d != null) {
			rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			Matrix matrix = new Matrix(mBaseMatrix);
			if (withSupp) {
				matrix.postConcat(mSuppMatrix);
			}
			matrix.mapRect(rect);
		}
		return rect;
	}

	/**
	 * Screen rect of an ImageView's image (the whole view when it has none).
	 */
	public static Info getImageViewInfo(ImageView imageView) {
		int[] location = new int[2];
		imageView.getLocationOnScreen(location);
		RectF imgRect = new RectF(location[0], location[1], location[0] + imageView.getWidth(),
				location[1] + imageView.getHeight());
		Drawable d = imageView.getDrawable();
		// Maps the drawable's bounds through the view's image matrix, then shifts them by the
		// view's screen position plus padding.
		if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
			imgRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			imageView.getImageMatrix().mapRect(imgRect);
			imgRect.offset(location[0] + imageView.getPaddingLeft(), location[1] + imageView.getPaddingTop());
		}
		return new Info(imgRect);
	}

	/**
	 * The info's image rect in this view's coordinates.
	 */
	private RectF toLocal(Info info) {
		int[] location = new int[2];
		getLocationOnScreen(location);
		RectF rect = new RectF(info.mImgRect);
		rect.offset(-location[0], -location[1]);
		return rect;
	}

	/**
	 * Grows the image from the place given by info to its fitted place.
	 */
	public void animaFrom(Info info) {
		if (getWidth() == 0) {
			// Not laid out yet (it was just made visible): starts after layout.
			mPendingFrom = info;
			return;
		}
		resetMatrix();
		if (getDrawable() == null) {
			return;
		}
		animate(toLocal(info), getImageRect(false), null);
	}

	/**
	 * Shrinks the image back to the place given by info, then runs endAction.
	 */
	public void animaTo(Info info, final Runnable endAction) {
		// With no drawable or size there is nothing to animate, so endAction runs at once;
		// endAction must not be null here.
		if (getDrawable() == null || getWidth() == 0) {
			resetMatrix();
			endAction.run();
			return;
		}
		animate(getImageRect(true), toLocal(info), endAction);
	}

	private void animate(final RectF from, final RectF to, final Runnable endAction) {
		if (mAnimator != null) {
			// On Android, cancel also fires onAnimationEnd, so an interrupted animaTo still runs
			// its endAction.
			mAnimator.cancel();
		}
		final RectF fitted = getImageRect(false);
		final RectF current = new RectF();
		mAnimator = ValueAnimator.ofFloat(0f, 1f);
		mAnimator.setDuration(ANIMA_DURATION);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float f = (Float) animation.getAnimatedValue();
				current.set(from.left + (to.left - from.left) * f, from.top + (to.top - from.top) * f,
						from.right + (to.right - from.right) * f, from.bottom + (to.bottom - from.bottom) * f);
				// Sets the supp matrix so the fitted rect lands on the interpolated rect; at f =
				// 0.5, a left edge moving from 100 to 0 sits at 50.
				mSuppMatrix.setRectToRect(fitted, current, Matrix.ScaleToFit.FILL);
				applyMatrix();
			}
		});
		mAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// Only animaTo passes an endAction, and only then is the matrix reset afterwards;
				// animaFrom ends with the supp matrix mapping the fitted rect onto itself.
				if (endAction != null) {
					endAction.run();
					resetMatrix();
				}
			}
		});
		mAnimator.start();
	}
}
