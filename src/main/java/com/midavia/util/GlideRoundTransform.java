/*
 * Glide bitmap transformation that centre-crops to the target size and then rounds the corners,
 * using a radius fixed in pixels at construction. equals, hashCode and the disk-cache key all
 * derive from that pixel radius. As a result, Glide shares cached results only between instances
 * with the same radius.
 */
package com.midavia.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide图片变换：居中裁剪后圆角
 */
public class GlideRoundTransform extends BitmapTransformation {
	private static final String ID = "com.midavia.util.GlideRoundTransform";
	private int mRadius;

	/**
	 * @param dp 圆角半径（dp）
	 */
	public GlideRoundTransform(Context context, int dp) {
		// The dp value is converted once, here, so equal dp values give different cache keys on
		// screens of different density.
		mRadius = TransfromUtil.dipToPixel(context, dp);
	}

	@Override
	protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
		Bitmap cropped = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
		// Cropping first puts the rounded corners on the final output bounds rather than on the
		// source image.
		return TransformationUtils.roundedCorners(pool, cropped, mRadius);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof GlideRoundTransform && ((GlideRoundTransform) o).mRadius == mRadius;
	}

	@Override
	public int hashCode() {
		return ID.hashCode() + mRadius;
	}

	@Override
	public void updateDiskCacheKey(MessageDigest messageDigest) {
		// This key must change whenever equals does; otherwise Glide would serve a cached bitmap
		// rounded with another radius.
		messageDigest.update((ID + mRadius).getBytes(Charset.forName("UTF-8")));
	}
}
