/*
 * Sends navigation requests to HTTP workers and passes the replies back to registered callbacks.
 * The single instance holds one NetworkUtil per function id from NaviNetSetting. Each request
 * method picks the worker and the id for its function, and that id also chooses the URL and the
 * callback slot for the reply. The engine mode is shared state: the route methods set it, and the
 * spot, traffic-jam and map-data requests read it. So the last route call or setNaviMode decides
 * which URLs are used and whether spot and traffic-jam requests are sent at all.
 */
package com.melveria.android.navi;

import android.util.Log;

import com.melveria.android.navi.enums.EngineType;
import com.melveria.android.navi.enums.EnumsUtil;

public class NaviManager {
    /**
     * Defaults to drive mode. Set by the route methods and setNaviMode, and read by every request
     * that chooses its URL by mode.
     */
    private EngineType naviEngineMode = EngineType.TBT;
    /**
     * The constructor replaces this with a filled array holding one worker per function id, so
     * index it only with the FUNC_ID constants.
     */
    NetworkUtil[] arrayNet = new NetworkUtil[NaviNetSetting.FUNC_ID_NUM];
    /**
     * Static and indexed by function id, so there is one callback per id for the whole process. A
     * later setNaviCallback for the same id replaces the earlier one, and an id of FUNC_ID_NUM or
     * above throws ArrayIndexOutOfBoundsException.
     */
    private static NetworkCallback[] mCallback = new NetworkCallback[NaviNetSetting.FUNC_ID_NUM];

    /**
     * 单例模式(Bill Pugh方式)
     */
    private static class SingletonHolder {
        /**
         * Created the first time SingletonHolder is touched, which is the first getInstance call,
         * under the JVM's class-initialization lock.
         */
        private static final NaviManager INSTANCE = new NaviManager();
    }

    public static final NaviManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private NaviManager() {
        arrayNet = NetworkUtil.getNetArray(NaviNetSetting.FUNC_ID_NUM);
    }

    public static void setNaviCallback(NetworkCallback cb, int funcId) {
        mCallback[funcId] = cb;
    }

    /**
     * 把结果通知给对应的回调
     *
     * @param type
     * @param byBuf
     * @param length
     * @return
     */
    public static int notifyNativeResult(int type, byte[] byBuf, int length) {
        Log.i("jfh", String.format("notifyNativeResult type=%d|len=%d", type,
                byBuf.length));
        // With no callback for the id the reply is dropped silently; the return value is 0 either
        // way.
        if (null != mCallback[type]) {
            mCallback[type].requestEndCallback(type, byBuf);
        }
        return 0;
    }

    /**
     * 把结果通知给对应的回调，回调收到的值为 type * 10 + id
     *
     * @param id     请求id
     * @param type
     * @param length
     */
    public static void notifyNativeResult(int id, byte[] byBuf, int length,
                                          int type) {
        Log.i("jfh", String.format("notifyNativeResult type=%d,%d|len=%d",
                id, type, byBuf.length));
        // For a version reply the id is 3, so with type 4 the callback gets 43. While id stays
        // below 10, dividing by 10 gives the type back and the remainder gives the id.
        if (null != mCallback[id]) {
            mCallback[id].requestEndCallback(type * 10 + id, byBuf);
        }
    }

    /**
     * 请求算路
     *
     * @param paramString 参数
     * @return 调用是否成功
     */
    public boolean calculateDriveRoute(String paramString) {
        // The mode must be set before the request, because NaviNetSetting picks the route URL from
        // it.
        naviEngineMode = EngineType.TBT;
        arrayNet[NaviNetSetting.FUNC_ID_CALCULATEDRIVEROUTE].requestGetNavi(
                naviEngineMode, NaviNetSetting.FUNC_ID_CALCULATEDRIVEROUTE,
                paramString);
        return true;
    }

    public boolean calculateWalkRoute(String paramString) {
        naviEngineMode = EngineType.WTBT;
        // Uses the same worker and id as the drive route. Only the mode set just above makes
        // NaviNetSetting pick the walk URL, and the reply goes to the callback for id 0.
        arrayNet[NaviNetSetting.FUNC_ID_CALCULATEDRIVEROUTE].requestGetNavi(
                naviEngineMode, NaviNetSetting.FUNC_ID_CALCULATEDRIVEROUTE,
                paramString);
        return true;
    }

    public void calculateWalk1ToNRoute(String paramString) {
        naviEngineMode = EngineType.WTBT;
        arrayNet[NaviNetSetting.FUNC_ID_CALCULATE1TONROUTE].requestGetNavi(
                naviEngineMode, NaviNetSetting.FUNC_ID_CALCULATE1TONROUTE,
                paramString);
    }

    private void getMapBaseAsyn() {
        // A fixed query. The URL is the drive or walk data URL, chosen by the current mode.
        String paramString = "func=5";
        // 请求路网
        arrayNet[NaviNetSetting.FUNC_ID_GETMAPBASEDATA].requestGetNavi(
                naviEngineMode, NaviNetSetting.FUNC_ID_GETMAPBASEDATA,
                paramString);
    }

    /**
     * 据传入的边框范围获取对应的地图匹配数据
     *
     * @param byBuf
     */
    void getMmDataAsyn(byte[] byBuf) {
        // Turns the bounding box in byBuf into a query holding a centre point and a level.
        String paramString = NaviNetSetting.getMmParamStr(byBuf);
        // 请求地图匹配数据
        arrayNet[NaviNetSetting.FUNC_ID_GETMAPMATCHDATA].requestGetNavi(
                naviEngineMode, NaviNetSetting.FUNC_ID_GETMAPMATCHDATA,
                paramString);

    }

    public EngineType getNaviEngineMode() {
        return naviEngineMode;
    }

    public void requestNative(int type, byte[] byBuf) {
        // Only map base data and map-match data can be requested here; any other type is logged
        // and ignored.
        if (NaviNetSetting.FUNC_ID_GETMAPBASEDATA == type) {
            getMapBaseAsyn();
        } else if (NaviNetSetting.FUNC_ID_GETMAPMATCHDATA == type) {
            getMmDataAsyn(byBuf);
        } else {
            Log.e("jfh", "NaviManager.requestNative type=" + type);
        }
    }

    /**
     * Returns the same field as getNaviEngineMode.
     */
    public EngineType getNaviMode() {
        return naviEngineMode;
    }

    public void setNaviMode(EngineType maptype) {
        this.naviEngineMode = maptype;
    }

    /**
     * 请求spot服务，仅在TBT模式下发送
     *
     * @param spotStr spot参数
     */
    public void requstSpot(String spotStr) {
        // Otherwise nothing is sent and no callback fires, so after a walk route, spot requests
        // stay silent until the mode returns to TBT.
        if (naviEngineMode == EngineType.TBT) {
            arrayNet[NaviNetSetting.FUNC_ID_GETSPOT].requestGetNavi(naviEngineMode,
                    NaviNetSetting.FUNC_ID_GETSPOT, spotStr);
        }
    }

    /**
     * 获取渋滞提示服务
     *
     * @param param 请求url参数
     * @return 请求是否成功
     */
    public boolean requstTrafficJam(String param) {
        boolean result = false;
        // Returns false without sending when the mode is not TBT, for example after
        // calculateWalkRoute.
        if (naviEngineMode == EngineType.TBT) {
            arrayNet[NaviNetSetting.FUNC_ID_GETTRAFFICJAM].requestGetNavi(
                    naviEngineMode, NaviNetSetting.FUNC_ID_GETTRAFFICJAM, param);
            result = true;
        }
        return result;
    }

    /**
     * 请求地图数据版本
     *
     * @param fromAuto 版本类型
     * @return 请求是否发出
     */
    public boolean requestVersion(int fromAuto) {
        String param = EnumsUtil.getVersionParam(fromAuto);
        boolean ret = false;
        // A null parameter from EnumsUtil for this fromAuto means nothing is sent and false is
        // returned. Otherwise fromAuto travels with the request, so the reply reaches the version
        // callback as fromAuto * 10 + 3.
        if (param != null) {
            arrayNet[NaviNetSetting.FUNC_ID_GETVERSION].requestGetVersion(
                    NaviNetSetting.FUNC_ID_GETVERSION, param, fromAuto);
            ret = true;
        }
        return ret;
    }

}
