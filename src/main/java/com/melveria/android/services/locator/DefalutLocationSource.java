/*
 * Feeds location updates from Android's GPS and network providers to one listener, preferring GPS.
 * start registers both provider listeners. Each GPS fix is wrapped in a CustomLocation and
 * forwarded, and its arrival time is stored in a shared field. The network listener reads that
 * time and forwards its own fixes only when no GPS fix has arrived within the last minute. stop
 * unregisters both provider listeners and drops the client listener, so later callbacks forward
 * nothing.
 */
package com.melveria.android.services.locator;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.melveria.android.services.core.CustomLocation;

public class DefalutLocationSource implements ILocationSource {

	// GPS信号有效的最长时间（毫秒）
	public static final int MAX_GPS_VALID_TICKS = 60 * 1000;

	/**
	 * Wall-clock time of the last GPS fix. It stays 0 until the first fix, so network fixes pass
	 * straight through after start.
	 */
	private long myGetGpsTicks = 0;

	private ILocationChangeListener myLocationChangedListener = null;

	private GpsListener myGpsLocationListener = null;

	private NetworkListener myNetworkLocationListener = null;

	private LocationManager		myLocationManager = null;

	public DefalutLocationSource(Context _context) {
		// 获取系统LocationManager服务
		myLocationManager = (LocationManager) _context.getSystemService(Context.LOCATION_SERVICE);
	}

	@Override
	public void start(ILocationChangeListener _listener) {
		myLocationChangedListener = _listener;

		// 使用Gps
		myGpsLocationListener = new GpsListener();
		// Zero minimum time and zero distance request every update the provider produces.
		myLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, myGpsLocationListener);

		// 使用网络
		myNetworkLocationListener = new NetworkListener();
		myLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, myNetworkLocationListener);
	}

	@Override
	public void stop() {

		// 停止更新GPS对象
		if (myGpsLocationListener != null) {
			myLocationManager.removeUpdates(myGpsLocationListener);
			myGpsLocationListener = null;
		}

		// 停止更新Network对象
		if (myNetworkLocationListener != null) {
			myLocationManager.removeUpdates(myNetworkLocationListener);
			myNetworkLocationListener = null;
		}

		myLocationChangedListener = null;
	}

	/**
	 * GPS信号监听器
	 * 
	 */
	class GpsListener implements LocationListener {

		@Override
		public void onLocationChanged(Location _location) {

			if (myLocationChangedListener != null) {
				CustomLocation location = new CustomLocation();
				location.setLocation(_location);
				myLocationChangedListener.onLocationChange(location);
			}

			// Stamped even when no client listener is set, so GPS keeps suppressing network fixes
			// in that case too.
			myGetGpsTicks = System.currentTimeMillis();

		}

		@Override
		public void onProviderDisabled(String provider) {

		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {

		}
	}

	/**
	 * 网络定位监听器（只有在GPS信号无效时，才使用此监听器接收定位信号）
	 * 
	 */
	class NetworkListener implements LocationListener {
		@Override
		public void onLocationChanged(Location _location) {
			long cutTicks = System.currentTimeMillis();

			// Example: a GPS fix at t=100000 and a network fix at t=130000 give 30000, below
			// 60000, so the network fix is dropped; at t=170000 the gap is 70000 and the fix is
			// forwarded.
			if ((cutTicks - myGetGpsTicks) < MAX_GPS_VALID_TICKS) {
				// 在GPS信号有效期内
			} else {
				// GPS已无效，启用网络信号定位模式

				if (myLocationChangedListener != null) {
					CustomLocation location = new CustomLocation();
					location.setLocation(_location);
					myLocationChangedListener.onLocationChange(location);
				}
			}
		}

		@Override
		public void onProviderDisabled(String provider) {

		}

		@Override
		public void onProviderEnabled(String provider) {

		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {

		}
	}

}
