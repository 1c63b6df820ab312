/*
 * Runs a background guidance loop that polls the native navigation layer through NaviJni about
 * once a second and turns the results into listener callbacks for the map UI and voice output.
 * startNaviInfoProcess publishes a first NaviInfo, may speak a route summary, marks the status as
 * guiding and hands the loop to the shared executor; pause, resume and stop only change the
 * volatile status that the loop reads on each pass. On a guiding pass the loop refreshes guidance
 * info (spot, junction graphic, camera and service-area panels), then checks arrival, waypoints,
 * rerouting, voice text, lanes and the turn arrow in that order, and arrival or a reroute ends the
 * loop. The last shown lane, spot, camera, step and waypoint are kept in fields so that most
 * callbacks fire only on a change. When the loop exits it recycles the spot bitmap and, if stop
 * asked for it, releases the junction graphic resources and clears the native route result.
 */
package com.melveria.android.navi;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.melveria.android.broadcastreceiver.TelPhoneReceiver;
import com.melveria.android.navi.model.MapLaneInfo;
import com.melveria.android.navi.model.MapModelCross;
import com.melveria.android.navi.model.MapNaviCameraInfo;
import com.melveria.android.navi.model.MapNaviCross;
import com.melveria.android.navi.model.MapNaviLink;
import com.melveria.android.navi.model.MapNaviStep;
import com.melveria.android.navi.model.MapServiceAreaInfo;
import com.melveria.android.navi.model.NaviInfo;
import com.melveria.android.navi.model.NaviLatLng;
import com.melveria.android.navi.model.RouteResult;
import com.melveria.android.services.core.CoreLocation;
import com.melveria.android.services.core.LaneInfo;
import com.melveria.android.services.core.NaviJni;
import com.melveria.android.services.core.NaviReplan;
import com.melveria.android.services.core.SpotInfo;
import com.melveria.android.services.locator.ExecutorManager;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Fields are written on the caller's thread (start, stop, setters) and read on the executor thread
 * in doInBackground; myGuideStatus is the only volatile field, so it is the one flag whose changes
 * the loop is sure to see.
 */
class GuideNaviInfoProcess {
    private NaviListenerManager myNaviListenerManager = NaviListenerManager.getInstance();
    /**
     * True when this session follows a route recalculation: startBroadText then speaks no route
     * summary, and doInBackground starts with mbStartNaviBroad already true, so the first-movement
     * announcement is skipped as well.
     */
    private boolean mbRecalc = false;
    private TelPhoneReceiver myTelReceiver = null;
    private boolean mbWalk = false;
    private GuideEventListener myGuideEventListener = null;
    private RefreshTrafficLisener myRefreshTrafficListener = null;
    private INaviInfoStaticListener myNaviStaticInfoListener = null;

    /**
     * Both reroute triggers are on by default; the setters below can turn each off, and
     * checkRecalcRoute still requires myNaviMode to be 1.
     */
    private boolean mbIsReclacForYaw = true;
    private boolean mbIsRecalcForTrafficJam = true;
    /**
     * The scaled spot bitmap now on screen; this class owns it and recycles it before it is
     * replaced and again when the loop ends.
     */
    private Bitmap myBitmapPattern = null;
    private NaviInfo myNaviInfo = null;

    /**
     * Number of waypoints already reported; checkArriveBypass raises one callback for each index
     * from this value up to the current id from the native layer.
     */
    public int myPassbyId = 0;
    /**
     * Set by stopNaviInfoProcess and read only once the loop has ended, to decide whether shared
     * graphic and route resources are released.
     */
    private boolean mbDelDynResource = false;
    //是否显示设施点
    private boolean mbShowSpot = false;
    // 是否显示路口模型
    private boolean mbShowCross = false;
    //导航状态变量
    private int myNaviMode;
    /**
     * STATUS_NOGUIDE ends the loop; STATUS_PAUSE keeps the thread waking each second but skips
     * every guidance step.
     */
    private enum GuideStatus{STATUS_NOGUIDE, STATUS_GUIDING, STATUS_PAUSE}
    private volatile GuideStatus myGuideStatus;
    /**
     * Empty objects rather than null, so the first comparison in showOrHideLane and updateSpotInfo
     * needs no null check.
     */
    private LaneInfo myLastLaneInfo;
    private SpotInfo myLastSpotInfo;

    private RouteResult myDriveRouteResult;
    private SpotHandler mySpotHandler;
    private DynGraphicToBitmap myDynGraphToBitmap;
    
    /**
     * Starting at the interval makes the first pass with guidance info refresh traffic at once:
     * the pre-increment gives 301, which is greater than 300.
     */
    private int miRttcIndex = RTTC_REFRESH_INTERVAL;
    /**
     * Counted in loop passes that have guidance info; after a reset to 0 it takes 301 such passes,
     * about 301 seconds at one pass per second, before the next refresh.
     */
    private static final int RTTC_REFRESH_INTERVAL = 300;
    /**
     * Becomes true once the first-movement announcement has been made; until then updateBroadText
     * does nothing else.
     */
    boolean mbStartNaviBroad = false;
    /**
     * Refilled by getNaviTextJni on each voice step, so readers must use the copy from
     * getArrayBroadString.
     */
    private ArrayList<String> myArrayBroadStr = new ArrayList<String>();

    private boolean mIsHasCameraInfo;
    private boolean mIsHasServiceInfo;
    /**
     * Set to -1 when the loop starts, so the first valid step always draws an arrow.
     */
    private int mLastStepIndex;
    /**
     * Position of the last camera of type 0, remembered so a ring can be played once that camera
     * is no longer first in the list.
     */
    private NaviLatLng mLastCameraLatLng;
    
    /**
     * Only stores its inputs and clears per-session state; no native call is made and the status
     * stays STATUS_NOGUIDE until startNaviInfoProcess.
     */
    GuideNaviInfoProcess(int naviMode, boolean isRecalc, TelPhoneReceiver telReceiver, boolean isWalk, 
                         RouteResult driveResult, RefreshTrafficLisener refreshTraffic, GuideEventListener guideEventListener) {
        mIsHasCameraInfo = false;
        mIsHasServiceInfo = false;
        mLastStepIndex = 0;
        mLastCameraLatLng = null;

        myGuideStatus = GuideStatus.STATUS_NOGUIDE;
        myNaviMode = naviMode;
        myLastLaneInfo = new LaneInfo();
        myLastSpotInfo = new SpotInfo();
        mbRecalc = isRecalc;
        myTelReceiver = telReceiver;
        mbWalk = isWalk;
        myDriveRouteResult = driveResult;
        myRefreshTrafficListener = refreshTraffic;
        myGuideEventListener = guideEventListener;
        mySpotHandler = SpotHandler.getInstance();
        myDynGraphToBitmap = DynGraphicToBitmap.getInstance();
    }

    /**
     * The status must be GUIDING before the task is submitted, otherwise the loop could run its
     * first check, see STATUS_NOGUIDE and exit at once.
     */
    void startNaviInfoProcess() {
        myNaviInfo = NaviJni.initNaviInfoJni();
        if (null != myNaviInfo) {
            myNaviListenerManager.callback(NaviListenerEnums.CALLBACK_ID_ONNAVIINFOUPDATE, myNaviInfo);
        }

        startBroadText();

        Runnable myCommand = new Runnable() {
            public void run() {
                doInBackground();
            }
        };
        myGuideStatus = GuideStatus.STATUS_GUIDING;
        ExecutorManager.getInstance().execute(myCommand);
    }

    /**
     * The route length and time summary is spoken only for a fresh route and only while no phone
     * call is active; 1 is the text type also used for ordinary guidance text.
     */
    private void startBroadText() {
        boolean broadEnable = !mbRecalc && isBroadTextCallbackEnable();

        if (broadEnable) {
            String startBroadString = NaviJni.getAllLengthTimeBroadStringJni();
            if (null != startBroadString) {
                myNaviListenerManager.callback(NaviListenerEnums.CALLBACK_ID_ONGETNAVIGATIONTEXT, 1, startBroadString);
            }
        }
    }

    /**
     * Hides lane and junction views at once, but the loop notices the new status only at its next
     * check, up to about a second later, and does the resource cleanup itself on its own thread.
     */
    void stopNaviInfoProcess(boolean isDelResource) {
        mbDelDynResource = isDelResource;
        myGuideStatus = GuideStatus.STATUS_NOGUIDE;
        myNaviListenerManager.callback(NaviListenerEnums.CALLBACK_ID_HIDELANEINFO);
        myNaviListenerManager.callback(NaviListenerEnums.CALLBACK_ID_HIDECROSS);
        mySpotHandler.clear();
        myNaviStaticInfoListener = null;
    }

    /**
     * While paused the loop still sleeps and calls updateTrafficStatuses, but with null guidance
     * info, so the traffic counter does not advance.
     */
    void pauseNaviInfoProcess() {
        myGuideStatus = GuideStatus.STATUS_PAUSE;
    }

    void resumeNaviInfoProcess() {
        myGuideStatus = GuideStatus.STATUS_GUIDING;
    }

    boolean isNoGuide() {
        return (GuideStatus.STATUS_NOGUIDE == myGuideStatus);
    }

    /**
     * Walking sessions never refresh traffic.
     */
    private void refreshTrafficStatuses() {
        if ((null == myRefreshTrafficListener) || (mbWalk)){
            return;
        }

        myRefreshTrafficListener.refresh();
    }

    void setNaviStaticInfoListener(INaviInfoStaticListener myNaviStaticInfoListener) {
        this.myNaviStaticInfoListener = myNaviStaticInfoListener;
    }

    void setReCalcRouteForYaw(boolean isReCalc) {
        mbIsReclacForYaw = isReCalc;
    }

    void setReCalculateRouteForTrafficJam(boolean isReRoute) {
        mbIsRecalcForTrafficJam = isReRoute;
    }

    /**
     * Returns a copy so the caller's list is not cleared or refilled by the next voice update on
     * the loop thread.
     */
    ArrayList<String> getArrayBroadString() {
        ArrayList<String> arrayStr = new ArrayList<String>();
        arrayStr.addAll(myArrayBroadStr);
        return arrayStr;
    }

    /**
     * Asks the native layer for the facility spot ahead and acts only when it differs from the
     * last one, so an unchanged spot is neither redrawn nor hidden again.
     */
    private void updateSpotInfo() {
        SpotInfo spotInfo = new SpotInfo();
        //如果有设施点
        if (NaviJni.getSpotInfoJni(spotInfo)) {
            //第一次显示或者设施点已更新
            if (!spotInfo.equals(myLastSpotInfo)) {
                myLastSpotInfo = spotInfo;
                // If the handler returns no bitmap, the new spot is still remembered but
                // mbShowSpot keeps its old value and nothing is shown.
                Bitmap bitmapPattern= mySpotHandler.getSpotBitmap(spotInfo);
                if(null != bitmapPattern) {
                    recycleBitmapPattern();
                    // The bitmap is scaled to the junction graphic size so it fills the same view.
                    myBitmapPattern = Bitmap.createScaledBitmap(bitmapPattern, myDynGraphToBitmap.getDynWidth(), myDynGraphToBitmap.getDynHeight(), true);
                    // createScaledBitmap can hand back the same object when the size already
                    // matches, so the source is recycled only when a new bitmap was made.
                    if(myBitmapPattern != bitmapPattern){
                    	bitmapPattern.recycle();
                    }
                    
                    MapNaviCross cross = new MapNaviCross(myBitmapPattern);
                    myNaviListenerManager.callback(NaviListenerEnums.CALLBACK_ID_SHOWCROSS, cross);
                    mbShowSpot = true;
                }
            }
        } else { //没有设施点
            // Reached when no spot exists; the empty SpotInfo equals the previous empty one, so
            // the hide callback fires once per transition rather than every pass.
            if (!spotInfo.equals(myLastSpotInfo)) {
                myLastSpotInfo = spotInfo;
                mbShowSpot = false;
                myNaviListenerManager.callback(NaviListenerEnums.CALLBACK_ID_HIDECROSS);
            }
        }
    }

    /**
     * Unlike the spot view, this sends the junction graphic again on every pass where the native
     * layer reports one, compressed to PNG bytes; PNG is lossless, so the quality argument of 100
     * has no effect.
     */
    private void updateDynamicInfo() {
        Log.i("TAG", "updateDynamicInfo 0");

        if (null == myDynGraphToBitmap) {
            return;
        }
        Log.i("TAG", "updateDynamicInfo 1");
        Bitmap bitmapDyn = myDynGraphToBitmap.dynGrapicBitmap();
        Log.i("TAG", "updateDynamicInfo 2");
        if(null == bitmapDyn) {
            return;
        }
        
        Log.i("TAG", "updateDynamicInfo 3");
        ByteArrayOutputStream byBitmap = new ByteArrayOutputStream();
        bitmapDyn.compress(Bitmap.CompressFormat.PNG, 100, byBitmap);
        
        MapModelCross cross = new MapModelCross(1, byBitmap.toByteArray(), null);
        myNaviListenerManager.callback(NaviListenerEnums.CALLBACK_ID_SHOWMODECROSS, cross);
        Log.i("TAG", "updateDynamicInfo 4");
        mbShowCross = true;

    }

    /**
     * getLaneInfoJni fills laneInfo and reports whether lanes should be shown; the comparison in
     * showOrHideLane decides whether any callback is sent.
     */
    private void updateLaneInfo() {
        LaneInfo laneInfo = new LaneInfo();
        //是否有车道信息，和上次不一样时才显示或隐藏
        boolean isShow = NaviJni.getLaneInfoJni(laneInfo);
        showOrHideLane(laneInfo, isShow);
    }

    /**
     * A changed lane set is remembered before the callback, so a repeated hide or show is skipped
     * on later passes.
     */
    private void showOrHideLane(LaneInfo curLaneInfo, boolean isShow) {
        if (!curLaneInfo.isEqual(myLastLaneInfo)) {
            myLastLaneInfo = curLaneInfo;
            if (isShow) {
                // All three arrays are sized to the lane count and filled in place by proLaneInfo
                // before being passed to the listeners.
                byte[] backLaneInfo = new byte[curLaneInfo.getLaneNumber()];
                byte[] selectLaneInfo = new byte[curLaneInfo.getLaneNumber()];
                MapLaneInfo[] mapLaneInfo = new MapLaneInfo[curLaneInfo.getLaneNumber()];
                curLaneInfo.proLaneInfo(mapLaneInfo, backLaneInfo, selectLaneInfo);

                myNaviListenerManager.callback(NaviListenerEnums.CALLBACK_ID_SHOWLANEINFO, mapLaneInfo, backLaneInfo, selectLaneInfo);
            } else {
                myNaviListenerManager.callback(NaviListenerEnums.CALLBACK_ID_HIDELANEINFO);
            }
        }
    }

    /**
     * Voice text is suppressed during a phone call; with no receiver it is always enabled.
     */
    boolean isBroadTextCallbackEnable() {
        return (null == myTelReceiver || !myTelReceiver.isInTel());
    }

    NaviInfo getNaviInfo() {
        return myNaviInfo;
    }

    /**
     * Resets per-run state, since startNaviInfoProcess may be called again on the same instance.
     */
    private void doInBackground() {
        miRttcIndex = RTTC_REFRESH_INTERVAL;
        mbStartNaviBroad = mbRecalc;
        mLastStepIndex = -1;

        // Arrival is checked before rerouting so that reaching the destination never starts a
        // recalculation; the turn arrow is drawn only after voice and lanes for the pass.
        while (GuideStatus.STATUS_NOGUIDE != myGuideStatus) {
            NaviInfo naviInfo = null;
            //如果是在导航的状态
            if (GuideStatus.STATUS_GUIDING == myGuideStatus) {
                //第一步  更新导航信息
                naviInfo = updateNaviInfo();
                //第二步  判断是否到最终目的地了--如果到了则退出
                if (checkArriveDest(naviInfo)) {
                    // Leaving by break keeps the status at GUIDING, so isNoGuide stays false until
                    // stopNaviInfoProcess is called; the cleanup after the loop still runs.
                    break;
                }
                //第三步  判断是否到达途经点,是则通知
                checkArriveBypass();
                //第四步  判断是否需要偏航或拥堵重算---如果需要则退出
                if (checkRecalcRoute()) {
                    break;
                }
                //第五步  更新导航播报
                updateBroadText();
                //第六步  更新车道信息
                updateLaneInfo();
                //第七步  更新导航箭头
                updateNaviArrow(naviInfo);


                // myNaviInfo is updated only on guiding passes, and may become null when the
                // native layer returned nothing.
                myNaviInfo = naviInfo;
            }

            //第八步  刷新路况条
            updateTrafficStatuses(naviInfo);

            //进程休眠1秒--刷新时间等于1秒
            try {
                // An interrupt is only logged; the loop keeps running until the status changes.
                TimeUnit.MILLISECONDS.sleep(1000);
            } catch (InterruptedException e) {
                Log.e("test", "InterruptedException");
            }
        }

        // Cleanup runs on this thread after the last pass, so the bitmap is not recycled while a
        // pass may still be using it.
        recycleBitmapPattern();
        if (mbDelDynResource) {
            myDynGraphToBitmap.releaseBitmap();
            NaviJni.setRoutePlanResultJni(null);
        }
    }

    private void updateTrafficStatuses(NaviInfo naviInfo) {
        // Short-circuit order matters: a null naviInfo leaves the counter untouched, so paused
        // passes and passes without info do not count toward the interval.
        boolean update = (null != naviInfo) && (++miRttcIndex > RTTC_REFRESH_INTERVAL);
        if (!update) {
            return;
        }

        miRttcIndex = 0;
        refreshTrafficStatuses();
    }

    /**
     * At most one tier speaks per pass: the first-movement announcement, then ordinary guidance
     * text, then traffic text, and nothing while a voice clip is playing or during a call.
     */
    private void updateBroadText() {
        boolean broadEnable = !myNaviListenerManager.isVoicePlaying() && isBroadTextCallbackEnable();
        if (!broadEnable) {
            return;
        }

        //    mbStartNaviBroad是true代表是重算路的情况--重算路跳过第一步的判断
        //    车速大于0代表用户已经开始行驶
        //    第一步  判断是否是刚开始播放导航音----是则播放--不然则继续下面的判断
        if (!mbStartNaviBroad) {
            // The start announcement waits for a matched location with speed above zero, taken as
            // the user having begun to move; until then each pass returns here.
            CoreLocation resultJni = NaviJni.getMmResultJni();
            if ((null != resultJni) && (resultJni.getSpeed() > 0.0f)) {
                generateStartBroadString();
                mbStartNaviBroad = true;
            }

            return;
        }

        //    第二步  播放正常的导航引导音
        myArrayBroadStr.clear();
        // The native call fills myArrayBroadStr alongside the returned text; type 1 marks guidance
        // text and type 2 traffic text for listeners.
        String strNaviText = NaviJni.getNaviTextJni(false, myArrayBroadStr);
        if (null != strNaviText) {
            myNaviListenerManager.callback(NaviListenerEnums.CALLBACK_ID_ONGETNAVIGATIONTEXT, 1, strNaviText);
            INaviInfoStaticListener staticListener = myNaviStaticInfoListener;
            if (null != staticListener) {
                staticListener.onNaviTextUpdate(strNaviText);
            }
            return;
        }

        // Traffic text is tried only on passes without guidance text.
        if (null == myRefreshTrafficListener) {
            return;
        }

        //    第三步   播放拥堵引导音
        String strTraffic = myRefreshTrafficListener.getTrafficInfoText();
        if (null != strTraffic) {
            myNaviListenerManager.callback(NaviListenerEnums.CALLBACK_ID_ONGETNAVIGATIONTEXT, 2, strTraffic);
            // Marking the text as played lets the traffic listener avoid returning the same text
            // on later passes.
            myRefreshTrafficListener.setTrafficInfoPlayed();
        }
    }

    private void generateStartBroadString() {
        String strInitNaviString = getInitNaviString();
        if (!TextUtils.isEmpty(strInitNaviString)) {
            myNaviListenerManager.callback(NaviListenerEnums.CALLBACK_ID_ONGETNAVIGATIONTEXT, 1, strInitNaviString);
        }
    }

    /**
     * Walking starts from an empty string and driving from a fixed phrase; the native start text
     * is appended only in mode 1, so a walking session outside mode 1 yields an empty string,
     * which generateStartBroadString does not send.
     */
    private String getInitNaviString() {
        String startString = NaviJni.getStartGuideBroadStringJni();
        String strInitNaviString = mbWalk ? "" : "开始导航";
        if (null != startString) {
            // 如果是汽车导航
            if (1 == myNaviMode) {
                strInitNaviString += startString;
            }
        }

        return strInitNaviString;
    }

    private boolean checkRecalcRoute() {
        // Only mode 1 reroutes; yaw is checked first and, by short-circuit, the jam check is
        // skipped once a yaw reroute has been requested.
        boolean isRecalc = 1 == myNaviMode;

        isRecalc = isRecalc && (checkRecalcRouteForYaw() || checkRecalcRouteForJam());

        return isRecalc;
    }

    /**
     * Requests a recalculation with the native replan signal when the vehicle has left the route;
     * both the flag and a guide listener are required.
     */
    private boolean checkRecalcRouteForYaw() {
        if (!(mbIsReclacForYaw && (null != myGuideEventListener))) {
            return false;
        }
        
        NaviReplan replan = NaviJni.getReplanSignalJni();
        boolean isNeedRecalcRoute = (null != replan && replan.isbReplan());
        Log.e("junc", isNeedRecalcRoute+"");
        if(isNeedRecalcRoute){
        	myGuideEventListener.recalcRoute(replan);
        	return true;
        }
        
        return false;
    }

    private boolean checkRecalcRouteForJam() {
        if (!(mbIsRecalcForTrafficJam && (null != myGuideEventListener))) {
            return false;
        }

        // Jam rerouting is not considered before 500 of route length have been passed; isJam is
        // then given the passed length and 3000 as they stand.
        int len = NaviJni.getPassedLengthJni();
        if (len < 500) {
            return false;
        }

        boolean isJam = false;
        if (null != myRefreshTrafficListener) {
            isJam = myRefreshTrafficListener.isJam(len, 3000);
        }

        if (isJam) {
            myGuideEventListener.recalcRoute();
            return true;
        }

        return false;
    }

    /**
     * Example: with myPassbyId at 0 and a native id of 2, callbacks fire for waypoints 0 and 1 and
     * the field becomes 2; a lower native id fires nothing but still overwrites the field.
     */
    private void checkArriveBypass() {
        int nCurBypassId = NaviJni.getCurBypassIdJni();
        if (nCurBypassId != myPassbyId) {
            for (int i = myPassbyId; i < nCurBypassId; i++) {
                myNaviListenerManager.callback(NaviListenerEnums.CALLBACK_ID_ONARRIVEDWAYPOINT, i);
            }
            myPassbyId = nCurBypassId;
        }
    }

    /**
     * Once the native layer reports arrival, this always returns true and the loop ends. Icon type
     * 15 is treated as destination info: if the current info is not of that type, the destination
     * entry is fetched and published first.
     */
    private boolean checkArriveDest(NaviInfo naviInfo) {
        boolean isArrivedDest = NaviJni.isDestinationArrivedJni();
        if (!isArrivedDest) {
            return false;
        }

        boolean update = (null == naviInfo) || (15 != naviInfo.getIconType());
        if (update) {
            naviInfo = NaviJni.getNaviGuideListDestJni();
            if (null != naviInfo) {
                myNaviListenerManager.callback(NaviListenerEnums.CALLBACK_ID_ONNAVIINFOUPDATE, naviInfo);
            }
        }

        // Order on arrival: closing text, one arrival notice (to the static listener if set, else
        // to the manager, never both), native guidance stop, then the guide listener.
        generateDestBroadString();

        if (null != myNaviStaticInfoListener) {
            myNaviStaticInfoListener.onArriveDest();
        } else {
            myNaviListenerManager.callback(NaviListenerEnums.CALLBACK_ID_ONARRIVEDESTINATION);
        }

        NaviJni.stopNaviJni(false);

        if (null != myGuideEventListener) {
            myGuideEventListener.arriveDest();
        }

        return true;
    }

    /**
     * Builds the closing text from a fixed prefix, the native direction string for the destination
     * coordinates and a fixed ending; it relies on myDriveRouteResult and its query being set.
     */
    private void generateDestBroadString() {
        if (!isBroadTextCallbackEnable()) {
            return;
        }

        String strDestName = mbWalk ? "目的地" : "到达目的地附近，目的地";
        NaviLatLng destPos = myDriveRouteResult.getDriveQuery().getFromAndTo().getTo();
        strDestName += NaviJni.getPosDirectionStringJni(destPos.getLongitude(), destPos.getLatitude());
        strDestName += (mbWalk ? "步行导航结束" : "本次导航结束");

        myNaviListenerManager.callback(NaviListenerEnums.CALLBACK_ID_ONGETNAVIGATIONTEXT, 1, strDestName);
    }

    /**
     * Returns the native info, or null with no side effects when the native layer has none;
     * callers treat null as a pass without guidance.
     */
    private NaviInfo updateNaviInfo() {
        NaviInfo naviInfo = NaviJni.getNaviInfoJni();
        Log.i("TAG", "updateNaviInfo 0");

        if (naviInfo != null) {
            Log.i("TAG", "updateNaviInfo 1");
            // 更新设施点
            this.updateSpotInfo();
            // 如果有设施点此时不显示动态画板
            if (!mbShowSpot) {
                Log.i("TAG", "updateNaviInfo 2");
                // 如果有动态画板信息，则更新动态画板路口
                if (NaviJni.isDynGraphicJni()) {
                    Log.i("TAG", "updateNaviInfo 3");
                    // 更新动态画板
                    this.updateDynamicInfo();
                }

                // 隐藏路口模型
                else {
                    // The hide callback fires only when a graphic had been shown, so it is sent
                    // once per transition.
                    if (mbShowCross) {
                        mbShowCross = false;
                        myNaviListenerManager.callback(NaviListenerEnums.CALLBACK_ID_HIDEMODECROSS);
                    }
                }
            }

            // 更新UI界面
            myNaviListenerManager.callback(NaviListenerEnums.CALLBACK_ID_ONNAVIINFOUPDATE, naviInfo);
            // 删除已经经过的设施点
            mySpotHandler.removeSpotPassed(naviInfo.getCurLink());

            if (null != myNaviStaticInfoListener) {
                myNaviStaticInfoListener.onNaviInfoUpdate(naviInfo);
            }

            updateCameraInfo();
            
            updateServiceAreaInfo();
        }
        return naviInfo;
    }

    /**
     * A non-empty list is sent each pass; the first pass after it becomes null or empty sends one
     * null callback to clear the view.
     */
    private void updateServiceAreaInfo() {
        ArrayList<MapServiceAreaInfo> cameraArrayList = NaviJni.getServiceAreaInfoJni();

        if (null != cameraArrayList && !cameraArrayList.isEmpty()) {

            MapServiceAreaInfo[] MapServiceAreaInfoArray = cameraArrayList
                    .toArray(new MapServiceAreaInfo[cameraArrayList.size()]);
            myNaviListenerManager.callback(NaviListenerEnums.CALLBACK_ID_ONSERVICEAREAUPDATE, MapServiceAreaInfoArray);
            mIsHasServiceInfo = true;
        } else if (mIsHasServiceInfo) {
            myNaviListenerManager.callback(NaviListenerEnums.CALLBACK_ID_ONSERVICEAREAUPDATE, null);
            mIsHasServiceInfo = false;
        }

    }
    
    private void updateCameraInfo() {
        ArrayList<MapNaviCameraInfo> cameraArrayList = NaviJni.getCameraInfoJni();

        if (null != cameraArrayList && !cameraArrayList.isEmpty()) {

            // Y is used as latitude and X as longitude, matching the NaviLatLng constructor order
            // used elsewhere in this class.
            NaviLatLng cameraLatLng = new NaviLatLng(cameraArrayList.get(0).getY(), cameraArrayList.get(0).getX());;
            // Example: a type-0 camera at A was recorded and the first camera is now at B, so ring
            // 101 plays once, the record is cleared, and B is recorded only if it is type 0 too.
            if((null != mLastCameraLatLng) && (!mLastCameraLatLng.equals(cameraLatLng))) {
                myNaviListenerManager.callback(NaviListenerEnums.CALLBACK_ID_ONPLAYRING, 
                        101);
                mLastCameraLatLng = null;
            }
            
            if (0 == cameraArrayList.get(0).getCameraType()) {
                mLastCameraLatLng = cameraLatLng;
            }
            
            MapNaviCameraInfo[] naviCameraInfoArray = cameraArrayList
                    .toArray(new MapNaviCameraInfo[cameraArrayList.size()]);
            myNaviListenerManager.callback(NaviListenerEnums.CALLBACK_ID_UPDATECAMERAINFO, naviCameraInfoArray);
            mIsHasCameraInfo = true;
        } else if (mIsHasCameraInfo) {
            // The list emptying after a recorded type-0 camera also counts as passing it, so the
            // same ring plays before the view is cleared.
            if(null != mLastCameraLatLng) {
                myNaviListenerManager.callback(NaviListenerEnums.CALLBACK_ID_ONPLAYRING, 
                        101);
                mLastCameraLatLng = null;
            }
            myNaviListenerManager.callback(NaviListenerEnums.CALLBACK_ID_UPDATECAMERAINFO, null);
            mIsHasCameraInfo = false;
        }
    }

    /**
     * Recycles only the owned scaled bitmap and nulls the field, so calling it twice is harmless.
     */
    private void recycleBitmapPattern() {
        if (null != myBitmapPattern) {
            myBitmapPattern.recycle();
            myBitmapPattern = null;
        }
    }

    /**
     * Redraws only when the current step changes. Icon type 15 clears the arrow; otherwise the
     * points are the current step's end, up to 50 along the route ahead into the next step, and up
     * to 50 back toward the step start.
     */
    private void updateNaviArrow(NaviInfo naviInfo) {
        //第一步 判断导航信息是否有效,当前步是否跟上一次的不一样
        if ((null != naviInfo) &&
                naviInfo.getCurStep() != mLastStepIndex) {
            mLastStepIndex = naviInfo.getCurStep();
            if (15 == naviInfo.getIconType()) {
                myNaviListenerManager.callback(NaviListenerEnums.CALLBACK_ID_UPDATENAVIARROW, (Object[]) null);
            } else {
                //第一步 获取当前导航的所有步数
                List<MapNaviStep> lstSteps = myDriveRouteResult.getNaviPath().getSteps();
                // Step and coordinate indexes come from the native layer, so out-of-range values
                // just skip the arrow for this step.
                if (mLastStepIndex < 0 || mLastStepIndex >= lstSteps.size()) {
                    return;
                }
                //第二步 获取当前步
                MapNaviStep curStep = lstSteps.get(mLastStepIndex);
                //第三步 获取导航的所有路点
                List<NaviLatLng> lstCoords = myDriveRouteResult.getNaviPath().getCoordList();
                //第四步 获取当前步的结束点以及结束点的经纬度
                int iEndIndex = curStep.getEndIndex();
                if (iEndIndex < 0 || iEndIndex >= lstCoords.size()) {
                    return;
                }
                NaviLatLng mGuideCoord = new NaviLatLng(lstCoords.get(iEndIndex).getLatitude(),
                        lstCoords.get(iEndIndex).getLongitude());
                ArrayList<NaviLatLng> arrowPoints = new ArrayList<NaviLatLng>();
                //第五步 将结束点加入到路点中
                arrowPoints.add(mGuideCoord);
                //第六步 从结束点向前累计距离,找到50米处的点,将沿途路点加入到arrowPoints中
                int forwardEndIndex;
                // The forward walk is bounded by the end of the next step, or by the last path
                // coordinate when this is the final step.
                if (mLastStepIndex == lstSteps.size() - 1) {
                    forwardEndIndex = lstCoords.size() - 1;
                } else {
                    forwardEndIndex = lstSteps.get(mLastStepIndex + 1).getEndIndex();
                }
                // The next step is passed so its links can exempt some coordinates from the
                // distance count; the backward walk passes null, so every segment there counts.
                SearchArrowPointsByStep(iEndIndex, forwardEndIndex, arrowPoints, 1, 50f, (mLastStepIndex + 1 < lstSteps.size()) ? lstSteps.get(mLastStepIndex + 1) : null);
                //第七步 与第六步类似,向后查找
                int backEndIndex = curStep.getStartIndex();
                SearchArrowPointsByStep(iEndIndex, backEndIndex, arrowPoints, -1, 50f, null);

                myNaviListenerManager.callback(NaviListenerEnums.CALLBACK_ID_UPDATENAVIARROW, arrowPoints.toArray(new NaviLatLng[arrowPoints.size()]));
            }
        }
    }

    /**
     * Walks coordinates from index toward endIndex in direction step, adding each one until the
     * summed distance reaches searchDist, where a point is interpolated on the last segment and
     * the walk stops. Forward points are appended and backward points are inserted at the front,
     * so the list stays in travel order around the step end.
     */
    private void SearchArrowPointsByStep(int index, int endIndex, ArrayList<NaviLatLng> arrowPoints, int step, float searchDist, MapNaviStep nextStep) {
        List<NaviLatLng> lstCoords = myDriveRouteResult.getNaviPath().getCoordList();
        if (index < 0 || index >= lstCoords.size()) {
            return;
        }
        NaviLatLng lastCoord = new NaviLatLng(lstCoords.get(index).getLatitude(),
                lstCoords.get(index).getLongitude());
        float dist = 0;
        // If endIndex equals the start, nothing is added; if it lies on the wrong side, the walk
        // runs until it leaves the list and returns.
        while (index != endIndex) {

            index += step;
            if (index < 0 || index >= lstCoords.size()) {
                return;
            }

            NaviLatLng crd = new NaviLatLng(lstCoords.get(index).getLatitude(),
                    lstCoords.get(index).getLongitude());
            float tmpDist = IsNeedCalcDist(index, nextStep) ? (float) NaviJni.calcDistanceJni(lastCoord.getLongitude(), lastCoord.getLatitude(), crd.getLongitude(), crd.getLatitude()) : 0;
            // Example: with 30 already summed and a 40 segment, cutDist is 20 and the cut point
            // lies halfway along it. dist is always below searchDist here, so a zero tmpDist can
            // never reach this branch.
            if (dist + tmpDist >= searchDist) {
                float cutDist = searchDist - dist;
                NaviLatLng cutCrd = new NaviLatLng(lastCoord.getLatitude() + (crd.getLatitude() - lastCoord.getLatitude()) * cutDist / tmpDist,
                        lastCoord.getLongitude() + (crd.getLongitude() - lastCoord.getLongitude()) * cutDist / tmpDist);
                if (step > 0) {
                    arrowPoints.add(cutCrd);
                } else {
                    arrowPoints.add(0, cutCrd);
                }

                return;
            }

            lastCoord = crd;
            dist += tmpDist;
            if (step > 0) {
                arrowPoints.add(crd);
            } else {
                arrowPoints.add(0, crd);
            }
        }
    }

    /**
     * Finds which link of the given step holds the coordinate index; neighbouring links share an
     * endpoint, so each link advances the running start by its coordinate count minus one.
     */
    private boolean IsNeedCalcDist(int index, MapNaviStep step) {
        boolean bCalcDist = true;
        if (step != null) {
            List<MapNaviLink> lstLink = step.getLinks();
            int preCoordSize = step.getStartIndex(); // 这一步第一个点的索引号
            for (int iLinkIndex = 0; iLinkIndex < lstLink.size(); iLinkIndex++) {
                MapNaviLink link = lstLink.get(iLinkIndex);
                if (index >= preCoordSize && index <= link.getCoords().size() + preCoordSize - 1) //在这个link上
                {
                    // A link of road type 2 contributes no distance, so its coordinates are added
                    // to the arrow without using the 50 budget.
                    if (link.getRoadType() == 2)//道路类型为2的link不计算距离
                    {
                        bCalcDist = false;
                    }
                    break;
                } else {
                    preCoordSize += link.getCoords().size() - 1;
                }
            }
        }
        return bCalcDist;
    }

    /**
     * 各种铃音播放回调
     * @param type 铃音类型
     */
    static void playRingCallback(int type){
        // Sends the same ring callback id that updateCameraInfo uses, passing the given type
        // through unchanged.
        NaviListenerManager.getInstance().callback(NaviListenerEnums.CALLBACK_ID_ONPLAYRING, type);
    }

}
