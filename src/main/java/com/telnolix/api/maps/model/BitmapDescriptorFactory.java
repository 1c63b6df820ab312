/*
 * BitmapDescriptorFactory builds BitmapDescriptor objects from a file path, an asset path, a
 * drawable resource id, a rendered View or an existing Bitmap. The asset and resource paths take
 * the Context from GlobalSettings; with no Context set, they return a descriptor without a bitmap.
 * Failures in the file and asset paths print the stack trace and still return a descriptor whose
 * bitmap may be null. fromView returns null instead.
 */
package com.telnolix.api.maps.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.telnolix.internal.driver.base.GlobalSettings;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * 一个用于生成{@link BitmapDescriptor}的工厂，帮助你生成在{@link Marker}和{@link GroundOverlay}
 * 中使用的{@link BitmapDescriptor}对象。
 */
public class BitmapDescriptorFactory {

	/**
	 * 获取默认标注图标。</br>
	 * 
	 * @return BitmapDescriptor. 参见{@link BitmapDescriptor}
	 */
	static BitmapDescriptor defaultMarker() {
		// Because this goes through fromAsset, it yields a descriptor with no bitmap when no
		// Context is set.
		return BitmapDescriptorFactory.fromAsset("cmmap/mapres/default_marker.png");
	}
	

	/**
	 * 从应用外部的一个位图文件获取一个{@link BitmapDescriptor}对象。</br>
	 * 文件路径可带有文件路径,如：SDCard/myImage/pic.png
	 * 
	 * @param fileName 文件名。
	 * @return 代表位图的{@link BitmapDescriptor}对象。
	 */
	public static BitmapDescriptor fromFile(String fileName) {
		BitmapDescriptor bitmapDes = new BitmapDescriptor();
		File file = new File(fileName);

		// A missing file skips decoding and returns the descriptor with no bitmap. decodeStream
		// also returns null for data it cannot decode.
		if (file.exists()) {
			InputStream is = null;
			try {
				is = new FileInputStream(file);

				if (is != null) {
					Bitmap bm =	BitmapFactory.decodeStream(is);
					bitmapDes.setBitmap(bm);
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				// Closing in finally releases the stream whether decoding succeeds or an exception
				// is thrown.
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}

		return bitmapDes;
	}

	/**
	 * 从应用的assets文件夹获取一个位图文件获取一个{@link BitmapDescriptor}对象。</br>
	 * 文件路径可带有文件路径,如：cmmap/mapres/my_marker.png
	 * 
	 * @param fileName 文件名。
	 * @return 代表位图的{@link BitmapDescriptor}对象。
	 */
	public static BitmapDescriptor fromAsset(String fileName) {
		BitmapDescriptor bitmapDes = new BitmapDescriptor();

		// 得到应用程序上下文环境
		Context app_context = GlobalSettings.getInstance().getContext();
		if (app_context == null) {
			return bitmapDes;
		} 
		
		InputStream is = null;
		try {
			is = app_context.getAssets().open(fileName);
			
			if (is != null) {
				Bitmap bm = BitmapFactory.decodeStream(is);
				bitmapDes.setBitmap(bm);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return bitmapDes;
	}

	/**
	 * 获取一个指定位图的{@link BitmapDescriptor}对象。</br>
	 * 
	 * @param resourceId 资源ID， 图片必须在res/drawable/目录下。</br>
	 *            可使用 <code>R.drawable.*</code> 获得。</br>
	 * @return 代表位图的{@link BitmapDescriptor}对象。
	 */
	public static BitmapDescriptor fromResource(int resourceId) {
		BitmapDescriptor bitmapDes = new BitmapDescriptor();
		
		// 得到应用程序上下文环境
		Context app_context = GlobalSettings.getInstance().getContext();
		if (app_context == null) {
			return bitmapDes;
		} 

		// decodeResource returns null for an unknown id or an undecodable image, which leaves the
		// descriptor empty.
		Bitmap bitmap = BitmapFactory.decodeResource(app_context.getResources(), resourceId);
		if (bitmap != null) {
			bitmapDes.setBitmap(bitmap);
		}
		return bitmapDes;
	}

	/**
	 * 获取一个指定的视图的{@link BitmapDescriptor}对象。</br>
	 * 
	 * @param view 视图对象。</br>
	 * @return 代表位图的{@link BitmapDescriptor}对象。
	 */
	public static BitmapDescriptor fromView(View view) {
		if (view == null) {
			return null;
		}

		// Measuring with UNSPECIFIED specs lets the view take its own preferred size. Laying it
		// out at that size is needed before the drawing cache has anything to hold.
		view.measure(View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
				.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		view.buildDrawingCache();
		Bitmap bitmap = view.getDrawingCache();

		if (bitmap == null || bitmap.isRecycled()) {
			return null;
		}

		// Copies the cache into an immutable bitmap, because the drawing cache belongs to the view
		// and may later be rebuilt or released.
		bitmap =bitmap.copy(bitmap.getConfig(), false);

		BitmapDescriptor descriptor = new BitmapDescriptor();
		descriptor.setBitmap(bitmap);
		return descriptor;
	}

	/**
	 * 获取一个指定的位图资源的{@link BitmapDescriptor}对象。</br>
	 * 
	 * @param bitmap 要用来生成{@link BitmapDescriptor}的位图对象。</br>
	 * @return 代表位图的{@link BitmapDescriptor}对象。
	 */
	public static BitmapDescriptor fromBitmap(Bitmap bitmap) {

		BitmapDescriptor bitmapDes = new BitmapDescriptor();
		// Passes the input through Bitmap.createBitmap, which returns an immutable bitmap from it;
		// the descriptor holds that result.
		bitmap = Bitmap.createBitmap(bitmap);

		bitmapDes.setBitmap(bitmap);

		return bitmapDes;
	}
}
