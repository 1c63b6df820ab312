/*
 * Runs a single process-wide facade over the native navigation engine: getInstance initialises the
 * native core once, then wires network callbacks, the location source, the traffic handler and a
 * phone-state receiver. Route requests (drive, walk, walk 1-to-N) set mbRoutePlanning and go out
 * through NaviManager. Results come back asynchronously in requestEndCallback or
 * request1ToNEndCallback, which parse the byte buffers, hand sections to NaviJni, keep a
 * RouteResult or RouteResultN and notify listeners through NaviListenerManager. Guidance is a
 * small state machine in myGuideStatus that startNavi, pauseNavi, resumeNavi, stopNavi and the
 * replanning methods move between, and a successful result that arrives in STATUS_STOP_RECALC
 * restarts guidance. getInstance must be called with a non-null context before other calls,
 * because most collaborators stay null until then.
 */
package com.melveria.android.navi;

import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;

import com.melveria.android.broadcastreceiver.TelPhoneReceiver;
import com.melveria.android.navi.enums.EngineType;
import com.melveria.android.navi.enums.EnumsUtil;
import com.melveria.android.navi.model.CarCodeUtil;
import com.melveria.android.navi.model.LatLngBounds;
import com.melveria.android.navi.model.MapCarInfo;
import com.melveria.android.navi.model.MapNaviPath;
import com.melveria.android.navi.model.MapTrafficStatus;
import com.melveria.android.navi.model.NaviGuide;
import com.melveria.android.navi.model.NaviInfo;
import com.melveria.android.navi.model.NaviLatLng;
import com.melveria.android.navi.model.NaviLocation;
import com.melveria.android.navi.model.NaviPublic;
import com.melveria.android.navi.model.PathJamUtil;
import com.melveria.android.navi.model.RouteQuery;
import com.melveria.android.navi.model.RouteQueryN;
import com.melveria.android.navi.model.RouteResult;
import com.melveria.android.navi.model.RouteResultN;
import com.melveria.android.services.core.LogInfoRecord;
import com.melveria.android.services.core.NaviCore;
import com.melveria.android.services.core.NaviJni;
import com.melveria.android.services.core.NaviReplan;
import com.melveria.android.services.locator.ExecutorManager;
import com.melveria.android.services.locator.LocationSourceType;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/*---------------------------------------------------------------------------------------
**  File Modules : 该类主要功能是负责初始化引擎。
**  
**  使用例 ： 
**	//初始化引擎  
**	MapNavi mapNavi = MapNavi.getInstance(this);
**---------------------------------------------------------------------------------------*/
   
public class MapNavi {
	/**
	 * Returned unchanged by getSdkVersion.
	 */
	private static final String SDK_VERSION = "V00.001.1000";
	
	/**
	 * Only SingletonHolder calls this, so every getInstance call returns the same object. The
	 * native and network setup is done lazily in getInstance, not here.
	 */
	private MapNavi(){
		myNaviMode = 0;
	}
	
	/**
	 * Holder idiom: INSTANCE is built when SingletonHolder is first touched, which is inside the
	 * first getInstance call, and JVM class initialisation makes that construction happen once.
	 */
	private static class SingletonHolder{
        private static final MapNavi INSTANCE = new MapNavi();
    }
	
	/**
	 * NaviJni.startNaviJni returns this value when it fails to start guidance.
	 * setDynamicGraphicSize also uses it as a lower bound, so width and height must be greater
	 * than 0.
	 */
	private static final int RET_ERROR = 0; 
	
	/**
	 * Selects which result store getNaviPath and getNaviPaths read. NONE makes both return null;
	 * NORMAL reads myNaviRouteResult; 1TON reads myNaviRouteResultN.
	 */
	private static final int PATH_TYPE_NONE = 0;
	private static final int PATH_TYPE_NORMAL = 1;
	private static final int PATH_TYPE_1TON = 2;
	
	/**
	 * Replan status values sent to NaviJni.setReplanStatusJni. DOING is sent when
	 * recalculateDriveRoute starts a replan, and OK is sent when requestEndCallback receives the
	 * reply to a replanning request.
	 */
	private static final int KNREPLANSTU_DOING = 1;
	private static final int KNREPLANSTU_OK = 3;
	
	/*---------------------------------------------------------------------------------------
	**  电话状态监听广播接收器，在getInstance中注册
	**---------------------------------------------------------------------------------------*/	
	TelPhoneReceiver 														myTelPhoneReceiver;
	/**
	 * Set only while the phone receiver is registered. unregisterReceiver clears it together with
	 * myTelPhoneReceiver, and getInstance registers again only when both are null.
	 */
	private Context 															myContext;

	/**
	 * Builds a new receiver for outgoing-call and phone-state broadcasts and registers it on the
	 * given context. The same receiver object is later passed to each GuideNaviInfoProcess and
	 * AimlessGuideProcess.
	 */
	private void registerReceiver(Context context){
		myContext = context;
		IntentFilter  Filter = new IntentFilter();
		Filter.addAction("android.intent.action.NEW_OUTGOING_CALL");
		Filter.addAction("android.intent.action.PHONE_STATE");
		myTelPhoneReceiver = new TelPhoneReceiver();
		myContext.registerReceiver(myMapNavi.myTelPhoneReceiver, Filter);
	}
	
	/**
	 * Does nothing unless both receiver and context are set. Because both are nulled afterwards, a
	 * second call is a no-op.
	 */
	private void unregisterReceiver(){
		if ((myTelPhoneReceiver != null) && (myContext != null)) {
			myContext.unregisterReceiver(myTelPhoneReceiver);
			myTelPhoneReceiver = null;
			myContext = null;
		}
	}
	
	/*---------------------------------------------------------------------------------------
	**  网络回调类
	**---------------------------------------------------------------------------------------*/
	private NetworkCallback																	myNaviRouteCallback = null;
	/**
	 * Together with myNaviRouteCallback, these are registered with NaviManager under ids 0 (route
	 * results), 1 (1-to-N results) and 3 (server version replies) in getInstance.
	 */
	private NetworkCallback																	myNaviRoute1ToNCallback = null;
	private NetworkCallback                                                                 myNaviVersionCallback = null;
	/*---------------------------------------------------------------------------------------
	**  标识当前是否正在请求路径
	**---------------------------------------------------------------------------------------*/
	private boolean																			mbRoutePlanning = false;
	/**
	 * True while the outstanding request is a replan from recalculateDriveRoute or
	 * reCalculateRoute, so the result handler sends KNREPLANSTU_OK. Every fresh request and the
	 * drive result handler set it back to false.
	 */
	private boolean																			mbIsReplanning = false;
	/**
	 * Holds the jam list for the selected route and the selected route id. getTrafficStatuses
	 * fills it lazily, route results and route switches replace it, and refreshTrafficStatuses
	 * refreshes it on a worker thread.
	 */
	private TrafficInfoHandler																myTrafficHandler = null;
	
	/*---------------------------------------------------------------------------------------
	**  引擎模式
	**---------------------------------------------------------------------------------------*/
	int																						myNaviMode = 0;
	/*---------------------------------------------------------------------------------------
	**  正常路径规划的结果
	**---------------------------------------------------------------------------------------*/
	RouteResult 																			myNaviRouteResult = new RouteResult(); 
	/*---------------------------------------------------------------------------------------
	**  1-to-N路径规划的结果
	**---------------------------------------------------------------------------------------*/
	RouteResultN 																			myNaviRouteResultN = null;
	/*---------------------------------------------------------------------------------------
	**  正常路径规划请求的参数
	**---------------------------------------------------------------------------------------*/
	RouteQuery 																				myNaviRouteQuery = null;
	/*---------------------------------------------------------------------------------------
	**  1-to-N路径规划请求的参数
	**---------------------------------------------------------------------------------------*/
	RouteQueryN 																			myNaviRouteQueryN = null;
	/*---------------------------------------------------------------------------------------
	**  记录当前选择的路径ID，从0开始
	**---------------------------------------------------------------------------------------*/
	private int																				myCurRouteId = 0;
	/*---------------------------------------------------------------------------------------
	**  外部调用可设置的部分开关
	**---------------------------------------------------------------------------------------*/
	private boolean																			mbRecalcForYaw = true;
	private boolean																			mbRecalcForTrafficJam = true;
	/**
	 * setBroadcastMode calls the native side only when the requested mode differs from this cached
	 * value, so a request for 2 before any change sends nothing.
	 */
	private int 																			myBroadcastMode = 2;
	/*---------------------------------------------------------------------------------------
	**  休闲巡航模式引导进度
	**---------------------------------------------------------------------------------------*/
	private AimlessGuideProcess																myAimlessGuideProcess = null;
	LocationSourceManager																	myLocationSourceManager = null;
	/*---------------------------------------------------------------------------------------
	**  车辆信息（车牌、车型），用于限行判断
	**---------------------------------------------------------------------------------------*/
	private MapCarInfo 																		myCarInfo = null;
	/**
	 * Copied into every RouteQuery that the drive calculateDriveRoute overloads build. It is set
	 * only by setRpTime, together with the car type.
	 */
	private int                                                                             myRptime = 0;

	/*---------------------------------------------------------------------------------------
	**  NAVI引擎是否已初始化
	**---------------------------------------------------------------------------------------*/
	private	boolean																			mbInitialized = false;
	
	/**
	 * Set to NORMAL only when a drive result succeeds and to 1TON only when a 1-to-N load
	 * succeeds. deleteDriveResult and destroy reset it to NONE.
	 */
	private int 																			myNaviPathType = PATH_TYPE_NONE;
	
	/**
	 * A new instance is created for each successful startNavi. It stays non-null after guidance
	 * stops, so other methods test isNoGuide() as well as null.
	 */
	GuideNaviInfoProcess                                                                    myGuideNaviInfoProcess;
	
	/**
	 * Created in startNavi only for mode 1, and only when it is null. stopNaviForRecalc leaves it
	 * in place, so a yaw-replan result can call onRecalcRoute on it before startNavi(1) reuses it.
	 * stopNavi clears it.
	 */
	private INaviInfoStaticListener 														myNavistaticInfoListener = null;
	/*---------------------------------------------------------------------------------------
	**  标识当前重算是否由引导过程内部发起
	**---------------------------------------------------------------------------------------*/ 
	private boolean																			myIsRecalcBySelf = false;
	/**
	 * Every listener callback in this class goes through this shared manager. destroy calls its
	 * destroy method.
	 */
	private NaviListenerManager                                                             myNaviListenerManager = NaviListenerManager.getInstance();
	
	/**
	 * STATUS_STOP_RECALC means guidance was stopped only to recalculate. A successful drive result
	 * in this state calls startNavi(1). New user route requests change it to NOGUIDE so that their
	 * results do not start guidance by themselves.
	 */
	private enum GuideStatus {
		STATUS_NOGUIDE,
		STATUS_GUIDING,
		STATUS_PAUSE,
		STATUS_STOP_RECALC
	}
	
	private GuideStatus                                                                     myGuideStatus = GuideStatus.STATUS_NOGUIDE;
	
	NaviFuncProcess                                                                          myNaviProcess;
	/**
	 * Sends route and version requests. Its getNaviMode() value (TBT or WTBT) decides between
	 * drive and walk requests on replanning, and sets the walk flag for native guidance.
	 */
	private NaviManager																		 myNaviManager;

	private LogInfoRecord 																	myLogInfoRecord;
	
	/**
	 * Assigned on every getInstance call. destroy destroys the native core only when it is
	 * non-null. mbInitSuccess is reported to each listener added through addMapNaviListener.
	 */
	private static MapNavi																	myMapNavi;
	private static boolean																	mbInitSuccess = true;

	/**
	 * Shared sender for drive requests. Only one request may be outstanding, so it returns false
	 * without sending while mbRoutePlanning is set. It clears STOP_RECALC so the reply will not
	 * restart guidance, and stores the query so parseDriveRouteAndGuideInfo can attach it to the
	 * new RouteResult. A true return means only that the request was sent; the route arrives later
	 * in requestEndCallback.
	 */
	private boolean calculateDriveRoute(RouteQuery query) {
		boolean result = false;
		if (!mbRoutePlanning) {
			mbRoutePlanning = true;
			mbIsReplanning = false;
			if ( GuideStatus.STATUS_STOP_RECALC == myGuideStatus ) {
				myGuideStatus = GuideStatus.STATUS_NOGUIDE;
			}
			myNaviRouteQuery = query;
			myNaviManager.calculateDriveRoute(query.toGetString());
			result = true;
		}
		return result;
	}

	/*---------------------------------------------------------------------------------------
	**  开放接口：  发起路线请求（1to1）
	**  from 					 		起点利用定位接口获得，非真正起点
	**  to 						 		终点
	**  mode 					 		规划方案定义
	**---------------------------------------------------------------------------------------*/
	public boolean calculateDriveRoute(
			List<NaviLatLng> to, 
			List<NaviLatLng> wayPoints, 
			int mode) {
		// The current position is used as the only start point. Returns false without sending when
		// there is no fix, when to is null or empty, or when its first element is null. Only
		// to.get(0) is checked. The public mode is mapped through EnumsUtil.strategyToInner before
		// it goes into the query.
		boolean result = false;
		NaviLocation curLocation = myLocationSourceManager.getCurPosition();
		if ( null != curLocation && null != curLocation.getCoord() 
				&& null != to && !to.isEmpty() && null != to.get(0) ) {
			List<NaviLatLng> from = new ArrayList<NaviLatLng>();
			from.add(curLocation.getCoord());
			RouteQuery query = new RouteQuery(from, to, wayPoints, EnumsUtil.strategyToInner(mode), myCarInfo, myRptime);
			result = calculateDriveRoute(query);
		}
		return result;
	}
	
	/*---------------------------------------------------------------------------------------
	**  开放接口：  发起路线请求（起点参数为list）
	**  from 					 		起点
	**  to 						 		终点
	**  mode 					 		规划方案定义
	**---------------------------------------------------------------------------------------*/
	public boolean calculateDriveRoute(
			List<NaviLatLng> from, 
			List<NaviLatLng> to, 
			List<NaviLatLng> wayPoints, 
			int mode) {
		// Applies the same first-element checks to from as to to, then builds the query with the
		// car info and myRptime fields as they are at the time of the call.
		boolean result = false;
		if ( null != from && !from.isEmpty() && null != from.get(0) &&
				null != to && !to.isEmpty() && null != to.get(0) ){
			RouteQuery query = new RouteQuery(from, to, wayPoints, EnumsUtil.strategyToInner(mode), myCarInfo, myRptime);
			result = calculateDriveRoute(query);						
		}
		return result;
	}
	
	/*---------------------------------------------------------------------------------------
	**  开放接口：  发起步行路线请求（1to1），起点利用定位接口获得
	**  to 						 		终点
	**---------------------------------------------------------------------------------------*/
	public boolean calculateWalkRoute(NaviLatLng to) {
		// Copies the current fix and the destination into new NaviLatLng objects, so later changes
		// to the caller's object do not reach the stored query. Returns false when there is no fix
		// or to is null.
		boolean result = false;
		NaviLocation curLocation = myLocationSourceManager.getCurPosition();
		if ( null != curLocation && null != curLocation.getCoord() && null != to ) {
			NaviLatLng pt = curLocation.getCoord();
			RouteQuery qry = new RouteQuery(new RouteQuery.FromAndTo(new NaviLatLng(pt.getLatitude(), pt.getLongitude()),
					new NaviLatLng(to.getLatitude(), to.getLongitude())), 0, null, null, null, null);
			result = calculateWalkRoute(qry);
		}
		
		return result;
	}
	
	/*---------------------------------------------------------------------------------------
	**  开放接口：  发起步行路线请求（1to1）
	**  from 					 		起点
	**  to 						 		终点
	**---------------------------------------------------------------------------------------*/
	public boolean calculateWalkRoute(NaviLatLng from, NaviLatLng to) {
		// Same as the location-based variant, except the start comes from the caller. A null on
		// either side returns false without sending.
		boolean result = false;
		if ( null != from && null != to ) {
			RouteQuery qry = new RouteQuery(new RouteQuery.FromAndTo(new NaviLatLng(from.getLatitude(), from.getLongitude()),
					new NaviLatLng(to.getLatitude(), to.getLongitude())), 0, null, null, null, null);
			result = calculateWalkRoute(qry);
		}
		
		return result;
	}
	
	/*---------------------------------------------------------------------------------------
	**  开放接口：  发起步行路线请求（1toN）
	**  from 					 		起点
	**  to 						 		终点列表
	**---------------------------------------------------------------------------------------*/
	public boolean calculateWalkRoute(NaviLatLng from, List<NaviLatLng> to) {
		// Sends a walk 1-to-N request. Its reply is handled by request1ToNEndCallback (callback id
		// 1). Unlike the 1-to-1 paths, it does not touch myGuideStatus. The stored query is used
		// there to build the RouteResultN.
		boolean result = false;
		if (null != from && null != to && !to.isEmpty() && !mbRoutePlanning) {
			RouteQueryN qry = new RouteQueryN(from, to);
			mbRoutePlanning = true;
			mbIsReplanning = false;
			myNaviManager.calculateWalk1ToNRoute(qry.toGetString());
			myNaviRouteQueryN = qry;
			result = true;
		}
		return result;
	}
	
	/**
	 * Walk counterpart of the private drive sender: it applies the same in-flight guard, flag
	 * resets and STOP_RECALC clearing, then sends through calculateWalkRoute.
	 */
	private boolean calculateWalkRoute(RouteQuery query) {
		boolean result = false;
		if (!mbRoutePlanning) {
			mbRoutePlanning = true;
			mbIsReplanning = false;
			if ( GuideStatus.STATUS_STOP_RECALC == myGuideStatus ) {
				myGuideStatus = GuideStatus.STATUS_NOGUIDE;
			}
			myNaviRouteQuery = query;
			myNaviManager.calculateWalkRoute(query.toGetString());
			result = true;
		}
		return result;
	}
	
	/*---------------------------------------------------------------------------------------
	**  删除路线规划结果
	**---------------------------------------------------------------------------------------*/
	void deleteDriveResult() {
		// Stops guidance only in GUIDING; a paused session is left alone here. The state is then
		// marked STOP_RECALC. Both result stores and the native route are then cleared, and the
		// path type goes to NONE, so getNaviPath returns null until a new result arrives.
		if(GuideStatus.STATUS_GUIDING == myGuideStatus){
			MapNavi.this.stopNavi();
			myGuideStatus = GuideStatus.STATUS_STOP_RECALC;
		}
		myNaviRouteResult.delAll();

		NaviJni.setRoutePlanResultJni(null);
		if (myNaviRouteResultN != null) {
			myNaviRouteResultN.clear();
		}
		myNaviPathType = PATH_TYPE_NONE;
	}

	/*---------------------------------------------------------------------------------------
	**  内部调用接口：  重新发起路线请求
	**---------------------------------------------------------------------------------------*/
	boolean recalculateDriveRoute(NaviReplan replan) {
		boolean result = false;
		
		// True when there is no usable route, meaning a nonzero result code or no path. Automatic
		// replanning starts only from a successful route.
		boolean checkNaviRouteResult = (myNaviRouteResult.getResultCode() != 0 || !myNaviRouteResult.isPathExist());
		
		// When there is no route, a request is already in flight, or replan is null, this returns
		// false with no side effects.
		if (!checkNaviRouteResult && !mbRoutePlanning && replan != null) {
			mbRoutePlanning = true;
			mbIsReplanning = true;
			
			// The order matters. Native is told a replan is running, guidance is stopped while the
			// state is kept as STOP_RECALC, and then listeners hear about the yaw recalculation
			// and the ring.
			NaviJni.setReplanStatusJni(KNREPLANSTU_DOING);
			stopNaviForRecalc();
			myNaviListenerManager.callback(
					NaviListenerEnums.CALLBACK_ID_ONRECALCULATEROUTEFORYAW);
			myNaviListenerManager.callback(
					NaviListenerEnums.CALLBACK_ID_ONPLAYRING, 1);
			
			// Reuses and changes the previous query object. Native reports how many waypoints have
			// been passed, and that many are removed from the front. For example, [A, B, C] with 2
			// passed becomes [C].
			RouteQuery query = myNaviRouteResult.getDriveQuery();
			List<NaviLatLng> wayPoints = query.getPassedByPoints();
			boolean check = null != wayPoints && !wayPoints.isEmpty();
			if ( check ) {
				int passIdx = NaviJni.getPassbyWayPointsJni();
				while(passIdx>0) {
					wayPoints.remove(0);
					passIdx--;
				}
				query.setPassedByPoints(wayPoints);
			}
			// The start becomes the replan's in-link position instead of the original start.
			query.setStart(replan.getCrdPlaceInLinkCoor().to());

			// The TBT (drive) engine gets the replan parameters appended to the query string. Any
			// other engine gets a plain walk request.
			if (myNaviManager.getNaviMode() == EngineType.TBT) {
				myNaviManager.calculateDriveRoute(query.toGetString() + replan.toGetParamString());
			}
			else {
				myNaviManager.calculateWalkRoute(query.toGetString());
			}
			
			// Keeps the changed query so parseDriveRouteAndGuideInfo attaches it to the new
			// result.
			myNaviRouteQuery = query;
			result = true;
		}
		return result;
	}
	
	/*---------------------------------------------------------------------------------------
	**  内部调用接口：  重新发起路线请求停止导航
	**---------------------------------------------------------------------------------------*/
	private void stopNaviForRecalc() {
		// Unlike stopNavi, this does not end the function process, reset the location mode or drop
		// the statistics listener. Those stay in place for the startNavi(1) that follows a
		// successful replan.
		if ( null != myGuideNaviInfoProcess ) {
			myGuideNaviInfoProcess.stopNaviInfoProcess(false);
		}

		NaviJni.stopNaviJni(true);
		myGuideStatus = GuideStatus.STATUS_STOP_RECALC;
	}
	
	/*---------------------------------------------------------------------------------------
	**  开放接口：停止定位、导航，释放引擎资源
	**---------------------------------------------------------------------------------------*/
	public void destroy() {
		// Teardown order: the phone receiver first, then guidance. With no active guidance,
		// bitmaps and the native route are released directly. Otherwise the info process is
		// stopped with true and the status forced to NOGUIDE. Aimless mode, native guidance,
		// results, GPS, signal recording, listeners and the traffic handler follow. Last, native
		// is destroyed and mbInitialized is cleared, so the next getInstance with a context runs
		// the full setup again.
		unregisterReceiver();
		myNaviProcess.endNaviFuncProcess();
		if (null == myGuideNaviInfoProcess || myGuideNaviInfoProcess.isNoGuide()) {
			DynGraphicToBitmap.getInstance().releaseBitmap();
			NaviJni.setRoutePlanResultJni(null);
		} else {
			myGuideStatus = GuideStatus.STATUS_NOGUIDE;
			myGuideNaviInfoProcess.stopNaviInfoProcess(true);
		}

		stopAimlessMode();
		NaviJni.stopNaviJni(false);
		myNaviMode = 0;
		myNaviRouteResult.delAll();
		if (myNaviRouteResultN != null) {
			myNaviRouteResultN.clear();
		}
		myNaviPathType = PATH_TYPE_NONE;

		stopGps();
		myLocationSourceManager.setRecordSignal(false, null);

		myNaviListenerManager.destroy();
		myTrafficHandler.setHandler(null);
		
		// myMapNavi is set by getInstance, so this block runs whenever the instance was obtained
		// that way.
		if (myMapNavi != null) {
			Log.i("test","NaviJni.destoryJni");
			NaviJni.destoryJni();
			Log.i("test","NaviJni.destoryJni 2");
			mbInitialized = false;
			mbInitSuccess = false;
		}

		NaviNetSetting.setMapNavi(null);
		myLogInfoRecord.stopLogInfoRecord();
	}

	/**
	 * Always returns the singleton. With a null context it returns it without any setup, so fields
	 * such as myNaviManager may still be null. If NaviCore.initialize returns false, it returns
	 * early with mbInitialized still false, so a later call retries. An IOException sets
	 * mbInitSuccess false but wiring still continues; if it came from initCarCode, mbInitialized
	 * is already true.
	 */
	public static final MapNavi getInstance(Context context) {
		myMapNavi = SingletonHolder.INSTANCE;
		if (context != null) {
			if (!myMapNavi.mbInitialized) {
				try {
					if (!NaviCore.initialize(context)) {
					    mbInitSuccess = false;
						return myMapNavi;
					}
					
                    mbInitSuccess = true;
					myMapNavi.mbInitialized = true;
					CarCodeUtil.getInstance().initCarCode(NaviCore.getCarCodeFileDir());
				} catch (IOException e) {
					mbInitSuccess = false;
				}

				myMapNavi.initAuthKey(context);

				// Replans raised by the function process go to recalculateDriveRoute, with
				// myIsRecalcBySelf left as it is.
				myMapNavi.myNaviProcess = NaviFuncProcess.getInstance( context );
				myMapNavi.myLocationSourceManager = new LocationSourceManager(context);
				myMapNavi.myNaviProcess.setLocationSource(myMapNavi.myLocationSourceManager);
				myMapNavi.myNaviProcess.setRecalcRouteListener(new NaviFuncProcess.RecalcRouteListener() {

					@Override
					public void recalcRoute(NaviReplan replan) {
						myMapNavi.recalculateDriveRoute(replan);
					}
				});

				myMapNavi.myNaviManager = NaviManager.getInstance();

				myMapNavi.myNaviRouteCallback = new NetworkCallback() {

					@Override
					public void requestEndCallback(int id, byte[] breturn) {
						myMapNavi.requestEndCallback(id, breturn);
					}
				};
				// The second argument is the callback id. The route reply handler checks for id 0
				// and the 1-to-N handler checks for id 1.
				NaviManager.setNaviCallback(myMapNavi.myNaviRouteCallback, 0);
				myMapNavi.myNaviRoute1ToNCallback = new NetworkCallback() {

					@Override
					public void requestEndCallback(int id, byte[] bReturn) {
						myMapNavi.request1ToNEndCallback(id, bReturn);
					}
				};
				NaviManager.setNaviCallback(myMapNavi.myNaviRoute1ToNCallback, 1);

				myMapNavi.myNaviVersionCallback = new NetworkCallback() {

					@Override
					public void requestEndCallback(int id, byte[] breturn) {
						myMapNavi.onGetServerVersion(id, breturn);
					}
				};
				NaviManager.setNaviCallback(myMapNavi.myNaviVersionCallback, 3);
				
				// Requests server versions of types 3 and 4. The replies arrive in
				// onGetServerVersion through the id-3 callback.
				myMapNavi.getServerVersion(3);
				myMapNavi.getServerVersion(4);
				
				NaviNetSetting.setMapNavi(myMapNavi);
				myMapNavi.myTrafficHandler = new TrafficInfoHandler(myMapNavi.myNaviManager);
				myMapNavi.myTrafficHandler.setHandler(myMapNavi.myNaviProcess.getHandler());
				myMapNavi.myLogInfoRecord = LogInfoRecord.getInstance(context);
			}
			// Runs on any call with a context, even after failed init, and registers again once
			// destroy has unregistered.
			if (myMapNavi.myTelPhoneReceiver == null && myMapNavi.myContext == null) {
				myMapNavi.registerReceiver(context);
			}
		}
		return myMapNavi;
	}

	/**
	 * Delegates to Object, so equality is identity. That is consistent for a singleton.
	 */
	@Override
	public boolean equals(Object obj) {
		return super.equals(obj);
	}
	
	@Override
	public int hashCode() {
		return super.hashCode();
	}
	
	/**
	 * Reads the key value from manifest meta-data. If the value is missing, it only logs a warning
	 * and sets no key. The key name defaults to "apikey" when its own entry is absent. A lookup
	 * failure is logged and never thrown.
	 */
	private void initAuthKey(Context context) {
		/* 从 AndroidManifest.xml 中读取 APP Key (meta-data) */
		try {
			ApplicationInfo appInfo = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle bundle = appInfo.metaData;
			if (bundle != null) {
				String strKeyValue = bundle.getString("com.melveria.api.apikey.value");
				if ( null == strKeyValue)
					Log.w("MapNavi", "com.melveria.api.apikey not found");
				else
				{
					String strKey = bundle.getString("com.melveria.api.apikey.key");
					if ( null == strKey)
					{
						strKey = "apikey";
					}
					NetworkUtil.setApiKey(context, strKey, strKeyValue);
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("MapNavi", "getApplicationInfo NameNotFoundException");
		}
	}
	
	/*---------------------------------------------------------------------------------------
	**  开放接口：  获取转向信息
	**---------------------------------------------------------------------------------------*/
	public List<NaviGuide> getNaviGuideList() {
		// Returns an empty list, never null, when native reports 0 or fewer items. It holds the
		// same monitor as the setGuideTurnInfoJni call in parseDriveRouteAndGuideInfo, so reading
		// the size and items does not interleave with loading new guide data.
		List<NaviGuide> naviGuideList = new ArrayList<NaviGuide>();
		synchronized (this) {
			int size = NaviJni.getNaviGuideListSizeJni();
			if (size > 0) {
				naviGuideList = new ArrayList<NaviGuide>(size);
				for (int i = 0; i < size; i++) {
					NaviGuide naviGuide = NaviJni.getNaviGuideListItemJni(i);
					naviGuideList.add(naviGuide);
				}
			}
		}
		return naviGuideList;
	}
	
	/*---------------------------------------------------------------------------------------
	**  开放接口：  获取路径
	**---------------------------------------------------------------------------------------*/
	public MapNaviPath getNaviPath() {
		// A NORMAL path type still needs isPathExist. For 1TON, a non-null RouteResultN is enough.
		if (myNaviPathType == PATH_TYPE_NORMAL && myNaviRouteResult.isPathExist()) {
			return myNaviRouteResult.getNaviPath();
		} else if (myNaviPathType == PATH_TYPE_1TON && myNaviRouteResultN != null) {
			return myNaviRouteResultN.getPath();
		} else {
			return null;
		}
	}
	
	/*---------------------------------------------------------------------------------------
	**  开放接口：  获取路径集
	**---------------------------------------------------------------------------------------*/
	public HashMap<Integer, MapNaviPath> getNaviPaths() {
		if (myNaviPathType == PATH_TYPE_NORMAL && myNaviRouteResult.isPathExist()) {
			return myNaviRouteResult.getNaviPaths();
		} else if (myNaviPathType == PATH_TYPE_1TON && myNaviRouteResultN != null) {
			return myNaviRouteResultN.getPaths();
		} else {
			return null;
		}
	}
	
	/*---------------------------------------------------------------------------------------
	**  开放接口：  获取路线拥堵信息
	**---------------------------------------------------------------------------------------*/
	public List<MapTrafficStatus> getTrafficStatuses(int startPos, int distance){
		// Clamps the window to the path. With length 5000: startPos 6000 becomes 0; distance 0
		// becomes 5000; startPos 1000 with distance 10000 becomes distance 4000. Jams are cached
		// in the traffic handler on first use. The cached list is copied into a new list before
		// convertJamShape, so the cached list itself is not the one passed. Returns null when
		// there is no path.
		MapNaviPath path = getNaviPath();
		
		if ( null == path )
			return null;

		if (startPos < 0 || startPos >= path.getAllLength()) {
			startPos = 0;
		}

		if (startPos + distance > path.getAllLength() || distance <= 0) {
			distance = path.getAllLength() - startPos;
		}

		List<MapTrafficStatus> jams = myTrafficHandler.getJams();
		if ( jams == null ) {
			jams = path.getTrafficStatuses();
			myTrafficHandler.setJams(jams);
		}
		
		List<MapTrafficStatus> shortJams = new ArrayList<MapTrafficStatus>(jams);
		
		PathJamUtil.convertJamShape(startPos, distance, path, shortJams);
		
		return shortJams;
	}
	
	/*---------------------------------------------------------------------------------------
	**  开放接口：  暂停导航
	**---------------------------------------------------------------------------------------*/
	public void pauseNavi() {
		// Acts only from GUIDING; any other state is a no-op. resumeNavi reverses it only from
		// PAUSE.
		if (myGuideStatus == GuideStatus.STATUS_GUIDING) {
			if (null != myGuideNaviInfoProcess) {
				myGuideNaviInfoProcess.pauseNaviInfoProcess();
			}
			NaviJni.pauseNaviJni();
			myGuideStatus = GuideStatus.STATUS_PAUSE;
		}
	}
	
	/*---------------------------------------------------------------------------------------
	**  开放接口：  读当前导航信息
	**---------------------------------------------------------------------------------------*/
	public boolean readNaviInfo() {
		// Returns false unless guiding. It still returns true when native has no text or the
		// broadcast-text callback is disabled, in which case no callback is sent.
		boolean result = true;
		if ( myGuideStatus != GuideStatus.STATUS_GUIDING ) {
			result = false;
		} else {
			String naviText = NaviJni.getNaviTextJni(true, null);
			if (naviText != null && null != myGuideNaviInfoProcess 
					&& myGuideNaviInfoProcess.isBroadTextCallbackEnable()) {
				myNaviListenerManager.callback(
						NaviListenerEnums.CALLBACK_ID_ONGETNAVIGATIONTEXT,
						1, naviText);
			}
		}
		return result;
	}
	
	/*---------------------------------------------------------------------------------------
	**  开放接口：  重新规划路线
	**---------------------------------------------------------------------------------------*/
	public boolean reCalculateRoute(int strategy) {
		// Needs a successful route and no request in flight. When guiding or paused, guidance is
		// stopped and marked STOP_RECALC so the reply restarts it in mode 1. The yaw callback is
		// skipped when the jam logic triggered this call (myIsRecalcBySelf).
		boolean result = false;
		
		if (myNaviRouteResult.getResultCode() == 0 
				&& myNaviRouteResult.isPathExist() && !mbRoutePlanning) {
			mbRoutePlanning = true;
			mbIsReplanning = true;
			if ( GuideStatus.STATUS_GUIDING == myGuideStatus
					|| GuideStatus.STATUS_PAUSE == myGuideStatus ) {
				stopNavi();
				myGuideStatus = GuideStatus.STATUS_STOP_RECALC;
			}
			if (!myIsRecalcBySelf) {
				myNaviListenerManager.callback(
						NaviListenerEnums.CALLBACK_ID_ONRECALCULATEROUTEFORYAW);
			}
				

			// The map-matched position is read now, but it replaces the start only when both
			// coordinates are nonzero. Otherwise the previous start is kept.
			NaviLatLng pt = NaviJni.getMmResultJni().getCoord().to();
			RouteQuery query = myNaviRouteResult.getDriveQuery();
			List<NaviLatLng> wayPoints = query.getPassedByPoints();
			boolean check = null != wayPoints && !wayPoints.isEmpty();
			if ( check ) {
				int passCnt = NaviJni.getPassbyWayPointsJni();
				while(passCnt>0) {
					wayPoints.remove(0);
					passCnt--;
				}
				query.setPassedByPoints(wayPoints);
			}
			// The new strategy overwrites the one stored in the reused query, so later automatic
			// replans use it too.
			query.setStrategy(EnumsUtil.strategyToInner(strategy));
			check = null != pt && 0 != pt.getLongitude() &&  0 != pt.getLatitude(); 
			if ( check ) {
				query.setStart(pt);
			}

			if (myNaviManager.getNaviMode() == EngineType.TBT) {
				// When native has no replan signal, an empty suffix is appended and the plain
				// query is sent.
				NaviReplan replan = NaviJni.getReplanSignalJni();
				String strReplan = "";
				if (replan != null) {
					strReplan = replan.toGetParamString();
				}
				myNaviManager.calculateDriveRoute(query.toGetString() + strReplan);
			}
			else {
				myNaviManager.calculateWalkRoute(query.toGetString());
			}
				
			myNaviRouteQuery = query;
			result = true;
		}
		return result;
	}
	
	/**
	 * Sends the request with the strategy combined through EnumsUtil.addStrategy(strategy, 4).
	 * Once the request is sent, the plain strategy is put back on the stored query, so later
	 * replans built from it do not carry the added part.
	 */
	boolean reCalculateForJam(int strategy) {
		boolean reCal = reCalculateRoute(EnumsUtil.addStrategy(strategy, 4));
		if (reCal) {
			myNaviRouteQuery.setStrategy(EnumsUtil.strategyToInner(strategy));
		}
		return reCal;
	}
	
	/*---------------------------------------------------------------------------------------
	**  开放接口：  读路况信息, 引擎读取获得
	**---------------------------------------------------------------------------------------*/
	public void refreshTrafficStatuses() {
		// Runs only during active guidance on the TBT engine. The refresh runs on an
		// ExecutorManager thread, so the caller returns before the jams are updated.
		if ( null != myGuideNaviInfoProcess && !myGuideNaviInfoProcess.isNoGuide()
				&& myNaviManager.getNaviMode() == EngineType.TBT) {
			Runnable myCommand = new Runnable() {
				@Override
				public void run() {
					myTrafficHandler.refresh();
				}
			};

			ExecutorManager.getInstance().execute(myCommand);
		}
	}
	
	/*---------------------------------------------------------------------------------------
	**  开放接口：  移除回调监听
	**---------------------------------------------------------------------------------------*/
	public void removeMapNaviListener(MapNaviListener listener) {
		myNaviListenerManager.removeMapNaviListener(listener);
	}
	
	/*---------------------------------------------------------------------------------------
	**  开放接口：  恢复导航
	**---------------------------------------------------------------------------------------*/
	public void resumeNavi() {
		// A no-op unless paused. Otherwise the info process resumes before native does, which
		// mirrors the order used in pauseNavi.
		if ( myGuideStatus == GuideStatus.STATUS_PAUSE ) {
			if ( null != myGuideNaviInfoProcess ) {
				myGuideNaviInfoProcess.resumeNaviInfoProcess();
			}
			NaviJni.resumeNaviJni();
			myGuideStatus = GuideStatus.STATUS_GUIDING;
		}
	}

	/*---------------------------------------------------------------------------------------
	**  开放接口：  切换路线
	**---------------------------------------------------------------------------------------*/
	public boolean selectRouteId(int id) {
		// id must be between 0 and paths.size() - 1. Choosing the current id returns true without
		// redoing anything. A change updates the traffic handler, native, the result, the shape
		// points and the jam cache, in that order.
		boolean result = false;

		HashMap<Integer, MapNaviPath> paths = getNaviPaths();
		if (null != paths && paths.size() > id && id >= 0){
			if (myCurRouteId != id) {
				myCurRouteId = id;
				myTrafficHandler.setRouteId(id);
				NaviJni.selectRouteIdJni(id);
				myNaviRouteResult.selectRouteId(id);
				byte[] byPathCrd = myNaviRouteResult.getPathCrdBuf();
				if ( null != byPathCrd ) {
					NaviJni.setPathShapePointsJni(byPathCrd);
				}

				List<MapTrafficStatus> trafficStatuses = myNaviRouteResult.getNaviPath().getTrafficStatuses();
				myTrafficHandler.setJams(trafficStatuses);
			}
			result = true;
		}

		return result;
	}
	
	/*---------------------------------------------------------------------------------------
	**  开放接口：  设置回调监听
	**---------------------------------------------------------------------------------------*/
	public void addMapNaviListener(MapNaviListener listener) {
		// Right after adding the listener, it sends that listener alone the init success or
		// failure callback based on mbInitSuccess, so listeners added late still learn the result.
		// A null listener is ignored.
		if ( null != listener ) {
			myNaviListenerManager.addMapNaviListener(listener);			
			if (mbInitSuccess) {
				myNaviListenerManager.callback(
						NaviListenerEnums.CALLBACK_ID_ONINITNAVISUCCESS, listener);
			} else {
				myNaviListenerManager.callback(
						NaviListenerEnums.CALLBACK_ID_ONINITNAVIFAILURE, listener);
			}
		}
	}
		
	/**
	 * Stored so that startNavi applies it to each new GuideNaviInfoProcess, and also pushed to the
	 * current one if there is one. The traffic-jam setter below follows the same pattern.
	 */
	public void setReCalculateRouteForYaw(boolean isReroute) {
		mbRecalcForYaw = isReroute;
		if ( null != myGuideNaviInfoProcess ) {
			myGuideNaviInfoProcess.setReCalcRouteForYaw(isReroute);
		}
	}
	
	public void setReCalculateRouteForTrafficJam(boolean isReroute) {
		mbRecalcForTrafficJam = isReroute;
		if ( null != myGuideNaviInfoProcess ) {
			myGuideNaviInfoProcess.setReCalculateRouteForTrafficJam(isReroute);
		}
	}

	public void setConnectionTimeout(int connectionTimeout) {
		NetworkUtil.setConnectionTimeout(connectionTimeout);
	}
	
	public void setEmulatorNaviSpeed(int speed) {
		NaviJni.setEmulatorNaviSpeedJni(speed);
	}
	
	public void setSoTimeout(int soTimeout) {
		NetworkUtil.setSoTimeout(soTimeout);
	}

	/**
	 * Defaults to 1000 for minTime and 0 for minDistance.
	 */
	public boolean startGps() { 
		return startGps(1000, 0);
	}

	/*---------------------------------------------------------------------------------------
	**  开放接口：  开始定位
	**---------------------------------------------------------------------------------------*/
	public boolean startGps(long minTime, int minDistance) {
		return myLocationSourceManager.startLocation(LocationSourceType.LOCATION_TYPE_DEFAULT,
				minTime, minDistance);
	}
	
	/*---------------------------------------------------------------------------------------
	**  开放接口：  开始导航
	**---------------------------------------------------------------------------------------*/	
	public boolean startNavi(int naviMode) {
		// Refused while a route request is in flight. If guidance is active in the same mode, it
		// returns false; a different mode stops guidance first. A path is required. Mode 1 uses
		// real GPS, starting it if not ready, with walk GPS for WTBT and a statistics listener.
		// Any other mode uses emulator locations.
		boolean result = false;
		boolean baseck = false;

		if (!mbRoutePlanning) {
			if (myGuideStatus == GuideStatus.STATUS_GUIDING
					|| myGuideStatus == GuideStatus.STATUS_PAUSE) {
				if (naviMode == myNaviMode) {
					return result;
				} else {
					stopNavi();
				}
			}

			MapNaviPath path = getNaviPath();
			if ( null != path ) {
				myNaviProcess.startNaviFuncProcess();
				if (naviMode == 1) {
					if (null == myNavistaticInfoListener) {
						myNavistaticInfoListener = new NaviInfoStatistic(path, myNaviManager.getNaviMode());
					}

					if (!isGPSReady()) {
						startGps();
					}

					if (myNaviManager.getNaviMode() == EngineType.WTBT) {
						myLocationSourceManager.setLocationMode(
								LocationMode.LOCATION_MODE_GPS_WALK);
					}
					else {
						myLocationSourceManager.setLocationMode(
								LocationMode.LOCATION_MODE_GPS);
					}
					myLocationSourceManager.setNaviStaticInfoListener(myNavistaticInfoListener);
				} else {
					myLocationSourceManager.setLocationMode(
							LocationMode.LOCATION_MODE_EMULATOR);
				}

				boolean bwalk = false;
				if (myNaviManager.getNaviMode() == EngineType.WTBT) {
					bwalk = true;
				}

				// Native start is tried only from NOGUIDE or STOP_RECALC. The earlier stopNavi
				// leaves NOGUIDE, so switching modes gets here. wasRecalc tells the new process
				// that this start follows a recalculation.
				if ((myGuideStatus == GuideStatus.STATUS_NOGUIDE
						|| myGuideStatus == GuideStatus.STATUS_STOP_RECALC)
						&& NaviJni.startNaviJni(naviMode, bwalk) != RET_ERROR) {
					boolean wasRecalc = (myGuideStatus == GuideStatus.STATUS_STOP_RECALC);
					myGuideStatus = GuideStatus.STATUS_GUIDING;
					myNaviMode = naviMode;

					myGuideNaviInfoProcess = new GuideNaviInfoProcess(myNaviMode, wasRecalc, 
							myTelPhoneReceiver, bwalk, myNaviRouteResult, myTrafficHandler,
							new GuideEventListener() {

								// myIsRecalcBySelf is true only for the duration of the replan
								// call. reCalculateRoute reads it to skip the yaw callback,
								// because the jam replan sends its own jam callback afterwards.
								@Override
								public void recalcRoute(NaviReplan replan) {
									Log.i("replan", "recalcRouteYam");
									myIsRecalcBySelf = true;
									MapNavi.this.recalculateDriveRoute(replan);
									myIsRecalcBySelf = false;
								}
								
								@Override
								public void recalcRoute() {
									MapNaviPath naviPath = getNaviPath();
									if (null != naviPath) {
										myIsRecalcBySelf = true;
										reCalculateForJam(naviPath.getStrategy());
										myIsRecalcBySelf = false;
										Log.i("replan", "recalcRouteJam");
										myNaviListenerManager.callback(
												NaviListenerEnums.CALLBACK_ID_ONRECALCULATEROUTEFORTRAFFICJAM);
										myNaviListenerManager.callback(
												NaviListenerEnums.CALLBACK_ID_ONPLAYRING, 1);
									}
								}

								@Override
								public void arriveDest() {
									myNaviProcess.endNaviFuncProcess();
								}
							});
					myGuideNaviInfoProcess.setReCalcRouteForYaw(mbRecalcForYaw);
					myGuideNaviInfoProcess.setReCalculateRouteForTrafficJam(mbRecalcForTrafficJam);
					if (naviMode == 1) {
						myGuideNaviInfoProcess.setNaviStaticInfoListener(myNavistaticInfoListener);
					}
					myGuideNaviInfoProcess.startNaviInfoProcess();
					
					myNaviListenerManager.callback(
							NaviListenerEnums.CALLBACK_ID_ONSTARTNAVI, naviMode);
					baseck = true;
				}
				// result is still false at this point, so the method returns baseck, which is true
				// only when native guidance actually started.
				result = result || baseck;
			}
		}
		return result;
	}
	
	/*---------------------------------------------------------------------------------------
	**  开放接口：  停止定位
	**---------------------------------------------------------------------------------------*/
	public boolean stopGps() {
		// Always returns true; any outcome of stopLocation is not passed on.
		myLocationSourceManager.stopLocation();
		return true;
	}

	/*---------------------------------------------------------------------------------------
	**  开放接口：  停止导航
	**---------------------------------------------------------------------------------------*/
	public void stopNavi() {
		// Full teardown runs only when guiding or paused, but the status always ends as NOGUIDE.
		// Calling this in STOP_RECALC therefore cancels the automatic restart of guidance. The
		// end-emulator callback is sent only when the last started mode was 2.
		if ( myGuideStatus != GuideStatus.STATUS_NOGUIDE 
				&& myGuideStatus != GuideStatus.STATUS_STOP_RECALC ) {
			if ( null != myGuideNaviInfoProcess ) {
				myGuideNaviInfoProcess.stopNaviInfoProcess(false);
			}
			NaviJni.stopNaviJni(false);
			myNaviProcess.endNaviFuncProcess();
			if (2 == myNaviMode) {
				myNaviListenerManager.callback(NaviListenerEnums.CALLBACK_ID_ONENDEMULATORNAVI);
			}
			myLocationSourceManager.setLocationMode(LocationMode.LOCATION_MODE_MAP);
			myLocationSourceManager.setNaviStaticInfoListener(null);
			myNavistaticInfoListener = null;
		}
		myGuideStatus = GuideStatus.STATUS_NOGUIDE;
	}
	
	/*---------------------------------------------------------------------------------------
	**  内部调用接口：  获取路线请求结果
	**---------------------------------------------------------------------------------------*/
	private void requestEndCallback(int id, byte[] breturn) {
		// Handles only callback id 0. mbRoutePlanning is cleared first so that startNavi(1) below,
		// and any new request, is not refused. A reply is accepted only when it has at least 8
		// bytes and its first int equals 20170822. Byte 4, read as a signed byte, is the result
		// code. Any other buffer is reported as failure 14.
		if (id == 0) {
			mbRoutePlanning = false;

			if ( mbIsReplanning ) {
				NaviJni.setReplanStatusJni(KNREPLANSTU_OK);
			}
			mbIsReplanning = false;

			if (breturn.length >= 8 && NaviPublic.byteArray2Int(breturn, 0) == 20170822) {
				int code = breturn[4];
				if (code == 0) {
					// A new result always selects route 0 and makes the normal store the active
					// one.
					myCurRouteId = 0;
					myNaviPathType = PATH_TYPE_NORMAL;
					parseDriveRouteAndGuideInfo(id, breturn);
					byte[] byPathCrd = myNaviRouteResult.getPathCrdBuf();
					if ( null != byPathCrd ) {
						NaviJni.setPathShapePointsJni(byPathCrd);
					}
					NaviJni.getNaviExpandInfoJni(myNaviRouteResult);
					// Clears the traffic handler and then loads the jams of the new selected path,
					// so jams from the old route are not mixed in.
					myTrafficHandler.clear();
					List<MapTrafficStatus> trafficStatuses = myNaviRouteResult.getNaviPath().getTrafficStatuses();
					myTrafficHandler.setJams(trafficStatuses);
					
					HashMap<Integer, MapNaviPath> paths = myNaviRouteResult.getNaviPaths();
					// Assumes the path map has keys 0 to size - 1; each path is filled from native
					// by its index.
					for (int i = 0; i < paths.size(); i++) {
						MapNaviPath path = paths.get(i);
						NaviJni.getNaviPathInfoJni( i, path );
					}
					myNaviRouteResult.processShapePointInfo();
					
					// Only a result that arrives while stopped for recalculation restarts
					// guidance, and always in mode 1. After a failure the status stays
					// STOP_RECALC.
					if (GuideStatus.STATUS_STOP_RECALC == myGuideStatus) 
					{
						LogInfoRecord.writeLogCallback("Recalculate success");

						if (null != myNavistaticInfoListener) {
							myNavistaticInfoListener.onRecalcRoute(getNaviPath());
						}
						startNavi(1);
					}
					
					if (paths.size() > 0) {
						// The route ids are collected in the map's iteration order and passed to
						// listeners in one array.
						int[] routeIds = new int[paths.size()];
						int idIndex = 0;
						Iterator<Map.Entry<Integer, MapNaviPath>> iter = paths.entrySet().iterator();
						while (iter.hasNext()) {
							Map.Entry<Integer, MapNaviPath> entry = iter.next();
							routeIds[idIndex] = ((Integer)entry.getKey()).intValue();
							idIndex++;
						}
						myNaviListenerManager.callback(NaviListenerEnums.CALLBACK_ID_ONCALCULATEROUTESUCCESS,
												routeIds);
					}
				} else {
					myNaviListenerManager.callback(NaviListenerEnums.CALLBACK_ID_ONCALCULATEROUTEFAILURE, (int)code);
					if (GuideStatus.STATUS_STOP_RECALC == myGuideStatus) {
						LogInfoRecord.writeLogCallback("Recalculate failed error code:" + code);
						if (null != myNavistaticInfoListener) {
							myNavistaticInfoListener.onRecalcRoute(null);
						}		
					}
				}
			}
			else {
				if (GuideStatus.STATUS_STOP_RECALC == myGuideStatus) 
				{
					LogInfoRecord.writeLogCallback("Recalculate failed error code:" + 14);
				}
				myNaviListenerManager.callback(
						NaviListenerEnums.CALLBACK_ID_ONCALCULATEROUTEFAILURE, 14);
			}
		}
	}
	
	/**
	 * The reply holds consecutive sections. RouteResult parses the first and returns where it
	 * ends, native takes the rest and returns where the guide data starts, and that tail goes to
	 * setGuideTurnInfoJni. For example, 1000 bytes with ofsRoute 400 gives 600 bytes; ofsGuide 250
	 * then gives 350 guide bytes. myNaviRouteResult is replaced even when later sections are
	 * missing.
	 */
	private void parseDriveRouteAndGuideInfo(int id, byte[] breturn) {
		boolean isWalk = false;
		
		/*--解析指定长度的路径结果字节数组--*/
		RouteResult rst = new RouteResult();

		rst.setDriveQuery(myNaviRouteQuery);

		int ofsRoute = rst.loadFromByteArray(breturn);

		myNaviRouteResult = rst;

		if(ofsRoute > 0 && ofsRoute < breturn.length)
		{
			//将路径规划结果转给引擎数据管理类
			int lengthRoute = breturn.length - ofsRoute;
			byte[] bufRstRoute = new byte[lengthRoute];
			System.arraycopy(breturn, ofsRoute, bufRstRoute, 0, lengthRoute);

			int ofsGuide = NaviJni.setRoutePlanResultJni(bufRstRoute);

			if(ofsGuide != 0 && ofsGuide < bufRstRoute.length)
			{
				//将转向信息结果转给引擎数据管理类
				int lengthGuide = bufRstRoute.length - ofsGuide;
				byte[] bufGuide = new byte[lengthGuide];
				System.arraycopy(bufRstRoute, ofsGuide, bufGuide, 0, lengthGuide);

				synchronized (this) {
					// isWalk stays false, so the walk flag is true only for the WTBT engine.
					NaviJni.setGuideTurnInfoJni(bufGuide, 
							(myNaviManager.getNaviMode() == EngineType.WTBT) ? true:isWalk);
				}
			}
		}
	}
	
	/*---------------------------------------------------------------------------------------
	**  内部调用接口：  获取1toN路线请求结果
	**---------------------------------------------------------------------------------------*/
	private void request1ToNEndCallback(int id, byte[] bReturn) {
		// Handles only callback id 1. An 8-byte reply with the marker and a nonzero code fails
		// with that code. Every other reply, including a marker with code 0, goes to the native
		// loader. A failed load drops the result and reports failure 19. Success switches the path
		// type to 1TON and leaves myNaviRouteResult as it was.
		if (id == 1) {
			mbRoutePlanning = false;
			if (bReturn.length == 8 && NaviPublic.byteArray2Int(bReturn, 0) == 20170822) {
				int iCode = bReturn[4];
				if (iCode != 0) {
					myNaviListenerManager.callback(
							NaviListenerEnums.CALLBACK_ID_ONCALCULATEROUTEFAILURE, (int)iCode);
					return;
				}
			}

			myNaviRouteResultN = new RouteResultN( myNaviRouteQueryN );

			if (NaviJni.load1ToNRouteResult(bReturn, myNaviRouteResultN)) {
				myNaviRouteResultN.transferRouteResult();
				myNaviPathType = PATH_TYPE_1TON;
				myNaviListenerManager.callback(
						NaviListenerEnums.CALLBACK_ID_ONCALCULATEROUTESUCCESS, 
						myNaviRouteResultN.getIDs());
			} else {
				myNaviRouteResultN = null;
				myNaviListenerManager.callback(
						NaviListenerEnums.CALLBACK_ID_ONCALCULATEROUTEFAILURE,
						19);
			}
		}
	}

	/*---------------------------------------------------------------------------------------
	**  开放接口：  设置导航过程中动态图形的展示尺寸
	**---------------------------------------------------------------------------------------*/
	public void setDynamicGraphicSize( int width,  int high) throws MapNaviException {
		// Width and height must both be at least 1; otherwise MapNaviException is thrown and
		// native is not called.
		if (width <= RET_ERROR || high <= RET_ERROR) {
			throw new MapNaviException( "非法参数" );
		} else {
			NaviJni.setDynamicGraphicSizeJni(width,  high);
		}
	}
	
	/*---------------------------------------------------------------------------------------
	**  设置播报模式，只接受1或2
	**---------------------------------------------------------------------------------------*/
	public boolean setBroadcastMode( int broadcastMode ) {
		// Accepts only 1 or 2. It returns true for an accepted value even when the value did not
		// change.
		boolean result = false;
		if (broadcastMode >= 1
				&& broadcastMode <= 2) {
			if (myBroadcastMode != broadcastMode) {
				myBroadcastMode = broadcastMode;
				NaviJni.setBroadcastModeJni(myBroadcastMode);				
			}
			result = true;
		}
		return result;
	}
	
	/*---------------------------------------------------------------------------------------
	**  获取当前导航类型
	**---------------------------------------------------------------------------------------*/
	public int getNaviType() {
		// Returns the mode of the last successful startNavi. It is 0 before any start and after
		// destroy; stopNavi does not reset it.
		return myNaviMode;
	}

	public EngineType getEngineType() {
		// Returns UNKNOWN until getInstance has created the NaviManager.
		EngineType engineType = EngineType.UNKNOWN;
		if (myNaviManager != null) {
			engineType = myNaviManager.getNaviMode();
		}
		
		return engineType;
	}
	
	/*---------------------------------------------------------------------------------------
	**  开放接口：  获取当前导航信息
	**---------------------------------------------------------------------------------------*/
	public NaviInfo getNaviInfo() {
		// Returns null while paused as well as when not guiding.
		NaviInfo naviInfo = null;
		
		if (myGuideNaviInfoProcess != null && myGuideStatus == GuideStatus.STATUS_GUIDING) {
			naviInfo = myGuideNaviInfoProcess.getNaviInfo();
		}
		return naviInfo;
	}
	
	/*---------------------------------------------------------------------------------------
	**  开放接口：获取是否使用外部定位
	**---------------------------------------------------------------------------------------*/
	public boolean getIsUseExtraGPSData() {
		return myLocationSourceManager.getIsUseExtraGpsData();
	}
	
	/*---------------------------------------------------------------------------------------
	**  开放接口：判断GPS是否可用
	**---------------------------------------------------------------------------------------*/
	public boolean isGPSReady() {
		return myLocationSourceManager.isGpsReady();
	}

	/*---------------------------------------------------------------------------------------
	**  开放接口：传入外部定位数据
	**---------------------------------------------------------------------------------------*/
	public void setExtraGPSData(int type, Location location) {
		myLocationSourceManager.setExtraGpsData(type, location);
	}

	/*---------------------------------------------------------------------------------------
	**  开放接口：设置是否使用外部定位
	**---------------------------------------------------------------------------------------*/
	public void setIsUseExtraGPSData(boolean isUseExtraData) {
		myLocationSourceManager.setIsUseExtraGpsData(isUseExtraData);
	}

	/*---------------------------------------------------------------------------------------
	**  开放接口：接口外部传入路径规划策略
	**---------------------------------------------------------------------------------------*/
	public int strategyConvert(boolean congestion, boolean avoidspeed,
			boolean cost, boolean highspeed, boolean multipleRoute)
			throws MapNaviException {
		// High speed cannot be combined with avoid-speed or cost; that combination throws. Every
		// other combination is delegated unchanged.
		if (highspeed && (avoidspeed || cost)) {
			throw new MapNaviException("非法参数");
		}
		return EnumsUtil.strategyConvert(congestion,
				avoidspeed, cost, highspeed, multipleRoute);
	}
	
	/*---------------------------------------------------------------------------------------
	**  开放接口：发起休闲巡航
	**---------------------------------------------------------------------------------------*/	
	public void startAimlessMode( int scaleType ) {
		// Any drive result is cleared, and guidance is stopped if active, and the engine is forced
		// to TBT. These steps run even when cruising has already started. The cruise itself starts
		// only when none is running, so a second call does not create another AimlessGuideProcess.
		if (myNaviRouteResult.isPathExist()) {
			deleteDriveResult();
		}
		myNaviManager.setNaviMode(EngineType.TBT);
		
		if (null == myAimlessGuideProcess) {
			myNaviProcess.startNaviFuncProcess();
			NaviJni.startAimlessModeJni();
			myAimlessGuideProcess = new AimlessGuideProcess(myTelPhoneReceiver);
			myAimlessGuideProcess.setRefreshTrafficListener(myTrafficHandler);
			myAimlessGuideProcess.start(scaleType);
			if (!isGPSReady()) {
				startGps();
			}
			
			myLocationSourceManager.setLocationMode(LocationMode.LOCATION_MODE_AIMLESS);
			if (null != myTrafficHandler) {
				myTrafficHandler.setAimlessMode(true);
			}
		}
	}
	
	/*---------------------------------------------------------------------------------------
	**  开放接口：停止休闲巡航
	**---------------------------------------------------------------------------------------*/	
	public void stopAimlessMode() {
		// A no-op when no cruise is running. Otherwise it tears down in roughly the reverse order
		// of startAimlessMode and returns location to map mode.
		if ( null != myAimlessGuideProcess ) {
			myAimlessGuideProcess.stop();
			myAimlessGuideProcess = null;
			myNaviProcess.endNaviFuncProcess();
			NaviJni.stopAimlessModeJni();
			myLocationSourceManager.setLocationMode(LocationMode.LOCATION_MODE_MAP);
			if (null != myTrafficHandler) {
				myTrafficHandler
						.setAimlessMode(false);
			}
		}
	}
	
	/*---------------------------------------------------------------------------------------
	**  开放接口：读回放文件
	**---------------------------------------------------------------------------------------*/
	public void startReadSignalFile(int emulListerMode, String path) {
		myLocationSourceManager.startReadFile(emulListerMode, path);
	}
	
	public void stopReadSignalFile() {
		myLocationSourceManager.stopReadFile();
	}
	
	/*---------------------------------------------------------------------------------------
	**  开放接口：开启或停止记录定位信号
	**---------------------------------------------------------------------------------------*/
	public void setRecordSignal(boolean recordSignal, String path) {
		myLocationSourceManager.setRecordSignal(recordSignal, path);
	}
	
	/*---------------------------------------------------------------------------------------
	**  开放接口：设置车牌号，作为判断限行的前提条件
	**---------------------------------------------------------------------------------------*/
	@Deprecated
	public void setCarNumber( String carNumberProvince, String carNumberLicense ) {
		// Province and licence are joined into one string. Car info is created lazily and shared
		// with setRpTime. setCarInfo replaces the object wholesale, and only requests built
		// afterwards use it.
		if (myCarInfo == null) {
			myCarInfo = new MapCarInfo();
		}
		myCarInfo.setCarNumber(carNumberProvince + carNumberLicense);
	}
	
	/*---------------------------------------------------------------------------------------
	**  开放接口：设置车辆信息，作为判断限行的前提条件
	**---------------------------------------------------------------------------------------*/	
	public void setCarInfo(MapCarInfo carInfo) {
		myCarInfo = carInfo;
	}
	void setRpTime(int vehcltype, int rptime) {
		if (myCarInfo == null) {
			myCarInfo = new MapCarInfo();
		}
		// The vehicle type is stored as its decimal string. For example, 3 becomes "3".
		myCarInfo.setCarType(String.valueOf(vehcltype));
		myRptime = rptime;
	}
	
	/*---------------------------------------------------------------------------------------
	**  开放接口：获取起点到终点路线的总长度之最小值
	**---------------------------------------------------------------------------------------*/	
	public int getMinDistance() {
		// Reads paths by keys 0 to size - 1 and keeps the index with the smallest total length.
		// For example, lengths {0:5200, 1:4800, 2:5000} give 4800. Returns 0 when there is no
		// current path.
		HashMap<Integer, MapNaviPath> paths = getNaviPaths();
		int iDis = 0;
		if (null != paths) {
			int iMinIndex = 0;			
			for (int i = 1; i < paths.size(); i++) {
				if (paths.get(i).getAllLength() < paths.get(iMinIndex).getAllLength()) {
					iMinIndex = i;
				}
			}
			iDis = paths.get(iMinIndex).getAllLength();
		} else {
			iDis = 0;
		}
		return iDis;
	}

	/*---------------------------------------------------------------------------------------
	**  开放接口：设置Api key
	**---------------------------------------------------------------------------------------*/
	public static void setApiKey(Context context,String key, String value)
	{
		// Static, so a key can be set before getInstance; it has the same effect as the manifest
		// key read by initAuthKey.
		NetworkUtil.setApiKey(context, key, value);
	}
	
	/*---------------------------------------------------------------------------------------
	 * 开放接口 设置处理平行道路功能
	 *---------------------------------------------------------------------------------------*/
	public void switchParallelRoad()
	{
		NaviJni.switchParallelRoadJni();
	}

	/**
	 * 开放接口：刷新交通拥堵信息
	 */
	public boolean readTrafficInfo(int frontDistance) {
		// Returns false and does nothing unless guidance is active on the TBT engine. A true
		// return means only that a refresh was queued.
		boolean result = true;
		if ( null == myGuideNaviInfoProcess || myGuideNaviInfoProcess.isNoGuide()
				|| myNaviManager.getNaviMode() != EngineType.TBT ) {
			result = false;
		} else {
			refreshTrafficStatuses();
		}
		return result;
	}
	
	public String getSdkVersion() {
		return SDK_VERSION;
	}
	
	/*---------------------------------------------------------------------------------------
	**  开放接口：发起请求获取服务器版本号
	**---------------------------------------------------------------------------------------*/
	public boolean getServerVersion(int type) {
		// The reply arrives asynchronously in onGetServerVersion; the return value reports only
		// whether the request was issued.
		return myNaviManager.requestVersion(type);
	}
	
	/*---------------------------------------------------------------------------------------
	**  内部调用接口：回调获取服务器版本号信息
	**---------------------------------------------------------------------------------------*/
	private void onGetServerVersion(int id, byte[] breturn) {
		// The id encodes type times 10 plus 3. For example, 33 gives type 3 and 43 gives type 4.
		// An 8-byte marker reply is reported with a null version. Any other reply is decoded as
		// UTF-8 for listeners and the raw bytes go to native, with true for type 3 and false for
		// type 4; other types are only reported.
		int requestType = id % 10;
		
		if (requestType == 3) {
			int type = id / 10;
			if (breturn.length == 8 && NaviPublic.byteArray2Int(breturn, 0) == 20170822) {
				myNaviListenerManager.callback( NaviListenerEnums.CALLBACK_ID_ONGETSERVERVERSION,
						 type, null);
			} else {			
				String version = new String(breturn, Charset.forName("UTF-8"));
				myNaviListenerManager.callback( NaviListenerEnums.CALLBACK_ID_ONGETSERVERVERSION,
						 type, version);				

				if (type == 3)
					NaviJni.updateDateVersionJni(breturn, true);
				else if (type == 4)
					NaviJni.updateDateVersionJni(breturn, false);
			}
		}
	}
		
	/*---------------------------------------------------------------------------------------
	**  开放接口：设置是否获取道路拥堵信息
	**---------------------------------------------------------------------------------------*/
	public void setTrafficInfoUpdateEnabled(boolean enabled) {
		// Does nothing before getInstance has created the traffic handler.
		if (myTrafficHandler != null) {
			myTrafficHandler.setTrafficInfoUpdateEnabled(enabled);
		}
	}
	
	/*---------------------------------------------------------------------------------------
	**  设置是否获取广播摄像头信息
	**---------------------------------------------------------------------------------------*/
	public void setCameraInfoUpdateEnabled(boolean isEnable) {
		NaviJni.setBroadCameraInfoJni(isEnable);
	}
	
	/*---------------------------------------------------------------------------------------
	**  设置是否显示路口放大图
	**---------------------------------------------------------------------------------------*/
	public void setCrossDisplayShow(boolean isCrossDisplayShow) {
		NaviJni.setCrossDisplayShowJni(isCrossDisplayShow);
	}
	
	/*---------------------------------------------------------------------------------------
	**  获取当前地图下载区域的矩形接口
	**---------------------------------------------------------------------------------------*/
	public LatLngBounds getRequestParcelDataRect() {
		return NaviJni.getRequestParcelDataRect();	
	}
	
	/*---------------------------------------------------------------------------------------
	**  获取当前正在下载的电子地图结果
	**---------------------------------------------------------------------------------------*/
	public ArrayList<Pair<Integer, LatLngBounds>> getParcelReqDataResult()
	{
		return NaviJni.getParcelReqDataResult();
	}
	
	/*---------------------------------------------------------------------------------------
	 * 获取播报内容
	 *---------------------------------------------------------------------------------------*/
	public ArrayList<String> getArrayBroadString(){
		
		// Returns null until the first successful startNavi has created a guide process. After
		// that it reads the last process, even when guidance has stopped.
		ArrayList<String> broadcastText = null;
		
		if(null != myGuideNaviInfoProcess)
		{
			broadcastText = myGuideNaviInfoProcess.getArrayBroadString();
		}
			
		return broadcastText;
	} 

}
