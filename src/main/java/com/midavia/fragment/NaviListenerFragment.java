/*
 * Abstract base fragment that listens to the shared MapNavi navigation engine. onAttach fetches
 * the engine through MapUtil and registers the fragment as its listener, and onDestroy removes it
 * again, so callbacks arrive only between those two points. Every callback is an empty default for
 * subclasses to override, with two exceptions: isVoicePlaying reports false, and
 * onCalculateRouteFailure turns route error codes into toast messages.
 */
package com.midavia.fragment;

import android.app.Activity;

import com.melveria.android.navi.MapNavi;
import com.melveria.android.navi.MapNaviListener;
import com.melveria.android.navi.model.AimLessModeCongestionInfo;
import com.melveria.android.navi.model.AimLessModeStat;
import com.melveria.android.navi.model.MapNaviCross;
import com.melveria.android.navi.model.MapNaviTrafficFacilityInfo;
import com.melveria.android.navi.model.NaviInfo;
import com.melveria.android.navi.model.NaviLocation;
import com.midavia.util.MapUtil;
import com.midavia.util.ToastUtil;

public abstract class NaviListenerFragment extends BaseMapFragment implements MapNaviListener
{
    /**
     * Set in onAttach, so subclasses cannot use it before the fragment is attached.
     */
    protected MapNavi mMapNavi;

    /**
     * The activity received in onAttach; it is used for the engine lookup, UI-thread posting and
     * toasts.
     */
    protected Activity mContext;

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        mContext = activity;
        mMapNavi = MapUtil.getMapNavi(mContext);
        // This registration is undone in onDestroy; without that removal the engine would keep
        // calling a destroyed fragment.
        mMapNavi.addMapNaviListener(this);
    }

    @Override
    public void onInitNaviFailure()
    {
    }

    @Override
    public void onInitNaviSuccess()
    {}

    @Override
    public void onStartNavi(int naviType)
    {}

    @Override
    public void onTrafficStatusUpdate()
    {}

    @Override
    public void onLocationChange(NaviLocation location)
    {
    }

    @Override
    public void onGetNavigationText(int type, String text)
    {
    }

    @Override
    public void onGpsOpenStatus(boolean enabled)
    {
    }

    @Override
    public void onNaviInfoUpdate(NaviInfo naviinfo)
    {
    }

    @Override
    public void onReCalculateRouteForYaw()
    {
    }

    @Override
    public void onReCalculateRouteForTrafficJam()
    {
    }

    @Override
    public void onArrivedWayPoint(int wayID)
    {}

    @Override
    public void onArriveDestination()
    {}

    @Override
    public void onEndEmulatorNavi()
    {
    }

    @Override
    public void onCalculateRouteSuccess(int[] ids)
    {
    }

    @Override
    public void onCalculateRouteFailure(final int errCode)
    {
        // Posts to the UI thread so the toast is shown there, whichever thread reports the
        // failure.
        mContext.runOnUiThread(new Runnable()
        {

            @Override
            public void run()
            {
                // Each listed code maps to one toast: for example, 1 means start and end are too
                // close, 2 a network timeout or failure, and 13 an invalid or expired key. Codes 7
                // to 9 and any other unlisted value fall to default and show nothing.
                switch (errCode)
                {
                case 1:
                    ToastUtil.showToast(mContext, "距离太近，请重新选点");
                    break;
                case 2:
                    ToastUtil.showToast(mContext, "网络超时或网络失败，请检查网络后重试");
                    break;
                case 3:
                    ToastUtil.showToast(mContext, "起点错误，请检查后重试");
                    break;
                case 4:
                    ToastUtil.showToast(mContext, "协议解析错误");
                    break;
                case 5:
                    ToastUtil.showToast(mContext, "步行距离过长，建议采用其他出行方式");
                    break;
                case 6:
                    ToastUtil.showToast(mContext, "终点错误，请检查后重试");
                    break;
                case 10:
                    ToastUtil.showToast(mContext, "起点没有找到道路"); break;
                case 11:
                    ToastUtil.showToast(mContext, "终点没有找到道路"); break;
                case 12:
                    ToastUtil.showToast(mContext, "途径地没有找到道路"); break;
                case 13:
                    ToastUtil.showToast(mContext, "用户key非法或过期"); break;
                case 14:
                    ToastUtil.showToast(mContext, "请求服务不存在"); break;
                case 15:
                    ToastUtil.showToast(mContext, "请求服务响应错误"); break;
                case 16:
                    ToastUtil.showToast(mContext, "无权限访问此服务"); break;
                case 17:
                    ToastUtil.showToast(mContext, "请求超出配额"); break;
                case 18:
                    ToastUtil.showToast(mContext, "请求参数非法"); break;
                case 19:
                    ToastUtil.showToast(mContext, "服务器出现严重错误"); break;
                default:
                    break;
                }
            }
        });
    }

    @Override
    public void notifyParallelRoad(int direction)
    {
    }

    @Override
    public void onAngleChange(float angle)
    {}

    @Override
    public boolean isVoicePlaying()
    {
        // Reports that no voice is playing unless a subclass overrides this.
        return false;
    }

    @Override
    public void hideCross()
    {}

    @Override
    public void showCross(MapNaviCross cross)
    {}

    @Override
    public void hideLaneInfo()
    {}

    @Override
    public void updateAimlessModeStatistics(AimLessModeStat stat)
    {}

    @Override
    public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo info)
    {}

    @Override
    public void onUpdateTrafficFacility(MapNaviTrafficFacilityInfo[] facilityinfo)
    {
    }
    
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Removes the listener after the superclass teardown, ending the pairing started in
        // onAttach.
        mMapNavi.removeMapNaviListener(this);
    }
}
