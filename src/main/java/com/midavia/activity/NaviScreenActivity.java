/*
 * Navigation display settings screen: setChecked loads the heading, the 2D/3D view, the
 * day/night/auto map mode, low brightness and smart scale from SharedPreferences into radio
 * buttons and setting rows. Radio clicks only update fields. Nothing is written until onback,
 * which is reached from both the back icon and the system back key; it saves all six values and
 * finishes. Leaving by any other route keeps the stored values unchanged.
 */
package com.midavia.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.midavia.R;
import com.midavia.util.SharePreferencesUtil;
import com.midavia.view.SettingItemView;

public class NaviScreenActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mBackView;
    private RadioButton mCarupButton;
    private RadioButton mNorthupButton;
    private RadioButton m3DButton;
    private RadioButton m2DButton;
    private RadioButton mAutoButton;
    private RadioButton mDayButton;
    private RadioButton mNightButton;
    private SettingItemView mScaleView;
    private SettingItemView mLowBrightView;
    
    /**
     * Mode codes stored in the "naviMap" and "viewMode" preferences; mMapMode holds MAP_AUTO while
     * auto mode is on.
     */
    private int MAP_DAY = 0;
    private int MAP_NIGHT = 1;
    private int MAP_AUTO = 22;
    /**
     * mMapMode and mbAutoMode together describe the map mode: auto when mbAutoMode is true,
     * otherwise day or night according to mMapMode.
     */
    private int mMapMode = 0;
    private boolean mbAutoMode = false;
    private int VIEW_2D = 0;
    private int VIEW_3D = 1;
    private int mViewMode = 0;
    private boolean  isNorthUp = false;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_navi_screen;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mBackView = (ImageView) findViewById(R.id.iv_back);
        mCarupButton = (RadioButton) findViewById(R.id.rb_carup);
        mNorthupButton = (RadioButton) findViewById(R.id.rb_northup);
        m3DButton = (RadioButton) findViewById(R.id.rb_3d);
        m2DButton = (RadioButton) findViewById(R.id.rb_2d);
        mAutoButton = (RadioButton) findViewById(R.id.rb_auto);
        mDayButton = (RadioButton) findViewById(R.id.rb_day);
        mNightButton = (RadioButton) findViewById(R.id.rb_night);
        mScaleView = (SettingItemView) findViewById(R.id.siv_scale);
        mLowBrightView = (SettingItemView) findViewById(R.id.siv_low_bright);
    }

    @Override
    protected void initData() {
        setChecked();
        setOnClickListener();
    }

    private void setChecked() {
        isNorthUp = SharePreferencesUtil.readBool(this, "isNorthUp", false);
        if(isNorthUp){
            mNorthupButton.setChecked(true);
        }else{
            mCarupButton.setChecked(true);
        }
        // -1 marks a missing key, which falls back to VIEW_3D, so on a first run 3D is checked.
        mViewMode = SharePreferencesUtil.readInt(this, "viewMode", -1);
        if(-1==mViewMode){
            mViewMode = VIEW_3D;
        }
        m3DButton.setChecked(VIEW_3D==mViewMode);
        m2DButton.setChecked(VIEW_2D==mViewMode);
        // Auto defaults to true, so with no stored values the auto button is checked and mMapMode
        // becomes MAP_AUTO.
        mbAutoMode = SharePreferencesUtil.readBool(this, "autoMap", true);
        if(mbAutoMode){
            mAutoButton.setChecked(true);
            mMapMode =MAP_AUTO;
        }else{
            // With no stored value this is -1, which matches neither day nor night, so neither
            // button is checked.
            mMapMode = SharePreferencesUtil.readInt(this, "naviMap", -1);
            mDayButton.setChecked(MAP_DAY==mMapMode);
            mNightButton.setChecked(MAP_NIGHT==mMapMode);
        }
        // These two rows keep their own checked state, and onback reads it back from the views
        // rather than from fields.
        mLowBrightView.setCheck(SharePreferencesUtil.readBool(this, "isLowBright", false));
        mScaleView.setCheck(SharePreferencesUtil.readBool(this, "isSmartScale", true));
        
    }

    private void setOnClickListener() {
        mBackView.setOnClickListener(this);
        mCarupButton.setOnClickListener(this);
        mNorthupButton.setOnClickListener(this);
        m3DButton.setOnClickListener(this);
        m2DButton.setOnClickListener(this);
        mAutoButton.setOnClickListener(this);
        mDayButton.setOnClickListener(this);
        mNightButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_back:
            onback();
            break;
        case R.id.rb_carup:
            // Because of the isChecked test, a click only takes effect when it leaves the button
            // checked.
            if(mCarupButton.isChecked()){
                isNorthUp = false;
            }
            break;
        case R.id.rb_northup:
            if(mNorthupButton.isChecked()){
                isNorthUp = true;
            }
            break;
        case R.id.rb_3d:
            if(m3DButton.isChecked()){
                mViewMode = VIEW_3D;
            }
            break;
        case R.id.rb_2d:
            if(m2DButton.isChecked()){
                mViewMode = VIEW_2D;
            }
            break;
        case R.id.rb_auto:
            if(mAutoButton.isChecked()){
                // Choosing auto changes only the flag and keeps the previous mMapMode.
                mbAutoMode = true;
            }
            break;
        case R.id.rb_day:
            if(mDayButton.isChecked()){
                mbAutoMode = false;
                mMapMode = MAP_DAY;
            }
            break;
        case R.id.rb_night:
            if(mNightButton.isChecked()){
                mbAutoMode = false;
                mMapMode = MAP_NIGHT;
            }
        default:
            break;
        }
    }
    
    @Override
	public void onBackPressed() {
		onback();
	}
    
    private void onback(){
        // Writes every value the screen shows. For example, after choosing night, naviMap becomes
        // 1 and autoMap false; after starting in auto mode and changing nothing, naviMap is
        // written as 22.
        SharePreferencesUtil.writeInt(this, "viewMode", mViewMode);
        SharePreferencesUtil.writeInt(this, "naviMap", mMapMode);
        SharePreferencesUtil.writeBool(this, "autoMap", mbAutoMode);
        SharePreferencesUtil.writeBool(this, "isLowBright", mLowBrightView.isCheck());
        SharePreferencesUtil.writeBool(this, "isSmartScale", mScaleView.isCheck());
        SharePreferencesUtil.writeBool(this, "isNorthUp", isNorthUp);
        finish();
    }
}
