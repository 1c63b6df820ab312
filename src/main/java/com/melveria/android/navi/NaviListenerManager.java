/*
 * Delivers navigation events to registered MapNaviListener instances on the Android main thread.
 * Producers call one of the callback overloads, which look up the event's integer code in the
 * shared static map, pack the arguments into a Message (arg1, obj, or a Bundle of two byte arrays)
 * and post it to a Handler bound to the main Looper. handleMessage then routes by code: init
 * success and failure go only to the listener carried in msg.obj, and every other code goes to
 * each registered listener through a chain of matcher methods. Access to the listener list is
 * guarded by synchronizing on the list itself.
 */
package com.melveria.android.navi;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.melveria.android.navi.model.AimLessModeCongestionInfo;
import com.melveria.android.navi.model.AimLessModeStat;
import com.melveria.android.navi.model.MapLaneInfo;
import com.melveria.android.navi.model.MapModelCross;
import com.melveria.android.navi.model.MapNaviCameraInfo;
import com.melveria.android.navi.model.MapNaviCross;
import com.melveria.android.navi.model.MapNaviStaticInfo;
import com.melveria.android.navi.model.MapNaviTrafficFacilityInfo;
import com.melveria.android.navi.model.MapServiceAreaInfo;
import com.melveria.android.navi.model.NaviInfo;
import com.melveria.android.navi.model.NaviLatLng;
import com.melveria.android.navi.model.NaviLocation;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Map;

class NaviListenerManager {
    /**
     * Registration order is call order. The same listener can be added twice and is then called
     * twice per event; ArrayList.remove(Object) drops only the first occurrence.
     */
    ArrayList<MapNaviListener> myListeners = new ArrayList<MapNaviListener>();
    /**
     * Static, so it is shared by all instances; it maps each event to the integer used as
     * Message.what. The codes run from 2000 to 2032 with 2004 unused, so each value is unique and
     * dispatch can compare codes directly. Every id passed to a callback overload must have an
     * entry here.
     */
    static Map<NaviListenerEnums, Integer> map = new EnumMap<NaviListenerEnums, Integer>(NaviListenerEnums.class);
    Handler myHandler = null;
    
    /**
     * The holder idiom creates INSTANCE once, when SingletonHolder is first loaded, and class
     * initialization ensures a single construction even if the first calls happen at the same
     * time.
     */
    static final NaviListenerManager getInstance() {
        return SingletonHolder.INSTANCE;
    }
    
    private static class SingletonHolder {
        private static final NaviListenerManager INSTANCE = new NaviListenerManager();
    }
    
    NaviListenerManager() {
        addNaviListenerEnumsMap();
        
        // Binding to the main Looper makes every listener callback run on the UI thread, whatever
        // thread posted the event.
        myHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                dealMessage(msg);
            }
        };
    }
    
    private void addNaviListenerEnumsMap() {
        if (map == null) {
            return;
        }
        
        // The map is static, so it is filled only by the first constructor call; any later
        // instance reuses the same entries.
        if (map.size() <= 0) {
            map.put(NaviListenerEnums.CALLBACK_ID_ONARRIVEDESTINATION, 2000);
            map.put(NaviListenerEnums.CALLBACK_ID_ONARRIVEDWAYPOINT, 2001);
            map.put(NaviListenerEnums.CALLBACK_ID_ONCALCULATEROUTESUCCESS, 2002);
            map.put(NaviListenerEnums.CALLBACK_ID_ONCALCULATEROUTEFAILURE, 2003);
            map.put(NaviListenerEnums.CALLBACK_ID_ONENDEMULATORNAVI, 2005);
            map.put(NaviListenerEnums.CALLBACK_ID_ONGETNAVIGATIONTEXT, 2006);
            map.put(NaviListenerEnums.CALLBACK_ID_ONINITNAVIFAILURE, 2007);
            map.put(NaviListenerEnums.CALLBACK_ID_ONINITNAVISUCCESS, 2008);
            map.put(NaviListenerEnums.CALLBACK_ID_ONLOCATIONCHANGE, 2009);
            map.put(NaviListenerEnums.CALLBACK_ID_ONANGLECHANGE, 2010);
            map.put(NaviListenerEnums.CALLBACK_ID_ONNAVIINFOUPDATE, 2011);
            map.put(NaviListenerEnums.CALLBACK_ID_ONRECALCULATEROUTEFORTRAFFICJAM, 2012);
            map.put(NaviListenerEnums.CALLBACK_ID_ONRECALCULATEROUTEFORYAW, 2013);
            map.put(NaviListenerEnums.CALLBACK_ID_ONSTARTNAVI, 2014);
            map.put(NaviListenerEnums.CALLBACK_ID_ONTRAFFICSTATUSUPDATE, 2015);
            map.put(NaviListenerEnums.CALLBACK_ID_HIDELANEINFO, 2016);
            map.put(NaviListenerEnums.CALLBACK_ID_SHOWLANEINFO, 2017);
            map.put(NaviListenerEnums.CALLBACK_ID_HIDECROSS, 2018);
            map.put(NaviListenerEnums.CALLBACK_ID_SHOWCROSS, 2019);
            map.put(NaviListenerEnums.CALLBACK_ID_ONGPSOPENSTATUS, 2020);
            map.put(NaviListenerEnums.CALLBACK_ID_NOTIFYPARALLELROAD, 2021);
            map.put(NaviListenerEnums.CALLBACK_ID_ONUPDATETRAFFICFACILITY, 2022);
            map.put(NaviListenerEnums.CALLBACK_ID_UPDATEAIMLESSMODESTATISTICS, 2023);
            map.put(NaviListenerEnums.CALLBACK_ID_UPDATEAIMLESSMODECONGESTIONINFO, 2024);
            map.put(NaviListenerEnums.CALLBACK_ID_ONGETSERVERVERSION, 2025);
            map.put(NaviListenerEnums.CALLBACK_ID_ONARRIVEDESTINATIONWITHINFO, 2026);
            map.put(NaviListenerEnums.CALLBACK_ID_UPDATECAMERAINFO, 2027);
            map.put(NaviListenerEnums.CALLBACK_ID_ONSERVICEAREAUPDATE, 2028);
            map.put(NaviListenerEnums.CALLBACK_ID_UPDATENAVIARROW, 2029);
            map.put(NaviListenerEnums.CALLBACK_ID_SHOWMODECROSS, 2030);
            map.put(NaviListenerEnums.CALLBACK_ID_HIDEMODECROSS, 2031);
            map.put(NaviListenerEnums.CALLBACK_ID_ONPLAYRING, 2032);
        }
    }
    
    private void dealMessage(Message msg) {
        // Holding the lock during dispatch keeps add, remove and destroy on other threads waiting
        // until every listener has been called. A listener that removes itself inside its callback
        // is on the same thread and re-enters the lock, which Java monitors allow.
        synchronized (myListeners) {
            // Comparing the Integer with the int unboxes it, so this is a numeric comparison and
            // not a reference check.
            if (map.get(NaviListenerEnums.CALLBACK_ID_ONINITNAVIFAILURE) == msg.what) {
                MapNaviListener mlistener = (MapNaviListener)msg.obj;
                mlistener.onInitNaviFailure();
            }else if (map.get(NaviListenerEnums.CALLBACK_ID_ONINITNAVISUCCESS) == msg.what) {
                MapNaviListener mlistener = (MapNaviListener)msg.obj;
                mlistener.onInitNaviSuccess();
            } else {
                dealOtherListener(msg);
            }
        }
    }

    private void dealOtherListener(Message msg) {
        // size() is read again on each pass, so listeners removed or added during a callback are
        // taken into account.
        for (int i = 0; i < myListeners.size(); ++i) {
            MapNaviListener mlistener = myListeners.get(i);
            callbackOtherListener(mlistener, msg);
            // If the callback removed this or an earlier entry, stay on this index for the next one.
            if (i < myListeners.size() && myListeners.get(i) != mlistener) {
                // For example, with list [A, B, C] and i = 1, if B removes itself the list becomes
                // [A, C]. get(1) is now C, not B, so i drops to 0, the loop's ++i brings it back
                // to 1, and C is still called.
                --i;
            }
        }
    }

    /**
     * Each matcher returns true once it has handled the code, which ends the chain. callbackForth
     * and callbackFifth close the chain, and a code that none of them matches is dropped without
     * any call.
     */
    private void callbackOtherListener(MapNaviListener mlistener, Message msg) {
        if(callbackFirst(mlistener, msg)) {
            return;
        }else if (callbackSecond(mlistener, msg)) {
            return;
        } else if (callbackThird(mlistener, msg)) {
            return;
        } else {
            callbackForth(mlistener, msg);
        }
    }

    private void callbackForth(MapNaviListener mlistener, Message msg) {
        if (msg.what == map.get(NaviListenerEnums.CALLBACK_ID_ONRECALCULATEROUTEFORTRAFFICJAM)) {
            mlistener.onReCalculateRouteForTrafficJam();
        }else if (msg.what == map.get(NaviListenerEnums.CALLBACK_ID_ONRECALCULATEROUTEFORYAW)) {
            mlistener.onReCalculateRouteForYaw();
        }else if (msg.what == map.get(NaviListenerEnums.CALLBACK_ID_ONSTARTNAVI)) {
            mlistener.onStartNavi(msg.arg1);
        }else if (msg.what == map.get(NaviListenerEnums.CALLBACK_ID_ONTRAFFICSTATUSUPDATE)) {
            mlistener.onTrafficStatusUpdate();
        }else if (msg.what == map.get(NaviListenerEnums.CALLBACK_ID_HIDELANEINFO)) {
            mlistener.hideLaneInfo();
        }else if (msg.what == map.get(NaviListenerEnums.CALLBACK_ID_SHOWLANEINFO)) {
            // The lane array comes in obj and the two byte arrays come in the Bundle under the
            // keys byObj1 and byObj2, the same keys the four-argument callback overload writes.
            MapLaneInfo[] laneInfos = (MapLaneInfo[]) msg.obj;
            Bundle data = msg.getData();
            byte[] backLaneInfo = data.getByteArray("byObj1");
            byte[] selectLaneInfo = data.getByteArray("byObj2");
            mlistener.showLaneInfo(laneInfos, backLaneInfo, selectLaneInfo);
        }  else if (msg.what == map.get(NaviListenerEnums.CALLBACK_ID_UPDATECAMERAINFO)) {
            MapNaviCameraInfo[] infoArray = (MapNaviCameraInfo[]) msg.obj;
            mlistener.updateCameraInfo(infoArray); 
       }else if (msg.what == map.get(NaviListenerEnums.CALLBACK_ID_ONSERVICEAREAUPDATE)) {
            MapServiceAreaInfo[] infoArray = (MapServiceAreaInfo[]) msg.obj;
            mlistener.onServiceAreaUpdate(infoArray);
        } else {
            callbackFifth(mlistener, msg);
        }
    }
    
    private void callbackFifth(MapNaviListener mlistener, Message msg) {
        if (msg.what == map.get(NaviListenerEnums.CALLBACK_ID_ONPLAYRING)) {
            mlistener.onPlayRing(msg.arg1);
        } else {
            // Mode-cross show and hide reach only listeners that are MyNaviListener instances;
            // other listeners get no call for these codes.
            if (mlistener instanceof MyNaviListener) {
                if (msg.what == map.get(NaviListenerEnums.CALLBACK_ID_SHOWMODECROSS)) {
                    MapModelCross mapModelCross = (MapModelCross) msg.obj;
                    ((MyNaviListener) mlistener).showModeCross(mapModelCross);
                }else if (msg.what == map.get(NaviListenerEnums.CALLBACK_ID_HIDEMODECROSS)) {
                    ((MyNaviListener) mlistener).hideModeCross();
                }
            }
        }
    }

    private boolean callbackThird(MapNaviListener mlistener, Message msg) {
        // isMatch starts true and is cleared only in the final else, which tells
        // callbackOtherListener whether to go on down the chain.
        boolean isMatch = true;
        if (msg.what == map.get(NaviListenerEnums.CALLBACK_ID_HIDECROSS)) {
            mlistener.hideCross();
        }else if (msg.what == map.get(NaviListenerEnums.CALLBACK_ID_SHOWCROSS)) {
            MapNaviCross mapNaviCross = (MapNaviCross) msg.obj;
            mlistener.showCross(mapNaviCross);
        }else if (msg.what == map.get(NaviListenerEnums.CALLBACK_ID_ONGPSOPENSTATUS)) {
            // An arg1 of 1 is reported as true; any other value, including 0, is reported as
            // false.
            mlistener.onGpsOpenStatus(msg.arg1 == 1 ? true : false);
        }else if (msg.what == map.get(NaviListenerEnums.CALLBACK_ID_NOTIFYPARALLELROAD)) {
            mlistener.notifyParallelRoad(msg.arg1);
        }else if (msg.what == map.get(NaviListenerEnums.CALLBACK_ID_ONUPDATETRAFFICFACILITY)) {
            MapNaviTrafficFacilityInfo[] infos = (MapNaviTrafficFacilityInfo[]) msg.obj;
            mlistener.onUpdateTrafficFacility(infos);
        }else if (msg.what == map.get(NaviListenerEnums.CALLBACK_ID_UPDATEAIMLESSMODESTATISTICS)) {
            AimLessModeStat aimLessModeStat = (AimLessModeStat) msg.obj;
            mlistener.updateAimlessModeStatistics(aimLessModeStat);
        }else if (msg.what == map.get(NaviListenerEnums.CALLBACK_ID_UPDATEAIMLESSMODECONGESTIONINFO)) {
            AimLessModeCongestionInfo aimLessModeCongestionInfo = (AimLessModeCongestionInfo) msg.obj;
            mlistener.updateAimlessModeCongestionInfo(aimLessModeCongestionInfo);
        }else {
            isMatch = false;
        }
        
        return isMatch;
    }

    private boolean callbackSecond(MapNaviListener mlistener, Message msg) {
        boolean isMatch = true;
        if (msg.what == map.get(NaviListenerEnums.CALLBACK_ID_ONENDEMULATORNAVI)) {
            mlistener.onEndEmulatorNavi();
        }else if (msg.what == map.get(NaviListenerEnums.CALLBACK_ID_ONGETNAVIGATIONTEXT)) {
            String navigationText = (String) msg.obj;
            // The text is sent to both overloads in turn: first together with arg1, then on its
            // own.
            mlistener.onGetNavigationText(msg.arg1, navigationText);
            mlistener.onGetNavigationText(navigationText);
        }else if (msg.what == map.get(NaviListenerEnums.CALLBACK_ID_ONLOCATIONCHANGE)) {
            NaviLocation navigationText = (NaviLocation) msg.obj;
            mlistener.onLocationChange(navigationText);
        }else if (msg.what == map.get(NaviListenerEnums.CALLBACK_ID_ONANGLECHANGE)) {
            // obj must hold a boxed Float here; the cast unboxes it.
            float navigationText = (float) msg.obj;
            mlistener.onAngleChange(navigationText);
        }else if (msg.what == map.get(NaviListenerEnums.CALLBACK_ID_ONNAVIINFOUPDATE)) {
            NaviInfo navigationText = (NaviInfo) msg.obj;
            mlistener.onNaviInfoUpdate(navigationText);
        }else if (msg.what == map.get(NaviListenerEnums.CALLBACK_ID_ONGETSERVERVERSION)) {
            String version = (String) msg.obj;
            mlistener.onGetServerVersion(msg.arg1, version);
        }else if (msg.what == map.get(NaviListenerEnums.CALLBACK_ID_ONARRIVEDESTINATIONWITHINFO)) {
            // This is the snapshot NaviInfoStatistic posts when the destination is reached.
            MapNaviStaticInfo info = (MapNaviStaticInfo) msg.obj;
            mlistener.onArriveDestination(info);
        }else {
            isMatch = false;
        }
        return isMatch;
    }

    private boolean callbackFirst(MapNaviListener mlistener, Message msg) {
        boolean isMatch = true;
        if (msg.what == map.get(NaviListenerEnums.CALLBACK_ID_ONARRIVEDESTINATION)) {
            mlistener.onArriveDestination();
        }else if (msg.what == map.get(NaviListenerEnums.CALLBACK_ID_ONARRIVEDWAYPOINT)) {
            mlistener.onArrivedWayPoint(msg.arg1);
        }else if (msg.what == map.get(NaviListenerEnums.CALLBACK_ID_ONCALCULATEROUTEFAILURE)) {
            mlistener.onCalculateRouteFailure(msg.arg1);
        }else if (msg.what == map.get(NaviListenerEnums.CALLBACK_ID_ONCALCULATEROUTESUCCESS)) {
            int[] msgs = (int[]) msg.obj;
            mlistener.onCalculateRouteSuccess(msgs);
        }else if (msg.what == map.get(NaviListenerEnums.CALLBACK_ID_UPDATENAVIARROW)) {
            NaviLatLng[] msgs = (NaviLatLng[]) msg.obj;
            mlistener.updateNaviArrow(msgs);
        }else {
            isMatch = false;
        }
        return isMatch;
    }
    
    void addMapNaviListener(MapNaviListener mapNaviListener) {
        // Null listeners are ignored, so this method never puts a null entry in the list.
        if (mapNaviListener == null) {
            return;
        }
        
        synchronized (myListeners) {
            myListeners.add(mapNaviListener);
        }
    }
    
    void removeMapNaviListener(MapNaviListener mapNaviListener) {
        if (mapNaviListener == null) {
            return;
        }
        
        synchronized (myListeners) {
            myListeners.remove(mapNaviListener);
        }
    }
    
    void callback(NaviListenerEnums id) {
        // obtainMessage takes a Message from the shared pool, and sendMessage only queues it, so
        // every callback overload returns before any listener has run.
        Message msg = myHandler.obtainMessage();
        msg.what = map.get(id);
        myHandler.sendMessage(msg);
    }
    
    void callback(NaviListenerEnums id, int arg1) {
        Message msg = myHandler.obtainMessage();
        msg.what = map.get(id);
        msg.arg1 = arg1;
        myHandler.sendMessage(msg);
    }
    
    void callback(NaviListenerEnums id, Object obj) {
        Message msg = myHandler.obtainMessage();
        msg.what = map.get(id);
        msg.obj = obj;
        myHandler.sendMessage(msg);
    }
    
    /**
     * Used for lane display. The Bundle keys must stay in step with the ones read in
     * callbackForth.
     */
    void callback(NaviListenerEnums id, MapLaneInfo[] laneInfo, byte[] byObj1, byte[] byObj2) {
        Message msg = myHandler.obtainMessage();
        msg.what = map.get(id);
        msg.obj = laneInfo;
        Bundle b = new Bundle();
        b.putByteArray("byObj1", byObj1);
        b.putByteArray("byObj2", byObj2);
        msg.setData(b);
        myHandler.sendMessage(msg);
    }
    
    void callback(NaviListenerEnums id, int arg1, Object obj) {
        Message msg = myHandler.obtainMessage();
        msg.what = map.get(id);
        msg.arg1 = arg1;
        msg.obj = obj;
        myHandler.sendMessage(msg);
    }

    /**
     * Runs on the caller's thread, not through the handler. It returns true as soon as any
     * registered listener reports that voice is playing, and false for an empty list.
     */
    boolean isVoicePlaying() {
        synchronized (myListeners) {
            for (int i = 0; i < myListeners.size(); ++i) {
                MapNaviListener mapNaviListener = myListeners.get(i);
                if (mapNaviListener != null && mapNaviListener.isVoicePlaying()) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Messages already queued are still handled after this call. Broadcast codes then reach no
     * listener, but init success and failure still reach the listener carried in msg.obj.
     */
    void destroy() {
        synchronized (myListeners) {
            myListeners.clear();
        }
    }
}
