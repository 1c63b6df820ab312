/*
 * Lists the sub-items of one statistics group and opens the result screen for the chosen one.
 * initView reads the group index and title from the intent bundle, and initData fills the title
 * and the list. A row tap passes both indices and the row text to StatisticResultActivity, and
 * back from the title bar or the system returns to StatisticsActivity.
 */
package com.midavia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.midavia.R;
import com.midavia.view.TitleView;

public class StatisticContentActivity extends BaseActivity implements
		TitleView.TitleViewCallback, AdapterView.OnItemClickListener {
	private TitleView mTitleView;
	private ListView mListView;
	private String[] mLandformItems = new String[] { "平原", "台地", "丘陵", "山地" };
	private String[] mVegetationItems = new String[] { "种植土地", "种植土地占比", "林草覆盖",
			"林草覆盖占比" };
	private String[] mWaterItems = new String[] { "水渠", "水库" };
	private String[] mDesertItems = new String[] { "荒漠与裸露地", "荒漠与裸露地占比" };
	private String[] mRoadItems = new String[] { "铁路", "公路密度" };
	private String[] mElevationItems = new String[] { "低海拔区域", "中海拔区域",
			"高海拔区域", "极高海拔区域", "平均海拔", "政府驻地点海拔" };
	private String[] mGradeItems = new String[] { "平坡地", "较平坡地", "缓坡地", "较缓坡地",
			"陡坡地", "极陡坡地" };
	/**
	 * The bundle's position selects a group here: 0 for vegetation, 1 for water and 2 for road.
	 */
	private String[][] mItems = new String[][] { mVegetationItems, mWaterItems,
			mRoadItems };
	private int mPosition;
	private String mTitleStr;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_statistic_content;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		getBundle(getIntent());

		mTitleView = (TitleView) findViewById(R.id.statistics_title);
		mListView = (ListView) findViewById(R.id.lv_statistics_content);
	}

	private void setListener() {
		mTitleView.setTitleViewCallback(this);
		mListView.setOnItemClickListener(this);
	}

	@Override
	protected void initData() {
		if (!TextUtils.isEmpty(mTitleStr)) {
			mTitleView.setTitle(mTitleStr);
		}
		// A bundle without a position yields -1 and leaves the list empty; with no bundle at all
		// mPosition keeps its default 0, so the first group shows.
		if (mPosition != -1) {
			final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
					R.layout.listview_item, R.id.tv, mItems[mPosition]);
			mListView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}

		setListener();
	}

	private void getBundle(Intent intent) {
		if (intent != null) {
			Bundle bundle = intent.getBundleExtra("bundle");
			if (bundle != null) {
				mPosition = bundle.getInt("position", -1);
				mTitleStr = bundle.getString("title");
			}
		}
	}

	@Override
	public void onClickBack() {
		goToActivity(StatisticsActivity.class, true);
	}

	@Override
	public void onBackPressed() {
		goToActivity(StatisticsActivity.class, true);
	}

	/**
	 * For example, group 1 and row 0 send the first water item as the title.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Bundle bundle = new Bundle();
		bundle.putInt("position", mPosition);
		bundle.putInt("secondaryPosition", position);
		bundle.putString("title", mItems[mPosition][position]);
		Intent intent = new Intent(this, StatisticResultActivity.class);
		intent.putExtra("bundle", bundle);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
	}
}
