/*
 * A singleton that sends device positions to one IMapLocationListener and GPS signal levels to one
 * ILocationChangedListener. startLocation registers GPS and network LocationListeners plus a
 * GpsStatus listener, and stopLocation removes them. A PROVIDERS_CHANGED receiver, set up in
 * setLocationListener, restarts them on a provider change while started, as long as a provider is
 * on. Every GPS fix is forwarded and stamps mGetGpsTicks, but a network fix is forwarded only once
 * 60 seconds have passed since the last GPS fix. Each forwarded fix is wrapped in a KLocation
 * marked LOCATION_SUCCESS and kept as the result of getMyLocation.
 */
package com.telnolix.api.location;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import com.telnolix.api.maps.CoordinateConverter;
import com.telnolix.api.maps.model.LatLng;

import java.util.Iterator;

public class DefalutLocationManager implements ILocationManeger
{
	

	/**
	 * Holds the instance built from the Context of the first getInstance call; contexts passed to
	 * later calls are ignored.
	 */
	@SuppressLint("StaticFieldLeak")
	private static DefalutLocationManager instance;

	/**
	 * 60,000 ms, the time a GPS fix keeps network fixes from being forwarded.
	 */
	public static final int MAX_GPS_VALID_TICKS = 1000 * 60 * 1;

	/**
	 * Wall-clock time of the last GPS fix. It starts at 0, so network fixes are forwarded until
	 * the first GPS fix arrives.
	 */
	private long mGetGpsTicks = 0;

	private IMapLocationListener mLocationChangedListener = null;
	private GpsListener mGpsLocationListener = null; 	//GPS监听器
	private NetworkListener mNetworkLocationListener = null;  //网络定位监听器
	
	private Context mContext;
	private LocationManager mLocationManager = null;
	private int mErrorCode = 0;
	private CoordinateConverter mCoordinateConverter;

	/**
	 * 定位精度信号状态
	 */
	private ILocationChangedListener m_location_changed_listener = null;

	//广播接收GPS是否打开
	private GpsStatusReceiver mGpsStatusReceiver;

	//GPS卫星状态监听器
	private StatusListener mStatusListener = null;

	/**
	 * The last KLocation handed to the listener, and null until one is delivered.
	 */
	private KLocation mLocation;

	/**
	 * Synchronized so that two threads making the first call together still create only one
	 * instance.
	 */
	public static synchronized DefalutLocationManager getInstance(Context context) {
		if (instance == null) {
			instance = new DefalutLocationManager(context);
		}
		return instance;

	}

	private DefalutLocationManager() {
	}

	/**
	 * The converter is fixed to GPS input here, so convertLatlng only has to supply the
	 * coordinate.
	 */
	private DefalutLocationManager(Context context){
		mContext = context;
		mLocationManager = (LocationManager)mContext.getSystemService(Context.LOCATION_SERVICE);
		mCoordinateConverter = new CoordinateConverter(context);
		mCoordinateConverter.from(CoordinateConverter.CoordType.GPS);
	}


	/**
	 * Only the first listener is kept; a second one is ignored until unRegisterLocationListener
	 * clears it. Every call replaces the broadcast receiver and unregisters the old one first, so
	 * a receiver is never registered twice.
	 */
	@Override
	public void setLocationListener(IMapLocationListener listener) {
		//实例化定位事件监听器
		if(mLocationChangedListener == null)
			mLocationChangedListener = listener;

		//初始化接收GPS开启广播
		if(mGpsStatusReceiver != null)
			mContext.unregisterReceiver(mGpsStatusReceiver);
		mGpsStatusReceiver = new GpsStatusReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.location.PROVIDERS_CHANGED");  //GPS打开广播装换
		mContext.registerReceiver(mGpsStatusReceiver, intentFilter);
		// Reports at once if both providers are off, so the listener learns of it before
		// startLocation is called.
		checkProviderEnabled();
	}

	/**
	 * When neither GPS nor network is enabled, sends a KLocation with no coordinates that carries
	 * only ERROR_CODE_GPS_NETWORK_OFF. mErrorCode is set even when no listener is present.
	 */
	private void checkProviderEnabled() {
		if(!getGPSState()) {
			mErrorCode = KLocation.ERROR_CODE_GPS_NETWORK_OFF;
			if(mLocationChangedListener != null) {
				KLocation location = new KLocation("");
				location.setErrorCode(mErrorCode);
				mLocationChangedListener.onLocationChanged(location);
			}
		}
	}

	@Override
	public void unRegisterLocationListener(IMapLocationListener listener) {
		// Clears the listener only when the same object is passed; a different object leaves it in
		// place, but the receiver below is still removed.
		if(mLocationChangedListener != null && mLocationChangedListener == listener)
			mLocationChangedListener = null;

		//清理GPS接收回调
		if(mGpsStatusReceiver != null) {
			mContext.unregisterReceiver(mGpsStatusReceiver);
			mGpsStatusReceiver = null;
		}
	}

	@Override
	public void startLocation() {
		// Stopping first removes earlier listeners, so repeated calls don't stack registrations,
		// and providers that are now off are dropped.
		stopLocation();
		//判断GPS是否可用
		if(mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
			//实例化GPS监听器
			mGpsLocationListener = new GpsListener();
			//注册监听对象
			mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, mGpsLocationListener); 
		}
		//判断网络定位是否可用
		if(mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)){
			//实例化网络定位监听器
			mNetworkLocationListener = new NetworkListener();
			//注册
			mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, mNetworkLocationListener);
		}

		//注册GPS信号监听器
		if(mLocationManager != null) {
			// A non-null mStatusListener marks location as started, and GpsStatusReceiver checks
			// it before restarting.
			mStatusListener = new StatusListener();
			mLocationManager.addGpsStatusListener(mStatusListener);
		}
	}

	/**
	 * Each listener is removed and then nulled, so calling this twice, or before startLocation,
	 * does nothing.
	 */
	@Override
	public void stopLocation() {
		if (mGpsLocationListener != null) {
			mLocationManager.removeUpdates(mGpsLocationListener);
			mGpsLocationListener = null; 
		}

		if (mNetworkLocationListener != null) {
			mLocationManager.removeUpdates(mNetworkLocationListener);
			mNetworkLocationListener = null; 
		}
		//移除GPS信号状态监听
		if(mStatusListener != null) {
			mLocationManager.removeGpsStatusListener(mStatusListener);
			mStatusListener = null;
		}
	}

	/**
	 * With no listener registered, the fix is dropped and mLocation stays unchanged.
	 */
	private void setLocationChanged(Location location) {
		if(mLocationChangedListener != null) {
			KLocation location1 = new KLocation(location);
			mErrorCode = KLocation.LOCATION_SUCCESS;
			location1.setErrorCode(mErrorCode);
			mLocation = location1;
			mLocationChangedListener.onLocationChanged(location1);
		}
	}

	/**
	 * 将GPS坐标转换为地图坐标
	 * @param location 待转换的位置
	 * @return 转换后的位置
	 */
	private Location convertLatlng(Location location) {
		if(location != null) {
			LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
			mCoordinateConverter.coord(latLng);
			com.telnolix.api.maps.model.LatLng sourceLatLng = mCoordinateConverter.convert();
			location.setLatitude(sourceLatLng.latitude);
			location.setLongitude(sourceLatLng.longitude);
		} else {
			Log.i("zz","location为null");
		}
		return location;
	}

	@Override
	public KLocation getMyLocation() {
		return mLocation;
	}

	public boolean getGPSState() {
		//读取手机GPS勾选状态
		boolean gps_enabled = mLocationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
		boolean network_enabled = mLocationManager.isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER);
		// Both providers are queried; the result is false only when both are off.
		return gps_enabled|network_enabled;
	}

	/**
	 * Takes the number of satellites used in a fix: 0 to 3 gives SIGNAL_BAD and 4 or more gives
	 * SIGNAL_OK, so 3 is BAD and 4 is OK.
	 */
	private SignalStatus calcSignalStatus(int cal_nums) {
		SignalStatus _tempSignalStatus = SignalStatus.SIGNAL_INIT;
		if (cal_nums < 4) { _tempSignalStatus = SignalStatus.SIGNAL_BAD; }
		else if (cal_nums >= 4) { _tempSignalStatus = SignalStatus.SIGNAL_OK; }
		return _tempSignalStatus;
	}

	/* 绑定侦听器 */
	public void activate(ILocationChangedListener locationChangedListener) {
		if (locationChangedListener != null) {
			m_location_changed_listener = locationChangedListener;
		}
	}

	/* 卸载侦听器 */
	public void deactivate() {
		m_location_changed_listener = null;
	}

	
	class GpsListener implements LocationListener {
		// Provider的状态在可用、暂时不可用和无服务三个状态之间直接切换时触发此函数
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		//当Provider被用户关闭时触发此函数
		public void onProviderDisabled(String provider) {
			
		}

		//当Provider被用户开启时触发此函数
		public void onProviderEnabled(String provider) {}
		
		// 设备的位置信息发生改变时调用
		public void onLocationChanged(Location location) {
			setLocationChanged(location);
			// The stamp is set even when setLocationChanged dropped the fix for lack of a
			// listener, so it still holds off network fixes for 60 s.
			mGetGpsTicks = System.currentTimeMillis();
		}
	}
	
	
	class NetworkListener implements LocationListener {
		// Provider的状态在可用、暂时不可用和无服务三个状态之间直接切换时触发此函数
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		//当Provider被用户关闭时触发此函数
		public void onProviderDisabled(String provider) {
			
		}

		//当Provider被用户开启时触发此函数
		public void onProviderEnabled(String provider) {}
		
		// 设备的位置信息发生改变时调用
		public void onLocationChanged(Location location) {
			Log.i("TAG","NetworkListener onLocationChanged:" + location);

			// 如果超过60S时间没有得到gps定位数据则 以网络定位补充显示
			if(System.currentTimeMillis() - mGetGpsTicks >= MAX_GPS_VALID_TICKS) {
				// For example, with the last GPS fix at t=10,000 ms, a network fix at t=69,999 is
				// dropped and one at t=70,000 is forwarded.
				setLocationChanged(location);
			}
		}	
	}

	//接收GPS打开的广播
	private class GpsStatusReceiver extends BroadcastReceiver {  
	    public void onReceive(Context context, Intent intent) {  
	        // While location is started, any provider change that leaves GPS or network enabled calls startLocation.
	        if (intent.getAction().equals("android.location.PROVIDERS_CHANGED")) {  
	            if(mStatusListener != null && getGPSState()){  
	            	startLocation();
	            }  
	        }  
	    }   
	}

	/**
	 * 监听GPS信号，回调信号状态变更
	 */
	class StatusListener implements GpsStatus.Listener {

		/**
		 * Only satellite-status events are handled; every other GPS event falls through to
		 * default.
		 */
		@Override
		public void onGpsStatusChanged(int event) {

			switch (event) {
				case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
					//当搜索到新的卫星获卫星状态改变的时候
					GpsStatus status = mLocationManager.getGpsStatus(null);
					//卫星的最大数量
					int maxSatellites = status.getMaxSatellites();
					// 已搜到的卫星.
					Iterator<GpsSatellite> iters = status.getSatellites().iterator();
					int count = 0;
					int calnums = 0;
					// Counts the satellites whose usedInFix is true. getGpsStatus(null) builds a
					// fresh GpsStatus on each event.
					while (iters.hasNext() && count <= maxSatellites) {
						GpsSatellite s = iters.next();
						//获取当前卫星是否被用来定位的方法
						boolean userInPos = s.usedInFix();
						if (userInPos) {
							calnums++;
						}
						count++;
					}
					SignalStatus _tempSignalStatus = calcSignalStatus(calnums);

					// The level is computed even when no listener is bound, and is then discarded.
					if (m_location_changed_listener != null) {
						m_location_changed_listener.onSignalStatusChanged(_tempSignalStatus);
					}
					break;
				default:
					break;
			}
		}
	}
}
