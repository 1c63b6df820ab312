/*
 * Settings panel for car navigation where the user picks route preferences, voice prompt level and
 * muting, 2D or 3D camera tilt, and day, night or clock-driven map colours. Construction inflates
 * the layout, loads stored choices from shared preferences and the static route flags, and applies
 * them to the map and navigator right away. Each click edits shared static state (PathPlanStrategy
 * flags, ConstantUtil.mbSilent) or a local mode, and restarts a six-second idle timer that hides
 * the panel. saveSetting writes the modes back and passes the dark-mode change to the owning
 * NaviFragment, which setFragment must supply before any back action or save.
 */
package com.midavia.view;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnolix.api.maps.CameraUpdateFactory;
import com.telnolix.api.maps.Map;
import com.melveria.android.navi.MapNavi;
import com.midavia.R;
import com.midavia.bean.PathPlanStrategy;
import com.midavia.fragment.NaviFragment;
import com.midavia.util.ConstantUtil;
import com.midavia.util.MapUtil;
import com.midavia.util.SharePreferencesUtil;

import java.util.Calendar;

public class NaviSettingView extends RelativeLayout implements
		View.OnClickListener {

	private NaviFragment mNaviFragment;
	private RelativeLayout mRootView;
	private TextView mBackView, mSaveMoney, mNoHighway, mGoHighway, mAvoidCongestion, mSilentView;
	private RadioButton mDayButton, mNightbButton, mAutoButton;
	private RadioButton mTwoDButton, mThreeDButton;
	private RadioButton mSimpleButton, mDetailButton;
	/**
	 * Wall-clock time of the last idle-timer restart; onClick restarts the timer only when more
	 * than 2000 ms have passed since this value.
	 */
	private long mCurTime = 0;
	private View mLeftView, mRightView;
	private LinearLayout mBackLayout;
	private RadioGroup mTipGroup;
	private Handler mHandler;
	private Runnable mRunnable;
	private Map mMap;
	private MapNavi mMapNavi;
	/**
	 * Pending day/night flip posted by startMapSwitch; null when none is scheduled.
	 */
	private Runnable mMapRunnable;

	/**
	 * Map type values passed straight to Map.setMapType; MAP_AUTO is never passed and only marks
	 * auto mode until getRemainTime replaces it with day or night.
	 */
	private int MAP_DAY = 0;
	private int MAP_NIGHT = 1;
	private int MAP_AUTO = 22;
	private int mMapMode = MAP_DAY;
	private boolean mbAutoMode = false;
	
	private int VIEW_2D = 0;
	private int VIEW_3D = 1;
	private int mViewMode = VIEW_2D;

	/**
	 * Broadcast levels handed to MapNavi.setBroadcastMode; SOUND_NO is sent only while muted, and
	 * mSoundMode keeps the chosen level so unmuting can restore it.
	 */
	private int SOUND_NO = 0;
	private int SOUND_SIMPLE = 1;
	private int SOUND_DETAIL = 2;
	private int mSoundMode = SOUND_NO;

	public NaviSettingView(Context context) {
		this(context, null);
	}

	public NaviSettingView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public NaviSettingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	@SuppressLint("InflateParams")
	private void initView(Context context) {
		mRootView = (RelativeLayout) LayoutInflater.from(getContext()).inflate(
				R.layout.layout_navi_setting, null);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mRootView.setLayoutParams(layoutParams);
		mMapNavi = MapUtil.getMapNavi(context);
		mMap = MapUtil.getMapView().getMap();
		// Main-looper handler, so the idle timer and the day/night flip run on the UI thread where
		// the views and map are touched.
		mHandler = new Handler(Looper.getMainLooper());
		initWidget();
		initViewListener();
		addView(mRootView);
	}

	@Override
	public void onClick(View v) {
		// Clicks restart the six-second auto-close countdown at most once per two seconds; clicks
		// at 0 s and 1.5 s still close the panel at 6 s, while a third click at 2.5 s moves the
		// close to 8.5 s.
		long lTime = System.currentTimeMillis();
		if (System.currentTimeMillis() - mCurTime > 2000) {
			mCurTime = lTime;
			startTimer();
		}
		switch (v.getId()) {
		// Auto only derives the current mode from the clock and applies it; the timed flip itself
		// is scheduled later by saveSetting.
		case R.id.rb_auto:
			if (mAutoButton.isChecked()) {
				mbAutoMode = true;
				getRemainTime();
				mMap.setMapType(mMapMode == MAP_DAY ? MAP_DAY : MAP_NIGHT);
				setWidgetDarkMode(mMapMode == MAP_NIGHT ? true : false);
			}
			break;
		case R.id.rb_day:
			if (mDayButton.isChecked()) {
				// Choosing a fixed mode cancels any pending automatic flip so it cannot override
				// the choice.
				stopMapSwitch();
				mMap.setMapType(MAP_DAY);
				mMapMode = MAP_DAY;
				mbAutoMode = false;
				setWidgetDarkMode(false);
			}
			break;
		case R.id.rb_night:
			if (mNightbButton.isChecked()) {
				stopMapSwitch();
				mMap.setMapType(MAP_NIGHT);
				mMapMode = MAP_NIGHT;
				mbAutoMode = false;
				setWidgetDarkMode(true);
			}
			break;
		// Congestion avoidance toggles on its own; every route toggle ends by rebuilding the
		// planning condition.
		case R.id.tv_avoid_congestion:
			if (PathPlanStrategy.b_avoid_congestion == true) {
				setTextViewChecked(mAvoidCongestion, false);
				PathPlanStrategy.b_avoid_congestion = false;
			} else {
				setTextViewChecked(mAvoidCongestion, true);
				PathPlanStrategy.b_avoid_congestion = true;
			}
			getRoutePlanPreference();
			break;
		case R.id.tv_no_highway:
			// Enabling no-highway also clears the prefer-highway option.
			if (PathPlanStrategy.b_avoid_high_speed == true) {
				setTextViewChecked(mNoHighway, false);
				PathPlanStrategy.b_avoid_high_speed = false;
			} else {
				setTextViewChecked(mNoHighway, true);
				setTextViewChecked(mGoHighway, false);
				PathPlanStrategy.b_avoid_high_speed = true;
				PathPlanStrategy.b_high_speed = false;
			}
			getRoutePlanPreference();
			break;
		case R.id.rb_detail_tip:
			if (mDetailButton.isChecked()) {
				ConstantUtil.mbSilent = false;
				mSoundMode = SOUND_DETAIL;
				updateSoundMode(SOUND_DETAIL, false);
			}
			break;
		case R.id.rb_simple_tip:
			if (mSimpleButton.isChecked()) {
				ConstantUtil.mbSilent = false;
				mSoundMode = SOUND_SIMPLE;
				updateSoundMode(SOUND_SIMPLE, false);
			}
			break;
		case R.id.tv_save_money:
			// Enabling save-money also clears the prefer-highway option.
			if (PathPlanStrategy.b_avoid_cost == true) {
				setTextViewChecked(mSaveMoney, false);
				PathPlanStrategy.b_avoid_cost = false;
			} else {
				setTextViewChecked(mSaveMoney, true);
				setTextViewChecked(mGoHighway, false);
				PathPlanStrategy.b_avoid_cost = true;
				PathPlanStrategy.b_high_speed = false;
			}
			getRoutePlanPreference();
			break;
		case R.id.tv_go_highway:
			// Preferring highways clears both save-money and no-highway; turning it off leaves
			// them as they are.
			if (PathPlanStrategy.b_high_speed == true) {
				setTextViewChecked(mGoHighway, false);
				PathPlanStrategy.b_high_speed = false;
			} else {
				setTextViewChecked(mSaveMoney, false);
				setTextViewChecked(mNoHighway, false);
				setTextViewChecked(mGoHighway, true);
				PathPlanStrategy.b_avoid_cost = false;
				PathPlanStrategy.b_avoid_high_speed = false;
				PathPlanStrategy.b_high_speed = true;
			}
			getRoutePlanPreference();
			break;
		case R.id.rb_threeD_view:
			if (mThreeDButton.isChecked()) {
				mViewMode = VIEW_3D;
				mMap.moveCamera(CameraUpdateFactory.changeTilt(45f));
			}
			break;
		case R.id.rb_twoD_view:
			if (mTwoDButton.isChecked()) {
				mViewMode = VIEW_2D;
				mMap.moveCamera(CameraUpdateFactory.changeTilt(0f));
			}
			break;
		case R.id.tv_silent:
			// Mute toggles the global silent flag, redraws the voice widgets and stops any prompt
			// already playing.
			ConstantUtil.mbSilent = !ConstantUtil.mbSilent;
			updateSoundMode(mSoundMode, ConstantUtil.mbSilent);
			MapUtil.stopVoice(getContext());
			break;
		case R.id.tv_back:
			onBack();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Converts the four static route flags into the navigator's planning condition; if conversion
	 * throws, PATHPLANCOND keeps its previous value and the error is only printed.
	 */
	private void getRoutePlanPreference() {
		try {
			PathPlanStrategy.PATHPLANCOND = mMapNavi.strategyConvert(PathPlanStrategy.b_avoid_congestion,
					PathPlanStrategy.b_avoid_high_speed, PathPlanStrategy.b_avoid_cost, PathPlanStrategy.b_high_speed,
					true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initWidget() {
		mBackView = (TextView) mRootView.findViewById(R.id.tv_back);
		mSaveMoney = (TextView) mRootView.findViewById(R.id.tv_save_money);
		mNoHighway = (TextView) mRootView.findViewById(R.id.tv_no_highway);
		mGoHighway = (TextView) mRootView.findViewById(R.id.tv_go_highway);
		mAvoidCongestion = (TextView) mRootView.findViewById(R.id.tv_avoid_congestion);
		mDetailButton = (RadioButton) mRootView.findViewById(R.id.rb_detail_tip);
		mSimpleButton = (RadioButton) mRootView.findViewById(R.id.rb_simple_tip);
		mSilentView = (TextView) mRootView.findViewById(R.id.tv_silent);
		mThreeDButton = (RadioButton) mRootView
				.findViewById(R.id.rb_threeD_view);
		mTwoDButton = (RadioButton) mRootView.findViewById(R.id.rb_twoD_view);
		mAutoButton = (RadioButton) mRootView.findViewById(R.id.rb_auto);
		mDayButton = (RadioButton) mRootView.findViewById(R.id.rb_day);
		mNightbButton = (RadioButton) mRootView.findViewById(R.id.rb_night);
		mLeftView = mRootView.findViewById(R.id.line_left);
		mRightView = mRootView.findViewById(R.id.line_right);
		mBackLayout = (LinearLayout) mRootView.findViewById(R.id.ll_setting);
		mTipGroup = (RadioGroup) mRootView.findViewById(R.id.tip);

		// Route buttons mirror the static flags, so they show whatever was chosen earlier in the
		// process.
		setTextViewChecked(mSaveMoney, PathPlanStrategy.b_avoid_cost);
		setTextViewChecked(mNoHighway, PathPlanStrategy.b_avoid_high_speed);
		setTextViewChecked(mGoHighway, PathPlanStrategy.b_high_speed);
		setTextViewChecked(mAvoidCongestion, PathPlanStrategy.b_avoid_congestion);
		
		// A missing sound mode (-1) defaults to detailed prompts; a missing view mode below
		// defaults to 3D.
		mSoundMode = SharePreferencesUtil.readInt(getContext(), "soundMode", -1);
		if (-1 == mSoundMode) {
			mSoundMode = SOUND_DETAIL;
		}
		mDetailButton.setChecked(SOUND_DETAIL == mSoundMode ? true : false);
		mSimpleButton.setChecked(SOUND_SIMPLE == mSoundMode ? true : false);
		updateSoundMode(mSoundMode, ConstantUtil.mbSilent);

		mViewMode = SharePreferencesUtil.readInt(getContext(), "viewMode", -1);
		if (-1 == mViewMode) {
			mViewMode = VIEW_3D;
		}
		mThreeDButton.setChecked(VIEW_3D == mViewMode ? true : false);
		mTwoDButton.setChecked(VIEW_2D == mViewMode ? true : false);

		// Auto mode is the default when nothing is stored; startMapSwitch then replaces MAP_AUTO
		// with the clock-derived mode and schedules the next flip.
		mbAutoMode = SharePreferencesUtil.readBool(getContext(), "autoMap",
				true);
		if (mbAutoMode) {
			mAutoButton.setChecked(true);
			mMapMode = MAP_AUTO;
			startMapSwitch();
		} else {
			// A missing naviMap value leaves -1, so neither day nor night is checked.
			mMapMode = SharePreferencesUtil.readInt(getContext(), "naviMap", -1);
			mDayButton.setChecked(MAP_DAY == mMapMode ? true : false);
			mNightbButton.setChecked(MAP_NIGHT == mMapMode ? true : false);
		}
		// routeType 4 applies the current mode, 5 forces day, and any other value leaves the map
		// type untouched.
		int routeType = SharePreferencesUtil.readInt(getContext(), "routeType",
				4);
		if (routeType == 4) {
			mMap.setMapType(mMapMode == MAP_DAY ? MAP_DAY : MAP_NIGHT);
		} else if (routeType == 5) {
			mMap.setMapType(MAP_DAY);
			mMapMode = MAP_DAY;
		}
		setWidgetDarkMode(MAP_NIGHT == mMapMode ? true : false);
	}

	private void initViewListener() {
		mBackView.setOnClickListener(this);
		mSaveMoney.setOnClickListener(this);
		mNoHighway.setOnClickListener(this);
		mGoHighway.setOnClickListener(this);
		mAvoidCongestion.setOnClickListener(this);
		mDetailButton.setOnClickListener(this);
		mSimpleButton.setOnClickListener(this);
		mSilentView.setOnClickListener(this);
		mThreeDButton.setOnClickListener(this);
		mTwoDButton.setOnClickListener(this);
		mAutoButton.setOnClickListener(this);
		mDayButton.setOnClickListener(this);
		mNightbButton.setOnClickListener(this);
	}

	private void setTextViewChecked(TextView view, boolean isChecked) {
		if (isChecked) {
			view.setBackgroundResource(R.drawable.btn_light_blue);
			view.setTextColor(getResources().getColor(R.color.white));
		} else {
			view.setBackgroundResource(R.drawable.grey_choose_frame);
			view.setTextColor(getResources().getColor(R.color.light_gray));
		}
	}

	public void setFragment(Fragment fragment) {
		mNaviFragment = (NaviFragment) fragment;
	}

	/**
	 * Called both from the back button and when the idle timer expires.
	 */
	private void onBack() {
		stopTimer();
		mNaviFragment.hideNaviSetting();
	}

	/**
	 * Restarting the switch first lets getRemainTime refresh mMapMode, so the naviMap value
	 * written below and the panel styling match the clock at save time.
	 */
	public void saveSetting() {
		stopTimer();
		if (mbAutoMode) {
			startMapSwitch();
			setWidgetDarkMode(mMapMode == MAP_NIGHT);
		}
		SharePreferencesUtil.writeInt(getContext(), "viewMode", mViewMode);
		SharePreferencesUtil.writeInt(getContext(), "soundMode", mSoundMode);
		SharePreferencesUtil.writeBool(getContext(), "autoMap", mbAutoMode);
		SharePreferencesUtil.writeInt(getContext(), "naviMap", mMapMode);
		mNaviFragment.setWidgetDarkMode();
	}

	/**
	 * stopTimer always leaves mRunnable null, so the check passes and a fresh 6000 ms countdown to
	 * onBack is posted.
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

	/**
	 * Muted: the selected button's background and the other button's text turn grey and
	 * broadcasting goes to SOUND_NO. Unmuted: the chosen level goes to the navigator and the
	 * normal selectors and colour lists are restored. A mode other than simple or detail gets only
	 * the shared styling and, when unmuted, no broadcast call.
	 */
	private void updateSoundMode(int mode, boolean mbSilent) {
		if (mbSilent) {
			if (SOUND_SIMPLE == mode) {
				mSimpleButton.setBackgroundColor(Color.GRAY);
				mDetailButton.setTextColor(Color.GRAY);
			} else if (SOUND_DETAIL == mode) {
				mDetailButton.setBackgroundColor(Color.GRAY);
				mSimpleButton.setTextColor(Color.GRAY);
			}
			mTipGroup.setBackgroundResource(R.drawable.grey_choose_frame);
			setTextViewChecked(mSilentView, true);
			mMapNavi.setBroadcastMode(SOUND_NO);
		} else {
			if (SOUND_SIMPLE == mode) {
				mMapNavi.setBroadcastMode(SOUND_SIMPLE);
				mDetailButton.setTextColor(Color.GRAY);
			} else if (SOUND_DETAIL == mode) {
				mMapNavi.setBroadcastMode(SOUND_DETAIL);
				mSimpleButton.setTextColor(Color.GRAY);
			}
			mTipGroup.setBackgroundResource(R.drawable.blue_choose_frame);
			setTextViewChecked(mSilentView, false);
			mSimpleButton.setBackgroundResource(R.drawable.selector_radio_right);
			mDetailButton.setBackgroundResource(R.drawable.selector_radio_left);
			mSimpleButton.setTextColor(getResources().getColorStateList(R.color.color_radiobutton));
			mDetailButton.setTextColor(getResources().getColorStateList(R.color.color_radiobutton));
		}
	}

	/**
	 * Dark mode darkens the panel background and dims both divider lines to 30% opacity.
	 */
	private void setWidgetDarkMode(boolean isDarkMode) {
		if (isDarkMode) {
			mBackLayout.setBackgroundResource(R.color.dark_gray);
			mLeftView.setAlpha(0.3f);
			mRightView.setAlpha(0.3f);
		} else {
			mBackLayout.setBackgroundResource(R.color.white);
			mLeftView.setAlpha(1f);
			mRightView.setAlpha(1f);
		}
	}

	/**
	 * getRemainTime sets mMapMode as a side effect, which is then persisted and applied before any
	 * pending flip is cancelled; in auto mode a single flip is posted for the next 06:00 or 18:00.
	 */
	public void startMapSwitch() {
		long delay = getRemainTime();
		SharePreferencesUtil.writeInt(getContext(), "naviMap", mMapMode);
		mMap.setMapType(mMapMode == MAP_DAY ? MAP_DAY : MAP_NIGHT);
		stopMapSwitch();
		if (mbAutoMode && mMapRunnable == null) {
			mMapRunnable = new Runnable() {
				@Override
				public void run() {
					// The flip inverts the current mode rather than reading the clock again, then
					// persists it and restyles both this panel and the fragment.
					if (mMapMode == MAP_NIGHT) {
						mMap.setMapType(MAP_DAY);
						mMapMode = MAP_DAY;
					} else {
						mMap.setMapType(MAP_NIGHT);
						mMapMode = MAP_NIGHT;
					}
					SharePreferencesUtil.writeInt(getContext(), "naviMap",
							mMapMode);
					setWidgetDarkMode(mMapMode == MAP_NIGHT);
					mNaviFragment.setWidgetDarkMode();
				}
			};
			mHandler.postDelayed(mMapRunnable, delay);
		}
	}

	public void stopMapSwitch() {
		if (mMapRunnable != null) {
			mHandler.removeCallbacks(mMapRunnable);
			mMapRunnable = null;
		}
	}

	// Sets the current day/night mode and returns milliseconds until the next switch (18:00 or 06:00)
	private long getRemainTime() {
		// Each branch counts whole hours left, then remaining minutes and seconds; at 10:30:20,
		// ((59-30) + 7*60)*60 + (60-20) = 26980 s, exactly 7 h 29 min 40 s to 18:00.
		int remain = 0;
		Calendar calendar = Calendar.getInstance();
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int min = calendar.get(Calendar.MINUTE);
		int sec = calendar.get(Calendar.SECOND);
		if (hour < 18 && hour >= 6) {
			remain = 17 - hour;
			remain = ((59 - min) + remain * 60) * 60 + (60 - sec);
			mMapMode = MAP_DAY;
		} else if (hour >= 18) {
			// 29 is 24 + 5, so the count runs past midnight to 06:00; at 20:00:00 it gives 36000
			// s, ten hours.
			remain = 29 - hour;
			remain = ((59 - min) + remain * 60) * 60 + (60 - sec);
			mMapMode = MAP_NIGHT;
		} else if (hour < 6 && hour >= 0) {
			remain = 5 - hour;
			remain = ((59 - min) + remain * 60) * 60 + (60 - sec);
			mMapMode = MAP_NIGHT;
		}
		return remain * 1000L;
	}

}
