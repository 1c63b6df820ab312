/*
 * Shows four mutually exclusive checkboxes for the no-destination mode and stores the choice as an
 * int preference. initView collects the boxes into an array whose index equals the stored mode
 * value, and initData checks the box for the saved value, with 3 as the default. Each click
 * toggles one entry of mMode and redraws every box from it, and the back button writes the lowest
 * checked index before finishing.
 */
package com.midavia.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.midavia.R;
import com.midavia.util.SharePreferencesUtil;

public class AimlessModeActivity extends BaseActivity implements View.OnClickListener {

    // 当前是否是无目的地交互模式
    private boolean[] mMode = new boolean[4];
    // 无目的地模式的四个CheckBox
    private CheckBox[] mCheckboxArray = null;

    // 自定义回退键
    private View mBackView;
    // 电子狗，摄像头
    private CheckBox mCbCamerAndSpecialRouteView;
    // 摄像头
    private CheckBox mCbCamerView;
    // 不开启
    private CheckBox mCbNoneView;
    // 特殊线路
    private CheckBox mCbSpecialRouteView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_aimless_mode;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mBackView = findViewById(R.id.iv_back);

        mCbCamerAndSpecialRouteView = (CheckBox) findViewById(R.id.cb_camera_and_special_route);
        mCbCamerView = (CheckBox) findViewById(R.id.cb_camera);
        mCbNoneView = (CheckBox) findViewById(R.id.cb_none);
        mCbSpecialRouteView = (CheckBox) findViewById(R.id.cb_special_route);

        initCheckboxArray();
    }

    @Override
    protected void initData() {

        // The stored value must be 0 to 3, because it indexes mMode directly; anything else
        // throws.
        int intelligentMode = SharePreferencesUtil.readInt(this, "intelligentmode", 3);
        mMode[intelligentMode] = true;

        for(int i = 0; i < mCheckboxArray.length; i++){
            mCheckboxArray[i].setChecked(mMode[i]);
        }
        setOnClickListener();
    }

    private void setOnClickListener() {
        for(int i = 0; i < mCheckboxArray.length; i++){
            mCheckboxArray[i].setOnClickListener(this);
        }
        mBackView.setOnClickListener(this);
    }

    /**
     * Index order: 0 none, 1 camera, 2 special route, 3 camera plus special route; it must match
     * the values set in onClick and the stored preference.
     */
    private void initCheckboxArray(){
        mCheckboxArray = new CheckBox[4];
        mCheckboxArray[3] = mCbCamerAndSpecialRouteView;
        mCheckboxArray[1] = mCbCamerView;
        mCheckboxArray[0] = mCbNoneView;
        mCheckboxArray[2] = mCbSpecialRouteView;
    }

    protected void saveIntelligentMode(){
        // Saves the first checked index; if nothing is checked, 0 (none) is saved.
        int mode = 0;
        for(int i = 0; i < mMode.length; i++){
            if(mMode[i]){
                mode = i;
                break;
            }
        }

        SharePreferencesUtil.writeInt(this, "intelligentmode", mode);
    }

    @Override
    public void onClick(View v) {
        int checkId = v.getId();
        int intelligentMode = 0;
        switch (checkId){
            case R.id.iv_back:
                saveIntelligentMode();
                finish();
                break;
            case R.id.cb_camera_and_special_route:
                intelligentMode = 3;
                break;
            case R.id.cb_camera:
                intelligentMode = 1;
                break;
            case R.id.cb_none:
                intelligentMode = 0;
                break;
            case R.id.cb_special_route:
                intelligentMode = 2;
                break;
            default:
                break;
        }

        // Clicking a box flips its entry; if that turns it on, the loop clears all others, and if
        // it turns it off the others are left alone, so every box may end unchecked. Example:
        // {F,T,F,F} and a click on special route (2) gives {F,F,T,F}; clicking it again gives all
        // false.
        mMode[intelligentMode] = !mMode[intelligentMode];
        // 选中一项时取消其他选项
        for(int i = 0; i < mMode.length; i++){
            if(i != intelligentMode && mMode[intelligentMode]){
                mMode[i] = !mMode[intelligentMode];
            }
        }

        // Redraws all boxes from mMode, overriding the state each CheckBox set on its own when
        // clicked.
        for(int i = 0; i < mCheckboxArray.length; i++){
            mCheckboxArray[i].setChecked(mMode[i]);
        }
    }
}
