/*
 * Single shared holder for the current route planning result: all paths keyed by int, the active
 * path with its guides, steps and traffic states, and an index.
 */
package com.midavia.bean;

import com.melveria.android.navi.model.MapNaviPath;
import com.melveria.android.navi.model.MapNaviStep;
import com.melveria.android.navi.model.MapTrafficStatus;
import com.melveria.android.navi.model.NaviGuide;

import java.util.HashMap;
import java.util.List;

public class LocalRouteResult {
	public int currentIndex;
	public HashMap<Integer, MapNaviPath> mapNaviPaths;
	public List<NaviGuide> currentNaviGuideList;
	public List<MapNaviStep> currentMapNaviStep;
	public MapNaviPath currentNaviPath;
	public List<MapTrafficStatus> mapTrafficStatusList;

	/**
	 * Created eagerly when the class loads, and the private constructor keeps it the only
	 * instance, so every caller shares these fields.
	 */
	private static LocalRouteResult mLocalRouteResult = new LocalRouteResult();

	public static LocalRouteResult getLocalRouteResult() {
		return mLocalRouteResult;
	}

	private LocalRouteResult() {

	}

	/**
	 * Resets the index to 0 and drops all references; getLocalRouteResult keeps returning this
	 * same object afterwards.
	 */
	public void clearLocalRouteResult() {
		currentIndex = 0;
		mapNaviPaths = null;
		currentNaviGuideList = null;
		currentMapNaviStep = null;
		currentNaviPath = null;
		mapTrafficStatusList = null;
	}

}
