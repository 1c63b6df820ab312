/*
 * Shows a given content view as a full-width popup at the bottom of a parent view. While it is
 * open, a layer inflated from a layout is added to the activity's content root. The popup's
 * dismiss listener removes that layer and then calls the optional callback. The context must be an
 * Activity because the layer is attached to its window, and showDownLoadingPop must run before
 * dimiss, which closes the popup it created.
 */
package com.midavia.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.midavia.R;

/**
 * 下载弹出框
 */
public class CustomPopupWindow {
	private Context mContext;
	private View mContentView;
	private View mParentView;
	private PopupWindow mPopupWindow;
	private View mLayerView;
	private ViewGroup mRootView;

	public CustomPopupWindow(Context context, View contentView,
			View parentView) {
		this.mContext = context;
		this.mContentView = contentView;
		this.mParentView = parentView;
	}
	
	public void dismiss(){
		
	}
	public void showDownLoadingPop(int dx,int dy){
		mPopupWindow = new PopupWindow(mContext);
		mPopupWindow.setContentView(mContentView);
		mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());

		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setFocusable(true);

		mPopupWindow.showAtLocation(mParentView, Gravity.BOTTOM, dx, dy);

		// The root and layer are kept in fields so that removeTransparentLayer detaches the same
		// view later.
		addTransparentLayer();
		
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener(){
			@Override
			public void onDismiss() {
				removeTransparentLayer();
				if(mListener != null){
					mListener.onDialogDismiss();
				}					
			}			
		});
	}
	private CustomPopupWindowCallback mListener;
	public void setCustomPopupWindowCallback(CustomPopupWindowCallback listener){
		mListener = listener;
	}
	
	public interface CustomPopupWindowCallback{
		public void onDialogDismiss();
	}

	private void removeTransparentLayer() {
		// Skips removal if no layer was ever added.
		if (mRootView != null && mLayerView != null) {
			mRootView.removeView(mLayerView);
		}
	}

	private void addTransparentLayer() {
		mRootView = (ViewGroup) ((Activity) mContext).getWindow().findViewById(
				android.R.id.content);
		mLayerView = View.inflate(mContext, R.layout.layout_transparent_layout,
				null);
		mRootView.addView(mLayerView);
	}
	public void dimiss() {
		mPopupWindow.dismiss();	
	}
}
