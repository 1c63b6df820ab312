/*
 * Holds a junction zoom-in image as a Bitmap together with its size and format code, built either
 * from raw pixel bytes or from an existing Bitmap.
 */
package com.melveria.android.navi.model;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

/**
 * @Title: MapNaviCross.java
 * @Description: 转向路口放大图
 */
public class MapNaviCross {

	/*
	 * 图片信息
	 */
	private Bitmap myBitmap = null;
	/*
	 * 放大图宽（单位是像素）
	 */
	private int myWidth;
	/*
	 * 放大图高（单位是像素）
	 */
	private int myHeight;

	/*
	 * 图片格式，为1时候为光栅图;2为TBT图
	 */
	private int myPicFormat;

	/**
	 * Makes an RGB_565 bitmap, two bytes per pixel, so a given buffer needs at least
	 * width*height*2 bytes (100x50 needs 10000). A null buffer leaves the bitmap blank.
	 */
	public MapNaviCross(int picFormat, int width, int height, byte[] ImgBuf) {
		myPicFormat = picFormat;
		myWidth = width;
		myHeight = height;
		/*
		 * 创建位图
		 */
		myBitmap = Bitmap.createBitmap(width, height,
				android.graphics.Bitmap.Config.RGB_565);
		/*
		 * 图片显示处理
		 */
		if (ImgBuf != null) {
			ByteBuffer buf = ByteBuffer.wrap(ImgBuf);
			myBitmap.copyPixelsFromBuffer(buf);
		}
	}

	/**
	 * The format is fixed at 2 and the size is read from the bitmap, so a null bitmap throws here.
	 */
	public MapNaviCross(Bitmap crossBitmap) {
		myPicFormat = 2;
		myBitmap = crossBitmap;
		myWidth = myBitmap.getWidth();
		myHeight = myBitmap.getHeight();
	}

	/**
	 * 获取当前实体放大图
	 */
	public Bitmap getBitmap() {
		return myBitmap;
	}

	public int getHeight() {
		return myHeight;
	}

	public int getWidth() {
		return myWidth;
	}

	public int getPicFormat() {
		return myPicFormat;
	}

}
