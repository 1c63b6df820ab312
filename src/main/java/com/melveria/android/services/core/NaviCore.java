/*
 * Starts the navigation engine and answers environment queries for it. initialize must run first.
 * It prepares DataOperator and hands its data, record and cache paths to the native layer. It then
 * initializes the native side and registers four static Java callbacks in slots 0 to 3. It returns
 * true only when the native status is 1.
 */
package com.melveria.android.services.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.IOException;

public class NaviCore {
	private static Context mContext = null;
	private static int mNetworkStatus = 0;
	
	public static boolean initialize(Context ctx) throws IOException {
		mContext = ctx;
		//first step : get data file
		DataOperator.initialize(mContext);
		String datafileDir = DataOperator.getFileDir();
		String appCachePath = DataOperator.getAppCachePath(mContext);
		String cachePath = DataOperator.getCacheDir();
		//second step : set the file path param
		NaviJni.setDataPathJni(datafileDir, appCachePath, cachePath);
		Log.i("Navi", "SetDataPath datapath="+datafileDir+"|RecordPath="+appCachePath+"|cachepath="+cachePath);
		//third step : initilize the jni data
		int nStatus = NaviJni.initializeJni();
		//fourth step : register the static callbacks used by native code
		NaviJni.registerStaticCallbackJni("com/melveria/android/navi/SpotHandler", "reqSpot", "(I[B)V", 0);
		NaviJni.registerStaticCallbackJni("com/melveria/android/navi/NaviFuncProcess", "parallelRoadCallback", "(I)V", 1);
		// Slot 2 sends native log strings into the LogInfoRecord queue, so that class's
		// getInstance must already have run.
		NaviJni.registerStaticCallbackJni("com/melveria/android/services/core/LogInfoRecord", "writeLogCallback", "(Ljava/lang/String;)V", 2);
		NaviJni.registerStaticCallbackJni("com/melveria/android/navi/GuideNaviInfoProcess", "playRingCallback", "(I)V", 3);
		
		return (nStatus==1) ? true : false ;
	}
	
	/**
	 * Returns 1 for Wi-Fi, 2 for mobile and 0 for no active network. Any other network type, or a
	 * missing context, returns the last stored value, which starts at 0.
	 */
	public static int getNetworkStatus(){
		if( mContext != null ){
			ConnectivityManager connectionManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);  
			NetworkInfo info = connectionManager.getActiveNetworkInfo();
			if( info != null ){
				if( info.getType() == ConnectivityManager.TYPE_WIFI )
					mNetworkStatus = 1;
				else if( info.getType() == ConnectivityManager.TYPE_MOBILE )
					mNetworkStatus = 2;
			}
			else
				mNetworkStatus = 0;
		}
		
		return mNetworkStatus;
	}
	
	public static String getCarCodeFileDir() {
		return DataOperator.getCarCodeFileDir();
	}

}
