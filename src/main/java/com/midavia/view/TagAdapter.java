package com.midavia.view;

import java.util.List;

import android.view.View;

/**
 * TagFlowLayout 的数据适配器
 */
public abstract class TagAdapter<T> {

	private List<T> mTagDatas;
	private OnDataChangedListener mOnDataChangedListener;

	public TagAdapter(List<T> datas) {
		mTagDatas = datas;
	}

	interface OnDataChangedListener {
		void onChanged();
	}

	void setOnDataChangedListener(OnDataChangedListener listener) {
		mOnDataChangedListener = listener;
	}

	int getCount() {
		return mTagDatas.size();
	}

	T getItem(int position) {
		return mTagDatas.get(position);
	}

	public void notifyDataChanged() {
		mOnDataChangedListener.onChanged();
	}

	public abstract View getView(FlowLayout parent, int position, T t);

	/**
	 * true shows the tag as selected.
	 */
	public boolean setSelected(int position, T t) {
		return false;
	}
}
