/*
 * A settings screen that lets the user choose between a simple and a detailed voice prompt mode
 * and keeps the choice in shared preferences under "soundMode". initView finds the radio group and
 * its buttons and attaches this activity as their click listener; initSoundMode, called from
 * initData, needs those buttons, so it only works once initView has run. Each selection updates
 * mSoundMode and restyles the buttons. updateSoundMode also reads the shared ConstantUtil.mbSilent
 * flag to draw the group greyed out. The mode is written back only when the back arrow or the
 * system back key is used.
 */
package com.midavia.activity;

import android.app.FragmentManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.midavia.R;
import com.midavia.util.ConstantUtil;
import com.midavia.util.MapUtil;
import com.midavia.util.SharePreferencesUtil;
import com.midavia.view.SettingItemView;

public class VoiceBroadcastActivity extends BaseActivity implements View.OnClickListener {

	private View mRootView;
	private View mBackView;

	private CheckBox mCameraCheckbox;

	private FragmentManager mFragmentManager;

	private SettingItemView mLLVoiceView;

	private RadioGroup mTipGroup;

	private RadioButton mSimpleButton;
	private RadioButton mDetailButton;

	/**
	 * Mode codes stored in preferences: SOUND_NO checks neither radio button, SOUND_SIMPLE and
	 * SOUND_DETAIL check the matching one.
	 */
	private int SOUND_NO = 0;
	private int SOUND_SIMPLE = 1;
	private int SOUND_DETAIL = 2;

	private int mSoundMode = SOUND_NO;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		mFragmentManager = getFragmentManager();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_voice_broadcast;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		mBackView = findViewById(R.id.iv_back_voice);

		mTipGroup = (RadioGroup) findViewById(R.id.tip);

		mDetailButton = (RadioButton) findViewById(R.id.rb_detail_tip);

		mSimpleButton = (RadioButton) findViewById(R.id.rb_simple_tip);

		setOnClickListener();
	}

	@Override
	protected void initData() {
		initSoundMode();

	}

	/**
	 * A missing key comes back as -1 and becomes SOUND_DETAIL. A stored 0 is kept as SOUND_NO and
	 * leaves both buttons unchecked.
	 */
	private void initSoundMode() {
		mSoundMode = SharePreferencesUtil.readInt(this,
				"soundMode", -1);
		if (-1 == mSoundMode) {
			mSoundMode = SOUND_DETAIL;
		}
		mDetailButton.setChecked(SOUND_DETAIL == mSoundMode);
		mSimpleButton.setChecked(SOUND_SIMPLE == mSoundMode);
		// Restyles using the global silent flag, so a silent state set before the screen opened is
		// shown at once.
		updateSoundMode(mSoundMode, ConstantUtil.mbSilent);
	}

	private void setOnClickListener() {
		mBackView.setOnClickListener(this);


		mDetailButton.setOnClickListener(this);
		mSimpleButton.setOnClickListener(this);

	}

	/**
	 * Replaces the default back handling so the chosen mode is saved before the screen closes.
	 */
	@Override
	public void onBackPressed() {
		saveSettingInfos();
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back_voice:
			saveSettingInfos();
			finish();
			break;
		case R.id.rb_detail_tip:
			// The mode changes only if the clicked button is now checked.
			if (true == mDetailButton.isChecked()) {
				mSoundMode = SOUND_DETAIL;
				// Passes false rather than ConstantUtil.mbSilent, so picking a mode always draws
				// the group in its non-silent style.
				updateSoundMode(SOUND_DETAIL, false);
			}
			break;

		case R.id.rb_simple_tip:
			if (true == mSimpleButton.isChecked()) {
				mSoundMode = SOUND_SIMPLE;
				updateSoundMode(SOUND_SIMPLE, false);
			}
			break;

		case R.id.tv_silent:
			// Flips the shared flag first, so updateSoundMode and any other reader of
			// ConstantUtil.mbSilent see the new value, then stops any voice playing through
			// MapUtil.
			ConstantUtil.mbSilent = !ConstantUtil.mbSilent;
			updateSoundMode(mSoundMode, ConstantUtil.mbSilent);
			MapUtil.stopVoice(this);
			break;

		default:
			break;
		}
	}

	/**
	 * When silent, greys the selected button's background and the other button's text, and gives
	 * the group a grey frame. Otherwise it restores the blue frame and selector backgrounds. The
	 * colour-state lists set last replace the grey text colour set just above them.
	 */
	private void updateSoundMode(int mode, boolean bSilent) {
		if (bSilent) {
			if (SOUND_SIMPLE == mode) {
				mSimpleButton.setBackgroundColor(Color.GRAY);
				mDetailButton.setTextColor(Color.GRAY);
			} else if (SOUND_DETAIL == mode) {
				mDetailButton.setBackgroundColor(Color.GRAY);
				mSimpleButton.setTextColor(Color.GRAY);
			}

			mTipGroup.setBackgroundResource(R.drawable.grey_choose_frame);

		} else {
			if (SOUND_SIMPLE == mode) {
				mDetailButton.setTextColor(Color.GRAY);
			} else if (SOUND_DETAIL == mode) {
				mSimpleButton.setTextColor(Color.GRAY);
			}

			mTipGroup.setBackgroundResource(R.drawable.blue_choose_frame);
			mSimpleButton.setBackgroundResource(R.drawable.selector_radio_right);
			mDetailButton.setBackgroundResource(R.drawable.selector_radio_left);

			mSimpleButton.setTextColor(getResources().getColorStateList(
					R.color.color_radiobutton));

			mDetailButton.setTextColor(getResources().getColorStateList(
					R.color.color_radiobutton));

		}

	}

	/**
	 * Checked views get a light blue background with white text; unchecked views get the grey
	 * frame with light gray text.
	 */
	private void setTextViewChecked(TextView textview, boolean checked) {
		if (checked) {
			textview.setBackgroundResource(R.drawable.btn_light_blue);
			textview.setTextColor(getResources().getColor(R.color.white));
		} else {
			textview.setBackgroundResource(R.drawable.grey_choose_frame);
			textview.setTextColor(getResources().getColor(
					R.color.light_gray));
		}
	}

	/**
	 * Uses the same key that initSoundMode reads, so the next visit restores this mode.
	 */
	private void saveSettingInfos() {
		SharePreferencesUtil.writeInt(this, "soundMode",
				mSoundMode);
	}

}
