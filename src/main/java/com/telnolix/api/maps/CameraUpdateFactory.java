package com.telnolix.api.maps;

import com.telnolix.api.maps.model.CameraPosition;
import com.telnolix.api.maps.model.LatLng;
import com.telnolix.api.maps.model.LatLngBounds;
import com.telnolix.internal.maps.KCameraUpdate;
import com.telnolix.internal.maps.KCameraUpdateFactory;
import com.telnolix.internal.maps.model.KLatLng;

/**
 * 工厂类，通过工厂类构造不同类型的{@link CameraUpdate}描述地图的可视区域
 */
public final class CameraUpdateFactory {

	/**
	 * 设置地图中心点为指定经纬度
	 * 
	 * @param latLng 经纬度
	 * @return 设置地图中心点为指定经纬度的CameraUpdate
	 */
	public static CameraUpdate changeLatLng(LatLng latLng) {
		// Each factory method converts public types, builds the internal update, and wraps it.
		KLatLng mKLatLng = new KLatLng(latLng);
		KCameraUpdate mKCameraUpdate = KCameraUpdateFactory.changeLatLng(mKLatLng);
		return new CameraUpdate(mKCameraUpdate);
	}

	/**
	 * 设置地图新的偏转角度，顺时针角度数。
	 * 
	 * @param bearing 角度数
	 * @return 返回设置地图新的偏转角度的 CameraUpdate
	 */
	public static CameraUpdate changeBearing(float bearing) {
		// The bearing is passed through unchanged; no range is enforced here.
		KCameraUpdate kCameraUpdate = KCameraUpdateFactory.changeBearing(bearing);
		return new CameraUpdate(kCameraUpdate);
	}

	/**
	 * 设置地图新的倾斜角度。
	 * 
	 * @param tilt 角度数
	 * @return 设置地图新的倾斜角度的 CameraUpdate
	 */
	public static CameraUpdate changeTilt(float tilt) {
		// The tilt is passed through unchanged; no range is enforced here.
		KCameraUpdate kCameraUpdate = KCameraUpdateFactory.changeTilt(tilt);
		return new CameraUpdate(kCameraUpdate);
	}

	/**
	 * 放大地图。
	 * 
	 * @return 放大地图级别的CameraUpdate
	 */

	public static CameraUpdate zoomIn() {
		KCameraUpdate kCameraUpdate = KCameraUpdateFactory.zoomIn();
		return new CameraUpdate(kCameraUpdate);
	}

	/**
	 * 缩小地图。
	 * 
	 * @return 缩小地图级别的CameraUpdate
	 */

	public static CameraUpdate zoomOut() {
		KCameraUpdate kCameraUpdate = KCameraUpdateFactory.zoomOut();
		return new CameraUpdate(kCameraUpdate);
	}

	/**
	 * 设置地图缩放的级别。
	 * 
	 * @return 设置地图缩放级别的CameraUpdate
	 * @param zoom 设置地图缩放的级别
	 */
	public static CameraUpdate zoomTo(float zoom) {
		// The zoom level is passed through unchanged; no clamping happens here.
		KCameraUpdate kCameraUpdate = KCameraUpdateFactory.zoomTo(zoom);
		return new CameraUpdate(kCameraUpdate);
	}

	/**
	 * 返回指定经纬度和缩放级别的CameraUpdate。
	 * 
	 * @param latLng 经纬度
	 * @param zoom 设置地图缩放的级别
	 * @return 返回指定经纬度和缩放级别的 CameraUpdate
	 */
	public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
		// The LatLng is converted to KLatLng before the internal factory is called.
		KLatLng kLatLng = new KLatLng(latLng);
		KCameraUpdate kCameraUpdate = KCameraUpdateFactory.newLatLngZoom(kLatLng, zoom);
		return new CameraUpdate(kCameraUpdate);
	}

	/**
	 * 返回指定{@link LatLngBounds} 的中心点和缩放级别的CameraUpdate，
	 * 同时指定内容到各边界的padding。
	 * 
	 * @param bounds 含有指定点边界框的{@link LatLngBounds}对象
	 * @param leftPadding 以像素为单位的内容到左边界的距离
	 * @param rightPadding 以像素为单位的内容到右边界的距离
	 * @param topPadding 以像素为单位的内容到上边界的距离
	 * @param bottomPadding 以像素为单位的内容到下边界的距离
	 * @return 指定{@link LatLngBounds} 的中心点和缩放级别的CameraUpdate
	 */
	public static CameraUpdate newLatLngBounds(LatLngBounds bounds,
											   int leftPadding, int rightPadding, int topPadding, int bottomPadding) {
		// The bounds are passed through as the public type, without conversion to internal types.
		KCameraUpdate kCameraUpdate = KCameraUpdateFactory.newLatLngBounds(bounds, leftPadding, rightPadding, topPadding,
				bottomPadding);
		return new CameraUpdate(kCameraUpdate);
	}

	/**
	 * 用指定的{@link CameraPosition}对象生成CameraUpdate对象
	 * 
	 * @param cameraPosition {@link CameraPosition}对象
	 * @return 指定{@link CameraPosition} 的中心点和缩放级别的CameraUpdate
	 */

	public static CameraUpdate newCameraPosition(CameraPosition cameraPosition) {
		// The CameraPosition is passed through as the public type, without conversion.
		KCameraUpdate kCameraUpdate = KCameraUpdateFactory.newCameraPosition(cameraPosition);
		return new CameraUpdate(kCameraUpdate);
	}
}
