package com.midavia.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 主地图的拖动缩放条：the drag bar and zoom math of SimpleDragLayout.
 */
public class DragScaleLayout extends SimpleDragLayout {

	public DragScaleLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 缩放变化的监听 执行地图放大缩小的操作
	 */
	public interface DragScaleListener extends SimpleDragLayout.DragScaleListener {
	}
}
