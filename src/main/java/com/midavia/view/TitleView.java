/*
 * Title bar that inflates a fixed header layout, forwards back-button clicks to an optional
 * TitleViewCallback and lets callers set the title text.
 */
package com.midavia.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midavia.R;

public class TitleView extends RelativeLayout implements View.OnClickListener {
	
	private View mRootView;
	public TitleViewCallback mCallback;
	private TextView mTitleName;
	
	public TitleView(Context context) {
		this(context, null);
	}
	
	public TitleView(Context context, AttributeSet attr) {
		this(context, attr, 0);
	}
	
	public TitleView(Context context, AttributeSet attr, int def) {
		super(context, attr, def);
		initView();
		initData();
	}
	
	private void initData() {
		
	}
	
	private void initView() {
		if (mRootView == null) {
			mRootView = View.inflate(this.getContext(), R.layout.head_title,
					null);
		}
		// Added before the lookups, so findViewById finds the back button and title label inside
		// the inflated layout.
		addView(mRootView);
		findViewById(R.id.title_back).setOnClickListener(this);
		mTitleName = (TextView) findViewById(R.id.tv_title_name);
	}
	
	@Override
	public void onClick(View v) {
		// Only the back button is wired to this listener, so any click means back; without a
		// callback the click is ignored.
		if (mCallback != null) {
			mCallback.onClickBack();
		}
	}
	
	public void setTitle(String name) {
		// Null or empty names leave the current title unchanged.
		if (!TextUtils.isEmpty(name)) {
			mTitleName.setText(name);
		}
	}
	
	public interface TitleViewCallback {
		public void onClickBack();
	}
	
	public void setTitleViewCallback(TitleViewCallback l) {
		this.mCallback = l;
	}
	
}
