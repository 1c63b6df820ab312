package com.midavia.view.wheelview;

import java.util.List;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.midavia.util.TransfromUtil;

/**
 * 室内楼层选择列表：最多显示3层，可滚动，点击选中
 */
public class WheelView extends ScrollView {

	private static final int SHOW_COUNT = 3;

	private LinearLayout mContainer;
	private List<String> mItems;
	private int mSelectedIndex = -1;
	private int mItemHeight;
	private OnItemSelectedListener mOnItemSelectedListener;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mItemHeight = TransfromUtil.dipToPixel(context, 36);
		setVerticalScrollBarEnabled(false);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.WHITE);
		bg.setStroke(1, 0xffcccccc);
		bg.setCornerRadius(TransfromUtil.dipToPixel(context, 4));
		setBackground(bg);
		mContainer = new LinearLayout(context);
		mContainer.setOrientation(LinearLayout.VERTICAL);
		addView(mContainer);
	}

	/**
	 * Shows the items in the given order and marks selectedIndex; -1 marks none.
	 */
	public void setItems(List<String> items, int selectedIndex) {
		mItems = items;
		mContainer.removeAllViews();
		for (int i = 0; i < items.size(); i++) {
			TextView tv = new TextView(getContext());
			tv.setText(items.get(i));
			tv.setGravity(Gravity.CENTER);
			tv.setTextSize(14);
			int pad = TransfromUtil.dipToPixel(getContext(), 8);
			tv.setPadding(pad, 0, pad, 0);
			final int index = i;
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					select(index);
					mOnItemSelectedListener.onItemSelected(index, mItems.get(index));
				}
			});
			mContainer.addView(tv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mItemHeight));
		}
		select(selectedIndex);
	}

	private void select(int index) {
		mSelectedIndex = index;
		for (int i = 0; i < mContainer.getChildCount(); i++) {
			TextView tv = (TextView) mContainer.getChildAt(i);
			tv.setTextColor(i == index ? Color.WHITE : 0xff333333);
			tv.setBackgroundColor(i == index ? 0xff0093ff : Color.TRANSPARENT);
		}
		// The selected item is scrolled to the middle.
		post(new Runnable() {
			@Override
			public void run() {
				if (mSelectedIndex >= 0) {
					smoothScrollTo(0, mSelectedIndex * mItemHeight - (getHeight() - mItemHeight) / 2);
				}
			}
		});
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int max = mItemHeight * SHOW_COUNT;
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
			int size = MeasureSpec.getSize(heightMeasureSpec);
			if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED || size > max) {
				heightMeasureSpec = MeasureSpec.makeMeasureSpec(max, MeasureSpec.AT_MOST);
			}
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void setOnItemSelectedListener(OnItemSelectedListener listener) {
		mOnItemSelectedListener = listener;
	}

	public interface OnItemSelectedListener {
		void onItemSelected(int selectedIndex, String item);
	}
}
