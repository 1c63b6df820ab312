package com.midavia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.midavia.util.TransfromUtil;

/**
 * 分页列表：顶部下拉加载上一页（onRefresh），底部上拉或点击加载下一页（onLoadMore）。
 * The header row is list position 0, so adapter item i sits at position i + 1.
 */
public class XListViewNew extends ListView {

	private static final float OFFSET_RADIO = 1.8f;

	private TextView mHeaderView;
	private TextView mFooterView;
	private IXListViewListener mListViewListener;
	private boolean mEnablePullRefresh = true;
	private boolean mEnablePullLoad = true;
	private boolean mPullRefreshing;
	private boolean mPullLoading;
	private int mPage;
	private int mTriggerHeight;
	private int mFooterHeight;
	private int mHeaderHeight;
	/** Upward pull at the end of the list, in pixels. */
	private int mFooterPull;
	private float mLastY = -1;

	public XListViewNew(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTriggerHeight = TransfromUtil.dipToPixel(context, 60);
		mFooterHeight = TransfromUtil.dipToPixel(context, 44);
		mHeaderView = newRow(context);
		addHeaderView(mHeaderView, null, false);
		mFooterView = newRow(context);
		mFooterView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(mFooterView, null, false);
		setHeaderHeight(0);
		updateFooter();
	}

	private TextView newRow(Context context) {
		TextView row = new TextView(context);
		row.setGravity(Gravity.CENTER);
		row.setTextColor(0xff888888);
		row.setTextSize(14);
		row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
		return row;
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		if (!enable && !mPullRefreshing) {
			setHeaderHeight(0);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		updateFooter();
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListViewListener = listener;
	}

	/**
	 * Shows the current page (0 based) in the header and footer texts.
	 */
	public void setPage(int page) {
		mPage = page;
		setHeaderHeight(mHeaderHeight);
		updateFooter();
	}

	public boolean ismPullLoading() {
		return mPullLoading;
	}

	public boolean ismPullRefreshing() {
		return mPullRefreshing;
	}

	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			setHeaderHeight(0);
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			updateFooter();
		}
	}

	private void setHeaderHeight(int height) {
		mHeaderHeight = Math.max(0, height);
		mHeaderView.getLayoutParams().height = mHeaderHeight;
		String pageText = "(第" + (mPage + 1) + "页)";
		if (mPullRefreshing) {
			mHeaderView.setText("正在加载上一页..." + pageText);
		} else {
			mHeaderView.setText((mHeaderHeight >= mTriggerHeight ? "松开加载上一页" : "下拉加载上一页") + pageText);
		}
		mHeaderView.requestLayout();
	}

	private void updateFooter() {
		mFooterView.getLayoutParams().height = mEnablePullLoad || mPullLoading ? mFooterHeight : 0;
		mFooterView.setClickable(mEnablePullLoad);
		String pageText = "(第" + (mPage + 1) + "页)";
		if (mPullLoading) {
			mFooterView.setText("正在加载下一页..." + pageText);
		} else {
			mFooterView.setText((mFooterPull >= mTriggerHeight ? "松开加载下一页" : "上拉加载下一页") + pageText);
		}
		mFooterView.requestLayout();
	}

	private void startLoadMore() {
		if (mEnablePullLoad && !mPullLoading) {
			mPullLoading = true;
			updateFooter();
			mListViewListener.onLoadMore();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mLastY = ev.getRawY();
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
					&& (mHeaderHeight > 0 || deltaY > 0)) {
				setHeaderHeight(mHeaderHeight + (int) (deltaY / OFFSET_RADIO));
				setSelection(0);
				return true;
			}
			if (mEnablePullLoad && !mPullLoading && getLastVisiblePosition() == getCount() - 1
					&& (mFooterPull > 0 || deltaY < 0)) {
				mFooterPull = Math.max(0, mFooterPull - (int) (deltaY / OFFSET_RADIO));
				updateFooter();
			}
			break;
		default:
			mLastY = -1;
			if (mHeaderHeight > 0 && !mPullRefreshing) {
				if (mEnablePullRefresh && mHeaderHeight >= mTriggerHeight) {
					mPullRefreshing = true;
					setHeaderHeight(mTriggerHeight);
					mListViewListener.onRefresh();
				} else {
					setHeaderHeight(0);
				}
			}
			if (mFooterPull > 0) {
				boolean load = mFooterPull >= mTriggerHeight;
				mFooterPull = 0;
				updateFooter();
				if (load) {
					startLoadMore();
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * onRefresh: load the previous page; onLoadMore: load the next page.
	 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
