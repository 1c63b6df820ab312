/*
 * Settings menu screen: each row opens its own settings activity through goToActivity, and the
 * back icon finishes this screen. setOnClickListener uses the fields that initView fills in, so
 * initView must run first.
 */
package com.midavia.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.midavia.R;

public class SettingActivity extends BaseActivity implements View.OnClickListener {


    private ImageView mBackView;
    private TextView mMapSettingView;
    private TextView mRouteSettingView;
    private TextView mDeveloperView;
    private TextView mAboutView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mBackView = (ImageView) findViewById(R.id.iv_back);
        mMapSettingView = (TextView) findViewById(R.id.tv_map_setting);
        mRouteSettingView = (TextView) findViewById(R.id.tv_route_setting);
        mDeveloperView = (TextView) findViewById(R.id.tv_developer_option);
        mAboutView = (TextView) findViewById(R.id.tv_about);
    }

    @Override
    protected void initData() {
        setOnClickListener();
    }

    private void setOnClickListener() {
        mBackView.setOnClickListener(this);
        mMapSettingView.setOnClickListener(this);
        mRouteSettingView.setOnClickListener(this);
        mDeveloperView.setOnClickListener(this);
        mAboutView.setOnClickListener(this);
        // These three rows have no fields; they are looked up only so they can share the listener.
        findViewById(R.id.tv_navi_screen).setOnClickListener(this);
        findViewById(R.id.tv_voice_broadcast).setOnClickListener(this);
        findViewById(R.id.tv_aimless_mode).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // One listener serves all eight views and tells them apart by view id; any other id does
        // nothing.
        switch (view.getId()) {
            case R.id.iv_back:
                // Closes settings and goes back to the screen below it in the back stack.
                finish();
                break;
            case R.id.tv_map_setting:
                // Every row target is opened with the same false argument.
                goToActivity(MapSettingActivity.class, false);
                break;
            case R.id.tv_route_setting:
                goToActivity(RouteSettingActivity.class, false);
                break;
            case R.id.tv_developer_option:
                goToActivity(DeveloperOptionActivity.class, false);
                break;
            case R.id.tv_about:
                goToActivity(AboutActivity.class, false);
                break;
            case R.id.tv_navi_screen:
                goToActivity(NaviScreenActivity.class, false);
                break;
            case R.id.tv_voice_broadcast:
                goToActivity(VoiceBroadcastActivity.class, false);
                break;
            case R.id.tv_aimless_mode:
                goToActivity(AimlessModeActivity.class, false);
                break;
        }
    }

}
