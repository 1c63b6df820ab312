/*
 * Starts a bus, drive or walk route calculation, shows a loading dialog while it runs, and reports
 * the outcome through callbacks the caller sets. One shared instance keeps the latest request's
 * context, route type, index and cancel flag in fields. The navigation listener, the bus search
 * callback and the dialog's close handler all read those fields when results or cancels arrive.
 * Bus requests answer through onBusRouteSearched. Drive and walk requests register a fresh
 * navigation listener whose success path stores the selected route in the shared route result
 * holder. Callbacks must be set before roadCalculate, since they are read only when a result
 * arrives.
 */
package com.midavia.util;

import android.content.Context;
import android.os.Handler;

import com.telnolix.api.location.DefalutLocationManager;
import com.telnolix.api.location.KLocation;
import com.telnolix.api.maps.model.LatLng;
import com.telnolix.api.services.route.BusRouteSearch;
import com.telnolix.api.services.route.imp.BusRouteResult;
import com.melveria.android.navi.MapNavi;
import com.melveria.android.navi.MapNaviListener;
import com.melveria.android.navi.model.AimLessModeCongestionInfo;
import com.melveria.android.navi.model.AimLessModeStat;
import com.melveria.android.navi.model.MapLaneInfo;
import com.melveria.android.navi.model.MapNaviCameraInfo;
import com.melveria.android.navi.model.MapNaviCross;
import com.melveria.android.navi.model.MapNaviPath;
import com.melveria.android.navi.model.MapNaviStaticInfo;
import com.melveria.android.navi.model.MapNaviTrafficFacilityInfo;
import com.melveria.android.navi.model.MapServiceAreaInfo;
import com.melveria.android.navi.model.NaviInfo;
import com.melveria.android.navi.model.NaviLatLng;
import com.melveria.android.navi.model.NaviLocation;
import com.midavia.bean.LocalRouteResult;
import com.midavia.bean.PositionAttribute;
import com.midavia.view.LoadingDialog;

import java.util.HashMap;
import java.util.List;

/**
 * 路径规划帮助类
 */
public class PathPlanUtil implements BusRouteSearch.OnBusRouteSearchListener {
    /**
     * Set only by bus requests; this class registers itself as its listener on each of them.
     */
    private BusRouteSearch mBusRouteSearch;
    /**
     * Listener this class last registered with the navigation engine, kept so it can be removed
     * before the next request or when the dialog is closed.
     */
    private MapNaviListener mMapNaviListener;
    private LoadingDialog mDialog;
    /**
     * Rebuilt with each dialog; result handlers post it with a 300 ms delay to dismiss the dialog.
     */
    private Runnable mCancelRunnable;
    private Context mContext;
    private OnRouteFinishCallback mOnCallback;
    private OnBusRouteFinishCallback mBusRouteFinishCallback;
    /**
     * Route type of the latest request (6, 4 or 5), handed back unchanged to the route callbacks.
     */
    private int mRouteType;
    /**
     * Index of the route to select on success, also handed back to the callbacks.
     */
    private int mCurIndex;
    private MapNavi mMapNavi;
    /**
     * Set to true by closing the loading dialog. The next result handler that runs sees it, resets
     * it to false and skips its reporting, so one result after a cancel is dropped.
     */
    protected boolean mIsCancel;

    /**
     * Read and written only through setRecalculateRoute and getRecalculateRoute; nothing else in
     * this class uses it.
     */
    private boolean mIsRecalculating;

    /**
     * Private, so the only instance is the one getInstance returns.
     */
    private PathPlanUtil() {

    }

    /**
     * The JVM loads LazyHolder, and so builds INSTANCE, once and thread-safely, on the first
     * getInstance call.
     */
    private static class LazyHolder {
        private static final PathPlanUtil INSTANCE = new PathPlanUtil();
    }

    public static final PathPlanUtil getInstance() {
        return LazyHolder.INSTANCE;
    }

    /**
     * Does nothing when context is null, and only shows a toast when the network is down; in both
     * cases no dialog appears. Bus and walk use only the first element of startPoints and
     * endPoints, so those lists need at least one point, and wayPointList is used only for drive.
     * With unRegist true the listener removes itself after one reported result. A routeType other
     * than 4, 5 or 6 registers the listener and shows the dialog but starts no calculation.
     */
    public void roadCalculate(final Context context, List<NaviLatLng> startPoints, List<NaviLatLng> endPoints,
            List<NaviLatLng> wayPointList, int chooseRouteStyle, final int routeType, int curIndex, final boolean unRegist) {
        if (context == null) {
            return;
        }
        if (!NetworkUtil.isNetworkConnected(context)) {
            ToastUtil.showToast(context, "网络连接断开,请连接网络后重试");
            return;
        }
        mContext = context;
        mRouteType = routeType;
        mCurIndex = curIndex;
        // Cleared so a cancel left from an earlier request cannot suppress this request's result.
        mIsCancel = false;
        mMapNavi = MapNavi.getInstance(context);
        // 6: 公交, 4: 驾车, 5: 步行
        if (routeType == 6) {
            mBusRouteSearch = BusRouteSearch.getInstance();
            // Set on every bus request; onBusRouteSearched reads the fields written just above.
            mBusRouteSearch.setOnBusRouteSearchListener(this);
            NaviLatLng start = startPoints.get(0);
            NaviLatLng end = endPoints.get(0);
            mBusRouteSearch.calculateBusRoute(new LatLng(start.getLatitude(), start.getLongitude()),
                    new LatLng(end.getLatitude(), end.getLongitude()), chooseRouteStyle);
        } else {
            // A new listener is built on every call. The previous one is removed first, so only
            // one listener from this class stays registered.
            if (mMapNaviListener != null) {
                mMapNavi.removeMapNaviListener(mMapNaviListener);
            }
            // The anonymous listener captures context and unRegist from this call. Only the route
            // success and failure methods do any work; the other overrides are empty.
            mMapNaviListener = new MapNaviListener() {
                @Override
                public void onAngleChange(float angle) {
                }

                @Override
                public void onArriveDestination() {
                }

                @Override
                public void onArrivedWayPoint(int wayID) {
                }

                @Override
                public void hideCross() {
                }

                @Override
                public void hideLaneInfo() {
                }

                @Override
                public boolean isVoicePlaying() {
                    return false;
                }

                @Override
                public void showCross(MapNaviCross cross) {
                }

                @Override
                public void showLaneInfo(MapLaneInfo[] laneInfos, byte[] laneBackgroundInfo, byte[] laneRecommendedInfo) {
                }

                @Override
                public void onGetNavigationText(int i, String s) {
                }

                @Override
                public void onCalculateRouteSuccess(int[] ids) {
                    // 选中当前索引的路径
                    saveRouteResult(mCurIndex);
                    // saveRouteResult has already run at this point, so even a cancelled request
                    // replaces the stored route result. Only the callback, location update, dialog
                    // dismissal and listener removal are skipped.
                    if (mIsCancel) {
                        mIsCancel = false;
                    } else {
                        if (mOnCallback != null) {
                            mOnCallback.onSuccess(mRouteType, mCurIndex);
                        }
                        // After each reported success, stores the device's current location as the
                        // global current position.
                        sendPositionHttp();
                        if (mDialog != null) {
                            // A Handler built with no arguments binds to the looper of the thread
                            // running this callback; the dialog is dismissed 300 ms later through
                            // mCancelRunnable.
                            Handler handler = new Handler();
                            handler.postDelayed(mCancelRunnable, 300);
                        }
                        // With unRegist true, later route events from the engine no longer reach
                        // this listener.
                        if (unRegist) {
                            mMapNavi.removeMapNaviListener(this);
                        }
                    }
                }

                @Override
                public void onCalculateRouteFailure(int errorInfo) {
                    // Same cancel rule as on success: the first result after a cancel is dropped
                    // and the flag is cleared.
                    if (mIsCancel) {
                        mIsCancel = false;
                    } else {
                        // Maps the engine's error code to a toast. Codes not listed show no toast
                        // but still go through the dismissal, callback and removal steps below.
                        switch (errorInfo) {
                        case 1:
                            ToastUtil.showToast(context, "距离太近，请重新选点");
                            break;
                        case 2:
                            ToastUtil.showToast(context, "网络超时或网络失败，请检查网络后重试");
                            break;
                        case 3:
                            ToastUtil.showToast(context, "起点错误，请检查后重试");
                            break;
                        case 4:
                            ToastUtil.showToast(context, "协议解析错误");
                            break;
                        case 5:
                            ToastUtil.showToast(context, "步行距离过长，建议采用其他出行方式");
                            break;
                        case 6:
                            ToastUtil.showToast(context, "终点错误，请检查后重试");
                            break;
                        case 10:
                            ToastUtil.showToast(context, "起点没有找到道路");
                            break;
                        case 11:
                            ToastUtil.showToast(context, "终点没有找到道路");
                            break;
                        case 12:
                            ToastUtil.showToast(context, "途径地没有找到道路");
                            break;
                        case 13:
                            ToastUtil.showToast(context, "用户key非法或过期");
                            break;
                        case 14:
                            ToastUtil.showToast(context, "请求服务不存在");
                            break;
                        case 15:
                            ToastUtil.showToast(context, "请求服务响应错误");
                            break;
                        case 16:
                            ToastUtil.showToast(context, "无权限访问此服务");
                            break;
                        case 17:
                            ToastUtil.showToast(context, "请求超出配额");
                            break;
                        case 18:
                            ToastUtil.showToast(context, "请求参数非法");
                            break;
                        case 19:
                            ToastUtil.showToast(context, "服务器出现严重错误");
                            break;

                        default:
                            break;
                        }

                        if (mDialog != null) {
                            Handler handler = new Handler();
                            handler.postDelayed(mCancelRunnable, 300);
                        }
                        // A user cancel has already called onFailure from the dialog's close
                        // handler, so a cancelled request reports failure once, from there, not
                        // here.
                        if (mOnCallback != null) {
                            mOnCallback.onFailure(mRouteType, mCurIndex);
                        }
                        if (unRegist) {
                            mMapNavi.removeMapNaviListener(this);
                        }
                    }
                }

                @Override
                public void onEndEmulatorNavi() {
                }

                @Override
                public void onGetNavigationText(String arg0) {
                }

                @Override
                public void onGpsOpenStatus(boolean arg0) {
                }

                @Override
                public void onInitNaviFailure() {
                }

                @Override
                public void onInitNaviSuccess() {
                }

                @Override
                public void onLocationChange(NaviLocation arg0) {
                }

                @Override
                public void onNaviInfoUpdate(NaviInfo arg0) {
                }

                @Override
                public void onReCalculateRouteForTrafficJam() {
                }

                @Override
                public void onReCalculateRouteForYaw() {
                }

                @Override
                public void onStartNavi(int arg0) {
                }

                @Override
                public void notifyParallelRoad(int arg0) {
                }

                @Override
                public void onArriveDestination(MapNaviStaticInfo arg0) {
                }

                @Override
                public void onPlayRing(int arg0) {
                }

                @Override
                public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo arg0) {
                }

                @Override
                public void updateAimlessModeStatistics(AimLessModeStat arg0) {
                }

                @Override
                public void updateCameraInfo(MapNaviCameraInfo[] arg0) {
                }

                @Override
                public void updateNaviArrow(NaviLatLng[] arg0) {
                }

                @Override
                public void onUpdateTrafficFacility(MapNaviTrafficFacilityInfo[] arg0) {
                }

                @Override
                public void onServiceAreaUpdate(MapServiceAreaInfo[] arg0) {
                }

                @Override
                public void onTrafficStatusUpdate() {
                }

                @Override
                public void onGetServerVersion(int arg0, String arg1) {
                }
            };
            // Registered before the calculation call, so the listener is in place when the result
            // is delivered.
            mMapNavi.addMapNaviListener(mMapNaviListener);
            // Drive passes every start, end and way point plus chooseRouteStyle. Walk takes only
            // the first start and end point and ignores the style and way points.
            if (routeType == 4) {
                mMapNavi.calculateDriveRoute(startPoints, endPoints, wayPointList, chooseRouteStyle);
            } else if (routeType == 5) {

                mMapNavi.calculateWalkRoute(startPoints.get(0), endPoints.get(0));
            }
        }
        // Shown after the request has been started, for every route type that gets this far.
        showLoadingDialog(context);
    }

    /**
     * Builds a new dialog and a new dismiss runnable for every request. Both are stored in fields
     * that the result handlers and the close handler read.
     */
    private void showLoadingDialog(Context context) {
        mDialog = new LoadingDialog(context, null, true);
        mDialog.show();
        // Closing the dialog sets mIsCancel, dismisses the dialog, reports onFailure at once and
        // unregisters the navigation listener. For a bus request the bus search listener stays
        // set, so its result still arrives and is dropped through mIsCancel.
        mDialog.setClicklistener(new LoadingDialog.ClickListener() {
            @Override
            public void closeLoad() {
                mIsCancel = true;
                if (mDialog.isShowing()) {
                    mDialog.cancel();
                }
                if (mOnCallback != null) {
                    mOnCallback.onFailure(mRouteType, mCurIndex);
                }
                mMapNavi.removeMapNaviListener(mMapNaviListener);
            }
        });

        // Dismisses only a dialog that is still showing, so when it runs after the user has
        // already closed the dialog it does nothing.
        mCancelRunnable = new Runnable() {
            @Override
            public void run() {
                if (mCancelRunnable != null) {
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.cancel();
                        Handler handler = new Handler();
                        handler.removeCallbacks(mCancelRunnable);
                    }
                }
            }
        };
    }

    /**
     * Passes busRouteResult and errorCode unchanged to the bus callback, which decides what they
     * mean, and schedules dialog dismissal. Unlike drive and walk, no route is saved and the route
     * callback is not used.
     */
    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int errorCode) {
        if (mIsCancel) {
            mIsCancel = false;
        } else {
            if (mDialog != null) {
                Handler handler = new Handler();
                handler.postDelayed(mCancelRunnable, 300);
            }
            if (mBusRouteFinishCallback != null) {
                mBusRouteFinishCallback.onFinish(busRouteResult, errorCode);
            }
        }
    }

    /**
     * Selects route index in the engine, then clears the shared LocalRouteResult and fills it from
     * the engine's path, guide list and steps, plus the path map from MapUtil. selectRouteId runs
     * first so getNaviPath returns the path for index. It needs mMapNavi, which only roadCalculate
     * sets.
     */
    public void saveRouteResult(int index) {
        HashMap<Integer, MapNaviPath> map = MapUtil.getMapNaviPath();
        mMapNavi.selectRouteId(index);
        LocalRouteResult localRouteResult = LocalRouteResult.getLocalRouteResult();
        localRouteResult.clearLocalRouteResult();
        localRouteResult.currentIndex = index;
        localRouteResult.currentNaviPath = mMapNavi.getNaviPath();
        localRouteResult.currentNaviGuideList = mMapNavi.getNaviGuideList();
        localRouteResult.currentMapNaviStep = mMapNavi.getNaviPath().getSteps();
        localRouteResult.mapNaviPaths = map;
    }

    /**
     * Drive and walk result callback; both methods receive the request's route type and index.
     * onFailure also fires when the user closes the loading dialog, for any route type.
     */
    public interface OnRouteFinishCallback {
        void onSuccess(int routeType, int curIndex);

        void onFailure(int routeType, int curIndex);
    }

    /**
     * Bus result callback, receiving the raw search result and the error code as given.
     */
    public interface OnBusRouteFinishCallback {
        void onFinish(BusRouteResult busRouteResult, int errorCode);
    }

    public OnRouteFinishCallback getOnRouteFinishCallback() {
        return mOnCallback;
    }

    /**
     * Only one route callback is held: setting replaces the previous one. It is read when a result
     * arrives, not when the request starts.
     */
    public void setOnRouteFinishCallback(OnRouteFinishCallback onCallback) {
        mOnCallback = onCallback;
    }

    public void setOnBusRouteFinishCallback(OnBusRouteFinishCallback busRouteFinishCallback) {
        mBusRouteFinishCallback = busRouteFinishCallback;
    }

    /**
     * 记录我的位置坐标，无网络时使用默认位置名称
     */
    protected void sendPositionHttp() {
        // Stores the known location's coordinates in ConstantUtil.mCurrentLatLng, and with no
        // network also sets fixed default name and address strings. When no location is known,
        // nothing changes.
        KLocation location = DefalutLocationManager.getInstance(mContext).getMyLocation();
        if (location != null) {
            LatLng latlng = new LatLng(location.getLatitude(), location.getLongitude());
            if (!NetworkUtil.isNetworkConnected(mContext)) {
                ConstantUtil.mCurrentLocationName = "我的位置";
                ConstantUtil.mCurrentLocationAddress = "未知位置";
            }
            ConstantUtil.mCurrentLatLng = latlng;
        }
    }

    /**
     * Takes the name and address of the first entry as the current location. An empty list sets
     * the fixed defaults, and null leaves the current values unchanged.
     */
    public void onSendHttpRequest(List<PositionAttribute> resultContent) {
        if (resultContent != null) {
            int length = resultContent.size();
            if (length > 0) {
                PositionAttribute postion = resultContent.get(0);
                ConstantUtil.mCurrentLocationName = postion.name;
                ConstantUtil.mCurrentLocationAddress = postion.address;
            } else {
                ConstantUtil.mCurrentLocationName = "我的位置";
                ConstantUtil.mCurrentLocationAddress = "未知位置";
            }
        }
    }

    /**
     * 偏航重算标记
     */
    public void setRecalculateRoute(boolean isRecalculateRoute) {
        mIsRecalculating = isRecalculateRoute;
    }

    public boolean getRecalculateRoute() {
        return mIsRecalculating;
    }

    /**
     * Dismisses the current dialog at once without setting mIsCancel, so a later route result is
     * still reported to the callbacks.
     */
    public void cancelDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }
}
