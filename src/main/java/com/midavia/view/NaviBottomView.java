/*
 * Bottom control bar for a navigation screen: a quit button on the left, a settings or play/pause
 * button on the right, and a centre text that shows the emulator speed, the remaining distance and
 * time, or a resume prompt. Its behaviour is driven by flags that all methods share: mbNaviflag
 * switches off the emulator speed selector, mbWalkNavi selects the walking layout, isPlaying and
 * mbPause hold the play state, and mMapMode picks the day or night palette read in setWidgetMode.
 * Button actions go to the MapNavi instance and to the NaviFragment given to setFragment, which
 * must be set before any button is tapped.
 */
package com.midavia.view;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melveria.android.navi.MapNavi;
import com.midavia.R;
import com.midavia.fragment.NaviFragment;
import com.midavia.util.CommonUtil;
import com.midavia.util.MapUtil;
import com.midavia.util.SharePreferencesUtil;
import com.midavia.util.TimeUtil;
import com.midavia.util.TransfromUtil;

// 导航底部信息
public class NaviBottomView extends LinearLayout implements View.OnClickListener {
	private NaviFragment mNaviFragment;
	private LinearLayout mRootView;
	private TextView mSpeedLevelView;
	private ImageView mStopView;
	private ImageView mRestartView;
	private View mLeftView;
	private View mRightView;
	private LinearLayout mUnderLayout;
	private int mCurSpeedIndex = 2;	// 当前模拟导航速度下标
	/**
	 * mCurSpeedIndex indexes both mSpeedType (speeds passed to setEmulatorNaviSpeed) and mSpeedStr
	 * (their labels), so the two arrays must stay the same length.
	 */
	private int[] mSpeedType = { 30, 60, 120, 180 };
	private String[] mSpeedStr = { "慢速", "低速", "中速", "高速" };
	private boolean isPlaying = true;
	private boolean mbPause = false;
	private MapNavi mMapNavi;
	private boolean mbNaviflag;
	boolean isNorthUp;
	/**
	 * Only compared against MAP_NIGHT: any value other than 1, including the -1 default read in
	 * setWidgetMode, gives the day palette.
	 */
	private int mMapMode = 0;	// DAY_MODE	 -- 白天模式
	private int MAP_NIGHT = 1;	// NIGHT_MODE -- 夜间模式
	private boolean mbWalkNavi = false;
	/**
	 * strLength and strTime hold the last formatted values, so setNaviflag and setWidgetMode can
	 * redraw the text without new input. They stay null until setMapNaviInfo runs.
	 */
	String strLength;
	String strTime;
	String placeholder = "       ";
	private StateChangeInterface mInterface;

	public NaviBottomView(Context context) {
		this(context, null);
	}

	public NaviBottomView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Every constructor ends here, so the layout is inflated and the three listeners are attached
	 * once per instance.
	 */
	public NaviBottomView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
		onClick();
	}

	private void initView(Context context) {
		mMapNavi = MapUtil.getMapNavi(context);
		mRootView = (LinearLayout) LayoutInflater.from(getContext()).inflate(
				R.layout.layout_navi_bottom, null);
		// Fixed 54dp height with 10dp left, right and bottom margins; setWalkMode later replaces
		// these params with 48dp and no margins.
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
				TransfromUtil.dipToPixel(getContext(), 54));
		// 外层布局的左右下间距
		int space = TransfromUtil.dipToPixel(context, 10);
		params.setMargins(space, 0, space, space);
		mRootView.setLayoutParams(params);
		mSpeedLevelView = (TextView) mRootView
				.findViewById(R.id.tv_speed_level);
		mStopView = (ImageView) mRootView.findViewById(R.id.iv_stop);
		mRestartView = (ImageView) mRootView.findViewById(R.id.iv_restart);
		mUnderLayout = (LinearLayout) mRootView.findViewById(R.id.ll_bottom);
		mLeftView = mRootView.findViewById(R.id.line_left);
		mRightView = mRootView.findViewById(R.id.line_right);
		addView(mRootView);
	}

	private void onClick() {
		mSpeedLevelView.setOnClickListener(this);
		mStopView.setOnClickListener(this);
		mRestartView.setOnClickListener(this);
	}

	/**
	 * In night mode the distance and time are wrapped in a white font tag. In day mode they keep
	 * the view's own text colour.
	 */
	public void setMapNaviInfo(int length, int time) {
		strLength = CommonUtil.changeUnite(length);
		strTime = TimeUtil.secToTime(time);

		if (mMapMode == MAP_NIGHT) {
			mSpeedLevelView.setText(Html
					.fromHtml("<font color='#999999'>剩余</font>"
							+ placeholder
							+ "<font color='#ffffff'>"
							+ strLength
							+ placeholder
							+ strTime
							+ "</font>"));
		} else {
			mSpeedLevelView.setText(Html
					.fromHtml("<font color='#999999'>剩余</font>" + placeholder
							+ strLength + placeholder + strTime));
		}
	}

	public void setNaviflag(boolean flag) {
		this.mbNaviflag = flag;

		if (mbWalkNavi) {
			mStopView.setImageResource(R.drawable.guide_quit_walk);

			if (mbNaviflag) {
				mRestartView.setImageResource(R.drawable.guide_setting_walk);
			} else {
				mRestartView.setImageResource(R.drawable.guide_pause_walk);
			}
		} else {
			if (mbNaviflag) {
				mbPause = false;
				// If setMapNaviInfo has not supplied values yet, the totals of the current navi
				// path are used instead.
				if (TextUtils.isEmpty(strLength) || TextUtils.isEmpty(strTime)) {
					int length = mMapNavi.getNaviPath().getAllLength();
					int time = mMapNavi.getNaviPath().getAllTime();
					setMapNaviInfo(length, time);
					mRestartView.setImageResource(mMapMode == MAP_NIGHT
							? R.drawable.guide_setting_night : R.drawable.guide_setting);
				} else {
					if (mMapMode == MAP_NIGHT) {
						mSpeedLevelView.setText(Html
								.fromHtml("<font color='#999999'>剩余</font>"
										+ placeholder
										+ "<font color='#ffffff'>" + strLength
										+ placeholder + strTime + "</font>"));
						mRestartView.setImageResource(R.drawable.guide_setting_night);
					} else {
						mSpeedLevelView.setText(Html
								.fromHtml("<font color='#999999'>剩余</font>"
										+ placeholder + strLength + placeholder
										+ strTime));
						mRestartView.setImageResource(R.drawable.guide_setting);
					}
				}
				// Sets the colour of every part not covered by a font tag, here the day-mode
				// distance and time.
				mSpeedLevelView.setTextColor(Color.parseColor("#262c33"));
				mSpeedLevelView.getPaint().setFakeBoldText(true);
				// Guided mode has no speed to choose. A later setOnClickListener call, as in
				// pauseNavi, makes the view clickable again.
				mSpeedLevelView.setClickable(false);
			} else {
				// Emulator mode shows the current speed label; the default index 2 matches the 120
				// in mSpeedType.
				mSpeedLevelView.setText(mSpeedStr[mCurSpeedIndex]);
				mRestartView.setImageResource(R.drawable.guide_pause);
			}
		}
	}

	/**
	 * mbPause stops setWidgetMode from overwriting the resume prompt. The centre view's listener
	 * is replaced, so its taps call exitOverView instead of this class's onClick, and nothing in
	 * this class puts the original listener back.
	 */
	public void pauseNavi() {
		mbPause = true;
		mMapNavi.pauseNavi();
		mSpeedLevelView.setText("继续导航");
		mSpeedLevelView.setTextColor(Color.parseColor("#0091ff"));
		mSpeedLevelView.getPaint().setFakeBoldText(false);
		mSpeedLevelView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mNaviFragment.exitOverView();
			}
		});
	}

	public void setDistance(int distance) {
		// Only a distance of exactly 0 changes the text; other values leave it as it is.
		if (distance == 0) {
			mSpeedLevelView
					.setText(Html.fromHtml("<font color='#262c33'>到达终点</font>"));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_stop:
			onback();
			break;

		case R.id.tv_speed_level:
			if (mbWalkNavi) {
				// mInterface has no null check, so setStatelistener must be called before walk
				// mode receives taps.
				mInterface.doChange();
			} else {
				if (!mbNaviflag) {
					// Cycles the emulator speed: from index 2 (120) a tap gives 3 (180), and the
					// next tap wraps 4 back to 0 (30).
					mCurSpeedIndex++;
					if (mCurSpeedIndex > mSpeedType.length - 1) {
						mCurSpeedIndex = 0;
					}
					mMapNavi.setEmulatorNaviSpeed(mSpeedType[mCurSpeedIndex]);
					mSpeedLevelView.setText(mSpeedStr[mCurSpeedIndex]);
				}
			}
			break;

		case R.id.iv_restart:
			// Walk mode uses the walk icon set, which has no night variant.
			if (mbWalkNavi) {
				if (mbNaviflag) {
					mNaviFragment.showNaviSetting();
				} else {
					if (isPlaying) {
						isPlaying = false;
						mMapNavi.pauseNavi();
						mRestartView.setImageResource(R.drawable.guide_play_walk);
					} else {
						isPlaying = true;
						mMapNavi.resumeNavi();
						mRestartView.setImageResource(R.drawable.guide_pause_walk);
					}
				}
			} else {
				if (mbNaviflag) {
					mNaviFragment.showNaviSetting();
				} else {
					if (isPlaying) {
						isPlaying = false;
						mMapNavi.pauseNavi();

						if (mMapMode == MAP_NIGHT) {
							mRestartView.setImageResource(R.drawable.guide_play_night);
						} else {
							mRestartView.setImageResource(R.drawable.guide_play);
						}
					} else {
						isPlaying = true;
						mMapNavi.resumeNavi();

						if (mMapMode == MAP_NIGHT) {
							mRestartView.setImageResource(R.drawable.guide_pause_night);
						} else {
							mRestartView.setImageResource(R.drawable.guide_pause);
						}
					}
					// Each play/pause toggle in emulator mode also calls the fragment's follow
					// timer.
					mNaviFragment.startFollowTimer();
				}
			}
			break;
		default:
			break;
		}
	}

	private void onback() {
		mNaviFragment.quitNavi();
	}

	public void setIsNorthUp(boolean north) {
		this.isNorthUp = north;
	}

	public void setFragment(Fragment fragment) {
		// The cast fails for any Fragment that is not a NaviFragment.
		mNaviFragment = (NaviFragment) fragment;
	}

	public void setWidgetMode() {
		// Re-reads the stored mode on each call and repaints with the current mbNaviflag,
		// isPlaying and mbPause values, so call it after those have changed.
		mMapMode = SharePreferencesUtil.readInt(getContext(), "naviMap", -1);

		if (mMapMode == MAP_NIGHT) {
			mUnderLayout.setBackgroundResource(R.drawable.map_btn_night);
			mStopView.setImageResource(R.drawable.guide_delete_night);
			mStopView.setBackgroundResource(R.drawable.selector_left_btn_night);
			mRestartView.setBackgroundResource(R.drawable.selector_right_btn_night);
			// The dividers are dimmed to 30% on the dark background and restored to full opacity
			// in day mode.
			mLeftView.setAlpha(0.3f);
			mRightView.setAlpha(0.3f);

			if (mbNaviflag) {
				mRestartView.setImageResource(R.drawable.guide_setting_night);
				// While paused, the resume prompt set by pauseNavi is kept instead of the
				// remaining distance.
				if (!mbPause) {
					mSpeedLevelView.setText(Html
							.fromHtml("<font color='#999999'>剩余</font>"
									+ placeholder + "<font color='#ffffff'>"
									+ strLength + placeholder + strTime
									+ "</font>"));
				}
			} else {
				if (isPlaying) {
					mRestartView.setImageResource(R.drawable.guide_pause_night);
				} else {
					mRestartView.setImageResource(R.drawable.guide_play_night);
				}
			}
		} else {
			mStopView.setBackgroundResource(R.drawable.selector_left_btn);
			mRestartView.setBackgroundResource(R.drawable.selector_right_btn);
			mLeftView.setAlpha(1.0f);
			mRightView.setAlpha(1.0f);
			mUnderLayout.setBackgroundResource(R.drawable.map_btn);
			mStopView.setImageResource(R.drawable.guide_delete);

			if (mbNaviflag) {
				mRestartView.setImageResource(R.drawable.guide_setting);
				if (!mbPause) {
					mSpeedLevelView.setText(Html
							.fromHtml("<font color='#999999'>剩余</font>"
									+ placeholder + strLength + placeholder
									+ strTime));
				}
			} else {
				if (isPlaying) {
					mRestartView.setImageResource(R.drawable.guide_pause);
				} else {
					mRestartView.setImageResource(R.drawable.guide_play);
				}
			}
		}
	}

	public interface StateChangeInterface {
		void doChange();
	}

	public void setStatelistener(StateChangeInterface in) {
		this.mInterface = in;
	}

	public void setWalkMode() {
		// mbWalkNavi reroutes every tap in onClick and every later setNaviflag call to the walk
		// branches; nothing in this class clears it.
		mbWalkNavi = true;
		// The new params carry zero margins, dropping the 10dp set in initView.
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
				TransfromUtil.dipToPixel(getContext(), 48));
		mRootView.setLayoutParams(params);
		setWalkWidget();
	}

	private void setWalkWidget() {
		mUnderLayout.setBackgroundColor(Color.WHITE);
		mStopView.setImageResource(R.drawable.guide_quit_walk);
		mRestartView.setImageResource(R.drawable.guide_setting_walk);
		mStopView.setBackgroundColor(Color.TRANSPARENT);
		mRestartView.setBackgroundColor(Color.TRANSPARENT);
		mLeftView.setVisibility(View.GONE);
		mRightView.setVisibility(View.GONE);
		mSpeedLevelView.setText("查看全览");
		mSpeedLevelView.setTextColor(getResources().getColor(
				R.color.light_blue));
	}

	public void setSpeedLevelText(String str) {
		mSpeedLevelView.setText(str);
	}

	public void setResponseClickable(boolean flag) {
		// All three buttons are enabled or disabled together.
		mSpeedLevelView.setEnabled(flag);
		mRestartView.setEnabled(flag);
		mStopView.setEnabled(flag);
	}
}
