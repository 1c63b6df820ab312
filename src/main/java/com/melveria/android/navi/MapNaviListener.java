package com.melveria.android.navi;

import com.melveria.android.navi.model.AimLessModeCongestionInfo;
import com.melveria.android.navi.model.AimLessModeStat;
import com.melveria.android.navi.model.MapLaneInfo;
import com.melveria.android.navi.model.MapNaviCameraInfo;
import com.melveria.android.navi.model.MapNaviCross;
import com.melveria.android.navi.model.MapNaviStaticInfo;
import com.melveria.android.navi.model.MapNaviTrafficFacilityInfo;
import com.melveria.android.navi.model.MapServiceAreaInfo;
import com.melveria.android.navi.model.NaviInfo;
import com.melveria.android.navi.model.NaviLatLng;
import com.melveria.android.navi.model.NaviLocation;

import java.util.EventListener;

/**
 * 导航监听类
 */
public interface MapNaviListener extends EventListener{
	
	/**
	 * 初始化失败
	 */
	public void onInitNaviFailure();
	
	/**
	 * 初始化成功
	 */
	public void onInitNaviSuccess();
	
	/**
	 * 路径计算失败
	 * @param errorCode 错误码
	 */
	public void onCalculateRouteFailure(int errorCode);
	
	/**
	 * 路径计算成功
	 * @param routeIds 路径方案ID
	 */
	public void onCalculateRouteSuccess(int routeIds[]);
	
	/**
	 * 位置更新
	 * @param location 位置信息
	 */
	public void onLocationChange(NaviLocation location);
	
	/**
	 * 获取GPS状态 打开或关闭
	 * @param	enabled GPS打开或关闭标志位
	 */
	void onGpsOpenStatus(boolean enabled);
	
	/**
	 * 导航播报信息回调
	 * @deprecated
	 * @param type 导航类型
	 * @param text 播报文字
	 */
	@Deprecated
	public void onGetNavigationText(int type, String text);
	
	/**
	 * 导航播报信息回调
	 * @param text 播报文字
	 */
	public void onGetNavigationText(String text);
	
	/**
	 * 路况更新回调
	 */
	public void onTrafficStatusUpdate();
	
	/**
	 * 导航过程中路途信息回调
	 * @param naviinfo
	 */
	public void onNaviInfoUpdate(NaviInfo naviinfo);
	
	/**
	 * 偏航后重新计算路径回调
	 */
	public void onReCalculateRouteForYaw();
	
	/**
	 * 拥堵后重新计算路径回调
	 */
	public void onReCalculateRouteForTrafficJam();
	
	/**
	 * 开始导航回调
	 */
	public void onStartNavi(int naviType);
	
	/**
	 * 模拟导航结束回调
	 */
	public void onEndEmulatorNavi();
	
	/**
	 * 到达目的地回调
	 */
	public void onArriveDestination();
	
	/**
	 * 到达途经点回调
	 * @param pointNum
	 */
	public void onArrivedWayPoint(int pointNum);
	
	/**
	 * 导航过程中，更新GPS电子狗信息
	 * @param info 电子眼服务信息
	 */
	public void updateCameraInfo(MapNaviCameraInfo[] info);
	
	/**
	 * 服务区信息回调
	 * @param serviceAreaInfos 服务区详细信息
	 */
	public void onServiceAreaUpdate(MapServiceAreaInfo[] serviceAreaInfos);
	
	/**
	 * 语音是否正在播放
	 * @return	return true if voice is playing.
	 */
	public boolean isVoicePlaying();
	
	/**
	 * 播放提示音
	 * @param ringType 提示音类型
	 */
	public void onPlayRing(int ringType);
	
	/**
	 * 服务器版本回调
	 */
	public void onGetServerVersion(int version, String versionName);
	
	/**
	 * Receives the full set of traffic facilities on each update.
	 */
	public void onUpdateTrafficFacility(MapNaviTrafficFacilityInfo[] facilityInfos);

	/**
	 * Paired with hideCross; the cross view stays until that call.
	 */
	public void showCross(MapNaviCross cross);

	public void hideCross();

	/**
	 * Paired with hideLaneInfo. The two byte arrays accompany laneInfos.
	 */
	public void showLaneInfo(MapLaneInfo[] laneInfos, byte[] laneBackgroundInfo, byte[] laneRecommendedInfo);

	public void hideLaneInfo();
	/**
	 * 偏航状态回调
	 * @param	status	偏航状态值
	 */
	public void notifyParallelRoad(int status);
	/**
	 * Overload of onArriveDestination() carrying a static trip summary; implementers must provide
	 * both.
	 */
	public void onArriveDestination(MapNaviStaticInfo naviStaticInfo);
	public void updateNaviArrow(NaviLatLng[] pts);
	/**
	 * LocationSourceManager raises the angle callback only in GPS_WALK mode, outside file
	 * playback, and after a first fix.
	 */
	public void onAngleChange(float angle);

	/**
	 * 更新巡航模式下用户的自由行驶统计信息
	 * @param aimlessStat
	 */
	public void updateAimlessModeStatistics(AimLessModeStat aimlessStat);

    /**
     * 更新巡航模式下的拥堵信息
     * @param congestionInfo
     */
    public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo congestionInfo);
	
}
