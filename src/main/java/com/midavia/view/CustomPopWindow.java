/*
 * Wraps a PopupWindow configured through a fluent builder, and can dim the host activity while the
 * popup shows. showAsDropDown lowers the activity window's alpha before showing. The dismiss
 * listener set at construction restores full alpha however the popup closes. The builder's context
 * must be an Activity, because dimming casts it to one.
 */
package com.midavia.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * PopupWindow built by PopupWindowBuilder. While it shows, the activity window behind can be dimmed.
 */
public class CustomPopWindow {

	private PopupWindowBuilder mBuilder;
	private PopupWindow mPopupWindow;

	private CustomPopWindow(PopupWindowBuilder builder) {
		mBuilder = builder;
		// setView must have been called before create, since the view is used here straight away.
		View contentView = builder.mContentView;
		// The builder may be used again with the same view, which must leave its old window first.
		if (contentView.getParent() instanceof ViewGroup) {
			((ViewGroup) contentView.getParent()).removeView(contentView);
		}
		// Width and height are 0 unless size was called.
		mPopupWindow = new PopupWindow(contentView, builder.mWidth, builder.mHeight);
		mPopupWindow.setFocusable(builder.mFocusable);
		mPopupWindow.setOutsideTouchable(builder.mOutsideTouchable);
		// A background is needed for outside touches to close the window.
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Runs on every dismissal, whether by an outside tap, the back key or dissmiss,
				// even when dimming was never applied.
				setBackgroundAlpha(1.0f);
			}
		});
	}

	public CustomPopWindow showAsDropDown(View anchor, int xOff, int yOff) {
		if (mBuilder.mBgDark) {
			// mBgDarkAlpha is 0 unless setBgDarkAlpha was called, and it is applied exactly as
			// given.
			setBackgroundAlpha(mBuilder.mBgDarkAlpha);
		}
		mPopupWindow.showAsDropDown(anchor, xOff, yOff);
		return this;
	}

	public void dissmiss() {
		mPopupWindow.dismiss();
	}

	private void setBackgroundAlpha(float alpha) {
		Window window = ((Activity) mBuilder.mContext).getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.alpha = alpha;
		// The alpha and the dim flag change together on the same window, so the single
		// setAttributes call below applies both at once.
		if (alpha < 1.0f) {
			window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		} else {
			window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		}
		window.setAttributes(params);
	}

	/**
	 * Each setter stores one value and returns this for chaining. create may be called more than
	 * once, and each call makes a new popup around the same view.
	 */
	public static class PopupWindowBuilder {
		private Context mContext;
		private View mContentView;
		private int mWidth;
		private int mHeight;
		private boolean mFocusable;
		private boolean mOutsideTouchable;
		private boolean mBgDark;
		private float mBgDarkAlpha;

		public PopupWindowBuilder(Context context) {
			mContext = context;
		}

		public PopupWindowBuilder setView(View view) {
			mContentView = view;
			return this;
		}

		public PopupWindowBuilder size(int width, int height) {
			mWidth = width;
			mHeight = height;
			return this;
		}

		public PopupWindowBuilder setFocusable(boolean focusable) {
			mFocusable = focusable;
			return this;
		}

		public PopupWindowBuilder setOutsideTouchable(boolean touchable) {
			mOutsideTouchable = touchable;
			return this;
		}

		public PopupWindowBuilder enableBackgroundDark(boolean dark) {
			mBgDark = dark;
			return this;
		}

		public PopupWindowBuilder setBgDarkAlpha(float alpha) {
			mBgDarkAlpha = alpha;
			return this;
		}

		public CustomPopWindow create() {
			return new CustomPopWindow(this);
		}
	}
}
