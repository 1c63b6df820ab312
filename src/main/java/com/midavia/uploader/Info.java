/*
 * Holds one screen-coordinate rect passed between the thumbnail and the PhotoView animations.
 */
package com.midavia.uploader;

import android.graphics.RectF;

/**
 * 图片控件的位置信息，用于PhotoView的放大/还原动画
 */
public class Info {
	// 图片在屏幕上的显示区域
	public RectF mImgRect;

	public Info(RectF imgRect) {
		mImgRect = imgRect;
	}
}
