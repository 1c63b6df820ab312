/*
 * Shows the map display settings, loads them from shared preferences into four checkboxes and
 * writes them back when the screen is left. The keep-bright box takes effect at once on this
 * window. The 3D choice is pushed to the shared map view only when the user leaves. Both the
 * toolbar back icon and the system back key go through `onBack`, so every exit saves.
 */
package com.midavia.activity;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.midavia.R;
import com.midavia.util.MapUtil;
import com.midavia.util.SharePreferencesUtil;

public class MapSettingActivity extends BaseActivity {

    private ImageView mBackView;
    private CheckBox mKeepBrightView;
    private CheckBox mShow3DView;
    private CheckBox mRotateView;
    private CheckBox mScaleView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_map_setting;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mBackView = (ImageView) findViewById(R.id.iv_back);

        mKeepBrightView = (CheckBox) findViewById(R.id.cb_keep_bright);
        mShow3DView = (CheckBox) findViewById(R.id.cb_show_3d);
        // Each setting row includes a layout whose checkbox has the id `cb`, so the lookup is
        // scoped to the row view.
        mRotateView = (CheckBox) findViewById(R.id.siv_rotate).findViewById(R.id.cb);
        mScaleView = (CheckBox) findViewById(R.id.siv_scale).findViewById(R.id.cb);
    }

    @Override
    protected void initData() {
        // The checkboxes are filled in before listeners are attached, so restoring keep-bright
        // does not fire its listener while the screen opens.
        setChecked();
        setOnClickListener();
    }

    private void setChecked() {
        boolean bShow3D = SharePreferencesUtil.readBool(this, "isShow3D", true);
        mShow3DView.setChecked(bShow3D);
        mKeepBrightView.setChecked(SharePreferencesUtil.readBool(this,"isKeepBright",false));
        // This box is the inverse of "isRotate": a stored false shows it checked, and `onBack`
        // writes back the negation.
        mRotateView.setChecked(!SharePreferencesUtil.readBool(this, "isRotate", false));
        mScaleView.setChecked(SharePreferencesUtil.readBool(this, "isScaleVisible", true));
    }

    private void setOnClickListener() {
        mBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBack();
            }
        });

        mKeepBrightView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only changes the flag on this activity's window while the screen is open; the
                // choice is saved later in `onBack`.
                if (isChecked) {
                    //keep screen on
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                } else {
                    //release screen on flag
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Skips `super.onBackPressed` so that `onBack` saves everything and then calls `finish`
        // itself.
        onBack();
    }

    private void onBack() {
        // Applies the 3D choice to the shared map before saving, so the map reflects it when this
        // screen closes.
        MapUtil.getMapView().getMap().show3DModel(mShow3DView.isChecked());

        SharePreferencesUtil.writeBool(this,"isKeepBright",mKeepBrightView.isChecked());

        SharePreferencesUtil.writeBool(MapSettingActivity.this, "isShow3D", mShow3DView.isChecked());
        SharePreferencesUtil.writeBool(MapSettingActivity.this, "isRotate", !mRotateView.isChecked());
        SharePreferencesUtil.writeBool(this, "isScaleVisible", mScaleView.isChecked());

        finish();
    }
}
