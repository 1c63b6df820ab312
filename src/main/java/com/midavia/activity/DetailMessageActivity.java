/*
 * Shows one received message. The views are bound in initView; initData then reads three string
 * extras from the starting intent into them, and the back button closes the screen.
 */
package com.midavia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.midavia.R;
import com.midavia.view.TitleView;

/**
 * One push message: title, content and time from the extras it is started with.
 */
public class DetailMessageActivity extends BaseActivity implements TitleView.TitleViewCallback {
	private TitleView mTitleView;
	private TextView mTitle;
	private TextView mTime;
	private TextView mContent;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_detail_message;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		mTitleView = (TitleView) findViewById(R.id.detail_message_title);
		mTitle = (TextView) findViewById(R.id.tv_detail_title);
		mTime = (TextView) findViewById(R.id.tv_detail_time);
		mContent = (TextView) findViewById(R.id.tv_detail_content);
	}

	@Override
	protected void initData() {
		mTitleView.setTitle("消息详情");
		mTitleView.setTitleViewCallback(this);
		Intent intent = getIntent();
		// The title and the content use the push SDK's notification extra keys. A missing extra
		// gives null, which the TextView shows as empty.
		mTitle.setText(intent.getStringExtra("cn.jpush.android.NOTIFICATION_CONTENT_TITLE"));
		mContent.setText(intent.getStringExtra("cn.jpush.android.ALERT"));
		// "time" is a plain extra that whoever starts this screen has to add themselves.
		mTime.setText(intent.getStringExtra("time"));
	}

	@Override
	public void onClickBack() {
		finish();
	}
}
