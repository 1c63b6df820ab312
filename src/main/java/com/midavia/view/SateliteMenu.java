package com.midavia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 功能菜单：child 0 opens and closes the menu, children 1 to 4 (搜索, 路线, 主题, 我的) are its
 * items and report positions 1 to 4.
 */
public class SateliteMenu extends LinearLayout implements View.OnClickListener {

	private onMenuItemClickListener mOnMenuItemClickListener;
	private boolean mExpanded;

	public SateliteMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER_VERTICAL);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setOnClickListener(this);
		}
		setMenuItemDismiss();
	}

	@Override
	public void onClick(View v) {
		int pos = indexOfChild(v);
		if (pos == 0) {
			setExpanded(!mExpanded);
			return;
		}
		setMenuItemDismiss();
		if (mOnMenuItemClickListener != null) {
			mOnMenuItemClickListener.onItemClick(v, pos);
		}
	}

	private void setExpanded(boolean expanded) {
		mExpanded = expanded;
		for (int i = 1; i < getChildCount(); i++) {
			getChildAt(i).setVisibility(expanded ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Folds the items away, leaving the menu button.
	 */
	public void setMenuItemDismiss() {
		setExpanded(false);
	}

	public void setOnMenuItemClickListener(onMenuItemClickListener listener) {
		mOnMenuItemClickListener = listener;
	}

	public interface onMenuItemClickListener {
		void onItemClick(View view, int pos);
	}
}
