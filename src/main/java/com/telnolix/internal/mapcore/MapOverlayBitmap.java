/*
 * Pairs an overlay shape type and id with a private immutable copy of a bitmap, which recycle
 * frees.
 */
package com.telnolix.internal.mapcore;

import android.graphics.Bitmap;

public class MapOverlayBitmap {
	MapOverLayShape.NE_MapOverLayShape_Type            mType;
	Bitmap                                             mBitmap;
	int                                                mId;
	
	public MapOverlayBitmap(MapOverLayShape.NE_MapOverLayShape_Type type, Bitmap bitmap, int id){
		mType = type;
		// A null or already recycled bitmap leaves mBitmap null, so getBitmap can return null and
		// recycle does nothing.
		if (bitmap != null && !bitmap.isRecycled()) {
			mBitmap = bitmap.copy(bitmap.getConfig(), false);
		}
		mId = id;
	}
	public MapOverLayShape.NE_MapOverLayShape_Type getType(){
		return mType;
	}
	public Bitmap getBitmap(){
		return mBitmap;
	}
	public int getId(){
		return mId;
	}
	public void recycle(){
		if (mBitmap != null) {
			mBitmap.recycle();
			mBitmap = null;
		}
	}
}
