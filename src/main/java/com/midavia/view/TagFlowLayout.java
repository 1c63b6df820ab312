package com.midavia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 标签流式布局：子控件由 TagAdapter 提供
 */
public class TagFlowLayout extends FlowLayout implements TagAdapter.OnDataChangedListener {

	private TagAdapter mTagAdapter;

	public TagFlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(TagAdapter adapter) {
		mTagAdapter = adapter;
		mTagAdapter.setOnDataChangedListener(this);
		onChanged();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onChanged() {
		removeAllViews();
		for (int i = 0; i < mTagAdapter.getCount(); i++) {
			Object item = mTagAdapter.getItem(i);
			View tagView = mTagAdapter.getView(this, i, item);
			tagView.setSelected(mTagAdapter.setSelected(i, item));
			addView(tagView);
		}
	}
}
