/*
 * Lets the user edit server-address preferences. initData adds one label and one EditText per key
 * to the list layout, and mEditTexts keeps those fields by index. On save, every key is written
 * from its field, trimmed, with an empty field falling back to the default, after which a toast
 * shows and the screen closes.
 */
package com.midavia.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midavia.R;
import com.midavia.util.SharePreferencesUtil;
import com.midavia.util.ToastUtil;
import com.midavia.view.TitleView;

/**
 * 服务地址设置: one row per server-address preference, shown with its stored value or the
 * default its reader uses; an emptied row saves that default again.
 */
public class ServiceSettingActivity extends BaseActivity implements TitleView.TitleViewCallback, View.OnClickListener {
	/**
	 * KEYS, LABELS and DEFAULTS are parallel: index i of each describes one preference. An entry
	 * added to one array must go in at the same index in the other two, or the loops read past the
	 * shorter array.
	 */
	private static final String[] KEYS = {"strURLMapData", "strURL3DMapData", "strURL3DMapDownLoadData",
			"strURLOfflineMap", "strURLCityCode", "strDrivingURL", "strURLWalk", "strURLSpot", "strURLTraffic",
			"strURLDriveData", "strURLWalkData", "strURLVersion", "strURLCollection", "strURLReport", "themeLoadMore"};
	private static final String[] LABELS = {"地图数据", "三维模型数据", "三维模型下载", "离线地图", "城市编码",
			"驾车路径规划", "步行路径规划", "设施点", "实时路况", "驾车数据", "步行数据", "版本检查", "收藏",
			"上报", "地图主题"};
	/**
	 * Most defaults are empty strings, so clearing such a row saves an empty string; only the last
	 * two rows fall back to a non-empty value.
	 */
	private static final String[] DEFAULTS = {"", "", "", "", "", "", "", "", "", "", "", "", "",
			"http://203.0.113.10:8894/main/api/", "http://203.0.113.10:8893/mvttheme/info"};

	private TitleView mTitleView;
	private LinearLayout mListLayout;
	private View mSaveView;
	private EditText[] mEditTexts = new EditText[KEYS.length];

	@Override
	protected int getLayoutId() {
		return R.layout.activity_service_setting;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		mTitleView = (TitleView) findViewById(R.id.service_title);
		mListLayout = (LinearLayout) findViewById(R.id.ll_service_list);
		mSaveView = findViewById(R.id.tv_service_save);
	}

	@Override
	protected void initData() {
		mTitleView.setTitle("服务设置");
		mTitleView.setTitleViewCallback(this);
		mSaveView.setOnClickListener(this);
		for (int i = 0; i < KEYS.length; i++) {
			TextView label = new TextView(this);
			label.setText(LABELS[i] + "  " + KEYS[i]);
			label.setTextColor(Color.parseColor("#333333"));
			mListLayout.addView(label);
			mEditTexts[i] = new EditText(this);
			mEditTexts[i].setSingleLine(true);
			mEditTexts[i].setHint("未设置");
			// Shows the stored value, or the same default that saving an empty row writes back, so
			// opening and saving without edits changes nothing.
			mEditTexts[i].setText(SharePreferencesUtil.readString(this, KEYS[i], DEFAULTS[i]));
			mListLayout.addView(mEditTexts[i]);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_service_save) {
			for (int i = 0; i < KEYS.length; i++) {
				// Trimming means a row of only spaces counts as empty and saves the default.
				String value = mEditTexts[i].getText().toString().trim();
				SharePreferencesUtil.writeString(this, KEYS[i], value.length() == 0 ? DEFAULTS[i] : value);
			}
			ToastUtil.showToast(this, "保存成功");
			// The screen closes after every save, whether or not anything was edited.
			finish();
		}
	}

	@Override
	public void onClickBack() {
		finish();
	}
}
