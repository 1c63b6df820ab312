/*
 * Fills the about screen. initData uses the views bound in initView, so it must run after it: it
 * sets the title, registers this activity for the back button and writes the app's label and
 * version.
 */
package com.midavia.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.midavia.R;
import com.midavia.view.TitleView;

/**
 * 关于: the app's name and version, read from the package manager.
 */
public class AboutActivity extends BaseActivity implements TitleView.TitleViewCallback {
	private TitleView mTitleView;
	private TextView mNameView;
	private TextView mVersionView;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_about;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		mTitleView = (TitleView) findViewById(R.id.about_title);
		mNameView = (TextView) findViewById(R.id.tv_about_name);
		mVersionView = (TextView) findViewById(R.id.tv_about_version);
	}

	@Override
	protected void initData() {
		mTitleView.setTitle("关于");
		mTitleView.setTitleViewCallback(this);
		PackageManager pm = getPackageManager();
		mNameView.setText(getApplicationInfo().loadLabel(pm));
		try {
			// Looks up the app's own package with flags 0; if the lookup throws, the version line
			// is left blank instead.
			mVersionView.setText("版本 " + pm.getPackageInfo(getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			mVersionView.setText("");
		}
	}

	@Override
	public void onClickBack() {
		finish();
	}
}
