/*
 * Receives navigation results: arrival, guidance info and text updates, recalculated routes and
 * speed codes.
 */
package com.melveria.android.navi;

import com.melveria.android.navi.model.MapNaviPath;
import com.melveria.android.navi.model.NaviInfo;

public interface INaviInfoStaticListener {
	
	public void onArriveDest();
	
	public void onNaviInfoUpdate(NaviInfo naviinfo);
	
	public void onNaviTextUpdate(String text);
	
	public void onRecalcRoute(MapNaviPath path);
	
	public void onSpeedUpdate(int code);
}
