/*
 * Singleton that holds two ARGB_8888 bitmaps sized to the dynamic graphic and draws the background
 * supplied by the native layer into one of them through DynGraphicBk. Callers get that bitmap when
 * the native layer reports a new graphic. getInstance allocates the bitmaps again after
 * releaseBitmap. A size change in the native data reallocates both bitmaps and rescales
 * DynGraphicBk.
 */
package com.melveria.android.navi;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Log;

import com.melveria.android.services.core.DynGraphicBk;
import com.melveria.android.services.core.DynGraphicCarInfo;
import com.melveria.android.services.core.DynGraphicInfo;
import com.melveria.android.services.core.NaviJni;

/** 동적 그래픽을 비트맵으로 바꾸는 클래스 */
public class DynGraphicToBitmap {
	/**
	 * Width and height start at the 1080x675 reference size; myDynRateWh is the scale relative to
	 * that size.
	 */
	private int myDynInfoWidth = 1080;
	private int myDynInfoHeight = 675;
	private float myDynRateWh = 1.0f;
	private DynGraphicBk dynGraphiaBk = null;
	private Bitmap myDynBkBitmap = null;	// 동적 그래픽 배경
	private Bitmap myDynBitmap = null;		// 동적 그래픽
	/**
	 * After releaseBitmap, this allocates the bitmaps again at the last known width and height
	 * before returning the shared instance.
	 */
	public static final DynGraphicToBitmap getInstance() {
		if (LazyHolder.INSTANCE.mbReleased) {
			LazyHolder.INSTANCE.reInit();
		}

		return LazyHolder.INSTANCE;
	}

	public DynGraphicToBitmap() {
		myDynBkBitmap = Bitmap.createBitmap(myDynInfoWidth, myDynInfoHeight, Bitmap.Config.ARGB_8888);
		myDynBitmap = Bitmap.createBitmap(myDynInfoWidth, myDynInfoHeight, Bitmap.Config.ARGB_8888);
		
		dynGraphiaBk = DynGraphicBk.getInstance();
	}

	/**
	 * The JVM creates INSTANCE when this holder class is first used, which is during the first
	 * getInstance call.
	 */
	private static class LazyHolder{
		private static final DynGraphicToBitmap INSTANCE = new DynGraphicToBitmap();
	}

	private void reInit() {
		myDynBkBitmap = Bitmap.createBitmap(myDynInfoWidth, myDynInfoHeight, Bitmap.Config.ARGB_8888);
		myDynBitmap = Bitmap.createBitmap(myDynInfoWidth, myDynInfoHeight, Bitmap.Config.ARGB_8888);
		mbReleased = false;
	}

	public int getDynWidth() {
		return myDynInfoWidth;
	}
	public int getDynHeight() {
		return myDynInfoHeight;
	}

	boolean mbReleased = false;
	/**
	 * Recycles and nulls both bitmaps and releases DynGraphicBk; mbReleased tells the next
	 * getInstance to allocate them again.
	 */
	public void releaseBitmap() {
		if (myDynBkBitmap != null) {
			myDynBkBitmap.recycle();
			myDynBkBitmap = null;
		}
		if (myDynBitmap != null) {
			myDynBitmap.recycle();
			myDynBitmap = null;
		}
		dynGraphiaBk.release();
		
		mbReleased = true;
	}
	
	private void getDynGraphicNaviBitmap() {
		// 그리기 위한 정보를 모아와서 캔버스에 그려주는 부분
		DynGraphicInfo dynGraphicInfo = NaviJni.getDynamicGraphicBkInfoJni();

		if (dynGraphicInfo != null) {
			// A change in either dimension reallocates both bitmaps at the new size.
			if (myDynBkBitmap.getWidth()!=dynGraphicInfo.getWidth() || myDynBkBitmap.getHeight()!=dynGraphicInfo.getHeight()) {
				// 비트맵 크기가 변경됨에 따른 비트맵 환경 재설정

				myDynBkBitmap.recycle();
				myDynBkBitmap = Bitmap.createBitmap(dynGraphicInfo.getWidth(), dynGraphicInfo.getHeight(), Bitmap.Config.ARGB_8888);
				myDynBitmap.recycle();
				myDynBitmap = Bitmap.createBitmap(dynGraphicInfo.getWidth(), dynGraphicInfo.getHeight(), Bitmap.Config.ARGB_8888);

				myDynInfoHeight = dynGraphicInfo.getHeight();
				myDynInfoWidth = dynGraphicInfo.getWidth();

				// 기준 크기(1080x675) 대비 배율
				myDynRateWh = myDynInfoHeight / 675.0f;
				// The scale is the larger of height/675 and width/1080; for example, for 2160x1080
				// the height ratio is 1.6, but 2160*675 is greater than 1080*1080, so the scale
				// becomes 2.0.
				if(myDynInfoWidth * 675 > myDynInfoHeight * 1080)
					myDynRateWh = myDynInfoWidth / 1080.0f;

				dynGraphiaBk.resetDynGraphicBkWh(myDynRateWh, myDynInfoWidth, myDynInfoHeight);
			}

			// The canvas wraps myDynBkBitmap, so the background is drawn into that bitmap in
			// place.
			Canvas tempCanvas = new Canvas();
			tempCanvas.setBitmap(myDynBkBitmap);
			dynGraphiaBk.dynGraphicBkBitmap(dynGraphicInfo, tempCanvas);
		}
	}

	private void drawCarImage(Canvas canvas) {

		DynGraphicCarInfo dynCarInfo = NaviJni.getDynamicGraphicCarInfoJni();
		// The car image is drawn onto the given canvas using the current size and scale.
		dynCarInfo.drawCarImageInfo(canvas, myDynInfoHeight, myDynInfoWidth, myDynRateWh);
	}
	
	/**
	 * Returns null unless the native layer reports a new graphic; otherwise it returns the same
	 * background bitmap object, which the next draw overwrites.
	 */
	public Bitmap dynGrapicBitmap() {
		// 동적 그래픽 비트맵 반환
		Bitmap bitmap = null;
		Log.i("TAG", "dynGrapicBitmap 0");
		// 새로운 동적 그래픽 확인
		if (NaviJni.isNewDynamicGraphicJni()) {
			Log.i("TAG", "dynGrapicBitmap 1");
			// 동적 그래픽 배경을 비트맵에 그려줌.
			getDynGraphicNaviBitmap();
			Log.i("TAG", "dynGrapicBitmap 2");
			// The native layer is notified only after the background has been drawn.
			NaviJni.notifyNewDynGraphicStatusJni();
			Log.i("TAG", "dynGrapicBitmap 3");
			bitmap = myDynBkBitmap;
		}

		return bitmap;
	}
}
