/*
 * Static bridge to the native navigation library NaviClient, which the static initializer loads
 * once when the class is first used. Each public method ending in Jni forwards to the native
 * method of the same name without the suffix. Some wrappers first turn double degree coordinates
 * into ints with NaviPublic.coordFloat2Int. The class keeps no state of its own beyond the
 * callback id constants. Lists built natively, such as the guide list and the aimless-mode traffic
 * links, are read by asking for a count and then fetching each index.
 */
package com.melveria.android.services.core;

import android.util.Log;
import android.util.Pair;

import com.melveria.android.navi.model.LatLngBounds;
import com.melveria.android.navi.model.MapNaviCameraInfo;
import com.melveria.android.navi.model.MapNaviPath;
import com.melveria.android.navi.model.MapServiceAreaInfo;
import com.melveria.android.navi.model.NaviGuide;
import com.melveria.android.navi.model.NaviInfo;
import com.melveria.android.navi.model.NaviLatLng;
import com.melveria.android.navi.model.NaviPublic;
import com.melveria.android.navi.model.RouteResult;
import com.melveria.android.navi.model.RouteResultN;

import java.util.ArrayList;

/**
 * Every member is static and nothing is held per instance, so callers use the class directly while
 * the engine's state stays behind the native declarations at the end.
 */
public class NaviJni {

	static {
		try {			
			// Binds the native declarations below to the NaviClient shared library, so this must
			// succeed before any of them can run.
			System.loadLibrary("NaviClient");
		} catch (UnsatisfiedLinkError err) {
			// The failure is only logged, so class initialization still completes; each later
			// native call then throws UnsatisfiedLinkError instead of failing here.
			Log.i("test", "UnsatisfiedLinkError");
		}
	}
	
	// Callback ids used with registerStaticCallback
	public static final int CB_REQ_SPOT        				= 0;
	public static final int CB_PARALLEL_ROAD   				= 1;
	public static final int CB_WRITE_RECALCULATE_CONDITION	= 2;	
	public static final int CB_PLAY_RING					= 3;
	/**
	 * A count of the callback ids above (0 to 3), not an id of its own.
	 */
	public static final int CB_SIZE							= 4;		
	
	/**
	 * Passes back the int from native initialize unchanged; nothing in this class inspects it.
	 */
	public static int initializeJni(){
		return initialize();
	};
	
	public static void destoryJni(){
		destory();
	};
	
	/**
	 * Returns whatever byte array native getRequestBuf produces, with no check or copy made in
	 * this wrapper.
	 */
	public static byte[] getRequestBufJni(){
		return getRequestBuf();		
	};
	
	public static CoreLocation getMmResultJni(){
		return getMmResult();
	}
	
	/**
	 * The NaviReplan returned here is what NaviReplan.toGetParamString renders into query text,
	 * and that method in turn calls getAvoidLinksForReplanJni.
	 */
	public static NaviReplan getReplanSignalJni(){
		return getReplanSignal();
	}
	
	/**
	 * reqSize travels separately from buf and is not compared with buf.length here, so the caller
	 * must keep the two consistent.
	 */
	public static void setRequestedBufJni(byte[]buf,int reqSize){
		setRequestedBuf(buf, reqSize);
	};
	
	/**
	 * Hands the raw route-plan bytes to native code and returns its int status as is.
	 */
	public static int setRoutePlanResultJni(byte[] buf){
		return setRoutePlanResult(buf);
	};
	
	public static int setGuideTurnInfoJni(final byte[] retcode,boolean bwalknavi){
		return setGuideTurnInfo(retcode, bwalknavi);
	};	
	
	/**
	 * Read the guide list by taking this count first, then calling getNaviGuideListItemJni for
	 * each index from 0 to count minus 1; indexes are forwarded without a range check.
	 */
	public static int getNaviGuideListSizeJni(){
		return getNaviGuideListSize();
	};
	
	public static NaviGuide getNaviGuideListItemJni(int index){
		return getNaviGuideListItem(index);
	};
	
	public static NaviInfo getNaviGuideListDestJni(){
		return getNaviGuideListDest();
	};

	public static int startNaviJni(int naviType,boolean bwalk){
		return startNavi(naviType,bwalk);
	};
	
	public static void pauseNaviJni(){
		pauseNavi();
	};
	
	public static void resumeNaviJni(){
		resumeNavi();
	};

	public static void stopNaviJni(final boolean bRecalc){
		stopNavi(bRecalc);
	};
	
	public static void setEmulatorNaviSpeedJni(int value){
		setEmulatorNaviSpeed(value);
	};
	
	public static NaviInfo getNaviInfoJni(){
		return getNaviInfo();
	};
	
	public static ArrayList<MapNaviCameraInfo> getCameraInfoJni(){
		return getCameraInfo();
	}
	
	public static ArrayList<MapServiceAreaInfo> getServiceAreaInfoJni(){
		return getServiceAreaInfo();
	}

	/**
	 * arrayStr is passed by reference, so any change the native side makes to the list is visible
	 * to the caller alongside the returned String.
	 */
	public static String getNaviTextJni(boolean brealTime,ArrayList<String> arrayStr){
		return getNaviText(brealTime,arrayStr);
	};
	
	/**
	 * callbackId is meant to be one of the CB_ ids above, and the class, method and signature
	 * strings are forwarded unchanged.
	 */
	public static int registerStaticCallbackJni(final String strClassName,final String strMethodName,final String strMethodSign,int callbackId){
		return registerStaticCallback(strClassName,strMethodName,strMethodSign,callbackId);
	};	
	
	public static void setDataPathJni(String strpath,String strrecord,String strcache){
		setDataPath(strpath,strrecord,strcache);
	};
	
	public static int setIosPositionJni(CustomLocation pCustomLocation,JnGpsUtcTime utcTime){
		return setIosPosition(pCustomLocation,utcTime);
	};
	
	public static void setEncryptCoorJni(boolean encrypt){
		setEncryptCoor(encrypt);
	};
	
	public static void setDynamicGraphicSizeJni(int maxw,int maxh){
		setDynamicGraphicSize(maxw, maxh);
	};
	
	public static DynGraphicInfo getDynamicGraphicBkInfoJni(){
		return getDynamicGraphicBkInfo();
	};
	
	public static DynGraphicCarInfo getDynamicGraphicCarInfoJni(){
		return getDynamicGraphicCarInfo();
	};
	
	public static boolean isNewDynamicGraphicJni(){
		return isNewDynamicGraphic();
	};
	
	public static void notifyNewDynGraphicStatusJni(){
		notifyNewDynGraphicStatus();
	};

	public static boolean isDestinationArrivedJni(){
		return isDestinationArrived();
	};
	
	/**
	 * The boolean return is only a flag, so the lane data itself can come back only through the
	 * caller's LaneInfo object; getSpotInfoJni below works the same way with SpotInfo.
	 */
	public static boolean getLaneInfoJni(LaneInfo laneinfo){
		return getLaneInfo(laneinfo);
	};
	
	public static boolean getSpotInfoJni(SpotInfo spotinfo){
		return getSpotInfo(spotinfo);
	};	
	
	/**
	 * Both degree values go through coordFloat2Int before crossing to native code, with lon
	 * landing in the naviX slot and lat in naviY.
	 */
	public static String getPosDirectionStringJni(double lon,double lat){
		return getPosDirectionString(NaviPublic.coordFloat2Int(lon), NaviPublic.coordFloat2Int(lat));
	};
	
	public static void setReplanStatusJni(int stus){
		setReplanStatus(stus);
	};
	
	public static void selectRouteIdJni(int routeid){
		selectRouteId(routeid);
	};
	
	public static NaviInfo initNaviInfoJni(){
		return initNaviInfo();
	};
	
	public static void setBroadcastModeJni(int nBrdc){
		setBroadcastMode(nBrdc);
	};
	
	public static void setBroadCameraInfoJni(boolean bset){
		setBroadCameraInfo(bset);
	};
	
	public static void setCrossDisplayShowJni(boolean bset){
		setCrossDisplayShow(bset);
	};
	
	public static  String getAllLengthTimeBroadStringJni(){
		return getAllLengthTimeBroadString();
	};
	
	public static  String getStartGuideBroadStringJni(){
		return getStartGuideBroadString();
	};
	
	public static int getPassbyWayPointsJni(){
		return getPassbyWayPoints();
	};
	
	/**
	 * Unlike the other coordinate wrappers this one passes lat before lon, matching the native
	 * parameter order (lat, lon); since it returns void, output can come back only through
	 * naviLatlng.
	 */
	public static void standardToLocatePositionJni(double lat,double lon,NaviLatLng naviLatlng){
		standardToLocatePosition(NaviPublic.coordFloat2Int(lat), NaviPublic.coordFloat2Int(lon), naviLatlng);
	};
	
	/**
	 * All four degrees are converted with coordFloat2Int, in lon, lat order for the start and then
	 * the end; the int distance is whatever native calcDistance returns.
	 */
	public static int calcDistanceJni(double slon,double slat,double elon,double elat){
		return calcDistance(NaviPublic.coordFloat2Int(slon), NaviPublic.coordFloat2Int(slat), NaviPublic.coordFloat2Int(elon), NaviPublic.coordFloat2Int(elat));
	};
	
	public static boolean isDynGraphicJni(){
		return isDynGraphic();
	};
	
	/**
	 * Returns nothing, so any data can come back only through the passed RouteResult;
	 * getNaviPathInfoJni follows the same pattern with MapNaviPath.
	 */
	public static void getNaviExpandInfoJni(RouteResult routeinfo){
		getNaviExpandInfo(routeinfo);
	};
	
	public static int getCurBypassIdJni(){
		return getCurBypassId();
	};
	
	public static void switchParallelRoadJni(){
		switchParallelRoad();
	};
	
	public static AimlessFacilityInfos getNaviFacilityInfoJni(int nPassBy){
		return getNaviFacilityInfo(nPassBy);
	};
	
	public static String getAimlessTextJni(int aimlesstype){
		return getAimlessText(aimlesstype);
	};
	
	public static TrafficRoute getLinkIDsFromResultJni(int naviLinkLength){
		return getLinkIDsFromResult(naviLinkLength);
	};

	public static int getPassedLengthJni(){
		return getPassedLength();
	};
	
	public static TrafficRoute getAimlessModeForwardLinkIDsJni(int maxDistance){
		return getAimlessModeForwardLinkIDs(maxDistance);
	};

	/**
	 * Uses the same count-then-index pattern as the guide list: take the size here, then fetch
	 * each link with getAimlessModeTrafficLinkItemJni.
	 */
	public static int getAimlessModeTrafficLinkSizeJni(){
		return getAimlessModeTrafficLinkSize();
	};
	
	public static NaviGuide getAimlessModeTrafficLinkItemJni(int index){
		return getAimlessModeTrafficLinkItem(index);
	};

	public static AimlessModeReguInfo getAimlessModeTrafficReguInfoJni(int index){
		return getAimlessModeTrafficReguInfo(index);
	};

	/**
	 * Both link indexes are forwarded unchecked, and the LatLonPoint list is built on the native
	 * side.
	 */
	public static ArrayList<LatLonPoint> getAimlessModeTrafficReguJamCoordsJni(int startLinkIdx,int endLinkIdx){
		return getAimlessModeTrafficReguJamCoords(startLinkIdx, endLinkIdx);
	};

	public static void startAimlessModeJni(){
		startAimlessMode();
	};
	
	public static void stopAimlessModeJni(){
		stopAimlessMode();
	};
	
	public static void setPathShapePointsJni(byte[]ptsData){
		setPathShapePoints(ptsData);
	};
	
	public static int[] getAvoidLinksForReplanJni(){
		return getAvoidLinksForReplan();
	};

	/**
	 * Passes the raw bytes and the RouteResultN to fill in a single call; the boolean comes
	 * straight from native code.
	 */
	public static boolean load1ToNRouteResultJni(byte[] buf,RouteResultN routes){
		return load1ToNRouteResult(buf, routes);
	};
	
	public static void updateDateVersionJni(byte[] buf,boolean ucarmode){
		updateDateVersion(buf, ucarmode);
	};
	
	public static void getNaviPathInfoJni(int routeId,MapNaviPath path){
		getNaviPathInfo(routeId, path);
	};
	
	
	
	
	/**
	 * These declarations are public too, so callers can skip the Jni wrappers; a few of them, such
	 * as unregisterCallback, getRequestParcelDataRect and getParcelReqDataResult, have no wrapper
	 * at all.
	 */
	public static native int initialize();
	public static native void destory();
	public static native CoreLocation getMmResult();
	public static native byte[] getRequestBuf();
	public static native void setRequestedBuf(byte[] buf,int reqSize);
	public static native NaviReplan getReplanSignal();
	public static native int setRoutePlanResult(byte[] buf);
	public static native int startNavi(int naviType,boolean bwalk);
	public static native void pauseNavi();
	public static native void resumeNavi();
	public static native void stopNavi(final boolean bRecalc);
	public static native void setEmulatorNaviSpeed(int value);
	public static native NaviInfo getNaviInfo();
	public static native ArrayList<MapNaviCameraInfo> getCameraInfo();
	public static native ArrayList<MapServiceAreaInfo> getServiceAreaInfo();
	public static native String getNaviText(boolean brealTime,ArrayList<String> arrayStr);
	
	public static native int registerStaticCallback(final String strClassName,final String strMethodName,final String strMethodSign,int callbackId);
	public static native int unregisterCallback(int callbackId);
	
	public static native void setDataPath(String strpath,String strrecord,String strcache);
	
	
	public static native int setIosPosition(CustomLocation pCustomLocation,JnGpsUtcTime utcTime);
	
	public static native int getNaviGuideListSize();
	public static native NaviGuide getNaviGuideListItem(int index);
	
	public static native NaviInfo getNaviGuideListDest();
	
	public static native void setEncryptCoor(boolean encrypt);
	
	public static native void setDynamicGraphicSize(int maxw,int maxh);
	
	public static native DynGraphicInfo getDynamicGraphicBkInfo();
	public static native DynGraphicCarInfo getDynamicGraphicCarInfo();
	public static native boolean isNewDynamicGraphic();
	public static native void notifyNewDynGraphicStatus();

	public static native boolean isDestinationArrived();
	
	public static native boolean getLaneInfo(LaneInfo laneinfo);
	
	public static native boolean getSpotInfo(SpotInfo spotinfo);
	
	public static native String getPosDirectionString(int naviX,int naviY);

	public static native LatLngBounds getRequestParcelDataRect();
	public static native ArrayList<Pair<Integer, LatLngBounds>> getParcelReqDataResult() ;

	
	
	public static native void setReplanStatus(int stus);
	public static native void selectRouteId(int routeid);
	
	public static native NaviInfo initNaviInfo();
	
	public static native int setGuideTurnInfo(final byte[] retcode,boolean bwalknavi);
	
	public static native void setBroadcastMode(int nBrdc);
	public static native void setBroadCameraInfo(boolean bset);	
	public static native void setCrossDisplayShow(boolean bset);
	public static native String getAllLengthTimeBroadString();
	public static native String getStartGuideBroadString();
	public static native int getPassbyWayPoints();
	
	public static native void standardToLocatePosition(int lat,int lon,NaviLatLng naviLatlng);
	
	public static native int calcDistance(int slon,int slat,int elon,int elat);
	
	public static native boolean isDynGraphic();
	
	public static native void getNaviExpandInfo(RouteResult routeinfo);
	
	public static native int getCurBypassId();
	public static native void switchParallelRoad();


	public static native AimlessFacilityInfos getNaviFacilityInfo(int nPassBy);
	public static native String getAimlessText(int aimlesstype);
	public static native TrafficRoute getLinkIDsFromResult(int naviLinkLength);
	public static native int getPassedLength();
	public static native TrafficRoute getAimlessModeForwardLinkIDs(int maxDistance);
	public static native int getAimlessModeTrafficLinkSize();
	public static native NaviGuide getAimlessModeTrafficLinkItem(int index);
	public static native AimlessModeReguInfo getAimlessModeTrafficReguInfo(int index);
	public static native ArrayList<LatLonPoint> getAimlessModeTrafficReguJamCoords(int startLinkIdx,int endLinkIdx);
	public static native void startAimlessMode();
	public static native void stopAimlessMode();
	public static native int getAimlessModeTrafficPassLinkLength();
	
	public static native void setPathShapePoints(byte[]ptsData);
	
	public static native int[] getAvoidLinksForReplan();	

	public static native boolean load1ToNRouteResult(byte[] buf,RouteResultN routes);
	
	public static native void updateDateVersion(byte[] buf,boolean ucarmode);
	public static native void getNaviPathInfo(int routeId,MapNaviPath path);
}
