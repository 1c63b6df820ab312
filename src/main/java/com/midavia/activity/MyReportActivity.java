/*
 * Lists saved report entries from ReportManager in a SlideListView whose rows can be removed or
 * tapped. A tap brings MainActivity to the front with extras for the ReportInfoFragment class
 * name, the row position, the row text and the remembered scroll position. When this activity is
 * brought back with a new intent, it reloads the list, rebuilds the adapter and scrolls back to
 * that position. canGoToActivity allows only one launch until the list is loaded again.
 */
package com.midavia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.midavia.R;
import com.midavia.adapter.ReportInfoAdapter;
import com.midavia.fragment.ReportInfoFragment;
import com.midavia.historyrecord.ReportManager;
import com.midavia.view.SlideListView;
import com.midavia.view.TitleView;

import java.util.LinkedList;

public class MyReportActivity extends BaseActivity implements TitleView.TitleViewCallback, ReportInfoAdapter.OnRemoveListener, AdapterView.OnItemClickListener {

	private TitleView mTitleView;
	private SlideListView mSlideListView;
	private ReportInfoAdapter mSlideViewAdapter;
	private boolean canGoToActivity = true;
	LinkedList<String> alist;
    private ReportManager reportManager;
    /**
     * Index of the first visible row, updated when scrolling stops and passed out and back through
     * the intent.
     */
    int scrolledY = 0;
	@Override
	protected int getLayoutId() {
		return R.layout.activity_my_report;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		mSlideListView = (SlideListView) findViewById(R.id.slideListView);
		mTitleView = (TitleView) findViewById(R.id.report_title);
		reportManager = new ReportManager();
		reportManager.getList();
		setListener();
	}

	@Override
	protected void initData() {
		canGoToActivity = true;
		reportManager = new ReportManager();
		alist = reportManager.getList();

		mSlideViewAdapter = new ReportInfoAdapter(this, alist);
		mSlideListView.setAdapter(mSlideViewAdapter);
		mSlideViewAdapter.setRemoveListener(this);
	}

	private void setListener() {
		mTitleView.setTitleViewCallback(this);

		mSlideListView.setOnItemClickListener(this);

		mSlideListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					// Records a row index, not a pixel offset, which setSelection later restores.
					scrolledY = mSlideListView.getFirstVisiblePosition();
					Log.e("tag", "mSlideListView scrolledY" +scrolledY);
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
	}

	@Override
	public void onClickBack() {
		goToActivity(MineActivity.class, true);
	}

	@Override
	public void onRemoveItem(int position) {
		// The row is removed from the list before saving, and the adapter is refreshed before
		// slideBack closes the open row.
		alist.remove(position);
		reportManager.SaveFile();
		mSlideViewAdapter.notifyDataSetChanged();
		mSlideListView.slideBack();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		goToActivity(position);
	}

	private void goToActivity(int position) {
		// Keeps repeated taps from launching MainActivity more than once; the flag is reset only
		// in initData and onNewIntent.
		if (canGoToActivity) {
			canGoToActivity = false;
			Intent intent = new Intent(MyReportActivity.this,
					MainActivity.class);
			intent.putExtra("goto", ReportInfoFragment.class.getName());
			intent.putExtra("position", position);
			// Reads the row text from a fresh getList call rather than from alist.
			intent.putExtra("info", (String) reportManager.getList().get(
					position));
			intent.putExtra("scrolledY", scrolledY);
			// REORDER_TO_FRONT brings an existing MainActivity instance forward instead of
			// stacking a new one.
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		canGoToActivity = true;
		
		// Defaults to 0, the top of the list, when the intent has no scrolledY extra.
		scrolledY = intent.getIntExtra("scrolledY", 0);
		
		reportManager = new ReportManager();
		alist = reportManager.getList();

		mSlideViewAdapter = new ReportInfoAdapter(this, alist);
		mSlideListView.setAdapter(mSlideViewAdapter);
		mSlideViewAdapter.setRemoveListener(this);
		
		// Called after the new adapter is set, because setting an adapter resets the list
		// position.
		mSlideListView.setSelection(scrolledY);
	}

	@Override
	public void onBackPressed() {
		goToActivity(MineActivity.class,true);
	}

}
