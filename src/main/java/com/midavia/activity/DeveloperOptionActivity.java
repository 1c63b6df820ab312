/*
 * Shows a developer options screen. initView looks up the back arrow and three text entries, and
 * initData registers this activity as their click listener. onClick then either closes the screen
 * or opens GPSSettingActivity or ServiceSettingActivity through goToActivity.
 */
package com.midavia.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.midavia.R;

public class DeveloperOptionActivity extends BaseActivity implements View.OnClickListener {
	private ImageView mBackView;
	private TextView mGPSView;
	private TextView mServiceView;
	private TextView mModeView;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_developer_option;
	}

	@Override
	protected void initView(Bundle state) {
		mBackView = (ImageView) findViewById(R.id.iv_back);
		mGPSView = (TextView) findViewById(R.id.tv_gps);
		mModeView = (TextView) findViewById(R.id.tv_mode);
		mServiceView = (TextView) findViewById(R.id.tv_service);
	}

	@Override
	protected void initData() {
		
		setOnClickListener();
	}
	
	private void setOnClickListener() {
		mBackView.setOnClickListener(this);
		mGPSView.setOnClickListener(this);
		mModeView.setOnClickListener(this);
		mServiceView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Dispatches on view id; an id with no case falls to default and is ignored.
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_gps:
			goToActivity(GPSSettingActivity.class, false);
			break;
		case R.id.tv_service:
			goToActivity(ServiceSettingActivity.class, false);
			break;

		default:
			break;
		}
	}
	
}
