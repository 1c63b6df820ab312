/*
 * Picks and runs one location source (the platform one, an externally fed one, or file playback),
 * receives its fixes through a listener and routes each fix by the current location mode. In GPS,
 * walking and aimless modes the fix goes to the native engine for road matching, and matched
 * positions come back through setMMlocation, which throttles them and publishes them to navigation
 * listeners. In map mode the raw coordinate is throttled by time and distance and published
 * directly. A heading sensor runs only in walking mode, and an optional recorder writes received
 * fixes to a file while a source is running.
 */
package com.melveria.android.navi;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.melveria.android.navi.model.NaviLatLng;
import com.melveria.android.navi.model.NaviLocation;
import com.melveria.android.services.core.CustomLocation;
import com.melveria.android.services.core.JnGpsUtcTime;
import com.melveria.android.services.core.NaviJni;
import com.melveria.android.services.locator.DefalutLocationSource;
import com.melveria.android.services.locator.ExternalLocationSource;
import com.melveria.android.services.locator.FileLocationSource;
import com.melveria.android.services.locator.ILocationChangeListener;
import com.melveria.android.services.locator.ILocationSource;
import com.melveria.android.services.locator.ISensorAngleListener;
import com.melveria.android.services.locator.ISensorSource;
import com.melveria.android.services.locator.KSensorSource;
import com.melveria.android.services.locator.LocationSignalRecorder;
import com.melveria.android.services.locator.LocationSourceType;

/**
 * Location Source Manager class
 */
public class LocationSourceManager {

	// current location source type
	LocationSourceType myLocationType = LocationSourceType.LOCATION_TYPE_DEFAULT;

	// current location mode
	LocationMode myLocationMode = LocationMode.LOCATION_MODE_MAP;

	// navi callback listener manager object
	NaviListenerManager myNaviListenerManager = null;

	Context myContext = null;

	/**
	 * Last published position for the running source; null until the first fix after a start, and
	 * cleared again by stopLocation.
	 */
	NaviLocation myLocation = null;

	/**
	 * Target of emulator mode results, kept apart from myLocation so simulated matches do not
	 * overwrite real fixes.
	 */
	NaviLocation mySimLocation = new NaviLocation();

	/**
	 * Time in ms of the last accepted update; zero lets the next fix pass the time check at once.
	 */
	long myLastUpdateTime = 0;
	/**
	 * Minimum ms between accepted updates; with 1000, a fix 800 ms after the last accepted one is
	 * dropped.
	 */
	long myTimeInterval = 1 * 1000;
	/**
	 * Minimum distance change between accepted updates, in the units returned by calcDistanceJni;
	 * zero turns the distance check off.
	 */
	int myDistInterval = 0;

	ILocationSource myLocationSource = null;
	ISensorSource mySensorSource = null;
	private int myExtraGpsDataType = 0;	// 0:regular mode, 1:enhanced mode
	// gps hardware
	private LocationManager myLocationManager = null;
	// Gps Log record related.
	private boolean mbRecordSignal = false;
	/**
	 * Non-null only while recording; updateLocation writes each fix to it.
	 */
	private LocationSignalRecorder myGpsRecorder = null;
	/**
	 * Path stored by setRecordSignal and used when the recorder is created later.
	 */
	private String myRecordFilePath = null;

	private AimlessModeStatUtil mAimlessModeStatUtil = null;
	private INaviInfoStaticListener myNaviInfoStaticListener = null;

	/**
	 * gps updated listener set to locationSource
	 */
	ILocationChangeListener mlocationChangeListener = new ILocationChangeListener() {
		@Override
		public void onLocationChange(CustomLocation location) {
			// Fixes from whichever source is started arrive here.
			updateLocation(location);
		}
	};

	/**
	 * sensor updated listener set to sensorSource
	 */
	ISensorAngleListener sensorAngleListener = new ISensorAngleListener() {
		@Override
		public void onAngleChanged(float angle) {
			// Heading goes out only in walking mode, not during file playback, and only once a fix
			// has arrived since the last start.
			boolean b = myLocationMode == LocationMode.LOCATION_MODE_GPS_WALK
					&& myLocationType != LocationSourceType.LOCATION_TYPE_FILE
					&& myLocation != null;
			if (b) {
				myNaviListenerManager.callback(
						NaviListenerEnums.CALLBACK_ID_ONANGLECHANGE, angle);
			}
		}
	};

	/**
	 * constructor
	 * @param context
	 */
	LocationSourceManager(Context context) {
		myContext = context;
		myNaviListenerManager = NaviListenerManager.getInstance();
		// Created here but started only when setLocationMode switches to walking mode.
		mySensorSource = new KSensorSource(context, sensorAngleListener);
		myLocationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);

		mAimlessModeStatUtil = new AimlessModeStatUtil();
	}

	/**
	 * start locatig service with location source type, location interval, location distance.
	 * @param locationType
	 * @param timeInterval millisecond
	 * @param minDistance distance unit
	 * @return
	 */
	boolean startLocation(LocationSourceType locationType, long timeInterval,
			int minDistance) {
		boolean bRet = true;
		// A new source is built only when the type changes or none is running; calling again with
		// the same type while running keeps the old intervals and returns true.
		if (locationType != myLocationType || myLocationSource == null) {
			// Resets to regular mode; setExtraGpsData sets it again for external data.
			myExtraGpsDataType = 0;
			// Stopping first also clears the last fix, the throttle time and any running recorder.
			stopLocation();

			// File and other types build nothing here, so myLocationSource stays null and the
			// method returns false; file playback goes through startReadFile.
			getLocationSource(locationType);

			if (myLocationSource != null) {
				myLocationType = locationType;
				myTimeInterval = timeInterval;
				myDistInterval = minDistance;
				myLocationSource.start(mlocationChangeListener);

                boolean isGpsOn = myLocationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
                // Listeners get the GPS provider state each time a new source starts, as 1 for on
                // and 0 for off.
                myNaviListenerManager.callback(NaviListenerEnums.CALLBACK_ID_ONGPSOPENSTATUS, isGpsOn ? 1 : 0);

				// True here only if recording was requested while no recorder existed, since
				// stopGpsRecord clears the flag when it ends a recorder.
				if (mbRecordSignal)
					startGpsRecord();
			} else
				bRet = false;
		}

		return bRet;
	}
	/**
	 * Only the default and external types set a source; any other type leaves the field unchanged.
	 */
	private void getLocationSource(LocationSourceType locationType) {
		switch (locationType) {
		case LOCATION_TYPE_DEFAULT:
			myLocationSource = new DefalutLocationSource(myContext);
			break;
		case LOCATION_TYPE_EXTERNAL:
			myLocationSource = new ExternalLocationSource();
			break;
		default:
			break;
		}
	}
	/**
	 * start reading location data from a file as the location source.
	 * @param speedDegree
	 * @param fileName
	 */
	void startReadFile(int speedDegree, String fileName) {
		// Stopping also resets the fix, throttle time and recorder.
		if (myLocationSource != null)
			stopLocation();
		// Time and distance intervals keep the values from the last startLocation.
		myLocationSource = new FileLocationSource(speedDegree, fileName);
		// Lets stopReadFile recognise playback and keeps the heading listener silent.
		myLocationType = LocationSourceType.LOCATION_TYPE_FILE;
		myLocationSource.start(mlocationChangeListener);
	}

	/**
	 * stop locating service and reset valuables.
	 */
	void stopLocation() {
		if (myLocationSource != null) {
			myLocationSource.stop();
			myLocationSource = null;
		}

		myLocation = null;
		myLastUpdateTime = 0;

		mAimlessModeStatUtil.clearAimlessData();
		stopGpsRecord();
	}

	/**
	 * stop reading file
	 */
	void stopReadFile() {
		if (myLocationType == LocationSourceType.LOCATION_TYPE_FILE)
			stopLocation();
	}

	/**
	 * set location mode and start related services.
	 * @param locationMode
	 */
	void setLocationMode(LocationMode locationMode) {
		if (myLocationMode != locationMode) {
			// Only one branch runs per change: entering walking starts the sensor, leaving walking
			// stops it, and aimless to map clears aimless data; for example aimless to walking
			// starts the sensor but keeps the aimless data.
			if (locationMode == LocationMode.LOCATION_MODE_GPS_WALK)
				mySensorSource.start();
			else if (myLocationMode == LocationMode.LOCATION_MODE_GPS_WALK)
				mySensorSource.stop();
			else if (myLocationMode == LocationMode.LOCATION_MODE_AIMLESS
					&& locationMode == LocationMode.LOCATION_MODE_MAP) {
				mAimlessModeStatUtil.clearAimlessData();
			}

			myLocationMode = locationMode;
		}
	}

	/**
	 * update location data from received location event
	 * @param customLocation
	 */
	private void updateLocation(CustomLocation customLocation) {
		Location location = customLocation.getLocation();

		// Emulator mode drops real fixes before recording; its positions come only through
		// setMMlocation.
		if (myLocationMode == LocationMode.LOCATION_MODE_EMULATOR)
			return;

		// Fixes are recorded before mode routing and throttling.
		if (myGpsRecorder != null)
			myGpsRecorder.write(customLocation);

		// Created on the first fix so transLocationSystem and setMMlocation have an object to
		// fill.
		if (myLocation == null)
			myLocation = new NaviLocation();

		//need to set new original position for matching in native
		boolean bNativeMatching = myLocationMode == LocationMode.LOCATION_MODE_GPS
				|| myLocationMode == LocationMode.LOCATION_MODE_GPS_WALK
				|| myLocationMode == LocationMode.LOCATION_MODE_AIMLESS;

		if (bNativeMatching) {
			// Matched positions are read back by NaviFuncProcess.updateMmResult and passed to
			// setMMlocation.
			setlocationfornavi(customLocation);

			// update speed value in normal/AIMLESS mode
			if (myNaviInfoStaticListener != null) {
				// Location speed is in m/s; times 3.6 and truncated gives km/h, so 13.9 m/s
				// reports 50.
				int speed = (int) (location.getSpeed() * 3.6);
				myNaviInfoStaticListener.onSpeedUpdate(speed);
			}
		} else if (myLocationMode == LocationMode.LOCATION_MODE_MAP) {
			transLocationSystem(location);
		}
	}

	/**
	 * trans map of foregin app system to our SDK system
	 * @param location
	 */
	private void transLocationSystem(Location location) {
		boolean bTransReq = myLocationType == LocationSourceType.LOCATION_TYPE_DEFAULT ||
			(myLocationType == LocationSourceType.LOCATION_TYPE_EXTERNAL && myExtraGpsDataType == 1);
		// The coordinate is taken from latitude and longitude as received.
		NaviLatLng coord = getDestLatLng(bTransReq, location);

		// Accuracy and bearing are copied only when the throttle passes, onto the same myLocation
		// object listeners receive each time.
		boolean bUpdated = updateMyLocation(coord);
		if (bUpdated) {
			myLocation.setAccuracy(location.getAccuracy());
			myLocation.setBearing(location.getBearing());

			myNaviListenerManager.callback(
					NaviListenerEnums.CALLBACK_ID_ONLOCATIONCHANGE,
					myLocation);
		}
	}

	private NaviLatLng getDestLatLng(boolean bTrans, Location location) {
		NaviLatLng coord;
		coord = new NaviLatLng(location.getLatitude(), location.getLongitude());
		
		return coord;
	}

	private boolean updateMyLocation(NaviLatLng coord) {
		boolean bUpdated = checkLocationChange(coord);
		if (bUpdated)
			myLocation.setCoord(coord);

		return bUpdated;
	}

	/**
	 * if location facility satisfys time and dist interval, callback map location.
	 * @param coord
	 * @return
	 */
	private boolean checkLocationChange(NaviLatLng coord) {
		boolean bUpdated = false;

		long curTime = System.currentTimeMillis();
		// Passes when at least myTimeInterval ms have passed and, if a distance interval is set
		// and both coordinates exist, the moved distance is strictly greater; e.g. with 1000 ms
		// and 10 units, a fix 1200 ms later but 8 units away is dropped.
		if (curTime - myLastUpdateTime >= myTimeInterval) {
			if (myDistInterval == 0 || coord == null || myLocation == null
					|| myLocation.getCoord() == null) {
				// Only an accepted update moves the time mark, so dropped fixes do not delay the
				// next check.
				myLastUpdateTime = curTime;
				bUpdated = true;
			} else {
				int distBetweenLastLocation = NaviJni.calcDistanceJni(
						myLocation.getCoord().getLongitude(), myLocation
								.getCoord().getLatitude(), coord.getLongitude(),
						coord.getLatitude());
				if (distBetweenLastLocation > myDistInterval) {
					myLastUpdateTime = curTime;
					bUpdated = true;
				}
			}
		}
		return bUpdated;
	}

	/**
	 * pass current location to the native engine for road matching.
	 * @param customLocation
	 */
	private void setlocationfornavi(CustomLocation customLocation) {
		Location location = customLocation.getLocation();
		// The fix time in ms is wrapped as a UTC time for the native call.
		JnGpsUtcTime utctime = new JnGpsUtcTime(location.getTime());
		NaviJni.setIosPositionJni(customLocation, utctime);
	}

	/**
	 * apply map matched location according to the current location mode.
	 * @param curLocation
	 */
	void setMMlocation(NaviLocation curLocation) {
		// Emulator results skip the throttle.
		if (myLocationMode == LocationMode.LOCATION_MODE_EMULATOR) {
			setLocation(curLocation, mySimLocation);
		} else if (myLocationMode != LocationMode.LOCATION_MODE_MAP) {
			// Shares the time mark used in map mode and measures distance from myLocation; if no
			// real fix has arrived, the matched position is published but not stored in
			// myLocation.
			if (checkLocationChange(curLocation.getCoord())) {
				setLocation(curLocation, myLocation);
			}
		}

		// Aimless statistics take every matched position, whether or not it passed the throttle.
		if (myLocationMode == LocationMode.LOCATION_MODE_AIMLESS)
			mAimlessModeStatUtil.updateAimlessModeStat(curLocation);
	}

	/**
	 * copy matched location and callback it
	 * @param curLocation
	 * @param myLocation2
	 */
	private void setLocation(NaviLocation curLocation,
			NaviLocation myLocation2) {
		if (myLocation2 == null)
			myLocation2 = new NaviLocation();

		// Only coordinate, speed, match status and bearing are copied; other fields keep their
		// earlier values.
		myLocation2.setCoord(curLocation.getCoord());
		myLocation2.setSpeed(curLocation.getSpeed());
		myLocation2.setMatchStatus(curLocation.getMatchStatus());
		myLocation2.setBearing(curLocation.getBearing());

		myNaviListenerManager.callback(
				NaviListenerEnums.CALLBACK_ID_ONLOCATIONCHANGE, myLocation2);
	}

	/**
	 * is using ehanced gps data.
	 * @return
	 */
	boolean getIsUseExtraGpsData() {
		// Reflects the selected type, which stopLocation does not reset.
		return myLocationType == LocationSourceType.LOCATION_TYPE_EXTERNAL;
	}

	/**
	 * True while a source object exists; stopLocation makes it false.
	 */
	boolean isGpsReady() {
		return myLocationSource != null;
	}

	/**
	 * set ehanced gps data
	 * @param locType
	 * @param location
	 */
	void setExtraGpsData(int locType, Location location) {
		boolean bGpsReady = isGpsReady();
		// The cast holds because only startLocation sets the external type, and it does so with an
		// ExternalLocationSource.
		if (bGpsReady && LocationSourceType.LOCATION_TYPE_EXTERNAL == myLocationType) {
			if (locType != myExtraGpsDataType) {
				// Read by transLocationSystem, where 1 marks enhanced external data.
				myExtraGpsDataType = locType;
			}
			((ExternalLocationSource) myLocationSource).setExternalLocation(location);
		}
	}

	void setIsUseExtraGpsData(boolean isUseExtraData) {
		if (isUseExtraData) {
			// Switching on always selects the external source at 1000 ms with no distance limit;
			// switching off returns to the default source only while a source is running.
			startLocation(LocationSourceType.LOCATION_TYPE_EXTERNAL, 1000, 0);
		} else if (isGpsReady()){
			startLocation(LocationSourceType.LOCATION_TYPE_DEFAULT, 1000, 0);
		}
	}

	/**
	 * get current location
	 * @return
	 */
	NaviLocation getCurPosition() {
		return myLocation;
	}

	void setRecordSignal(boolean record, String path)
	{
		if (mbRecordSignal != record)
		{
			if (record)
			{
				myRecordFilePath = path;
				// With no running source only the path and flag are stored, and startLocation
				// creates the recorder later.
				if (myLocationSource != null)
					startGpsRecord();
			}
			else
				stopGpsRecord();

			mbRecordSignal = record;
		}
	}

	private void startGpsRecord()
	{
		// Created once, bound to the current source type and stored path.
		if (myGpsRecorder == null)
			myGpsRecorder = new LocationSignalRecorder(myLocationType, myRecordFilePath);
	}
	private void stopGpsRecord()
	{
		if (myGpsRecorder != null)
		{
			myGpsRecorder.stopRecord();
			myGpsRecorder = null;
			// The flag is cleared only when a recorder existed.
			mbRecordSignal = false;
		}
	}

	/**
	 * Receives speed in km/h for each fix in GPS, walking and aimless modes.
	 */
	public void setNaviStaticInfoListener(INaviInfoStaticListener listener) {
		myNaviInfoStaticListener = listener;
	}

}
