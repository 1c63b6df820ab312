/*
 * Settings panel for walking navigation with a back button, a voice on/off checkbox and a 2D/3D
 * checkbox. The sound box writes the global ConstantUtil.mbSilent flag at once, the view box tilts
 * the map camera at once, and only the view mode is persisted, under the same viewMode key the
 * driving panel uses. Clicks restart a six-second idle timer that hides the panel through the
 * owning NaviFragment, which setFragment must supply first.
 */
package com.midavia.view;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnolix.api.maps.CameraUpdateFactory;
import com.midavia.R;
import com.midavia.fragment.NaviFragment;
import com.midavia.util.ConstantUtil;
import com.midavia.util.MapUtil;
import com.midavia.util.SharePreferencesUtil;

public class NaviSettingWalkView extends RelativeLayout implements View.OnClickListener {

	private NaviFragment mNaviFragment;
	private RelativeLayout mRootView;
	private TextView mBackView;
	private long mCurTime = 0;
	private Handler mHandler;
	private Runnable mRunnable;
	private CheckBox mSoundBox, mViewBox;
	
	private int VIEW_2D = 0;
	private int VIEW_3D = 1;
	private int mViewMode = VIEW_2D;

	public NaviSettingWalkView(Context context) {
		this(context, null);
	}

	public NaviSettingWalkView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public NaviSettingWalkView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	@SuppressLint("InflateParams")
	private void initView(Context context) {
		mRootView = (RelativeLayout) LayoutInflater.from(getContext()).inflate(
				R.layout.layout_navi_setting_walk, null);
		LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mRootView.setLayoutParams(layoutParams);
		initWidget();
		initViewListener();
		addView(mRootView);
		// Main-looper handler, so the auto-close runnable runs on the UI thread.
		mHandler = new Handler(Looper.getMainLooper());
	}

	private void initWidget() {
		mBackView = (TextView) mRootView.findViewById(R.id.tv_back);
		mSoundBox = (CheckBox) mRootView.findViewById(R.id.cb_sound_btn);
		mViewBox = (CheckBox) mRootView.findViewById(R.id.cb_view_btn);
		
		// The voice box starts checked unless muting is already on, and a missing view mode
		// defaults to 3D.
		mSoundBox.setChecked(!ConstantUtil.mbSilent);
		
		mViewMode = SharePreferencesUtil.readInt(getContext(), "viewMode", -1);
		if (-1 == mViewMode) {
			mViewMode = VIEW_3D;
		}
		mViewBox.setChecked(VIEW_3D == mViewMode ? true : false);
	}

	private void initViewListener() {
		mBackView.setOnClickListener(this);
		mSoundBox.setOnClickListener(this);
		mViewBox.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		long lTime = System.currentTimeMillis();
		// Restarts the auto-close countdown at most once per two seconds, as in NaviSettingView.
		if (System.currentTimeMillis() - mCurTime > 2000) {
			mCurTime = lTime;
			startTimer();
		}
		switch (v.getId()) {
		case R.id.tv_back:
			onBack();
			break;
		case R.id.cb_sound_btn:
			if (mSoundBox.isChecked()) {
				ConstantUtil.mbSilent = false;
			} else {
				ConstantUtil.mbSilent = true;
				// Unchecking also stops any prompt already playing; the mute state is not written
				// to preferences here.
				MapUtil.stopVoice(getContext());
			}
			break;
		case R.id.cb_view_btn:
			if (mViewBox.isChecked()) {
				mViewMode = VIEW_3D;
				// 3D uses a 45 degree tilt; 2D returns the camera to flat.
				MapUtil.getMapView().getMap().moveCamera(CameraUpdateFactory.changeTilt(45f));
			} else {
				mViewMode = VIEW_2D;
				MapUtil.getMapView().getMap().moveCamera(CameraUpdateFactory.changeTilt(0f));
			}
			break;			
		default:
			break;
		}
	}

	public void setFragment(Fragment fragment) {
		mNaviFragment = (NaviFragment) fragment;
	}

	private void onBack() {
		stopTimer();
		mNaviFragment.hideNaviSetting();
	}

	/**
	 * Persists only the view mode; the fragment's dark-mode refresh still runs although this panel
	 * changes no map colours.
	 */
	public void saveSetting() {
		stopTimer();
		SharePreferencesUtil.writeInt(getContext(), "viewMode", mViewMode);
		mNaviFragment.setWidgetDarkMode();
	}

	/**
	 * Any pending close is cancelled first, so each call starts a fresh 6000 ms countdown to
	 * onBack.
	 */
	public void startTimer() {
		stopTimer();
		if (mRunnable == null) {
			mRunnable = new Runnable() {

				@Override
				public void run() {
					onBack();
				}
			};
			mHandler.postDelayed(mRunnable, 6000);
		}
	}

	public void stopTimer() {
		if (mRunnable != null) {
			mHandler.removeCallbacks(mRunnable);
			mRunnable = null;
		}
	}
}
