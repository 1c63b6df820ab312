/*
 * Holds a KCameraUpdate that only code in this package can set or read.
 */
package com.telnolix.api.maps;

import com.telnolix.internal.maps.KCameraUpdate;

/**
 * 定义地图的可视区域。CameraUpdateFactory中定义了生成CameraUpdate的方法
 */
public final class CameraUpdate {
	KCameraUpdate mKCameraUpdate;
	CameraUpdate(){
	}
	CameraUpdate(KCameraUpdate update){
		mKCameraUpdate = update;
	}
}
