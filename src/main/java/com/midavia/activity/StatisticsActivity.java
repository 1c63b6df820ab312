/*
 * Lists three statistic categories. A tap opens StatisticContentActivity with the tapped index and
 * its label in a bundle, under the same keys StatisticResultActivity reads. Both the title bar
 * back action and the system back key go to MineActivity.
 */
package com.midavia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.midavia.R;
import com.midavia.view.TitleView;

/**
 * 统计分析界面
 * 
 */
public class StatisticsActivity extends BaseActivity implements TitleView.TitleViewCallback, AdapterView.OnItemClickListener {

	private TitleView mTitleView;
	
	private ListView mListView;
	
	/**
	 * Order matters: the tapped position is forwarded as the category index, and the rows of
	 * StatisticResultActivity's mItems follow the same vegetation, water, road order.
	 */
	private String[] mItems = { 
			"植被覆盖统计",
			"水域统计",
			"道路统计"
	};
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_statistics_new;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		mTitleView = (TitleView) findViewById(R.id.statistics_title);
		
		mListView = (ListView) findViewById(R.id.lv_statistics);
	}
	
	private void setListener() {
		mTitleView.setTitleViewCallback(this);
		mListView.setOnItemClickListener(this);
	}

	@Override
	protected void initData() {
		mTitleView.setTitle("统计");
		
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.listview_item, R.id.tv, mItems);
		
		mListView.setAdapter(adapter);
		
		setListener();
	}

	@Override
	public void onClickBack() {
		goToActivity(MineActivity.class, true);		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Bundle bundle = new Bundle();
		bundle.putInt("position", position);
		bundle.putString("title", mItems[position]);
		Intent intent = new Intent(this, StatisticContentActivity.class);
		intent.putExtra("bundle", bundle);
		// REORDER_TO_FRONT brings an existing StatisticContentActivity in the task to the front
		// instead of stacking a new instance.
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
	}
	
	@Override
	public void onBackPressed() {
		goToActivity(MineActivity.class, true);
	}
}
