/*
 * Robolectric shadow of NaviJni's native methods: it records the init flag, data paths, registered
 * callback ids and the last fix, and hands route parsing, guidance and broadcast texts to
 * NaviRouteEngine. setIosPosition passes each fix on to the engine. getMmResult reports the
 * emulated car while the engine emulates, and otherwise echoes the last fix. State is static;
 * destory resets the init and guidance flags and the callbacks, but not the paths or
 * NaviRouteEngine.
 */
package com.melveria.android.services.core;

import android.location.Location;

import com.melveria.android.navi.model.MapNaviPath;
import com.melveria.android.navi.model.NaviGuide;
import com.melveria.android.navi.model.NaviInfo;
import com.melveria.android.navi.model.NaviPublic;
import com.melveria.android.navi.model.NaviRouteEngine;
import com.melveria.android.navi.model.RouteResult;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for the native navigation engine libNaviClient behind NaviJni. It initialises, keeps
 * the data paths, the registered static callbacks and the guidance state, and echoes the last fix
 * given to setIosPosition as the map-matching result (no road matching); routes and guidance are
 * NaviRouteEngine's. Natives not written here return 0, false or null, which the Java side takes as
 * "nothing this tick".
 */
@Implements(NaviJni.class)
public class ShadowNaviJni {
    public static String dataPath, recordPath, cachePath;
    public static final Map<Integer, String> callbacks = new HashMap<>();   // id -> class.method signature
    public static boolean initialized, guiding, paused;
    public static int naviType;
    static Location lastFix;

    @Implementation
    protected static synchronized int initialize() {
        initialized = true;
        return 1;
    }

    @Implementation
    protected static synchronized void destory() {
        initialized = false;
        guiding = false;
        callbacks.clear();
    }

    @Implementation
    protected static synchronized void setDataPath(String path, String record, String cache) {
        dataPath = path;
        recordPath = record;
        cachePath = cache;
    }

    @Implementation
    protected static synchronized int registerStaticCallback(String cls, String method, String sign, int id) {
        callbacks.put(id, cls + "." + method + sign);
        return 0;
    }

    @Implementation
    protected static synchronized int unregisterCallback(int id) {
        return callbacks.remove(id) != null ? 0 : 1;
    }

    @Implementation
    protected static synchronized int setIosPosition(CustomLocation location, JnGpsUtcTime time) {
        lastFix = location == null ? null : location.getLocation();
        NaviRouteEngine.fix(lastFix);
        return 0;
    }

    /** A new result each call (the caller keeps the previous one), empty until a fix was given. */
    @Implementation
    protected static synchronized CoreLocation getMmResult() {
        CoreLocation r = new CoreLocation();
        if (NaviRouteEngine.emulating()) {
            double[] car = NaviRouteEngine.car();
            r.getCoord().setLatitude(NaviPublic.coordFloat2Int(car[1]));
            r.getCoord().setLongitude(NaviPublic.coordFloat2Int(car[0]));
            ReflectionHelpers.setField(r, "bearing", (float) car[2]);
            ReflectionHelpers.setField(r, "speed", (float) car[3]);
            ReflectionHelpers.setField(r, "isMatchRoad", true);
        } else if (lastFix != null) {
            r.getCoord().setLatitude(NaviPublic.coordFloat2Int(lastFix.getLatitude()));
            r.getCoord().setLongitude(NaviPublic.coordFloat2Int(lastFix.getLongitude()));
            ReflectionHelpers.setField(r, "accuracy", lastFix.getAccuracy());
            ReflectionHelpers.setField(r, "altitude", lastFix.getAltitude());
            ReflectionHelpers.setField(r, "bearing", lastFix.getBearing());
            ReflectionHelpers.setField(r, "speed", lastFix.getSpeed());
            ReflectionHelpers.setField(r, "time", lastFix.getTime());
        }
        return r;
    }

    @Implementation
    protected static synchronized int startNavi(int type, boolean walk) {
        naviType = type;
        guiding = true;
        paused = false;
        NaviRouteEngine.start(type, walk);
        return 1;
    }

    @Implementation
    protected static synchronized void pauseNavi() {
        paused = true;
        NaviRouteEngine.pause(true);
    }

    @Implementation
    protected static synchronized void resumeNavi() {
        paused = false;
        NaviRouteEngine.pause(false);
    }

    @Implementation
    protected static synchronized void stopNavi(boolean recalc) {
        guiding = false;
        paused = false;
        NaviRouteEngine.stop();
    }

    @Implementation
    protected static AimlessFacilityInfos getNaviFacilityInfo(int n) {
        return new AimlessFacilityInfos();
    }

    @Implementation
    protected static AimlessModeReguInfo getAimlessModeTrafficReguInfo(int pos) {
        return new AimlessModeReguInfo();
    }

    @Implementation
    protected static ArrayList<LatLonPoint> getAimlessModeTrafficReguJamCoords(int start, int end) {
        return new ArrayList<>();
    }

    /** No direction words without road data. */
    @Implementation
    protected static String getPosDirectionString(int x, int y) {
        return "";
    }

    /** Great-circle distance in metres between points in 1/1024 arc seconds. */
    @Implementation
    protected static int calcDistance(int slon, int slat, int elon, int elat) {
        return (int) Math.round(NaviRouteEngine.metres(NaviPublic.coordInt2Float(slon), NaviPublic.coordInt2Float(slat),
                NaviPublic.coordInt2Float(elon), NaviPublic.coordInt2Float(elat)));
    }

    @Implementation
    protected static int setRoutePlanResult(byte[] buf) {
        return NaviRouteEngine.load(buf);
    }

    @Implementation
    protected static int setGuideTurnInfo(byte[] buf, boolean walk) {
        NaviRouteEngine.guide(buf);
        return 0;
    }

    @Implementation
    protected static void setPathShapePoints(byte[] pts) {
        NaviRouteEngine.shape(pts);
    }

    @Implementation
    protected static void selectRouteId(int id) {
        NaviRouteEngine.select(id);
    }

    @Implementation
    protected static void getNaviPathInfo(int id, MapNaviPath path) {
        NaviRouteEngine.fill(id, path);
    }

    @Implementation
    protected static void getNaviExpandInfo(RouteResult result) {
        NaviRouteEngine.expand(result);
    }

    @Implementation
    protected static int getNaviGuideListSize() {
        return NaviRouteEngine.guideSize();
    }

    @Implementation
    protected static NaviGuide getNaviGuideListItem(int i) {
        return NaviRouteEngine.guideItem(i);
    }

    @Implementation
    protected static NaviInfo getNaviGuideListDest() {
        return NaviRouteEngine.dest();
    }

    @Implementation
    protected static NaviInfo initNaviInfo() {
        return NaviRouteEngine.info();
    }

    @Implementation
    protected static NaviInfo getNaviInfo() {
        return NaviRouteEngine.info();
    }

    @Implementation
    protected static boolean isDestinationArrived() {
        return NaviRouteEngine.arrived();
    }

    @Implementation
    protected static void setEmulatorNaviSpeed(int kmh) {
        NaviRouteEngine.speed(kmh);
    }

    @Implementation
    protected static String getNaviText(boolean realTime, ArrayList<String> texts) {
        return NaviRouteEngine.text(realTime);
    }

    @Implementation
    protected static String getAllLengthTimeBroadString() {
        return NaviRouteEngine.lengthTimeText();
    }

    @Implementation
    protected static String getStartGuideBroadString() {
        return NaviRouteEngine.startText();
    }

    @Implementation
    protected static int getCurBypassId() {
        return NaviRouteEngine.bypass();
    }

    @Implementation
    protected static int getPassbyWayPoints() {
        return NaviRouteEngine.bypass();
    }

    @Implementation
    protected static int getPassedLength() {
        return NaviRouteEngine.passedLength();
    }

    @Implementation
    protected static TrafficRoute getLinkIDsFromResult(int routeId) {
        return NaviRouteEngine.links(routeId);
    }
}
