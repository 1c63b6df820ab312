package com.midavia.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 自动换行的线性布局：the line wrapping of FlowLayout.
 */
public class WarpLinearLayout extends FlowLayout {

	public WarpLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
