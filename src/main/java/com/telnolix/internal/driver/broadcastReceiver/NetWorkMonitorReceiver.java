/*
 * Tracks connectivity. On each broadcast it reads the mobile and Wi-Fi network info and stores the
 * result in the static NetType. Once the map is initialized, it also reports the type to MapCore
 * as 0 for none, 1 for Wi-Fi and 2 for mobile. The first broadcast after initialization creates
 * and starts an UpdateThread, which gets whatever handler setM_handler has set by then. Release
 * stops that thread, so the next broadcast starts a new one.
 */
package com.telnolix.internal.driver.broadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.util.Log;

import com.telnolix.internal.mapcore.MapCore;
import com.telnolix.internal.mapcore.offlinemap.UpdateThread;
import com.telnolix.internal.maps.KMapInitializer;

public class NetWorkMonitorReceiver extends BroadcastReceiver{
	
	public static String TAG = NetWorkMonitorReceiver.class.getName();
	/**
	 * Static, so the last known type can be read without this receiver; stays no_net until the
	 * first broadcast.
	 */
	public static NET_TYPE NetType = NET_TYPE.no_net; 
	public  enum NET_TYPE{no_net,wifi,mobile};
	private Handler  m_handler;	
	
	public Handler getM_handler() {
		return m_handler;
	}

	public void setM_handler(Handler m_handler) {
		this.m_handler = m_handler;
	}

	UpdateThread mUpdateThread = null;
	
	
	public void Release(){
		if(mUpdateThread != null){
			mUpdateThread.Release();
			mUpdateThread = null;
		}	
	}	
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i(TAG, "KMapView registerReceiver onReceive " +   intent.getAction());
		
		ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobNetInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifiNetInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		
		if(KMapInitializer.isIntialized()){
		    if(mUpdateThread == null){
			    mUpdateThread = new UpdateThread();
			    mUpdateThread.setHandler(m_handler);
			    mUpdateThread.startThread();
		    }
		}
				
		// A null mobile info counts as disconnected.
		if ((mobNetInfo == null || !mobNetInfo.isConnected()) && !wifiNetInfo.isConnected()) {	
			NetType = NET_TYPE.no_net;
			if(KMapInitializer.isIntialized()){
					MapCore.setNetworkStatus(0);
		    }
		}else {
			// Wi-Fi is checked first, so when both networks are connected the type is wifi.
			if(wifiNetInfo.isConnected()){
				NetType = NET_TYPE.wifi;
				Log.i(TAG, "wifNetInfo connection!");
				if(KMapInitializer.isIntialized()){	
					MapCore.setNetworkStatus(1);
				}
			}else if(mobNetInfo.isConnected()){
				NetType = NET_TYPE.mobile;
				Log.i(TAG, "mobNetInfo connection!");
				if(KMapInitializer.isIntialized()){
					MapCore.setNetworkStatus(2);
				}
			}
		}
		
	}	
	

}
