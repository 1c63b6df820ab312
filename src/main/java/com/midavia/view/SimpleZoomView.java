/*
 * Zoom-in and zoom-out buttons for the map returned by MapUtil.getMapView(). Each click animates
 * the camera one step. updateZoomView is fed camera positions; on reaching the map's maximum or
 * minimum level, it marks the matching button pressed and unclickable and shows a toast once.
 * mZoomMode records which limit was reached. isZoomFlag keeps the toast from repeating until the
 * zoom leaves the limit or the opposite button is clicked.
 */
package com.midavia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telnolix.api.maps.CameraUpdateFactory;
import com.telnolix.api.maps.Map;
import com.telnolix.api.maps.MapView;
import com.telnolix.api.maps.model.CameraPosition;
import com.midavia.R;
import com.midavia.util.MapUtil;
import com.midavia.util.ToastUtil;

/**
 * 地图放大，缩小
 * 
 *
 */
public class SimpleZoomView extends RelativeLayout {
	private float mMaxZoomLevel;
	private float mMinZoomLevel;
	/**
	 * IN means the maximum level was reached, OUT means the minimum, and NORMAL means neither.
	 */
	private static final int MAP_ZOOM_IN = 1;
	private static final int MAP_ZOOM_NORMAL = 0;
	private static final int MAP_ZOOM_OUT = -1;
	private int mZoomMode = MAP_ZOOM_NORMAL;
	
	private ImageView mInImageView;
	private ImageView mOutImageView;
	/**
	 * Root of the inflated zoom button layout for this instance.
	 */
	private RelativeLayout mRootView;
	private Map mMap;
	/**
	 * Set when a limit is first handled, so repeated camera updates at that limit skip the toast
	 * and the restyling.
	 */
	private boolean isZoomFlag = false;
	
	public SimpleZoomView(Context context) {
		this(context, null);
	}
	
	public SimpleZoomView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SimpleZoomView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
		onClick();
	}
	
	private void initView() {
		MapView mapView = MapUtil.getMapView();
		// With no map view the method returns before inflating, leaving the buttons and mMap
		// unset.
		if(mapView == null){
			return;
		}
		mMap = mapView.getMap();
		mRootView = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.simple_view_zoom_btn, this, true);
		mInImageView = (ImageView) mRootView.findViewById(R.id.rl_zoom_in);
		mOutImageView = (ImageView) mRootView.findViewById(R.id.rl_zoom_out);
		// The limits are read once here, and updateZoomView compares against them.
		mMaxZoomLevel = mMap.getMaxZoomLevel();
		mMinZoomLevel = mMap.getMinZoomLevel();
	}

	private void onClick() {
		mInImageView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mMap.animateCamera(CameraUpdateFactory.zoomIn());
				// Zooming in from the minimum leaves that limit, so both buttons get back their
				// normal images, selectors and clickability.
				if (mZoomMode == MAP_ZOOM_OUT) {
					isZoomFlag = false;
					mZoomMode = MAP_ZOOM_NORMAL;
					mInImageView.setImageResource(R.drawable.simple_map_zoom_in_normal);
					mInImageView.setBackgroundResource(R.drawable.selector_simple_map_zoom_in);
					mInImageView.setClickable(true);
					mOutImageView.setImageResource(R.drawable.simple_map_zoom_out_normal);
					mOutImageView.setBackgroundResource(R.drawable.selector_simple_map_zoom_out);
					mOutImageView.setClickable(true);
				}
			}
		});

		mOutImageView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mMap.animateCamera(CameraUpdateFactory.zoomOut());
				// Mirrors the zoom-in case: leaving the maximum restores both buttons.
				if (mZoomMode == MAP_ZOOM_IN) {
					isZoomFlag = false;
					mZoomMode = MAP_ZOOM_NORMAL;
					mInImageView.setImageResource(R.drawable.simple_map_zoom_in_normal);
					mInImageView.setBackgroundResource(R.drawable.selector_simple_map_zoom_in);
					mInImageView.setClickable(true);
					mOutImageView.setImageResource(R.drawable.simple_map_zoom_out_normal);
					mOutImageView.setBackgroundResource(R.drawable.selector_simple_map_zoom_out);
					mOutImageView.setClickable(true);
				}
			}
		});
	}
	
	/**
	 * 更新缩放View样式
	 * 
	 */
	public void updateZoomView(CameraPosition cameraPosition) {
		float curZoom = cameraPosition.zoom;
		// Compared within 0.001 rather than exactly; with a maximum of 20, a zoom of 19.9995
		// counts as the maximum.
		if (Math.abs(curZoom - mMaxZoomLevel) < 0.001) { // 已经放大的最大级别
			if (!isZoomFlag) { // 第一次进入
				// 处理功能
				mZoomMode = MAP_ZOOM_IN;
				isZoomFlag = true;
				// Only the zoom-in button changes here; zoom-out stays usable.
				mInImageView.setImageResource(R.drawable.simple_map_zoom_in_press);
				mInImageView.setBackgroundResource(R.drawable.simple_map_zoom_in_normal);
				mInImageView.setClickable(false);
				mInImageView.setPressed(false);
				ToastUtil.showToast(getContext(), "已放大至最高级别");
			}
		} else if (Math.abs(curZoom - mMinZoomLevel) < 0.001) { // 已经缩小的最小级别
			if (!isZoomFlag) { // 第一次进入
				// 处理功能
				mZoomMode = MAP_ZOOM_OUT;
				isZoomFlag = true;
				// Only the zoom-out button is disabled at the minimum.
				mOutImageView.setImageResource(R.drawable.simple_map_zoom_out_press);
				mOutImageView.setBackgroundResource(R.drawable.simple_map_zoom_out_normal);
				mOutImageView.setClickable(false);
				mOutImageView.setPressed(false);
				ToastUtil.showToast(getContext(), "已缩小至最低级别");
			}
		} else {
			// Any level between the limits resets the mode and flag and restores both buttons on
			// every call.
			isZoomFlag = false;
			mZoomMode = MAP_ZOOM_NORMAL;
			mInImageView.setImageResource(R.drawable.simple_map_zoom_in_normal);
			mInImageView.setBackgroundResource(R.drawable.selector_simple_map_zoom_in);
			mInImageView.setClickable(true);
			mOutImageView.setImageResource(R.drawable.simple_map_zoom_out_normal);
			mOutImageView.setBackgroundResource(R.drawable.selector_simple_map_zoom_out);
			mOutImageView.setClickable(true);
		}
	}
}
