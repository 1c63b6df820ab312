/*
 * Process-wide setup and shared state: onCreate starts the push library in debug mode and creates
 * the text-to-speech player only when the "soundEngine" preference is true, which is the default.
 * It then initialises NetUtil and the favourite-position store. The class also holds one
 * NaviFragment.NightModeHandler and one GuideListFragment.RouteHandler, which other code sets and
 * reads through the Application instance; each getter returns null until its setter has been
 * called.
 */
package com.midavia.activity;

import android.app.Application;
import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.midavia.fragment.GuideListFragment;
import com.midavia.fragment.NaviFragment;
import com.midavia.historyrecord.FavoritePositionManager;
import com.midavia.net.NetUtil;
import com.midavia.util.BaiduTTSPlayer;
import com.midavia.util.SharePreferencesUtil;

public class MyApplication extends Application {

	public static boolean startedApp = false;
	

	private NaviFragment.NightModeHandler mNightModeHandler;
	private GuideListFragment.RouteHandler mRouteHandler;
	

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		JPushInterface.setDebugMode(true); 
		JPushInterface.init(this);
	
		if(SharePreferencesUtil.readBool(this, "soundEngine", true)){
		       BaiduTTSPlayer.getInstance(this);
		}
		
		NetUtil.init(this);
		FavoritePositionManager.InitSharePref(this);
		
		
		
	}
	

	
    public void setNightModeHandler(NaviFragment.NightModeHandler handler) {
    	mNightModeHandler = handler;
	}
    
     public NaviFragment.NightModeHandler getNightModeHandler() {
    	return mNightModeHandler;
	}
     

     public GuideListFragment.RouteHandler getRouteHandler() {
    	 return mRouteHandler;
     }

	public void setRouteHandler(GuideListFragment.RouteHandler routeHandler) {
		mRouteHandler = routeHandler;
	}
     
	

}
