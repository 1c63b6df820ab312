package com.midavia.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midavia.util.TransfromUtil;

/**
 * 功能菜单：child 0 opens and closes the menu, children 1 to 4 (搜索, 路线, 主题, 我的) are its
 * items and report positions 1 to 4. Without children in the layout they are made here.
 */
public class SateliteMenu extends LinearLayout implements View.OnClickListener {

	private static final String[] ITEM_NAMES = { "菜单", "搜索", "路线", "主题", "我的" };

	private onMenuItemClickListener mOnMenuItemClickListener;
	private boolean mExpanded;

	public SateliteMenu(Context context) {
		this(context, null);
	}

	public SateliteMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER_VERTICAL);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		if (getChildCount() == 0) {
			int size = TransfromUtil.dipToPixel(getContext(), 48);
			int margin = TransfromUtil.dipToPixel(getContext(), 4);
			for (int i = 0; i < ITEM_NAMES.length; i++) {
				TextView item = new TextView(getContext());
				item.setText(ITEM_NAMES[i]);
				item.setTextSize(13);
				item.setGravity(Gravity.CENTER);
				item.setTextColor(i == 0 ? Color.WHITE : 0xff0093ff);
				GradientDrawable bg = new GradientDrawable();
				bg.setShape(GradientDrawable.OVAL);
				bg.setColor(i == 0 ? 0xff0093ff : Color.WHITE);
				bg.setStroke(2, 0xff0093ff);
				item.setBackground(bg);
				LayoutParams lp = new LayoutParams(size, size);
				lp.setMargins(margin, margin, margin, margin);
				addView(item, lp);
			}
		}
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
