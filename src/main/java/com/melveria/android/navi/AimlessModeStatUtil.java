/*
 * Adds up distance and elapsed time for aimless driving from successive location fixes and sends
 * each total through NaviListenerManager. Adding starts only after five fixes in a row above the
 * speed threshold. clearAimlessData returns the object to that waiting state.
 */
package com.melveria.android.navi;

import com.melveria.android.navi.model.AimLessModeStat;
import com.melveria.android.navi.model.NaviLocation;
import com.melveria.android.services.core.NaviJni;

/** 자유주행 통계 유틸리티 */
class AimlessModeStatUtil {

	/**
	 * Count of fast fixes in a row; any slower fix resets it to 0.
	 */
	int myAimlessLocationSize = 0;
	NaviLocation myLastAimlessLocation = null;
	int myAimlessAccumulateDistance = 0;
	long myAimlessStartTime = 0;
	boolean mbStartAimlessAccumulate = false;
	private NaviListenerManager myNaviListenerManager = NaviListenerManager.getInstance();
	
	void updateAimlessModeStat(NaviLocation location) {
		if (mbStartAimlessAccumulate) {
			// 누적 거리 업데이트
			if (myLastAimlessLocation != null) {
				// The native call measures the distance between this fix and the previous one, and
				// that value is added to the running total.
				int detaDis = NaviJni.calcDistanceJni(location.getCoord().getLongitude(), location.getCoord().getLatitude(), myLastAimlessLocation.getCoord().getLongitude(),
						myLastAimlessLocation.getCoord().getLatitude());
				
				myAimlessAccumulateDistance += detaDis;
				
				// 자유주행 모드에서의 시간과 거리를 콜백으로 보내줌.
				AimLessModeStat aimLessModeStat = new AimLessModeStat();
				aimLessModeStat.setAimlessModeDistance(myAimlessAccumulateDistance);
				// Milliseconds are turned into whole seconds by truncation; for example, 90500 ms
				// becomes 90.
				aimLessModeStat.setAimlessModeTime((int)(System.currentTimeMillis()-myAimlessStartTime)/1000);
				myNaviListenerManager.callback(NaviListenerEnums.CALLBACK_ID_UPDATEAIMLESSMODESTATISTICS, aimLessModeStat);
				
				myLastAimlessLocation = location; 
			}
		} else {
			// 통계 누적 시작을 지정
			if (location.getSpeed() > 4.166667F) { // 시속 15km/h 초과일 때만 동작
				++myAimlessLocationSize;
			} else {
				myAimlessLocationSize = 0;
			}
			
			// On the fifth fast fix in a row, the clock starts and this fix becomes the reference
			// point; distance is first added on the next call.
			if (myAimlessLocationSize >= 5) {
				myAimlessStartTime = System.currentTimeMillis();
				myAimlessAccumulateDistance = 0;
				myLastAimlessLocation = location;
				
				mbStartAimlessAccumulate = true;
			}
		}
	}

	/**
	 * Returns to the waiting state, so five new fast fixes are needed before adding starts again.
	 */
	void clearAimlessData() {

		myAimlessLocationSize = 0;
		myAimlessAccumulateDistance = 0;
		myAimlessStartTime = 0;
		myLastAimlessLocation = null;
		mbStartAimlessAccumulate = false;
	}
}
