/*
 * Implements MapNaviListener with empty bodies, so a subclass overrides only the navigation events
 * it needs, and any callback it leaves alone is ignored. isVoicePlaying is the only method that
 * returns a value, and it returns false.
 */
package com.midavia.interfaces;

import com.melveria.android.navi.MapNaviListener;
import com.melveria.android.navi.model.AimLessModeCongestionInfo;
import com.melveria.android.navi.model.AimLessModeStat;
import com.melveria.android.navi.model.MapLaneInfo;
import com.melveria.android.navi.model.MapNaviCameraInfo;
import com.melveria.android.navi.model.MapNaviCross;
import com.melveria.android.navi.model.MapNaviStaticInfo;
import com.melveria.android.navi.model.MapNaviTrafficFacilityInfo;
import com.melveria.android.navi.model.MapServiceAreaInfo;
import com.melveria.android.navi.model.NaviInfo;
import com.melveria.android.navi.model.NaviLatLng;
import com.melveria.android.navi.model.NaviLocation;

/**
 * @ClassName: SimpleMapNaviListener
 * @Description: 导航事件监听的空实现，子类按需覆写
 * 
 */

public class SimpleMapNaviListener implements MapNaviListener {

	/**
	 * GPS switch changes are ignored unless a subclass overrides this.
	 */
	@Override
	public void onGpsOpenStatus(boolean enabled) {
		
	}

	@Override
	public void onNaviInfoUpdate(NaviInfo naviInfo) {
	
	}

	@Override
	public void updateCameraInfo(MapNaviCameraInfo[] mapNaviCameraInfos) {

	}

	@Override
	public void onServiceAreaUpdate(MapServiceAreaInfo[] mapServiceAreaInfos) {

	}

	@Override
	public void showCross(MapNaviCross mapNaviCross) {

	}

	@Override
	public void hideCross() {

	}

	/**
	 * The two byte arrays that arrive with the lane info are ignored along with it.
	 */
	@Override
	public void showLaneInfo(MapLaneInfo[] mapLaneInfos, byte[] mapLaneBackgroundInfo,byte[] mapLaneRecommendedInfo) {

	}

	@Override
	public void hideLaneInfo() {

	}

	@Override
    public void notifyParallelRoad(int index) {

    }
	
	/**
	 * One of two onGetNavigationText overloads. Overriding only this one leaves calls to the (int,
	 * String) form doing nothing.
	 */
	@Override
	public void onGetNavigationText(String text) {

	}

	@Override
	public void onEndEmulatorNavi() {

	}

	@Override
	public void onArriveDestination() {

	}

	/**
	 * A separate overload from the no-argument onArriveDestination above. Each is empty on its
	 * own, so a subclass may need to override both.
	 */
	@Override
	public void onArriveDestination(MapNaviStaticInfo mapNaviStaticInfo) {

	}

	/**
	 * The failure code is dropped. A subclass that reports route errors must override this.
	 */
	@Override
	public void onCalculateRouteFailure(int i) {

	}

	@Override
	public void onInitNaviFailure() {

	}

	@Override
	public void onInitNaviSuccess() {

	}

	@Override
	public void onStartNavi(int i) {

	}

	@Override
	public void onTrafficStatusUpdate() {
		
	}


	@Override
	public void onCalculateRouteSuccess(int[] ids) {

	}

	@Override
	public boolean isVoicePlaying() {
		// Always reports that no voice is playing. A subclass with its own speech output overrides
		// this to report its real state.
		return false;
	}

	@Override
    public void onArrivedWayPoint(int wayID) {

    }

	@Override
	public void onGetServerVersion(int resultCode, String version) {
		
	}

	/**
	 * The second text overload, carrying a type code, is empty like the first.
	 */
	@Override
	public void onGetNavigationText(int type, String text) {
		
	}

	@Override
	public void onLocationChange(NaviLocation location) {
	}

	@Override
	public void onPlayRing(int type) {
		
	}

	@Override
    public void updateNaviArrow(NaviLatLng[] naviLatLngArray) {
    }

	@Override
	public void onReCalculateRouteForTrafficJam() {
		
	}

	@Override
	public void onAngleChange(float angle) {
		
	}

	/**
	 * Both the yaw and the traffic-jam recalculation callbacks have empty bodies.
	 */
	@Override
	public void onReCalculateRouteForYaw() {
		
	}

	@Override
	public void onUpdateTrafficFacility(MapNaviTrafficFacilityInfo[] facilityInfos) {
		
	}

	@Override
	public void updateAimlessModeStatistics(AimLessModeStat aimLessModeStat) {
		
	}

	/**
	 * This callback and updateAimlessModeStatistics are both empty by default.
	 */
	@Override
	public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo congestionInfo) {
		
	}

	
	
}
