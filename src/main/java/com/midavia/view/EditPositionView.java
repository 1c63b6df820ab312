/*
 * Builds a row of title tabs inside an inflated layout, one tab per entry of mTitleList, and
 * tracks which tab is highlighted. The constructor finds the title container, then creates every
 * tab, and tab 0 starts highlighted. A tab click or a call to setHeightlight recolors the old and
 * new tab and updates mCurrentPos. Only a click reports the new index to EditPositionViewCallback.
 */
package com.midavia.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midavia.R;
import com.midavia.util.CommonUtil;
import com.midavia.util.ConstantUtil;
import com.midavia.util.TransfromUtil;

import java.util.ArrayList;
import java.util.List;

public class EditPositionView extends LinearLayout {
	private HorizontalScrollView mScrollView;
	private LinearLayout mTitleLayout;
	private View mRootView;
	private String[] mTitleList = ConstantUtil.sMapLabelTitles;
	private List<View> mViewList = new ArrayList<View>();

	// 代表TextView控件的集合

	private int mScreenWidth;
	private int mTitleMargin;
	/**
	 * Tab root views in creation order, so an index here equals that tab's position tag.
	 */
	private ArrayList<View> mTextViewList;

	// 判断TextView的实际宽度,并存入集合
	private ArrayList<Integer> moveToList;

	private int mCurrentPos;

	public EditPositionView(Context context) {
		this(context, null);
	}

	public EditPositionView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public EditPositionView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, 0);
		if (mRootView == null) {
			mRootView = View.inflate(context, R.layout.edit_position_selected,
					null);

		}
		addView(mRootView);

		// 10dp converted to pixels; addTitleLayout adds four of these to each measured tab width.
		mTitleMargin = TransfromUtil.dipToPixel(context, 10);

		// initView must run first: it finds mTitleLayout, which addTitleLayout adds every tab to.
		initView();
		initData();
	}

	private void initData() {
		mScreenWidth = CommonUtil.getScreenWidth(getContext());
		mTextViewList = new ArrayList<View>();
		moveToList = new ArrayList<Integer>();
		for (int i = 0; i < mTitleList.length; i++) {
			addTitleLayout(mTitleList[i], i);
		}
		// mTitleList must hold at least one title, or get(0) throws IndexOutOfBoundsException.
		TextView textView = (TextView) mTextViewList.get(0).findViewById(
				R.id.title);
		textView.setTextColor(Color.rgb(0, 175, 255));
		mTextViewList.get(0).findViewById(R.id.line)
				.setBackgroundResource(R.color.blue);
		mCurrentPos = 0;
	}

	/**
	 * 在TitleLayout中加入标题<br> 动态的视图是：linearlayout+textview(标题)+view（直线），其中textview和view
	 * 放在linearlayout里面，动态的添加到TitleLayout即可
	 */
	private void addTitleLayout(String title, int position) {

		final View rootView = View.inflate(getContext(),
				R.layout.view_pager_title, null);
		TextView textView = (TextView) rootView.findViewById(R.id.title);
		textView.setText(title);
		rootView.setTag(position);
		rootView.setOnClickListener(new posOnClickListener());
		// A view inflated with a null parent has no layout params; addView gives it the
		// LinearLayout defaults, so getLayoutParams below returns a LinearLayout.LayoutParams only
		// after this call.
		mTitleLayout.addView(rootView);
		mTextViewList.add(rootView);
		LayoutParams layoutParams = (LayoutParams) rootView.getLayoutParams();
		// Each tab is set to a quarter of the screen width, e.g. 270px on a 1080px screen.
		layoutParams.width = mScreenWidth / 4;
		rootView.setLayoutParams(layoutParams);

		// moveToList holds running offsets: entry 0 is 0, and entry n adds the previous tab's
		// measured width plus 4 × mTitleMargin. A 90px tab with a 30px margin makes entry 1 equal
		// to 0 + 90 + 120 = 210.
		if (position == 0) {
			int width = 0;
			moveToList.add(width);
		} else {
			int w = View.MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
			int h = View.MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
			// Unspecified specs make the previous tab measure the width its content asks for.
			mTextViewList.get(position - 1).measure(w, h);

			int width = mTextViewList.get(position - 1).getMeasuredWidth()
					+ mTitleMargin * 4;
			moveToList.add(moveToList.get(moveToList.size() - 1) + width);
		}
	}

	private void initView() {
		mScrollView = (HorizontalScrollView) mRootView
				.findViewById(R.id.scrollView);
		mTitleLayout = (LinearLayout) mRootView.findViewById(R.id.titleLayout);

		View pointView = View.inflate(getContext(), R.layout.map_edit_point,
				null);
		View LineView = View.inflate(getContext(), R.layout.map_edit_line, null);
		View flatView = View.inflate(getContext(), R.layout.map_edit_flat, null);
		View deleteView = View.inflate(getContext(), R.layout.map_edit_color,
				null);
		mViewList.add(pointView);

		mViewList.add(LineView);

		mViewList.add(flatView);

		mViewList.add(deleteView);

	}

	/**
	 * Only replaces the stored array; the tabs the constructor built are not rebuilt.
	 */
	public void setTitleList(String[] titles) {
		mTitleList = titles;
	}

	public void setViewList(List<View> list) {
		mViewList = list;
	}

	/**
	 * Moves the highlight like a tab click but sends no callback; tag must be a valid index into
	 * mTextViewList.
	 */
	public void setHeightlight(int tag) {
		if (tag != mCurrentPos) {
			TextView textView = (TextView) mTextViewList.get(mCurrentPos)
					.findViewById(R.id.title);
			textView.setTextColor(Color.rgb(48, 48, 48));
			mTextViewList.get(mCurrentPos).findViewById(R.id.line)
					.setBackgroundColor(Color.WHITE);
			mCurrentPos = tag;
			textView = (TextView) mTextViewList.get(mCurrentPos).findViewById(
					R.id.title);
			textView.setTextColor(Color.rgb(0, 175, 255));
			mTextViewList.get(mCurrentPos).findViewById(R.id.line)
					.setBackgroundResource(R.color.blue);
		}
	}

	class posOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			int tag = (Integer) v.getTag();

			if (tag != mCurrentPos) {
				TextView textView = (TextView) mTextViewList.get(mCurrentPos)
						.findViewById(R.id.title);
				textView.setTextColor(Color.rgb(48, 48, 48));
				mTextViewList.get(mCurrentPos).findViewById(R.id.line)
						.setBackgroundColor(Color.WHITE);
				mCurrentPos = tag;
				textView = (TextView) mTextViewList.get(mCurrentPos)
						.findViewById(R.id.title);
				textView.setTextColor(Color.rgb(0, 175, 255));
				mTextViewList.get(mCurrentPos).findViewById(R.id.line)
						.setBackgroundResource(R.color.blue);
				// Fires only when the highlight changes; tapping the current tab does nothing.
				if (mCallback != null) {
					mCallback.onSelectItem(mCurrentPos);
				}

			}
		}
	}

	public EditPositionViewCallback mCallback;

	public interface EditPositionViewCallback {
		void onSelectItem(int position);
	}

	public void setEditPositionViewCallback(EditPositionViewCallback callback) {
		mCallback = callback;
	}
}
