/*
 * Runs a background loop, about once a second, that asks the native layer for traffic-facility
 * data and aimless-driving guidance text and passes them on as NaviListenerManager callbacks.
 * start records the mode, raises miGeneration and hands the loop to ExecutorManager. The loop
 * keeps a copy of that generation, so it ends when stop clears mbRunning or when a later start
 * raises the generation. Text is sent only when no voice is playing and the call receiver reports
 * no call. A traffic refresh is requested through the registered listener after about
 * IRTICREFRESHINTERVAL passes.
 */
package com.melveria.android.navi;

import android.util.Log;

import com.melveria.android.broadcastreceiver.TelPhoneReceiver;
import com.melveria.android.navi.model.MapNaviTrafficFacilityInfo;
import com.melveria.android.navi.model.NaviLatLng;
import com.melveria.android.services.core.NaviJni;
import com.melveria.android.services.locator.ExecutorManager;

import java.util.concurrent.TimeUnit;

public class AimlessGuideProcess {
	
	/**
	 * Loop passes between traffic refreshes; miRttcIndex starts at this value, so the first pass
	 * makes it 301, which is greater than 300, and a refresh happens at once.
	 */
	static final int IRTICREFRESHINTERVAL	= 300;
	protected static final int MSG_THREAD_REQUEST_REFRESH_TRAFFIC = 10000;
	
	NaviListenerManager myNaviListenerManager = null	;
	private TelPhoneReceiver myTelReceiver = null	;
	
	/**
	 * Written by the caller's thread and read by the loop thread, hence volatile; raising
	 * miGeneration retires a loop left over from an earlier start.
	 */
	volatile boolean		mbRunning = false	;
	volatile int		miGeneration = 0	;
	/**
	 * True while the last facility callback carried a non-empty array, so the empty-array callback
	 * is sent once when the list becomes empty and not on every pass.
	 */
	boolean		mbCall	 = false	;
	
	/**
	 * Position of the first camera-type facility found on the previous pass, or null.
	 */
	NaviLatLng mLastCameraLatLng = null	;
	int mMode = 0;
	int miRttcIndex = IRTICREFRESHINTERVAL	;
	
	private RefreshTrafficLisener myRefreshTrafficListener = null;
	
	public AimlessGuideProcess(TelPhoneReceiver _myTelReceiver) {
		myTelReceiver = _myTelReceiver;
		
		myNaviListenerManager = NaviListenerManager.getInstance();
	}
	
	public void start(int mode) {
		mMode = mode;
		mbRunning = true;
		mbCall = false;
		// Raised before the new loop is submitted, so any older loop sees a different generation
		// at its next check and exits even if stop was never called.
		miGeneration++;

		Runnable myCommand = new Runnable() {
			public void run() {
				doInBackground();
			}
		};

		ExecutorManager.getInstance().execute(myCommand);
	}
	
	public void stop() {
		// The loop sees this only at its next condition check, so one more pass, including its
		// sleep, can finish after stop returns.
		mbRunning = false;
		mbCall = false;
	}

	public boolean isRunning() {
		return mbRunning;
	}
	
	public boolean isBroadTextCallbackEnable() {
		// Text is held back only when a receiver exists and reports a call; with no receiver, text
		// is always allowed.
		if (myTelReceiver == null || myTelReceiver.isInTel() == false) {
			return true;
		}
		
		return false;
	}
	
	public void setRefreshTrafficListener(RefreshTrafficLisener _listener) {
		myRefreshTrafficListener = _listener;
	}
	
	private void doInBackground() {
		final int generation = miGeneration;
		while(mbRunning && generation == miGeneration) {
			updateTrafficFacilityInfos();
			
			if (myNaviListenerManager.isVoicePlaying()==false) {
				if (isBroadTextCallbackEnable()) {
					// Native aimless text takes priority and is sent with argument 1; listener
					// traffic text is tried only when the native text is null, is sent with
					// argument 2, and is then marked as played.
					String naviText = NaviJni.getAimlessTextJni(mMode);
					if (naviText!=null) {
						myNaviListenerManager.callback(NaviListenerEnums.CALLBACK_ID_ONGETNAVIGATIONTEXT, 1, naviText);
					} else if (myRefreshTrafficListener != null) {
						String strTraffic = myRefreshTrafficListener.getTrafficInfoText();
						if (strTraffic != null) {
							myNaviListenerManager.callback(NaviListenerEnums.CALLBACK_ID_ONGETNAVIGATIONTEXT, 2, strTraffic);
							myRefreshTrafficListener.setTrafficInfoPlayed();
						}
					}
				}
			}//end of PlayRing check
			
			// If a refresh returns false the index stays above the limit, so the refresh is tried
			// again on every pass until one succeeds and resets the index to 0.
			if (++miRttcIndex > IRTICREFRESHINTERVAL) {
				if (myRefreshTrafficListener != null) {
					Log.i("test","traffic refresh");
					if (myRefreshTrafficListener.refresh() == true) {
						miRttcIndex = 0;	
					}
					Log.i("test","traffic refresh 2");
				}
			}//end of traffic refresh check
			
			try {
				// This sleep sets the one-second pass rate; an interruption is only logged, so an
				// interrupt by itself does not end the loop.
				TimeUnit.MILLISECONDS.sleep(1000);
			} catch (InterruptedException e) {
				Log.e("test","InterruptedException");
			}
		}//end of while
	}
	
	/**
	 * 현재 경로의 교통 시설 정보를 가져온다.
	 */
	private void updateTrafficFacilityInfos() {
		// 현재 경로의 교통 시설 정보를 가져와서 콜백을 보내줌.
		MapNaviTrafficFacilityInfo naviTrafficFacilityInfos[] = NaviJni.getNaviFacilityInfoJni(mMode)
				.getNaviTrafficFacilityInfos();

		// The first facility whose broadcast type is in the listed set supplies the camera
		// position; if none matches, findLatLng stays null.
		if (naviTrafficFacilityInfos.length > 0) {
			NaviLatLng findLatLng = null;
			for (int i=0; i<naviTrafficFacilityInfos.length; i++) {
				int typeCode = naviTrafficFacilityInfos[i].getBroadcastType();
				// 카메라 위치로 취급하는 시설 유형
				boolean isMachedFacility =
								(typeCode == 4)
										||	(typeCode == 5)
										||	(typeCode == 11)
										||	(typeCode == 28)
										||	(typeCode == 29)
										||	(typeCode == 92)
										||	(typeCode == 93);

				if (isMachedFacility) {
					findLatLng = new NaviLatLng(naviTrafficFacilityInfos[i].getCoorY(), naviTrafficFacilityInfos[i].getCoorX());
					break;
				}					
			}

			// 이동 중, 좌표가 변경되었으면 신호 교체
			boolean isSetNewCameraLatLng = (mLastCameraLatLng != null) && !mLastCameraLatLng.equals(findLatLng);
			// A ring is sent only when a camera was already tracked and the new position differs,
			// including when no camera is found now; the first camera after none gives no ring.
			if (isSetNewCameraLatLng) {
				myNaviListenerManager.callback(NaviListenerEnums.CALLBACK_ID_ONPLAYRING, 102);
			}
			mLastCameraLatLng = findLatLng;

			mbCall = true;
			myNaviListenerManager.callback(NaviListenerEnums.CALLBACK_ID_ONUPDATETRAFFICFACILITY, naviTrafficFacilityInfos);

		} else if (naviTrafficFacilityInfos.length == 0 && mbCall) {
			// On the first empty array after a non-empty one, a ring is sent if a camera was
			// tracked, then a null facility update is sent.
			if (mLastCameraLatLng != null) {
				myNaviListenerManager.callback(NaviListenerEnums.CALLBACK_ID_ONPLAYRING, 102);
				mLastCameraLatLng = null;
			}

			mbCall = false;
			myNaviListenerManager.callback(NaviListenerEnums.CALLBACK_ID_ONUPDATETRAFFICFACILITY, null);
		}
	}
}
