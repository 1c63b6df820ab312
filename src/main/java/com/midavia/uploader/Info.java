package com.midavia.uploader;

import android.graphics.RectF;
import android.widget.ImageView;

/**
 * 图片控件的位置信息，用于PhotoView的放大/还原动画
 */
public class Info {
	// 控件在屏幕上的区域
	public RectF mRect = new RectF();
	// 图片在屏幕上的显示区域
	public RectF mImgRect = new RectF();
	public ImageView.ScaleType mScaleType;

	public Info(RectF rect, RectF imgRect, ImageView.ScaleType scaleType) {
		mRect.set(rect);
		mImgRect.set(imgRect);
		mScaleType = scaleType;
	}
}
