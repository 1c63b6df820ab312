/*
 * Profile screen: initView binds the header, login prompt, shortcut entries and city tag layout,
 * and routes their clicks through onClick. initData builds a one-city tag list, shows it through a
 * TagAdapter and sets a count label. Each onResume checks ConstantUtil.IS_LOGIN, and when it is
 * set, setLoginData shows the stored user name and avatar, hides the login prompt and replaces the
 * city list with seven entries. Most clicks open another activity through goToActivity; what the
 * avatar and login button do depends on the login flag. mCityList is shared by the adapter, the
 * count label and setLoginData.
 */
package com.midavia.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midavia.R;
import com.midavia.util.ConstantUtil;
import com.midavia.util.SharePreferencesUtil;
import com.midavia.view.CircleImageView;
import com.midavia.view.FlowLayout;
import com.midavia.view.TagAdapter;
import com.midavia.view.TagFlowLayout;

import java.util.ArrayList;

public class MineActivity extends BaseActivity implements View.OnClickListener {

	private TextView mUserNameView;
	private ImageView		mSettingView;
	private CircleImageView mMineCilcleView;
	
	private ImageView mLoginBtn;
	private TextView mLoginText;
	private LinearLayout mThreeItemLayout;
	
	private TextView mCityText;
	
	private View mReportView;
	private View mTraceView;
	private View mOfflineMapView;
	private View mCollectionView;
	private View mMessageView;
	private View mStatisticsView;
	
	private ImageView mBackView;
	
	private TagFlowLayout mFlowLayout;
	
	/**
	 * Backing list of city names: created in initData, handed to mTagAdapter, and cleared and
	 * refilled in place by setLoginData.
	 */
	private ArrayList<String> mCityList;

	private TagAdapter<String> mTagAdapter;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_mine;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		mLoginText = (TextView) findViewById(R.id.tv_login);
		mUserNameView = (TextView) findViewById(R.id.tv_username);
		mLoginBtn = (ImageView) findViewById(R.id.iv_login);
		
		// The six shortcut entries are looked up inside the container_enter view rather than in
		// the whole window.
		View enterView = findViewById(R.id.container_enter);
		mReportView = enterView.findViewById(R.id.ll_report);
		mTraceView = enterView.findViewById(R.id.ll_trace);
		mOfflineMapView = enterView.findViewById(R.id.ll_offlinemap);
		mCollectionView = enterView.findViewById(R.id.ll_collection);
		mMessageView = enterView.findViewById(R.id.ll_message);
		mStatisticsView = enterView.findViewById(R.id.ll_statistics);
		
		mMineCilcleView = (CircleImageView) findViewById(R.id.civ_mine);
	
		mThreeItemLayout = (LinearLayout) findViewById(R.id.layout_three_item);
		
		mBackView = (ImageView) findViewById(R.id.iv_back);
		mSettingView = (ImageView) findViewById(R.id.iv_setting);
		
		mFlowLayout = (TagFlowLayout) findViewById(R.id.tfl_city);
		
		mCityText = (TextView) findViewById(R.id.tv_city);
		
		// Listeners are attached here, so every view assigned above must already be found before
		// this call.
		setOnClick();
	}

	@Override
	protected void initData() {
		// Starts with a single city, so before login the label below shows a count of 1.
		mCityList = new ArrayList<String>();
		mCityList.add("武汉市");
		
		// Declared final so the anonymous adapter below can capture it.
		final LayoutInflater mInflater = LayoutInflater.from(this);
		mTagAdapter = new TagAdapter<String>(mCityList) {

			@Override
			public View getView(FlowLayout parent, int position, String cityName) {
				// attachToRoot is false, so the parent only supplies layout params and the
				// returned row is not added to it here.
				LinearLayout rootView = (LinearLayout) mInflater
						.inflate(R.layout.gone_city_item, mFlowLayout, false);
				TextView cityNameView = (TextView) rootView
						.findViewById(R.id.tv_city_name);
				cityNameView.setText(cityName);
				return rootView;
			}

			@Override
			public boolean setSelected(int position, String t) {
				return false;
			}
		};
		mFlowLayout.setAdapter(mTagAdapter);
		
		// Runs after setAdapter so the label matches the list just shown.
		setGoneCityCount();
	}

	private void setGoneCityCount() {
		// Builds the label from the current list size: one city gives the prefix followed by a
		// grey "(1)", and seven gives "(7)". Html.fromHtml turns the font tag into coloured text.
		String text = "去过的城市" + "<font color='#888888'>(" + mCityList.size() + ")</font>";
		mCityText.setText(Html.fromHtml(text));
	}	
	

	
	private void setOnClick() {
		mLoginBtn.setOnClickListener(this);
		mReportView.setOnClickListener(this);
		mTraceView.setOnClickListener(this);
		mOfflineMapView.setOnClickListener(this);
		mStatisticsView.setOnClickListener(this);
		mMessageView.setOnClickListener(this);
		mMineCilcleView.setOnClickListener(this);
		mCollectionView.setOnClickListener(this);
		mBackView.setOnClickListener(this);
		mSettingView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_back:
				goToActivity(MainActivity.class,true);
				break;
			case R.id.ll_collection:
		
				goToActivity(FavoriteManagerActivity.class,false);
				
				break;
			case R.id.iv_setting:
				goToActivity(SettingActivity.class,false);
		        break;
		    case R.id.civ_mine:
		    	// The avatar opens personal info when logged in, otherwise the login screen.
		    	if(ConstantUtil.IS_LOGIN){
		    		goToActivity(PersonalInfoActivity.class,false);
		    	}else{
		    		goToActivity(LoginActivity.class,false);
		    	}
				break;
		    case R.id.iv_login:
		    	// When the flag is already set, tapping the login button only refreshes the header
		    	// and city list in place instead of opening the login screen.
		    	if(ConstantUtil.IS_LOGIN){
		    		setLoginData();
		    	}else{
		    		goToActivity(LoginActivity.class,false);
		    	}

				break;
		    case R.id.ll_offlinemap:
				goToActivity(OfflineMapActivity.class,false);
		        break;
		    case R.id.ll_report:
				goToActivity(MyReportActivity.class,false);
		    	
				break;
			case R.id.ll_statistics:
					goToActivity(StatisticsActivity.class,false);
				
				break;
		    case R.id.ll_trace:
		    	goToActivity(HistoryTraceActivity.class,false);

				break;
			case R.id.ll_message:
				goToActivity(MessageManagerActivity.class,false);
				
				break;
			default:
		      break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Checked again on every resume, so returning from the login screen with the flag set
		// switches the header to the logged-in layout. This relies on mTagAdapter having been
		// created in initData.
		if(ConstantUtil.IS_LOGIN){
			setLoginData();
		}
	}
	
	private void setLoginData(){
		// Falls back to an empty string when no "user" key is stored, leaving the name view blank.
		String username = SharePreferencesUtil.readString(this, "user", "");
		mUserNameView.setText(username);
		mLoginBtn.setVisibility(View.GONE);
		mLoginText.setVisibility(View.GONE);
		mThreeItemLayout.setVisibility(View.VISIBLE);
		mMineCilcleView.setImageResource(R.drawable.man_head);
		
		// Clearing first keeps repeated calls, one on every resume while logged in, from appending
		// duplicates. The list always ends with these seven entries, and the label then shows 7.
		mCityList.clear();
		mCityList.add("武汉市");
		mCityList.add("上海市");
		mCityList.add("北京市");
		mCityList.add("成都市");
		mCityList.add("那然色布斯台音布拉格");
		mCityList.add("南京市");
		mCityList.add("呼和浩特市");
		mTagAdapter.notifyDataChanged();
		
		setGoneCityCount();
	}

	@Override
	public void onBackPressed() {
		// System back goes to MainActivity rather than just finishing, the same as the back icon.
		goToActivity(MainActivity.class,true);
	}

}
