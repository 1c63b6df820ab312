/*
 * Runs the live and simulated turn-by-turn navigation screen on top of a shared map. initData
 * starts the navigation engine, and the engine's callbacks (guidance info, location fixes,
 * recalculations, traffic, lane and junction images, arrival) become camera moves, markers,
 * overlays, voice and widget updates. Drawing goes through MapUtil, and route data comes from the
 * LocalRouteResult singleton, which is rebuilt after each successful recalculation. The screen
 * switches between following the car, free browsing after a touch, north-up and full-route
 * overview, and 10-second Handler runnables bring it back to following. While paused, guidance
 * updates are skipped and overlay and traffic redraws are deferred through flags that onResume
 * replays.
 */
package com.midavia.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.location.Location;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnolix.api.location.DefalutLocationManager;
import com.telnolix.api.location.ILocationChangedListener;
import com.telnolix.api.location.KLocation;
import com.telnolix.api.location.SignalStatus;
import com.telnolix.api.maps.CameraUpdateFactory;
import com.telnolix.api.maps.Map;
import com.telnolix.api.maps.model.BitmapDescriptor;
import com.telnolix.api.maps.model.BitmapDescriptorFactory;
import com.telnolix.api.maps.model.CameraPosition;
import com.telnolix.api.maps.model.LatLng;
import com.telnolix.internal.maps.model.KOverlayPoints;
import com.telnolix.internal.maps.model.KOverlayPointsOptions;
import com.melveria.android.navi.MapNavi;
import com.melveria.android.navi.MapNaviException;
import com.melveria.android.navi.MyNaviListener;
import com.melveria.android.navi.model.AimLessModeCongestionInfo;
import com.melveria.android.navi.model.AimLessModeStat;
import com.melveria.android.navi.model.HighwayInfo;
import com.melveria.android.navi.model.MapCongestionLink;
import com.melveria.android.navi.model.MapLaneInfo;
import com.melveria.android.navi.model.MapModelCross;
import com.melveria.android.navi.model.MapNaviCameraInfo;
import com.melveria.android.navi.model.MapNaviCross;
import com.melveria.android.navi.model.MapNaviPath;
import com.melveria.android.navi.model.MapNaviStaticInfo;
import com.melveria.android.navi.model.MapNaviStep;
import com.melveria.android.navi.model.MapNaviTrafficFacilityInfo;
import com.melveria.android.navi.model.MapServiceAreaInfo;
import com.melveria.android.navi.model.MapTrafficStatus;
import com.melveria.android.navi.model.NaviInfo;
import com.melveria.android.navi.model.NaviLatLng;
import com.melveria.android.navi.model.NaviLocation;
import com.midavia.R;
import com.midavia.activity.MyApplication;
import com.midavia.bean.LocalRouteResult;
import com.midavia.bean.PathPlanStrategy;
import com.midavia.bean.PositionAttribute;
import com.midavia.historyrecord.FileManager;
import com.midavia.util.BrightnessManager;
import com.midavia.util.ConstantUtil;
import com.midavia.util.MapUtil;
import com.midavia.util.MultiPoiSearchUtil;
import com.midavia.util.PathPlanUtil;
import com.midavia.util.PositionListManager;
import com.midavia.util.SharePreferencesUtil;
import com.midavia.util.ToastUtil;
import com.midavia.util.TransfromUtil;
import com.midavia.view.ColorView;
import com.midavia.view.ConfirmDialog;
import com.midavia.view.HighwayListView;
import com.midavia.view.LaneInfoView;
import com.midavia.view.NaviBottomView;
import com.midavia.view.NaviInfoLayout;
import com.midavia.view.NaviSettingView;
import com.midavia.view.NaviSettingWalkView;
import com.midavia.view.ScaleTextView;
import com.midavia.view.SimpleDragLayout;
import com.midavia.view.ZoomBtnView;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * @function 实时导航界面
 */
public class NaviFragment extends NaviListenerFragment implements
		MyNaviListener, View.OnClickListener, ZoomBtnView.ZoomViewListener, SimpleDragLayout.DragScaleListener,ILocationChangedListener {

	private static final String TAG = "test";
	private MapNavi mMapNavi; // 定义导航类
	private MyApplication mApp;
	private Map mMap;
	/**
	 * Reloaded from the viewMode preference (default -1) in initData and exitOverView; only a
	 * value equal to VIEW_3D tilts the camera to 45 degrees.
	 */
	private int mMode; // 地图模式
	private int curSpeed; // 当前速度
	protected int mLastSpeed; // 上一刻速度
	/**
	 * Set when a recalculated route arrives while the screen is paused; onResume clears it and
	 * redraws the route overlays once.
	 */
	protected boolean mIsUpdateMapOverlay;
	/**
	 * Set when a traffic update arrives while paused, so onResume can redraw the traffic line and
	 * bar that were skipped.
	 */
	protected boolean mUpdateTrafficStatus;
	/**
	 * Latest car position. It starts as the route start in initData, is replaced by every location
	 * fix, and doMoveMap falls back to the start when it is still null.
	 */
	private LatLng mLatLng;
	/**
	 * End coordinate of the current route step, set by updateGuideArrow and used as the anchor of
	 * the walking info marker.
	 */
	private LatLng mGuideCoord;
	/**
	 * Whole degrees taken from the last fix's bearing; north-up mode rotates the marker by 360
	 * minus this value, so a bearing of 90 gives 270.
	 */
	private int mCarAngle; // 车标方向
	/**
	 * Used only for the delayed exit after arrival; onEndEmulatorNavi cancels it together with its
	 * task.
	 */
	private Timer mTimer = null;
	private TimerTask mTimerTask = null;
	/**
	 * Set only by arriveDestination; afterwards fixes still record position and speed but skip all
	 * map updates, and updateSpeed forces the display to zero.
	 */
	private boolean mIsArrived = false;
	private NightModeHandler mModeHandler;
	/**
	 * Two-point guide polyline: index 0 is the current position and index 1 the destination. Each
	 * fix and each doMoveMap replaces index 0 through remove and add, so the list must be filled
	 * before the first fix.
	 */
	private List<LatLng> mlistLatLng = new ArrayList<LatLng>();
	/**
	 * Metres left on the route from the latest guidance info; subtracted from the total length it
	 * gives the travelled part drawn on the traffic bar.
	 */
	protected int mPathRemainDistance;
	private View mllColorView; // 路况条界面
	private Button mRefreshView; // 更新路况信息
	private ImageView mNorthView; // 正北方向
	private Button mParallelView; // 切换主辅路
	private ImageView mLocationBtn,mCompassView; // 定位按钮、指南针
	private ScaleTextView mScaleTextView; // 比例尺
	private ImageView mOverView; // 全程预览
	private HighwayListView mHighwayListView;
	private View mBottomLineView;
	/**
	 * True only between ACTION_DOWN and ACTION_UP of a map touch; it keeps the traffic bar hidden
	 * and the follow state off after a recalculation.
	 */
	protected boolean mbTouchingMap = false;
	/**
	 * Latest guidance info, read by updateSpeed for the speed limit and by the smart-zoom step for
	 * the main or side road flag.
	 */
	private NaviInfo mNaviInfo;
	/**
	 * Visible window frame size in pixels, refreshed on each fix; marker pixel positions are
	 * derived from it, for example width/2 and height*8/10 in car-up mode.
	 */
	private int mMapWidth;
	private int mMapHeight;
	public NaviInfoLayout mNaviInfoLayout; // 导航数据界面
	private NaviBottomView mNaviBottomView; // 下方地图操作界面
	private NaviSettingView mNaviSettingView; // 驾车设置界面
	private NaviSettingWalkView mNaviSettingWalkView; // 步行设置界面
	/**
	 * True while the full-route overview is shown; setViewEnable clears it.
	 */
	boolean isOverView = false;
	boolean isNorthUp;
	/**
	 * False while the user browses the map; camera moves, lane display and exit boards are applied
	 * only while it is true.
	 */
	private boolean isFollow = true;
	private TextView mCurSpeedView,mCurUnitView;
	private RelativeLayout mRLCurSpeed;
	/**
	 * Bound to the main looper, so all four delayed runnables below run on the UI thread.
	 */
	private Handler mHandler;
	/**
	 * Each runnable field is non-null only between its post and stopTimer; the start methods post
	 * only when the field is null, which keeps repeated calls from stacking.
	 */
	private Runnable mFollowRunnable;
	private Runnable mNorthUpRunnable;
	private Runnable mOverViewRunnable;
	private Runnable mPopupRunnable;
	private BitmapDescriptor mGuideMarkerBitmap;
	private BitmapDescriptor mGuideBearMarkerBitmap;
	private LaneInfoView mLaneInfoView;
	private BitmapDescriptor[] mWayPointIcons; // 途径点图标
	private BitmapDescriptor mStartIcon; // 起点图标
	private BitmapDescriptor mEndIcon;
	private LatLng mStartLatLng; // 起点経纬度
	private LatLng mEndLatLng;
	private MapNaviPath mNaviPath;
	/**
	 * Created in onActivityCreated only when mShowMatchPointInt is 0; otherwise both stay null and
	 * clearMatchAndOriginalPoints skips them.
	 */
	private KOverlayPoints mOriginOverlay, mMatchOverlay;
	/**
	 * Set as soon as lane data arrives and cleared in hideLaneInfo; setViewEnable and
	 * hideNaviSetting use it to restore the lane view after it was hidden.
	 */
	private boolean mShowLaneInfoView=false;
	private float mLineWidth;
	/**
	 * Camera coordinate from the previous update, compared in updateElectricEye to know when the
	 * old camera markers must be cleared.
	 */
	private LatLng mPreLatLng;
	private LocalRouteResult mLocalRouteResult;
	private List<MapTrafficStatus> mTrafficStatuses;
	/**
	 * Last usable traffic list; onTrafficStatusUpdate falls back to it when a new list is empty or
	 * holds a single status-0 segment.
	 */
	private List<MapTrafficStatus> mPreTrafficStatuses;
	private PathPlanUtil mPathPlanUtil;
	/**
	 * Taken from the application; onback sends it a message with what 10 and obj false when
	 * leaving walking navigation.
	 */
	private GuideListFragment.RouteHandler mRouteHandler;
	
	public Boolean[] mRoutePlanPreference = { false, false, false };
	/**
	 * Cleared by the first location fix processed while resumed; until then updateDriveInfo keeps
	 * the camera on the route start.
	 */
	private boolean mbFirstEnterNaviInfoUpdate = true; // 第一次进入界面
	/**
	 * In real driving, the first fix that arrives while this is false triggers a route
	 * recalculation. Simulation and replay set it to true in initData.
	 */
	private boolean mbGetLocation; // 是否定位成功
	private boolean mbRealNaviflag; // 是否为正式导航标志
	private int VIEW_3D = 1; // 当前地图模式
	private int MAP_NIGHT = 1; // 夜间模式
	private int mMapMode = 0; // 模式为0：白天；模式为1：夜间
	private boolean mShowHighwayList = false; // 是否显示出口指示牌
	private int mShowMatchPointInt; // 是否显示匹配点和原始点
	/**
	 * Set and cleared together with mShowingCross in show and hide, but DismissNaviCross clears
	 * only this flag, so the traffic bar stays hidden until hide runs.
	 */
	private boolean mbShowCross = false; // 是否显示路口放大图
	protected boolean mShowTrafficView=true;
	private Bitmap mNaviCross;
	private boolean mShowingCross; // 是否展示路口模型
	private int mRouteType; // 路径规划类型：4驾车，5步行
	private boolean mNaviPaused = false; // 导航暂停标志
	/**
	 * False between onPause and onResume. It gates guidance updates, camera following, speed
	 * display and the deferred redraw flags.
	 */
	private boolean mIsResumeState = true; // 界面是否处于正常态
	/**
	 * Set by the arrival timer; when the screen is paused at that moment, onResume performs the
	 * pending exit.
	 */
	private boolean mIsPopBackStack = false; // 是否执行退出当前界面的操作
	/**
	 * Cleared when a smart-zoom animation starts and set again in onCameraChangeFinish; the guide
	 * polyline is updated only while it is true.
	 */
	private boolean mCameraAnimaStopped = false; // 地图动画结束标志位
	/**
	 * Cached vertical anchor passed to setPointToCenter; calls with an unchanged y do nothing.
	 */
	private float mCenterY = 0.5f; // 设定地图在Y轴上的中心位置
	private boolean mbChangeAngle = false;
	private ConfirmDialog mConfirmDialog; // 确认退出导航
	/**
	 * A value of -1 makes updateGuideArrow treat the next step as new; it is reset after each
	 * recalculation and at the start.
	 */
	private int mLastStepIndex = -1;
	private float mArrowFillWidth = 0f;
	private float mArrowStrokeWidth = 0f;
	/**
	 * Page index of the walking turn list; it grows by one per new step, and a recalculation
	 * resets it to 0.
	 */
	private int mGuidePointIndex = 0;
	private int SOUND_DETAIL = 2; // 语音模式
	private SoundPool mSoundPool;
	private boolean mbCurLocation;
	/**
	 * Target zoom of smart scaling; setViewEnable moves the camera back to it whenever following
	 * resumes.
	 */
	private int mCurScale = 17; // 当前地图缩放级别
	/**
	 * Snapshot of the global city name. An empty value disables the city-entry announcement, and a
	 * change of the global name triggers it once.
	 */
	private String mCityName = ""; // 城市名称
	/**
	 * Set by clearRes; it blocks every non-centred anchor change and the paused-screen reminder
	 * voice after teardown starts.
	 */
	private boolean bOnBack = false;
	private boolean mbShowWalkList = false; // 是否展示步行列表
	private PopupWindow mPopupWindow;
	private ColorView mColorView;
	private BitmapDescriptor mDashBitmap; // 虚线资源文件
	/**
	 * Indexed by icon type minus 2 in updateInfoWindow, so icon type 2 reads element 0. Entries
	 * starting with a newline put the action on its own line of the info marker.
	 */
	private String[] directions = { "左转", "右转", "向左前方直行", "向右前方直行", "向左后方直行",
			"向右后方直行", "", "直行", "", "", "", "", "", "", "进入 隧道", "\n通过 人行横道",
			"\n上 过街天桥", "\n进入 地下通道", "通过 广场", "通过 公园", "\n乘 扶手电梯", "\n乘 升降电梯",
			"乘 索道", "\n通过 空中通道", "进入 通道", "\n通过 行人道路", "乘坐 轮渡", "乘 观光车",
			"乘 滑道", "通过 阶梯", "通过 坡道" };
	/**
	 * 300000 ms is five minutes: a later pause repeats the reminder voice only when this much time
	 * has passed since the last one.
	 */
	private int mRepeatTime = 300000; // 离开界面时重复播报的最小间隔
	/**
	 * Null until the first pause; the first pause always plays the reminder unless silent mode is
	 * on.
	 */
	private Date mLastPlayTime = null;
	private String mStr = "天地图四川将持续为您导航";
	/**
	 * Sound ids in load order, matching onPlayRing types 1, 100 and 101.
	 */
	private int[] mSoundIds = new int[3];
	private boolean mbShowInfoMarker = false;
	private boolean mbIsBack = false;
	private ZoomBtnView mZoomBtnView;
	private NaviLatLng cameraCoord;
	private SimpleDragLayout mDragScaleLayout;
	private DefalutLocationManager mDefalutLocationManager;

	//拖动缩放控件
	private View dragScaleContainer;
	
	public NaviFragment() {
		
	}
	/**
	 * Takes the real-navigation flag and three widgets owned by the host screen. onCreate hides
	 * the location button and shifts the compass and scale text; onDestroy shows the button again
	 * and moves the compass back.
	 */
	public NaviFragment(boolean naviflag,ImageView compassView,ImageView locationBtn,ScaleTextView scaleTextView) {
		  mbRealNaviflag = naviflag;//实时导航标志位
		  mCompassView = compassView;
		  mLocationBtn = locationBtn;
		  mScaleTextView= scaleTextView;
	 }
	  
	/**
	 * Order matters only in that all helpers need an attached activity. The night-mode handler is
	 * handed to the application so that code elsewhere can send it a message with what 1 to
	 * restyle the widgets.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initBitmapRes(); // 初始化Bitmap资源
		getScreenWidthHeight(); // 获取屏幕宽高
		initArrowWidth(); // 初始化箭头大小
		initSoundRes(); // 初始化声音资源
		
		mApp = (MyApplication) getActivity().getApplicationContext();
		mModeHandler = new NightModeHandler();
		mApp.setNightModeHandler(mModeHandler);
		mRouteHandler = mApp.getRouteHandler();
		mHandler = new Handler(Looper.getMainLooper());
		
		
		mLocalRouteResult = LocalRouteResult.getLocalRouteResult();
		mPathPlanUtil = PathPlanUtil.getInstance(); // 路线规划工具类
		
		
		// The host's location button is hidden during navigation, the compass moves to a 10 dp
		// margin at the top left, and the scale text moves to 10 dp left and 80 dp bottom.
		mLocationBtn.setVisibility(View.GONE);
		moveWeight(mCompassView, TransfromUtil.dipToPixel(getActivity(), 10),TransfromUtil.dipToPixel(getActivity(), 10), 0,0);
		moveWeight(mScaleTextView, TransfromUtil.dipToPixel(getActivity(), 10),0, 0,
				TransfromUtil.dipToPixel(getActivity(), 80));
		mDefalutLocationManager = DefalutLocationManager.getInstance(getActivity());
	}

	/**
	 * 改变控件位置
	 */
	private void moveWeight(View view, int left, int top, int right, int bottom) {
		// The cast requires the view's parent to be a RelativeLayout. Margins are set in pixels,
		// so callers convert dp with TransfromUtil first.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view
				.getLayoutParams();
		params.setMargins(left, top, right, bottom);
		view.setLayoutParams(params);
	}

	/**
	 * 初始化箭头宽度及路线宽度
	 */
	private void initArrowWidth() {
		DisplayMetrics metric = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
		int densityDpi = metric.densityDpi;
		mArrowFillWidth = 0.052083332f * densityDpi;
		mArrowStrokeWidth = 0.0625f * densityDpi;
		mLineWidth = 0.041666668f * densityDpi;
	}

	/**
	 * 初始化导航相关图片资源
	 */
	private void initBitmapRes() {
		// Four numbered waypoint icons plus start and end icons; setBitMap reloads the same set
		// after a recalculation.
		mWayPointIcons = new BitmapDescriptor[4];
		mWayPointIcons[0] = BitmapDescriptorFactory
				.fromResource(R.drawable.select_pass);
		mWayPointIcons[1] = BitmapDescriptorFactory
				.fromResource(R.drawable.select_pass_1);
		mWayPointIcons[2] = BitmapDescriptorFactory
				.fromResource(R.drawable.select_pass_2);
		mWayPointIcons[3] = BitmapDescriptorFactory
				.fromResource(R.drawable.select_pass_3);
		mGuideMarkerBitmap = BitmapDescriptorFactory
				.fromResource(R.drawable.guide_logo);
		mGuideBearMarkerBitmap = BitmapDescriptorFactory
				.fromResource(R.drawable.guide_bearing);
		mStartIcon = BitmapDescriptorFactory
				.fromResource(R.drawable.select_start);
		mEndIcon = BitmapDescriptorFactory.fromResource(R.drawable.select_end);
	}

	/**
	 * 初始化音效资源
	 */
	private void initSoundRes() {
		// Pool of up to 10 simultaneous streams on the system audio stream; the three ids are
		// stored in the order that onPlayRing expects.
		mSoundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
		mSoundIds[0] = mSoundPool.load(getActivity(), R.raw.autoreroute, 1);
		mSoundIds[1] = mSoundPool.load(getActivity(), R.raw.beep, 1);
		mSoundIds[2] = mSoundPool.load(getActivity(), R.raw.camera, 1);
	}

	@Override
	protected int getLayoutId() { 
		return R.layout.fragment_navi;
	}

	/**
	 * 初始化控件
	 */
	@Override
	protected void initView(View rootView, Bundle savedInstanceState) {
		mNaviInfoLayout = (NaviInfoLayout) rootView
				.findViewById(R.id.guideinfo);
		mNaviBottomView = (NaviBottomView) rootView.findViewById(R.id.ll_bottom);
		mCurSpeedView = (TextView) rootView.findViewById(R.id.tv_curspeed);
		mCurUnitView = (TextView) rootView.findViewById(R.id.tv_curunit);
		mRLCurSpeed = (RelativeLayout) rootView.findViewById(R.id.rl_curspeed);
		mNorthView = (ImageView) rootView.findViewById(R.id.iv_north);
		mOverView = (ImageView) rootView.findViewById(R.id.iv_overview);
		mHighwayListView = (HighwayListView) rootView.findViewById(R.id.rl_highway_list);
		mBottomLineView = rootView.findViewById(R.id.v_bottom_line);
		mNaviSettingView = (NaviSettingView) rootView.findViewById(R.id.view_navi_setting);
		mNaviSettingWalkView = (NaviSettingWalkView) rootView.findViewById(R.id.view_navi_setting_walk);
		mLaneInfoView = (LaneInfoView) rootView.findViewById(R.id.ll_lane_container);
		mParallelView=(Button) rootView.findViewById(R.id.bt_Parallel);
		mllColorView = rootView.findViewById(R.id.ll_color_view);
		mColorView = (ColorView) rootView.findViewById(R.id.color_view);
		mRefreshView=(Button) rootView.findViewById(R.id.bt_traffic);
		mRefreshView.setOnClickListener(this);
		// The zoom buttons and the drag-scale bar sit in one container; doMoveMap shows it and
		// setViewEnable hides it again in driving mode.
		dragScaleContainer = rootView.findViewById(R.id.simple_drag);
		mZoomBtnView = (ZoomBtnView) dragScaleContainer.findViewById(R.id.zoombtn);
		mDragScaleLayout = (SimpleDragLayout) dragScaleContainer.findViewById(R.id.drag_scale_layout);//导航拖动控件
		mDragScaleLayout.responseZoomVisible(true);
		
		
		mDragScaleLayout.setDragViewClikable(true);//导航区域内拖动地图事件,true只有点击缩放按钮才会拖动地图，false也可以拖动地图
		mZoomBtnView.setZoomViewListener(this);
		mDragScaleLayout.setDragScaleListener(this);
		
		mNaviBottomView.setFragment(this);
		mNaviSettingView.setFragment(this);
		mNaviSettingWalkView.setFragment(this);
		mMap=MapUtil.getMapView().getMap();
		// The drag bar uses 20 minus the zoom, so zoom 17 sets it to 3; onCameraChange keeps it in
		// sync afterwards.
		mDragScaleLayout.resetValue(20-mMap.getCameraPosition().zoom);//设置拖动滚动条刻度
		//获取当前路线规划方式
		mRouteType = SharePreferencesUtil.readInt(getActivity(), "routeType",
				4);
		
		

		// In real navigation the isIllegalExit flag stays true unless the session ends by arrival
		// or by a confirmed exit, both of which write false.
		if(mbRealNaviflag)
		{
			SharePreferencesUtil.writeBool(getActivity(), "isIllegalExit", true);//记录非法结束标志位
			SharePreferencesUtil.writeInt(getActivity(),"routeType", mRouteType);
			// Dims the activity only when the saved isLowBright option is on.
			if(SharePreferencesUtil.readBool(getActivity(), "isLowBright", false))
				setCurrentBright();
		}
		mNaviBottomView.setWidgetMode();
		mLaneInfoView.setVisibility(View.INVISIBLE);
		mLaneInfoView.setBackgroundResource(R.drawable.navi_lane);
		//驾车状态下显示导航数据界面
		if (mRouteType == 4) {
			// Driving starts with empty guidance data; walking instead rebuilds its layout and
			// hides the traffic refresh button.
			mNaviInfoLayout.setNaviInfo(null, false);
		}else if (mRouteType == 5) {
			setWalkNaviWidget();
			mRefreshView.setVisibility(View.INVISIBLE);
		}
		mNaviBottomView.setNaviflag(mbRealNaviflag);
	}
	/**
	 * 初始化数据
	 */
	@Override
	protected void initData()
	{
	    
		// The city name is copied at start so that a later change of the global name can be
		// detected and announced.
		mCityName = ConstantUtil.mCityName;
		isNorthUp = SharePreferencesUtil.readBool(getActivity(), "isNorthUp", false);//获取上次保存的指北标志位
		//判断当前位置是否为自己位置或者是定位成功后获取的地点
		int size = PositionListManager.getPositionList().size();
		// The first position list entry counts as a live fix only when its name is the my-location
		// label; an empty list means no fix.
		if(size>0)
		mbGetLocation = PositionListManager.getPositionList().get(0).name.equals("我的位置");
		else{
			mbGetLocation = false;
		}
		mbCurLocation  = mbGetLocation;
		// Simulation and file replay have no real fix to wait for, so they behave as if located.
		if(!mbRealNaviflag || ConstantUtil.mReadMode == 1)//模拟导航或在回放文件时也认为当前位置为当前位置
		{
			mbGetLocation  = true;
		}
			
		// Removing the marker click listener keeps marker taps from the previous screen out of
		// navigation.
		mMap.setOnMarkerClickListener(null);
		mMapNavi = MapUtil.getMapNavi(getActivity());
		
		//自定义箭头尺寸
		try {
			// Junction graphics are sized to the screen width by 225 dp; a failure here is only
			// logged and navigation continues.
			mMapNavi.setDynamicGraphicSize(mMapWidth, TransfromUtil.dipToPixel(getActivity(), 225));
		} catch (MapNaviException e) {
			e.printStackTrace();
		}
		mMap.stopAnimation(); // 清除动画
		
		//若是步行导航，更换车标图标
		if (mRouteType == 5) {
			// Walking uses zoom 18, walking marker icons, a simulated speed of 40 and no traffic
			// bar; driving uses zoom 17, a simulated speed of 120 and initialises the traffic bar.
			mMap.moveCamera(CameraUpdateFactory.zoomTo(18.0f));
			mGuideMarkerBitmap = BitmapDescriptorFactory.fromResource(R.drawable.guide_walk_logo);
			mGuideBearMarkerBitmap = BitmapDescriptorFactory.fromResource(R.drawable.walk_direction_icon);
			MapUtil.setDirectionMarkerVisible(true);
			MapUtil.addSpecialMarker();
			mMapNavi.setEmulatorNaviSpeed(40); 
			mllColorView.setVisibility(View.INVISIBLE);
		} else if (mRouteType == 4) {
			mMap.moveCamera(CameraUpdateFactory.zoomTo(17.0f));
			mMapNavi.setEmulatorNaviSpeed(120); 
			mllColorView.setVisibility(View.VISIBLE);
			mShowTrafficView = true;
			initTrafficBarView();
		}

		//2D和3D地图模式
		mMode = SharePreferencesUtil.readInt(getActivity(), "viewMode", -1);
		//3D地图模式
		if (VIEW_3D  == mMode) {
			// Tilts to 45 degrees only for the 3D view mode; other saved values keep the current
			// tilt.
			mMap.moveCamera(CameraUpdateFactory.changeTilt(45.0f));
		}
		
		//判断是否为正北方向
		if (isNorthUp ) {
			// North-up centres the car; car-up puts it at 80 percent of the screen height so more
			// of the road ahead shows.
			setMapPointToCenter(0.5f, 0.5f);
		}else{
			setMapPointToCenter(0.5f, 0.8f);
		}
		setWidgetDarkMode();
		
		ConstantUtil.mbSilent = false;
		//获取当前语音播报方式
		int soundMode = SharePreferencesUtil.readInt(getActivity(),"soundMode", -1);
		// A negative value means no saved choice, so the detailed broadcast mode is used.
		if (soundMode < 0) {
			soundMode = SOUND_DETAIL;
		}
		mMapNavi.setBroadcastMode(soundMode);		
		// The route comes from the shared result prepared by the route planner; start and end are
		// copied into map coordinates for the markers and the camera.
		mNaviPath = mLocalRouteResult.currentNaviPath;
		mStartLatLng = new LatLng(mNaviPath.getStartPoint().getLatitude(), mNaviPath.getStartPoint().getLongitude());
		mEndLatLng = new LatLng(mNaviPath.getEndPoint().getLatitude(), mNaviPath.getEndPoint().getLongitude());
		mMap.moveCamera(CameraUpdateFactory.changeLatLng(mStartLatLng));		
		ConstantUtil.mPlanDistance = mNaviPath.getAllLength();
	
		// In walking mode the traffic statuses are still unset here, because only the driving
		// branch above loads them.
		MapUtil.addGuidLineBitMaps(mTrafficStatuses,mLineWidth);
		MapUtil.addMarker(mNaviPath, mStartIcon, mWayPointIcons, mEndIcon); // 添加起终点及途经点标记
		mLatLng = mStartLatLng;
		MapUtil.addGuideMaker(mLatLng, mGuideMarkerBitmap, mGuideBearMarkerBitmap);
		MapUtil.addGuidePolyLine(getActivity(), mLatLng, mEndLatLng);
		// Seeds the two-point guide polyline only once; later fixes replace element 0.
		if(mlistLatLng.isEmpty())
		{
			mlistLatLng.add(mLatLng);
			mlistLatLng.add(mEndLatLng);
		}
		ArrayList<PositionAttribute> list = PositionListManager.getPositionList();
		KLocation myLocation = DefalutLocationManager.getInstance(getActivity()).getMyLocation(); 
		// Walking draws a dashed route and fits the bounds to the first and last positions only;
		// driving fits all positions and adds traffic labels.
		if (mRouteType == 5) {
			mDashBitmap = BitmapDescriptorFactory.fromAsset("walk_dash_path.png");
			MapUtil.addDashLine(MapUtil.getMapNaviPath().get(0),20.0f,mDashBitmap);
			ArrayList<PositionAttribute> list0 = new ArrayList<PositionAttribute>(); 
			list0.add(list.get(0));
			list0.add(list.get(list.size()-1));
			MapUtil.addMarkerPositionToBounds(myLocation, list0);
		} else if (mRouteType == 4) {
			MapUtil.addMarkerPositionToBounds(myLocation, list);
			MapUtil.addSingleRouteTrafficMarker(mNaviPath);//初始化路况标签
		}
		// Stores the destination name and its coordinates as latitude:longitude text, for example
		// 30.5:104.1.
		if(mbRealNaviflag){
			String endContent = list.get(list.size() - 1).name;
			SharePreferencesUtil.writeString(getActivity(), "endContent", endContent);// 保存导航结束点名称
			String latitude = String.valueOf(mEndLatLng.latitude);
			String longitude = String.valueOf(mEndLatLng.longitude);
			String latlngString = latitude + ":" + longitude;
			SharePreferencesUtil.writeString(getActivity(), "latlngString", latlngString);// 保存导航结束点经纬度
		}
		boolean recordSignal = ConstantUtil.mSignalRecord == 1;
		// When signal recording is on, raw signals are written to the record folder under the root
		// directory.
		if(recordSignal){
			mMapNavi.setRecordSignal(true,ConstantUtil.ROOT_DIRECTORY+File.separator+"record");
			Log.i("text","navi frwrite SignFile 0");
		}
		MapUtil.stopVoice(getActivity());
		mLastStepIndex = -1;
		if(mbRealNaviflag)
		{
			// External GPS data is enabled only while not replaying a recording and while the GPS
			// mode constant selects that source.
			if(!ConstantUtil.mReadingSignalRecord && ConstantUtil.mGPSMode == ConstantUtil.LOC_GAODE)
				mMapNavi.setIsUseExtraGPSData(true);
			mMapNavi.startNavi(1);// 实时导航
			// Only live walking rotates the marker by heading, and file replay turns that off
			// again.
			mbChangeAngle = (mRouteType == 5);
			//模拟导航读取文件时，不用在此旋转地图
			if(ConstantUtil.mReadMode == 1 && mbChangeAngle)
			mbChangeAngle = false;
			FileManager.writeLocationFile(getActivity());			
		}
		else
		{
			// Simulation shows a fixed speed of 120 and mutes the guidance layout's voice.
			mMapNavi.startNavi(2); // 模拟导航
			mCurSpeedView.setText("120");
			mNaviInfoLayout.setPlayVoice(false);// 模拟导航不播放语音
		}
		
		setOnWeightClick();
		
	}
    /**
     * 地图自定义控件设置点击监听
     */
	private void setOnWeightClick() {
		mOverView.setOnClickListener(this);
		mNorthView.setOnClickListener(this);
		mParallelView.setOnClickListener(this);
		 
	}
	/**
	 * Created in onCreate on the main thread and registered with the application; a message with
	 * what 1 reapplies the day or night styling, and other codes are ignored.
	 */
	public class NightModeHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: // 切换白天黑夜模式
				setWidgetDarkMode();
				break;
			}
			super.handleMessage(msg);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Follow mode in the global state is turned off while this screen drives the camera. The
		// location manager is started before this fragment is registered as its listener.
		super.onActivityCreated(savedInstanceState);
		ConstantUtil.mbFollow = false;
		
		
		mShowMatchPointInt = SharePreferencesUtil.readInt(getActivity(), "showMatchPoint", 0);
		// Red points mark matched positions and green points raw ones, drawn only when the
		// showMatchPoint preference is 0 (its default).
		if (mShowMatchPointInt == 0) {
			mMatchOverlay = mMap.addOverlayPoints(new KOverlayPointsOptions()
					.color(Color.RED).radius(8f).zIndex(10));
			mOriginOverlay = mMap.addOverlayPoints(new KOverlayPointsOptions()
					.color(Color.GREEN).radius(8f).zIndex(10));
		}
		
		if(mDefalutLocationManager!=null){
			mDefalutLocationManager.startLocation(); 
			mDefalutLocationManager.activate(this);//初始化准备
		}
	}


	/**
	 * 初始化路况条
	 */
	private void initTrafficBarView() {
		// Fetches traffic for the whole route, from 0 to its total length, and treats the full
		// length as remaining, so the bar starts with nothing travelled.
		int allLength = mLocalRouteResult.currentNaviPath.getAllLength();
		mTrafficStatuses = mMapNavi.getTrafficStatuses(0, allLength);
		mColorView.initColor(mTrafficStatuses, allLength);
		mPreTrafficStatuses = mTrafficStatuses;
		mPathRemainDistance=allLength;
	}

	/**
	 * 设置屏幕亮度
	 */
	private void setCurrentBright() {
		// Keeps the current brightness when it is 102 or less, out of 255, and otherwise caps it
		// at 0.4: a value of 51 gives 0.2 and 200 gives 0.4.
		int brightValue = BrightnessManager.getScreenBrightness(getActivity());
		if (brightValue <= 102) {

			float f = (float) ((float) brightValue / 255);
			BrightnessManager.setActivityBrightness(f, getActivity());

		} else {
			BrightnessManager.setActivityBrightness((float) 0.4, getActivity());

		}
	}

	/**
	 * 点击事件监听
	 */
	@Override
	public void onClick(View v) {
		
		// Any running camera animation is stopped first so the button's own camera moves are not
		// overridden.
		mMap.stopAnimation();// 清除动画
		switch (v.getId()) {
		
		case R.id.iv_north:
			// Switching to car-up puts the marker at 80 percent height with the car's heading.
			// Switching to north-up centres the camera on the car, resets the bearing to 0 and
			// rotates only the marker.
			if (isNorthUp) {
				isNorthUp = false;			
				mNorthView.setImageResource(R.drawable.guide_car_up);
				setMapPointToCenter(0.5f, 0.8f);
				MapUtil.updateGuideMarker(mLatLng, mCarAngle, true, mMapWidth/2, (mMapHeight*8)/10,mbChangeAngle);
			} else {
				isNorthUp = true;		
				if(mMapMode == MAP_NIGHT){
					mNorthView.setImageResource(R.drawable.guide_north_up_night);
				}else{
					mNorthView.setImageResource(R.drawable.guide_north_up);
				}
				setMapPointToCenter(0.5f, 0.5f);
				mMap.moveCamera(CameraUpdateFactory.changeLatLng(mLatLng));
				mMap.moveCamera(CameraUpdateFactory.changeBearing(0.0f));
				MapUtil.setGuidePositionByPixels(mMapWidth / 2, mMapHeight/2);
				MapUtil.setGuideRotateAngle(360-mCarAngle, mbChangeAngle);
			}
			// After a toggle, all pending runnables are cleared and a 10-second timer is set that
			// restores the normal follow view.
			stopTimer();
			startNorthUpTimer();
			mNaviBottomView.setIsNorthUp(isNorthUp);
			break;
		case R.id.iv_overview:
			onClickOverview();
			break;
		case R.id.bt_traffic://更新路况信息
			// Asks the engine to refresh traffic; the result arrives later through
			// onTrafficStatusUpdate.
			mMapNavi.readTrafficInfo(500);
			break;
		case R.id.bt_Parallel://切换主辅路
			mMapNavi.switchParallelRoad();
			break;	
		}
	}

	/**
	 * 点击全程预览
	 */
	private void onClickOverview() {
		// The first call enters overview and the second leaves it through exitOverView. Entering
		// stops the camera and timers and centres the anchor, then fits the whole route 50 ms
		// later on the UI thread's looper with 170 and 90 dp paddings.
		if (!isOverView) {
			isOverView = true;
			mMap.stopAnimation();// 清除动画
			stopTimer();
			setMapPointToCenter(0.5f, 0.5f);
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					//设置显示区域
					MapUtil.showLineBoundsCenter(getActivity(), TransfromUtil.dipToPixel(mContext, 170),TransfromUtil.dipToPixel(mContext, 90));
				}
			}, 50);
			

			if(mMapMode == MAP_NIGHT){
				mOverView.setImageResource(R.drawable.guide_overview_off_night); 
			}else{
				mOverView.setImageResource(R.drawable.guide_overview_off);
			}
			
			// The overview closes by itself after 10 seconds unless stopTimer removes the runnable
			// first.
			startOverViewTimer();
			// 全览以当前位置作为地图中心
			if (mLatLng != null)
				MapUtil.setGuidePosition(mLatLng);

		} else {
			exitOverView();
		}
	}

	/**
	 * Posts only when no north-up runnable is pending; after 10 seconds it returns to following
	 * and clears all timers.
	 */
	private void startNorthUpTimer() {
		if (mNorthUpRunnable == null) {
			mNorthUpRunnable = new Runnable() {

				@Override
				public void run() {
					exitOverView();
					stopTimer();
				}
			};
			mHandler.postDelayed(mNorthUpRunnable, 10000);
		}
	}

	/**
	 * Posts only when the field is null; after 10 seconds exitOverView runs, which also removes
	 * and nulls this runnable.
	 */
	private void startOverViewTimer() {
		if (mOverViewRunnable == null) {
			mOverViewRunnable = new Runnable() {

				@Override
				public void run() {
					exitOverView();
				}
			};
			mHandler.postDelayed(mOverViewRunnable, 10000);
		}
	}

	/**
	 * Returns to following: it restores the follow zoom (18 walking, 17 driving), the day or night
	 * overview icon, the 3D tilt and the anchor height. Walking resets the bottom button text, and
	 * real driving resumes guidance that was paused by a touch.
	 */
	public void exitOverView() {
		isFollow = true;
		setViewEnable();
		mMap.stopAnimation();// 清除动画
		mMap.moveCamera(CameraUpdateFactory.zoomTo(mRouteType == 5 ? 18
				: 17));
		//退出全览
		if(mMapMode == MAP_NIGHT){
			mOverView.setImageResource(R.drawable.guide_overview_on_night);
		}else{
			mOverView.setImageResource(R.drawable.guide_overview_on);
		}
		
		//当前地图是2D还是3D模式
		mMode = SharePreferencesUtil.readInt(getActivity(), "viewMode", -1);
		if (VIEW_3D  == mMode) {
			mMap.moveCamera(CameraUpdateFactory.changeTilt(45.0f));
		}
		if (mOverViewRunnable != null) {
			mHandler.removeCallbacks(mOverViewRunnable);
			mOverViewRunnable = null;
		}
		
		//退出全览可以设置中心位置
		if (isNorthUp) {
			if (mbShowCross) {
				setMapPointToCenter(0.5f, 0.75f);
			}else{
			setMapPointToCenter(0.5f, 0.5f);
			}
		}else{
			setMapPointToCenter(0.5f, 0.8f);
		}
        if(mRouteType == 5)
        {
        	mNaviBottomView.setSpeedLevelText("查看全览");
        }
        else if(mbRealNaviflag)//实时导航恢复导航
        {
        	mMapNavi.resumeNavi();
        	mNaviBottomView.setNaviflag(mbRealNaviflag);
        }
	}

	/**
	 * 获取屏幕宽度和高度
	 */
	private void getScreenWidthHeight() {
		// Uses the visible display frame, which excludes system bars; when the fragment is
		// detached the old size is kept.
		Rect outRect = new Rect();
		if(getActivity()!=null){
			getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
			mMapWidth = outRect.width();
			mMapHeight = outRect.height();
		}
	}

	/**
	 * 地图触摸事件监听
	 */
	@Override
	public void onMapTouch(MotionEvent event) {
		// The action is masked so pointer events of multi-touch gestures fall into the same cases.
		Log.i("test", "NaviFragment-------onTouch");
		switch (event.getAction() & MotionEvent.ACTION_MASK)
		{
		// Touching starts free browsing: follow is off, the map widgets appear and timers stop.
		// Walking only changes the bottom button text; driving also hides the junction view, and
		// real driving pauses guidance.
		case MotionEvent.ACTION_DOWN:
			mNaviBottomView.setResponseClickable(false);
			mbTouchingMap = true; // 手动触摸改变地图位置
			isFollow = false; // 进入不跟随显示中心的状态
			mNorthView.setEnabled(false);
			doMoveMap();
			stopTimer();
			if(mRouteType == 5)
	        {
	        	mNaviBottomView.setSpeedLevelText("继续导航");
	        }
			else{
			DismissNaviCross();
			if (mbRealNaviflag) {
				mNaviPaused = true;
				mNaviBottomView.pauseNavi();
			}
			}
			break;
		// Releasing the finger starts the 10-second return to following and restarts the overview
		// timer.
		case MotionEvent.ACTION_UP:
			mNaviBottomView.setResponseClickable(true);
			mNorthView.setEnabled(true);
			mbTouchingMap = false;
			startFollowTimer();
			//如果有定时消失执行的任务，就必须清除
			if (mHandler != null) {
				mHandler.removeCallbacks(mOverViewRunnable);
			}
			startOverViewTimer();
			break;
		}
	}

	/**
	 * Redraws the car and the guide polyline at the current position, then switches to browsing
	 * layout: traffic bar, lanes and exit boards hidden, overview and zoom controls shown.
	 */
	private void doMoveMap() {
		if(mLatLng==null)
			mLatLng = mStartLatLng;
		// 当前位置和屏幕中心点显示
		MapUtil.updateGuideMarker(mLatLng, mCarAngle, isFollow, mMapWidth / 2,(mMapHeight * 8) / 10, mbChangeAngle);
		
		mlistLatLng.remove(0);
		mlistLatLng.add(0, mLatLng);
		MapUtil.modifyGuidePolyLine(mlistLatLng);
		mllColorView.setVisibility(View.INVISIBLE); // 隐藏拥塞路况
		mOverView.setVisibility(View.VISIBLE);// 展示全程预览
		dragScaleContainer.setVisibility(View.VISIBLE);
		mLaneInfoView.setVisibility(View.INVISIBLE);// 隐藏车道信息
		mHighwayListView.setVisibility(View.INVISIBLE);// 隐藏出口指示牌
		// Outside overview the north button appears, and the scale text moves right to leave it
		// room: 80 dp when driving, 60 dp when walking.
		if (!isOverView) {			
			mNorthView.setVisibility(View.VISIBLE); // 显示正北按钮
			if (mRouteType == 4) {
				//移动比例尺
				moveWeight(mScaleTextView, TransfromUtil.dipToPixel(getActivity(), 80),0, 0,TransfromUtil.dipToPixel(getActivity(), 80));		
			} else {
				moveWeight(mScaleTextView, TransfromUtil.dipToPixel(getActivity(), 60),0, 0,TransfromUtil.dipToPixel(getActivity(), 60));
			}
		}
		
	}

	/**
	 * The zoom is truncated before comparing: 14.9 hides all traffic markers, 15.x shows the first
	 * and third kinds, and 16 or more shows all three.
	 */
	protected void setTrafficMarkerVisibility(CameraPosition cameraPosition) {
		int curScale = (int) cameraPosition.zoom;
		if (curScale <= 14)
			MapUtil.setTrafficMarkerVisibility(false, false, false);
		else if (curScale > 15)
			MapUtil.setTrafficMarkerVisibility(true, true, true);
		else
			MapUtil.setTrafficMarkerVisibility(true, false, true);
	}

	/**
	 * Only hides the lane view without clearing mShowLaneInfoView, so setViewEnable can show the
	 * lanes again after browsing.
	 */
	protected void DismissNaviCross() {
		if (mbShowCross) {
			mbShowCross = false;
			mNaviInfoLayout.setNaviCross(null);
		}
		if(mShowLaneInfoView) //显示车道线
		{
			mLaneInfoView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * After 10 seconds it restores following and, for real driving, resumes guidance. The field is
	 * not cleared after running, so a new post needs stopTimer first.
	 */
	public void startFollowTimer() {
		if (mFollowRunnable == null) {
			mFollowRunnable = new Runnable() {

				@Override
				public void run() {
					isFollow = true;
					setViewEnable();
					if(mRouteType == 5)
			        {
			        	mNaviBottomView.setSpeedLevelText("查看全览");
			        }
			        else if(mbRealNaviflag)
			        {
			        	mMapNavi.resumeNavi();
			        	mNaviBottomView.setNaviflag(mbRealNaviflag);
			        }

				}
			};
			mHandler.postDelayed(mFollowRunnable, 10000);
		}
	}

	/**
	 * Restores the following layout from the current flags. North-up places the marker at the
	 * centre, or at 3/4 height when a driving junction image is shown; car-up uses 8/10 height.
	 * The camera returns to the smart-zoom level.
	 */
	public void setViewEnable() {
		isOverView = false;
		mNaviPaused = false;
		mbShowWalkList = false;
		
		//地图宽度，高度
		if (isNorthUp) { // 不随车头方向旋转
			if (mbShowCross && mRouteType == 4)
				{MapUtil.updateGuideMarker(mLatLng, 0.0f, isFollow, mMapWidth/2, mMapHeight*3/4,mbChangeAngle);
				setMapPointToCenter(0.5f, 0.75f);
				}
			else{
				MapUtil.updateGuideMarker(mLatLng, 0.0f, isFollow, mMapWidth/2, mMapHeight/2,mbChangeAngle);
				setMapPointToCenter(0.5f, 0.5f);
			}
			MapUtil.setGuideRotateAngle(360-mCarAngle, mbChangeAngle);
		} else { // 随车头方向旋转
			MapUtil.updateGuideMarker(mLatLng, mCarAngle, isFollow, mMapWidth/2, mMapHeight*8/10,mbChangeAngle);
			//设置中心位置
			setMapPointToCenter(0.5f, 0.8f);
		}
		if (mbShowCross) { // 显示路口模型
			mNaviInfoLayout.setNaviCross(mNaviCross);
		}
		if(mShowLaneInfoView) //显示车道线
		{
			setLaneInfoViewLocation();
			mLaneInfoView.setVisibility(View.VISIBLE);			
		}
		if (mShowHighwayList) { // 显示出口指示牌
			mHighwayListView.setVisibility(View.VISIBLE);
		}
		// The traffic bar is visible only while driving with the map untouched, no junction image
		// and traffic display enabled.
		mllColorView.setVisibility(mbTouchingMap || mShowingCross|| mRouteType == 5 || !mShowTrafficView ? View.INVISIBLE : View.VISIBLE);
		mMap.moveCamera(CameraUpdateFactory.zoomTo(mCurScale));

		
		// In walking mode the north button stays visible; in driving mode the browsing controls
		// are hidden unless a finger is still on the map.
		if (mRouteType == 5) {
			mNorthView.setVisibility(View.VISIBLE);
			moveWeight(mScaleTextView, TransfromUtil.dipToPixel(getActivity(), 60),
					0, 0, TransfromUtil.dipToPixel(getActivity(), 60));
			mNaviInfoLayout.setViewPageVisible(false);
		} else if (!mbTouchingMap) {
			mNorthView.setVisibility(View.GONE);
			mOverView.setVisibility(View.GONE);
			dragScaleContainer.setVisibility(View.GONE);
			moveWeight(mScaleTextView, TransfromUtil.dipToPixel(getActivity(), 10),
					0, 0, TransfromUtil.dipToPixel(getActivity(), 80));
		}
	}

	/**
	 *
	 *停止所有定时器任务，一般可以在onpause前调用，也可以在进入下一个fragment时调用
	 */
	public void stopTimer() {
		// Nulling each removed field is what lets the matching start method post again.
		if (mFollowRunnable != null) {
			mHandler.removeCallbacks(mFollowRunnable);
			mFollowRunnable = null;
		}
		if (mOverViewRunnable != null) {
			mHandler.removeCallbacks(mOverViewRunnable);
			mOverViewRunnable = null;
		}
		if (mNorthUpRunnable != null) {
			mHandler.removeCallbacks(mNorthUpRunnable);
			mNorthUpRunnable = null;
		}
		if(mPopupRunnable != null){
			mHandler.removeCallbacks(mPopupRunnable);
			mPopupRunnable = null;
		}
	}

	/**
	 * 导航数据更新回调
	 */
	@Override
	public void onNaviInfoUpdate(NaviInfo naviinfo) {
		
		// Null info is ignored. While paused only the latest info is stored, and the next update
		// after onResume draws it.
		if(naviinfo!=null){// 更新底部和转向数据
			mNaviInfo = naviinfo;
			if (mIsResumeState) // 正常状态下才更新，非常规状态由标志位判定，onResume中响应
			{
				updateGuideArrow(naviinfo); // 显示路线箭头指向
				if (mRouteType == 5) {
					updateWalkNaviInfo(naviinfo);
				} else if (mRouteType == 4) {
					updateDriveInfo(naviinfo);
				}
				// Remaining distance is stored before the traffic bar update, which derives the
				// travelled length from it.
				mPathRemainDistance=naviinfo.getPathRetainDistance();
				int pathRetainTime = naviinfo.getPathRetainTime();
				if (mRouteType == 5) {
					mNaviInfoLayout.updateRemainWalkInfo(
							mPathRemainDistance,
							pathRetainTime);
				} else {
					// The bottom bar shows remaining distance and time only in real navigation
					// when not paused by a touch.
					if (mbRealNaviflag && !mNaviPaused) {
						mNaviBottomView.setMapNaviInfo(mPathRemainDistance,pathRetainTime);
					}

					if (mRouteType == 4) {
						updateTrafficBarView();
					}
				}
				
			}
		}
	}
	/**
	 * Updates the driving info panel and, while following, the zoom and exit boards. It then
	 * refreshes camera markers, announces a city change and positions the lane view.
	 */
	private void updateDriveInfo(NaviInfo naviinfo) {
		mNaviInfoLayout.setNaviInfo(naviinfo, isFollow);
		//当前处于跟随状态
		if (isFollow) {
			// Until the first fix is processed, the camera stays on the route start instead of
			// smart zooming.
			if (mbFirstEnterNaviInfoUpdate) // 第一次进入本界，展示起点
			{
				LatLng startLatLng = new LatLng(mNaviPath.getStartPoint()
						.getLatitude(), mNaviPath.getStartPoint()
						.getLongitude());
				mMap.moveCamera(CameraUpdateFactory.changeLatLng(startLatLng));
			} else if(SharePreferencesUtil.readBool(getActivity(), "isSmartScale", true)){
				//当前导航步骤剩下的距离
				int retainDistance = naviinfo.getCurStepRetainDistance();
				// Smart zoom, on by default: 700 m or more to the next turn gives zoom 16; nearer
				// gives 17, or 18 when the info flags a main or side road switch. It animates only
				// on a change and clears mCameraAnimaStopped until the animation ends.
				if (retainDistance >= 700) {
					if (mCurScale != 16) {
						mCurScale = 16;
						mMap.animateCamera(CameraUpdateFactory.zoomTo(mCurScale), 500, null);
						mCameraAnimaStopped = false;
					}
				} else {
					int scale = !mNaviInfo.isMainNormalRoadSwitch() ? 17 :  18;
					if (mCurScale != scale) {
						mCurScale = scale;
						mMap.animateCamera(CameraUpdateFactory.zoomTo(mCurScale), 500, null);
						mCameraAnimaStopped = false;
					}
				}
			}
			
			List<HighwayInfo> highwayInfoList = naviinfo.getHighwayInfos();
			//当两个出口路牌中的其中一个路牌没有出现时，去掉无用空间
			highwayInfoList = deleteNullHighwayInfo(highwayInfoList);
			if (!highwayInfoList.isEmpty()&&highwayInfoList.size()>0 && !mShowingCross) {
				mShowHighwayList = true;
				mHighwayListView.setHighwayInfo(highwayInfoList);
				mHighwayListView.setVisibility(View.VISIBLE);
			} else {
				mShowHighwayList = false;
				mHighwayListView.setVisibility(View.GONE);
			}
		}
		updateElectricEye(naviinfo);
		// Announces entry into a new city once, by comparing the stored name with the global one,
		// unless silent mode is on.
		if(!mCityName.equals("") && !mCityName.equals(ConstantUtil.mCityName)){
			mCityName = ConstantUtil.mCityName;
			String strBroad = "您已进入" + mCityName;
			if(!ConstantUtil.mbSilent)
			MapUtil.playVoice(getActivity(), strBroad);
		}
		setLaneInfoViewLocation();
		if (mbRealNaviflag && !mNaviPaused) {
			mNaviBottomView.setMapNaviInfo(naviinfo.getPathRetainDistance(), naviinfo.getPathRetainTime());
		}
	}
	/**
	 * 动态设置车道线位置
	 */
	private void setLaneInfoViewLocation() {
		// With a junction image the lane view aligns to the bottom of the info panel; otherwise it
		// sits 10 dp below it.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		if (mbShowCross) {
			params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.guideinfo);
		} else {
			params.addRule(RelativeLayout.BELOW, R.id.guideinfo);
			params.setMargins(0, TransfromUtil.dipToPixel(getActivity(), 10), 0, 0);
		}
		mLaneInfoView.setLayoutParams(params);
	}
	/**
	 * On a step change it takes the end coordinate of the new step, with range checks on both
	 * indices, as the info-marker anchor; walking also advances the turn-list page. When less than
	 * 5 m remain, or the icon type is 15, the marker hides and the next page shows.
	 */
	private void updateGuideArrow(NaviInfo naviinfo) {
		if (naviinfo.getCurStep() != mLastStepIndex) {
			mLastStepIndex = naviinfo.getCurStep();
			List<MapNaviStep> lstSteps = mNaviPath.getSteps();
			if (mLastStepIndex >= 0 && mLastStepIndex < lstSteps.size()) {
				MapNaviStep curStep = lstSteps.get(mLastStepIndex);
				List<NaviLatLng> lstCoords = mNaviPath.getCoordList();
				int iEndIndex = curStep.getEndIndex();
				if (iEndIndex >= 0 && iEndIndex < lstCoords.size()) {
					mGuideCoord = new LatLng(lstCoords.get(iEndIndex)
							.getLatitude(), lstCoords.get(iEndIndex)
							.getLongitude());
					if(mRouteType == 5)
					{
						mbShowInfoMarker = true;
						mGuidePointIndex++;
						mNaviInfoLayout.setViewPageIndex(mGuidePointIndex);
					}
				}
			}
		}
		if(naviinfo.getCurStepRetainDistance() < 5 || naviinfo.getIconType()==15){//显示下一个导航点信息
			mbShowInfoMarker  =false;
			mNaviInfoLayout.setViewPageIndex(mGuidePointIndex+1);
		}
	}

	/** 更新速度,正在导航和静态导航都调用 */
	public void updateSpeed(int speed) {
		// A limit of 0 means no limit is known, so the display never turns red then; at a limit of
		// 60, a speed of 65 shows red.
		mCurSpeedView.setText(speed + "");
		int limitSpeed = 0;
		if (mNaviInfo != null) {
			limitSpeed = mNaviInfo.getLimitSpeed();
		}
		if (speed > limitSpeed && limitSpeed != 0) {
			mCurSpeedView.setTextColor(Color.RED);
			mCurUnitView.setTextColor(Color.RED);
			mRLCurSpeed.setBackgroundResource(R.drawable.speed_over_bg);
		} else {
			mCurSpeedView.setTextColor(Color.parseColor("#2580ef"));
			mCurUnitView.setTextColor(Color.parseColor("#2580ef"));
			mRLCurSpeed.setBackgroundResource(R.drawable.speed_bg);
		}

		// 到达终点后，速度设为0
		if (mIsArrived) {
			// After arrival the display is forced to 0 in the normal colours, distances are zeroed
			// and camera markers are cleared.
			mCurSpeedView.setText("0");
			mCurSpeedView.setTextColor(Color.parseColor("#2580ef"));
			mCurUnitView.setTextColor(Color.parseColor("#2580ef"));
			mRLCurSpeed.setBackgroundResource(R.drawable.speed_bg);

			mNaviInfoLayout.setDistance(0);
			if (mbRealNaviflag && mRouteType == 4) {
				mNaviBottomView.setDistance(0);
			}
			// 导航结束后清除交警信息
			MapUtil.clearElectricEye();
		}
	}

	/**
	 * 驾车单路径规划失败回调
	 */
	@Override
	public void onCalculateRouteFailure(int arg0) {
		// Walking recalculates with strategy 0 and driving with the saved planning condition; the
		// traffic bar hides until the new route arrives.
		mMapNavi.reCalculateRoute((mRouteType == 5 ? 0
				: PathPlanStrategy.PATHPLANCOND));
		mPathPlanUtil.setRecalculateRoute(true);
		if (mRouteType == 4)
		{
			mShowTrafficView = false;
			mllColorView.setVisibility(View.INVISIBLE); // 隐藏拥塞路况
		}
		DismissNaviCross();
	}

	/**
	 * 路线计算成功回调
	 */
	@Override
	public void onCalculateRouteSuccess(int[] ids) {
		onUICalculateSuccess();
	}

	/**
	 * 界面更新
	 */
	private void onUICalculateSuccess() {
		// Follows again only if no finger is on the map. The engine's first route is saved as
		// current, and markers and overlays are rebuilt from it.
		isFollow = !mbTouchingMap;
		saveRouteResult(0);
		mNaviPath = mLocalRouteResult.currentNaviPath;
		mStartLatLng = new LatLng(mNaviPath.getStartPoint().getLatitude(),
				mNaviPath.getStartPoint().getLongitude());
		// Icon descriptors are reloaded before the route markers are redrawn.
		setBitMap();
		MapUtil.clearGuideArrow();
		if (mRouteType == 4) {
			// The traffic bar is reinitialised only when the zoom buttons are hidden; while
			// browsing, only the statuses are refreshed for later.
			if (mZoomBtnView.getVisibility()==View.INVISIBLE || mZoomBtnView.getVisibility()==View.GONE) {
				mllColorView.setVisibility(View.VISIBLE);
				mShowTrafficView = true;
				initTrafficBarView();//初始化路况信息
			}else {
				int allLength = mLocalRouteResult.currentNaviPath.getAllLength();
				mTrafficStatuses = mMapNavi.getTrafficStatuses(0, allLength);
			}
			MapUtil.clearTrafficMarker();
			MapUtil.addSingleRouteTrafficMarker(mNaviPath);
		}
		
		// 更新地图图层
		if (mIsResumeState) {
			// Overlays are redrawn now when resumed, otherwise deferred to onResume through
			// mIsUpdateMapOverlay.
			updateMapOverlay();
		} else {
			mIsUpdateMapOverlay = true;
		}		
		// Resetting to -1 makes the first step of the new route count as new in updateGuideArrow.
		mLastStepIndex = -1;
		if(!mbCurLocation)
		mbCurLocation = true;	
		// Recording the time here keeps further recalculation announcements silent for the next 20
		// seconds.
		if(isPlayVoice() && !ConstantUtil.mbSilent)
		{
			MapUtil.playVoice(getActivity(), "已为您重新规划路线。");
			long currentTimeMillis = System.currentTimeMillis();
			mLastTimeMillis = currentTimeMillis;
		}
		if(mRouteType == 5)
		{
			// Walking restarts the turn list at page 0 and returns to the following layout.
			mGuidePointIndex = 0;
			mNaviBottomView.setSpeedLevelText("查看全览");
			setViewEnable();
			mNaviInfoLayout.setViewPageVisible(false);//步行重新计算路径时，调整下一个导航点
			mNaviInfoLayout.recalculateInfoList();
		}
	}

	/**
	 * 更新地图图层
	 */
	
	protected void updateMapOverlay() {
			// Redraws the traffic-coloured route line and the start, waypoint and end markers;
			// walking adds its special markers and the dashed line of route 0.
			MapUtil.addGuidLineBitMaps(mTrafficStatuses,mLineWidth);
			
			MapUtil.addMarker(mNaviPath, mStartIcon, mWayPointIcons, mEndIcon);
			if (mRouteType == 5) {
				MapUtil.addSpecialMarker();
				MapUtil.addDashLine(MapUtil.getMapNaviPath().get(0),20.0f,mDashBitmap);
			}
		
		
	}
	private void saveRouteResult(int currentIndex) {
		// The path map is read before selecting route currentIndex. The shared result is then
		// cleared and filled with that route's path, guide list and steps, so other screens see
		// the new route.
		HashMap<Integer, MapNaviPath> mapNaviPaths = MapUtil.getMapNaviPath();
		mMapNavi.selectRouteId(currentIndex);
		mLocalRouteResult = LocalRouteResult.getLocalRouteResult();
		mLocalRouteResult.clearLocalRouteResult();
		mLocalRouteResult.currentIndex = currentIndex;
		mLocalRouteResult.currentNaviPath = mMapNavi.getNaviPath();
		mLocalRouteResult.currentNaviGuideList = mMapNavi.getNaviGuideList();
		mLocalRouteResult.currentMapNaviStep = mMapNavi.getNaviPath().getSteps();
		mLocalRouteResult.mapNaviPaths = mapNaviPaths;
	}
	/**
	 * Time of the last recalculation announcement; it starts at 0, so the first announcement is
	 * never suppressed.
	 */
	private long mLastTimeMillis;
	/**
	 * 是否播放路线重算语音
	 * 
	 * @return
	 */
	protected boolean isPlayVoice() {
		// Returns false within 20 seconds of the last announcement: 15 seconds later gives false,
		// 25 seconds later gives true.
		long currentTimeMillis = System.currentTimeMillis();
		if(currentTimeMillis-mLastTimeMillis<20*1000)
			return false;
		
		return true;
	}

	/**
	 * 偏航重算整个回调回
	 */
	@Override
	public void onReCalculateRouteForYaw() {
		// Marks the pending route as a recalculation and hides the driving traffic bar until the
		// new route arrives.
		mPathPlanUtil.setRecalculateRoute(true);
		if (mRouteType == 4)
			mllColorView.setVisibility(View.INVISIBLE); // 隐藏拥塞路况
	}

	/**
	 * 获取导航播报信息回调
	 */
	@Override
	public void onGetNavigationText(int nType, String naviText) {
		// Null text is dropped; otherwise the engine's text is spoken unless silent mode is on.
		if (naviText == null)
			return;
		if(!ConstantUtil.mbSilent)
		MapUtil.playVoice(getActivity(), naviText);
	}

	/**
	 * 更新车道线信息
	 */
	public void showLaneInfo(byte[] backLaneInfo, byte[] selectLaneInfo) {
		// The flag is set before the null checks, so the lane view is treated as wanted even when
		// no lane data arrives.
		mShowLaneInfoView  = true;//显示车道线标志
		if (backLaneInfo == null || selectLaneInfo == null || getActivity() == null)
			return;

		// Clearing runs before the per-lane additions, so each update replaces the old lanes; the
		// view shows only while following with a known location.
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mLaneInfoView.removeAllViews();
				if (isFollow && mbGetLocation)
					mLaneInfoView.setVisibility(View.VISIBLE);
			}
		});

		for (int i = 0; i < backLaneInfo.length; i++) {
			// Each lane gets the smaller of width/count minus 1 and 35 dp: on a 1080 px screen
			// with 4 lanes at density 3 that is min(269, 105) = 105 px.
			final int itemWidth = mMapWidth / backLaneInfo.length - 1 < TransfromUtil
					.dipToPixel(getActivity(), 35) ? mMapWidth / backLaneInfo.length - 1
					: TransfromUtil.dipToPixel(getActivity(), 35);

			// selectLaneInfo is read at the same index, so it must be at least as long as
			// backLaneInfo; entries equal to 15 add no lane item.
			final byte backItemInfo = backLaneInfo[i];
			final byte selectItemInfo = selectLaneInfo[i];
			//当前车道方向信息
			if (backItemInfo != 15)
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mLaneInfoView.addItemView(backItemInfo, selectItemInfo,
								itemWidth);
					}
				});
		}
	}

	/**
	 * 隐藏车道线信息
	 */
	@Override
	public void hideLaneInfo() {
		// Clears the flag so setViewEnable and hideNaviSetting stop restoring the lane view.
		mShowLaneInfoView = false;//清除车道线标志位设置为false
		mLaneInfoView.removeAllViews();
		mLaneInfoView.setVisibility(View.INVISIBLE);
	}

	/**
	 * 到达目的地回调
	 */
	@Override
	public void onArriveDestination() {
		arriveDestination();
	}

	/**
	 * 到达终点后，定时退出界面
	 */
	private void arriveDestination() {
		// Marks arrival and schedules the exit 6 seconds later on a daemon Timer thread, which
		// hands the work to the UI thread. If the screen is paused then, mIsPopBackStack makes
		// onResume finish the exit.
		mIsArrived = true;
		mTimerTask = new TimerTask() {
			@Override
			public void run() {
				if(getActivity()!=null){
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mIsPopBackStack = true;
							if (mIsResumeState) {
								popBackFragment();
							}
						}
					});	
				}
			}
		};
		mTimer = new Timer(true);
		mTimer.schedule(mTimerTask, 6000);
		// Arrival ends the session normally, so the unfinished-session flag written at start is
		// cleared.
		SharePreferencesUtil.writeBool(getActivity(), "isIllegalExit", false);
	}

	/**
	 * 拖动地图
	 */
	@Override
	public void onCameraChange(CameraPosition cameraPosition) {
		// Traffic marker visibility and the drag bar position follow every camera change,
		// including animation frames.
		setTrafficMarkerVisibility(cameraPosition);
		mDragScaleLayout.resetValue(20-cameraPosition.zoom);//设置拖动滚动条刻度
	}
	/**
	 * 地图缩放结束
	 */
	@Override
	public void onCameraChangeFinish(CameraPosition cameraPosition) {
		// Also reopens the polyline updates gated in onLocationChanged. Rotation gestures turn off
		// only for a flat camera with the isRotate preference on.
		mCameraAnimaStopped = true;
		// 设置手势不旋转地图（开启后，只能通过手势旋转地图）
		if (cameraPosition.tilt == 0
				&& SharePreferencesUtil.readBool(getActivity(), "isRotate",
						false)) {
			mMap.getUiSettings().setRotateGesturesEnabled(false);
		} else {
			mMap.getUiSettings().setRotateGesturesEnabled(true);
		}
	}

	private void popBackFragment() {
		// Real navigation only tears down its resources and marks arrival in the global state;
		// simulation goes through onback, which also leaves the screen.
		mIsPopBackStack = false;
		if (mbRealNaviflag){
			clearRes();
			mMapNavi.removeMapNaviListener(this);
			ConstantUtil.mNaviArrrived  = true;
			FileManager.finishTraceFile();
			
		}else{
			onback();
		}
		
	}

	/**
	 * 导航结束回调
	 */
	@Override
	public void onEndEmulatorNavi() {
		// Cancels the pending arrival exit and all Handler runnables when the engine ends
		// navigation.
		if (mTimer != null)
			mTimer.cancel();
		if (mTimerTask != null)
			mTimerTask.cancel();
		stopTimer();
	}

	@Override
	public void onArrivedWayPoint(int arg0) {
		
	}

	/**
	 * 返回按钮监听
	 */
	@Override
	public boolean onBackPressed() {
		// Presses less than 300 ms apart are ignored. An open settings panel closes first;
		// otherwise quitting starts. The event is always reported as consumed.
		long lTime = System.currentTimeMillis();
		if (lTime - ConstantUtil.mLastClickBackTime >= 300) // 间隔大于300毫秒才进行判断
		{
			ConstantUtil.mLastClickBackTime = lTime;
			if ((mNaviSettingView.getVisibility() == View.VISIBLE) || (mNaviSettingWalkView.getVisibility() == View.VISIBLE)) {
				hideNaviSetting();
			} else {
				quitNavi();
				MapUtil.removeCircleList();
			}

		}

		return true;
	}

	private void onback() {
		// Teardown runs before the listener is removed and the back stack popped; the main screen
		// gets its map listener and location marker back.
		mMainActivity.setMapListener();//设置地图点击事件监听
		clearRes();
		mMapNavi.removeMapNaviListener(this);
		FileManager.finishTraceFile();
		getFragmentManager().popBackStack();
		mMainActivity.setLocationMarker(true);
		// Tells the route screen that walking navigation has ended, using what 10 with obj false.
		if (mRouteType == 5 && mRouteHandler != null) {
			Message msg = Message.obtain();
			msg.what = 10;
			msg.obj = false;
			mRouteHandler.sendMessage(msg);
		}
	}

	private void clearMatchAndOriginalPoints() {
		// Both overlays may be null when match points were turned off.
		if (mMatchOverlay != null)
			mMatchOverlay.remove();
		if (mOriginOverlay != null)
			mOriginOverlay.remove();
	}
	/**
	 * 清除导航相关资源和图层
	 */
	private void clearRes() {
		// bOnBack is set first so that only the final centred anchor survives. It stops
		// navigation, removes every navigation layer and timer, flattens and north-aligns the
		// camera, saves the north-up choice and closes any dialog or popup.
		bOnBack  = true;
		mMap.stopAnimation();
		mMapNavi.stopNavi();
		mNaviInfoLayout.destoryVoiceHandler();
		if (mRouteType == 4) {
			mNaviSettingView.stopMapSwitch();
		}
		clearMatchAndOriginalPoints();
		MapUtil.clearGuideLine();
		MapUtil.clearGuideMarker();
		MapUtil.clearMarker();
		MapUtil.setMapCenter();
		MapUtil.clearGuidePolyLine();
		MapUtil.clearElectricEye();
		MapUtil.clearSpeedLimit();
		MapUtil.clearRuleCamera();
		MapUtil.clearDirectionMarker();
		MapUtil.clearGuideArrow();
		MapUtil.clearInfoMarker();
		MapUtil.clearTrafficMarker();
		stopTimer();
		mMap.moveCamera(CameraUpdateFactory.changeTilt(0));
		mMap.moveCamera(CameraUpdateFactory.changeBearing(0));
		setMapPointToCenter(0.5f, 0.5f);
		SharePreferencesUtil.writeBool(getActivity(), "isNorthUp", isNorthUp);
		ConstantUtil.mbSilent = false;
		if (mConfirmDialog != null) {
			mConfirmDialog.dismiss();
		}
		if(mPopupWindow!=null){
			mPopupWindow.dismiss();
		}
	}
	 

	@Override
	public void onInitNaviFailure() {
		
	}

	@Override
	public void onInitNaviSuccess() {
		
	}

	@Override
	public void onStartNavi(int arg0) {
		
		
	}

	/**
	 * 更新交警信息
	 */
	private void updateElectricEye(NaviInfo naviinfo) {
		// Reads the camera's type, coordinate and distance from the info; the coordinate must not
		// be null, because it is dereferenced at once.
		int cameraType = naviinfo.getCameraType();
		cameraCoord = naviinfo.getCameraCoord();
		int cameraDist = naviinfo.getCameraDistance();
		LatLng latLng = new LatLng(cameraCoord.getLatitude(), cameraCoord.getLongitude());
		// Old camera markers are cleared when the camera moves to a new coordinate or when no
		// camera lies ahead (distance 0 or less).
		if (mPreLatLng != null && !mPreLatLng.equals(latLng) || cameraDist <= 0) {
			MapUtil.clearElectricEye(); // 清除交警信息
			MapUtil.clearRuleCamera(); // 清除违章信息
			MapUtil.clearSpeedLimit(); // 清除限速信息
		}
		mPreLatLng = latLng;
		if (cameraType == 0) {
			if (cameraDist > 0) {
				// Type 0 passes the limit divided by 10, minus 1, to addSpeedLimit: 60 gives 5.
				// Values below 10 give a negative result and add no markers.
				int limitSpeed = naviinfo.getCameraLimitSpeed() / 10 - 1;
				if (limitSpeed >= 0) {
					MapUtil.addElectricEye(latLng);
					MapUtil.addSpeedLimit(latLng, limitSpeed);
				}
			}
		} else {
			// Other types place the camera and rule markers whenever the distance is positive.
			if (cameraDist > 0) {
				MapUtil.addElectricEye(latLng);
				MapUtil.addRuleCamera(latLng);
			}
		}
	}

	/**
	 * 显示设置控件
	 */
	public void showNaviSetting() {
		// Each route type shows its own settings panel and starts its timer; a driving lane view
		// under a junction image is hidden so the panel fits.
		if (mRouteType == 5) {
			mNaviSettingWalkView.setVisibility(View.VISIBLE);
			mNaviSettingWalkView.startTimer(); 
		} else if (mRouteType == 4) {
			if (mbShowCross && mShowLaneInfoView) // 显示车道线
			{
				mLaneInfoView.setVisibility(View.GONE);
			}
			mNaviSettingView.setVisibility(View.VISIBLE);
			mNaviSettingView.startTimer();
		}
	}

	/**
	 * 隐藏设置控件
	 */
	public void hideNaviSetting() {
		// Closing saves the settings. For driving, a changed planning strategy triggers a
		// recalculation, but only once a location is known.
		if (mRouteType == 5) {
			mNaviSettingWalkView.setVisibility(View.GONE);
			mNaviSettingWalkView.saveSetting();
		} else if (mRouteType == 4) {
			PathPlanStrategy.savePathPlanStrategy(getActivity());// 将路径规划策略写入本地
			if(mbShowCross && mShowLaneInfoView && mLaneInfoView.getVisibility() == View.GONE) // 显示车道线
			{
				mLaneInfoView.setVisibility(View.VISIBLE);
			}
			mNaviSettingView.setVisibility(View.GONE);
			mNaviSettingView.saveSetting();
			if (comparePreference()&& mbGetLocation) {
				mMapNavi.reCalculateRoute(PathPlanStrategy.PATHPLANCOND);
				mPathPlanUtil.setRecalculateRoute(true);
				mShowTrafficView = false;
				mllColorView.setVisibility(View.INVISIBLE);// 隐藏拥塞路况
				ToastUtil.showToast(getActivity(), "卫星定位中，重新规划路线可能延迟");
			}
			DismissNaviCross();
		}
	}

	private boolean comparePreference() {
		// Returns true only when the strategy built from the saved options differs from the stored
		// one, and stores the new value at the same time, so a second call returns false. A
		// conversion error counts as unchanged.
		int newPathPlanStrategy;
		try {
			newPathPlanStrategy = mMapNavi.strategyConvert(
					PathPlanStrategy.b_avoid_congestion,
					PathPlanStrategy.b_avoid_high_speed,
					PathPlanStrategy.b_avoid_cost,
					PathPlanStrategy.b_high_speed, true);
			if (ConstantUtil.tempPathPlanStrategy != newPathPlanStrategy) {
				ConstantUtil.tempPathPlanStrategy = newPathPlanStrategy;
				return true;
			}
		} catch (MapNaviException e) {
			

			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Reached directly from the location manager and through onLocationChange from the engine. The
	 * first fix in real driving without a location recalculates from there; all view work then
	 * runs on the UI thread.
	 */
	public void onLocationChanged(final Location location) {
	

		if (location != null) {
			if (!mbGetLocation && mbRealNaviflag && mRouteType == 4) {
				mbGetLocation = true;
				mMapNavi.reCalculateRoute(PathPlanStrategy.PATHPLANCOND);
				mPathPlanUtil.setRecalculateRoute(true);
				mShowTrafficView = false;
				mllColorView.setVisibility(View.INVISIBLE); // 隐藏拥塞路况
				DismissNaviCross();
			}
			
			if(getActivity()!=null){
				
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					getScreenWidthHeight();

					// Speed arrives in metres per second and is shown in km/h: 10 m/s becomes 36.
					curSpeed = Math.round(location.getSpeed() * 3.6f);
					mLatLng =new LatLng(location.getLatitude(),location.getLongitude());
					mCarAngle = (int) (location.getBearing());
					// After arrival the position and bearing are still recorded, but the map,
					// speed and trace updates are skipped.
					if (mIsArrived)
						return;
					if (mIsResumeState) {
						// North-up while following moves the camera to the car at bearing 0 and
						// places the marker at the centre, or at 3/4 height with a junction image.
						// When not following only the marker moves.
						if (isNorthUp ) {					
							if(isFollow){
								if (mbShowCross) {
									setMapPointToCenter(0.5f, 0.75f);
									MapUtil.setGuidePositionByPixels(mMapWidth / 2,(mMapHeight*3)/4);
								}else{
									setMapPointToCenter(0.5f, 0.5f);
									MapUtil.setGuidePositionByPixels(mMapWidth / 2,mMapHeight/2);
								}
								mMap.moveCamera(CameraUpdateFactory.changeLatLng(mLatLng));
								mMap.moveCamera(CameraUpdateFactory.changeBearing(0.0f));
							}else
								MapUtil.setGuidePosition(mLatLng);
							MapUtil.setGuideRotateAngle(360-mCarAngle, mbChangeAngle);
						} else {
							if (isOverView || mbShowWalkList) {
								//设置全览时中心位置
								setMapPointToCenter(0.5f, 0.5f);
							} else {
								setMapPointToCenter(0.5f, 0.8f);
							}
							MapUtil.updateGuideMarker(mLatLng, mCarAngle, isFollow,mMapWidth / 2, (mMapHeight * 8) / 10,mbChangeAngle);
						}
					}
					// The polyline list is updated even when paused, but redrawn only after camera
					// animations end and while resumed.
					mlistLatLng.remove(0);
					mlistLatLng.add(0, mLatLng);
					if ((mCameraAnimaStopped &&mIsResumeState)) {
						MapUtil.modifyGuidePolyLine(mlistLatLng);
					}
					if (mIsResumeState) {
						updateSpeed(curSpeed);
						mbFirstEnterNaviInfoUpdate = false;
					}
					// Only real navigation writes the trace file that onback and popBackFragment
					// finish.
					if(mbRealNaviflag){
						FileManager.saveTraceLocation(location);
					}
				}
			});
			}
		}
	}

	/**
	 * Passing Color.RED as the type selects the matched-point overlay; any other value adds to the
	 * raw-point overlay.
	 */
	protected void showMatchOrOriginalPoint(Location location, int type) {
		if (mShowMatchPointInt == 0) {
			LatLng latLng = new LatLng(location.getLatitude(),location.getLongitude());
			if (type == Color.RED)
				mMatchOverlay.addPoint(latLng);
			else
				mOriginOverlay.addPoint(latLng);
		}
	}

	@Override
	public boolean isVoicePlaying() {
		return MapUtil.isVoicePlaying(getActivity());
	}
 
 
	@Override
	public void onPause() {
		// Leaving the screen during navigation plays the reminder voice at most once every five
		// minutes; after teardown has started no reminder plays.
		super.onPause();
		mIsResumeState = false;

		if(!bOnBack){
			if (mLastPlayTime == null) {
				mLastPlayTime = new Date(System.currentTimeMillis());
				if(!ConstantUtil.mbSilent)
				MapUtil.playVoice(getActivity(), mStr);
			} else {
				Date curPlayTime = new Date(System.currentTimeMillis());
				long diff = curPlayTime.getTime() - mLastPlayTime.getTime(); // 当前时间和上一次播放时间的间隔
				if (diff >= mRepeatTime) {
					if(!ConstantUtil.mbSilent)
					MapUtil.playVoice(getActivity(), mStr);
					mLastPlayTime = curPlayTime;
				}
			}
		}
		
	}
	/**
	 * Changes the list it is given. A second board with an empty name is removed, then the first
	 * is removed if its name is empty or its distance is 0. For two empty boards both are dropped.
	 */
	private List<HighwayInfo> deleteNullHighwayInfo(
			List<HighwayInfo> highwayInfoList) {
		if(highwayInfoList.size()>0)
		{
			if(highwayInfoList.size()==2 && highwayInfoList.get(1).getName().equals("")){
				highwayInfoList.remove(1);
			}
			if((highwayInfoList.get(0).getName().equals("") || highwayInfoList.get(0).getRemainDist() ==0))
			{
				highwayInfoList.remove(0);
			}
		}
		return highwayInfoList;
	}
	@Override
	public void onResume() {
		// Replays what happened while paused: a pending arrival exit, a deferred overlay redraw
		// and a deferred traffic redraw.
		super.onResume();

		mbIsBack = false;
		mIsResumeState = true;
		if (mIsPopBackStack)
			popBackFragment();
		if (mIsUpdateMapOverlay) {
			mIsUpdateMapOverlay = false;
			updateMapOverlay();
		}
		if (mUpdateTrafficStatus) {
			mUpdateTrafficStatus = false;
			updateTrafficStatus();
		}
		// The scale text moves right of the north button when that button shows: 80 dp driving, 60
		// dp walking. Otherwise it returns to 10 dp.
		if(mNorthView.getVisibility()==View.VISIBLE) {
			if (mRouteType == 4) {
				moveWeight(
						mScaleTextView,
						TransfromUtil.dipToPixel(getActivity(), 80),
						0,
						0,
						TransfromUtil
								.dipToPixel(getActivity(), 80));
			} else {
				moveWeight(
						mScaleTextView,
						TransfromUtil.dipToPixel(getActivity(), 60),
						0,
						0,
						TransfromUtil
								.dipToPixel(getActivity(), 60));
			}
		}else{
			if (mRouteType == 4) {
				moveWeight(
						mScaleTextView,
						TransfromUtil.dipToPixel(getActivity(), 10),
						0,
						0,
						TransfromUtil
								.dipToPixel(getActivity(), 80));
			} else {
				moveWeight(
						mScaleTextView,
						TransfromUtil.dipToPixel(getActivity(), 10),
						0,
						0,
						TransfromUtil
								.dipToPixel(getActivity(), 60));
			}
		}
		// Search result and favourite markers stay hidden while navigating.
		MultiPoiSearchUtil.setMultiPoiMarkersVisible(false);
		MapUtil.setAllFavoritePositionMarkersVisible(false);
	}

	public void showDialog() {

	}

	/**
	 * 退出导航按钮回调
	 */
	public void quitNavi() {
		// Real navigation asks for confirmation first; simulation leaves at once and stops any
		// voice.
		if(mbRealNaviflag){
			showConfirmDialog();
		}else{
		onback();
		MapUtil.stopVoice(getActivity());
		}
		
	}

	/**
	 * 设置导航界面白天黑夜模式
	 */
	public void setWidgetDarkMode() {
		// Walking keeps day icons only. Driving reads the naviMap preference: value 1 is night and
		// anything else day, and it also swaps the bearing marker icon.
		if (mRouteType == 5) {
			if (isNorthUp) {
				mNorthView.setImageResource(R.drawable.guide_north_up);
			} else {
				mNorthView.setImageResource(R.drawable.guide_car_up);
			}
		} else {
			mMapMode = SharePreferencesUtil.readInt(getActivity(), "naviMap",
					-1);
			if (mMapMode == MAP_NIGHT) {
				mNorthView.setBackgroundResource(R.drawable.selector_location_btn_night);
				mOverView.setImageResource(R.drawable.guide_overview_on_night);
				mOverView.setBackgroundResource(R.drawable.selector_location_btn_night);
				if (isNorthUp) {
					mNorthView.setImageResource(R.drawable.guide_north_up_night);
				} else {
					mNorthView.setImageResource(R.drawable.guide_car_up);
				}
				mGuideBearMarkerBitmap = BitmapDescriptorFactory.fromResource(R.drawable.guide_bearing_night);
			} else {
				mNorthView.setBackgroundResource(R.drawable.selector_location_btn);
				mOverView.setImageResource(R.drawable.guide_overview_on);
				mOverView.setBackgroundResource(R.drawable.selector_location_btn);
				mGuideBearMarkerBitmap = BitmapDescriptorFactory
						.fromResource(R.drawable.guide_bearing);
				if (isNorthUp) {
					mNorthView.setImageResource(R.drawable.guide_north_up);
				} else {
					mNorthView.setImageResource(R.drawable.guide_car_up);
				}
			}
			MapUtil.setBearingMarkerIcon(mGuideBearMarkerBitmap);
			// 更新底部工具栏
			mNaviBottomView.setWidgetMode();
		}
	}
	/**
	 * 退出导航提示
	 */
	private void showConfirmDialog() {
		// Confirming clears the unfinished-session flag before leaving; cancelling only closes the
		// dialog.
		mConfirmDialog = new ConfirmDialog(getActivity(), "确定退出导航？", null, "确定",
				"取消");
		mConfirmDialog.show();
		mConfirmDialog.setClicklistener(new ConfirmDialog.ClickListenerInterface() {

			@Override
			public void doConfirm() {
				SharePreferencesUtil.writeBool(getActivity(), "isIllegalExit", false);
				onback();
				MapUtil.stopVoice(getActivity());
				mConfirmDialog.dismiss();
			}

			@Override
			public void doCancel() {
				mbIsBack  = false;
				mConfirmDialog.dismiss();
			}
		});
	}


	/**
	 * 切换步行模式界面
	 */
	public void setWalkNaviWidget() {
		// Rebuilds the layout for walking: speed view hidden, overview button right of the info
		// panel, north button at the bottom left above the toolbar, and scale text at 60 dp.
		mRLCurSpeed.setVisibility(View.INVISIBLE);
		mBottomLineView.setVisibility(View.VISIBLE);
		RelativeLayout.LayoutParams overViewParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		overViewParams.addRule(RelativeLayout.RIGHT_OF, R.id.guideinfo);
		mOverView.setLayoutParams(overViewParams);
		//正北类标 
		RelativeLayout.LayoutParams northViewParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		northViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		northViewParams.addRule(RelativeLayout.BELOW, R.id.guideinfo);
		northViewParams.setMargins(0, TransfromUtil.dipToPixel(getActivity(), 10), TransfromUtil.dipToPixel(getActivity(), 10), 0);
		RelativeLayout.LayoutParams compassParams = new RelativeLayout.LayoutParams(
				TransfromUtil.dipToPixel(getActivity(), 40), TransfromUtil.dipToPixel(getActivity(), 40));
		compassParams.addRule(RelativeLayout.ABOVE, R.id.ll_bottom);
		compassParams.setMargins(TransfromUtil.dipToPixel(getActivity(), 10), 0, 0,
				TransfromUtil.dipToPixel(getActivity(), 10));
		mNorthView.setLayoutParams(compassParams);
		mNorthView.setVisibility(View.VISIBLE);
		//比例尺类标
		moveWeight(mScaleTextView, TransfromUtil.dipToPixel(getActivity(), 60),0, 0,TransfromUtil.dipToPixel(getActivity(), 60));

		mNaviInfoLayout.initWalkView(mbRealNaviflag);
		mNaviBottomView.setWalkMode();// 设置步行模式
		// The bottom button toggles between following and browsing. When not following it returns
		// to following, leaving overview if needed. When following it stops following and then
		// toggles overview through onClickOverview.
		mNaviBottomView.setStatelistener(new NaviBottomView.StateChangeInterface() {// 步行模式底部工具栏
																		// 查看全览，继续导航回调
					@Override
					public void doChange() {
						mMap.stopAnimation();// 清除动画
						stopTimer();
						if (!isFollow) {
							mNaviBottomView.setSpeedLevelText("查看全览");
							if (isOverView) {
								exitOverView();
							} else {
								isFollow = true;
								setViewEnable();
							}
						} else {
							if (!isOverView) {
								isFollow = false;
								mNaviBottomView.setSpeedLevelText("继续导航");
								mNorthView.setVisibility(View.GONE);
								moveWeight(mScaleTextView, TransfromUtil.dipToPixel(getActivity(), 10),
										0, 0, TransfromUtil.dipToPixel(getActivity(), 60));
							} else {
								mNaviBottomView.setSpeedLevelText("查看全览");
							}
							onClickOverview();
						}
					}
				});

		// Opening the turn list browses the map centred on the car and starts the 10-second return
		// to following.
		mNaviInfoLayout.setDetailClickInterface(new NaviInfoLayout.DetailClickInterface() { // 步行转向list回调
					@Override
					public void doChangeNaviInfo() {
						mbShowWalkList = true;
						isFollow = false;
						doMoveMap();
						stopTimer();
						startFollowTimer();
						if (isOverView) 
							startOverViewTimer();
						mNaviBottomView.setSpeedLevelText("继续导航");
						setMapPointToCenter(0.5f, 0.5f);
					}
				});
	}

	/**
	 * 步行信息更新
	 */
	private void updateWalkNaviInfo(NaviInfo naviinfo) {
		// Updates the walking panels, announces a city change once and refreshes the turn info
		// marker.
		mNaviInfoLayout.updateWalkData(naviinfo);
		mNaviInfoLayout.updateRemainWalkInfo(naviinfo.getPathRetainDistance(),
				naviinfo.getPathRetainTime());
		if(!mCityName.equals("") && !mCityName.equals(ConstantUtil.mCityName)){
			mCityName = ConstantUtil.mCityName;
			String strBroad = "您已进入" + mCityName;
			if(!ConstantUtil.mbSilent)
			MapUtil.playVoice(getActivity(), strBroad);
		}
		updateInfoWindow(naviinfo);

	}

	/**
	 * Builds the marker text from the distance left on the step, the icon type and the next road
	 * name, and places it at the step's end coordinate.
	 */
	private void updateInfoWindow(NaviInfo naviInfo) {
		if(naviInfo!=null){
			String nextRoadName = naviInfo.getNextRoadName();
			nextRoadName = TransfromUtil.ToDBC(nextRoadName);
			int curStepRetainDistance = naviInfo.getCurStepRetainDistance();
			String strLength = "";
			// 1000 m or more is shown in kilometres with one decimal, truncated by the integer
			// division: 1234 gives 12/10.0, shown as 1.2 km. Less is shown in metres, as with 999.
			if(curStepRetainDistance>=1000)
			{
				strLength = new DecimalFormat("#.#").format(curStepRetainDistance/100/10.0);
			}else
			{
				strLength = curStepRetainDistance+"";
			}
			String strUnit;
			strUnit = curStepRetainDistance>=1000?"公里":"米";
			// Under 10 m the distance text is replaced by the word for now.
			if(curStepRetainDistance < 10)
				strLength = "现在 ";
			else
				strLength = strLength + strUnit + "后 ";
			String infoString ;
			int iconType = naviInfo.getIconType();
			// Type 15 shows arrival at the next road. Types up to 9 and the listed ones show only
			// the direction entry at type minus 2; others add the next road name on a new line.
			if(iconType == 15)
			{
				infoString = strLength + "\n到达" + nextRoadName;
			}
			else if (iconType <=9) { // 直行、左转、右转
				infoString = strLength + directions[iconType-2];
			}
			else if(iconType==17 || iconType==18 || iconType==19 || iconType==20 || iconType==21 || 
					iconType==22 || iconType==23 || iconType==24 || iconType==25 || iconType==26 ||
					iconType==28 || iconType==29 || iconType==30 || iconType==31 || iconType==32)	
			{
				infoString = strLength + directions[iconType-2];
			}
			else {
				 infoString = strLength + "\n" +directions[iconType-2] +nextRoadName;
			}
			// Visibility follows mbShowInfoMarker, which updateGuideArrow sets on a new walking
			// step and clears near the turn.
			MapUtil.addInfoMarker(getActivity(), mGuideCoord, infoString); // 路口有方向含义
		
			MapUtil.setInfoMarkerVisibility(mbShowInfoMarker);
		}
	}

	/**
	 * 设置地图中心位置
	 */
	public void setMapPointToCenter(float x,float y) {
		// After teardown only a centred anchor is accepted. Only y is compared with the cached
		// value, so a call that changes only x does nothing.
		if(bOnBack && y != 0.5f)
			return;
		if (mCenterY != y) {
			mCenterY = y;
			mMap.setPointToCenter(x,y);
		}
		
	}

	private void setBitMap() {
		// Same resources as initBitmapRes, plus the walking dashed-line image used by
		// updateMapOverlay.
		mWayPointIcons[0] = BitmapDescriptorFactory
				.fromResource(R.drawable.select_pass);
		mWayPointIcons[1] = BitmapDescriptorFactory
				.fromResource(R.drawable.select_pass_1);
		mWayPointIcons[2] = BitmapDescriptorFactory
				.fromResource(R.drawable.select_pass_2);
		mWayPointIcons[3] = BitmapDescriptorFactory
				.fromResource(R.drawable.select_pass_3);
		mStartIcon = BitmapDescriptorFactory
				.fromResource(R.drawable.select_start);
		mEndIcon = BitmapDescriptorFactory.fromResource(R.drawable.select_end);
		mDashBitmap = BitmapDescriptorFactory.fromAsset("walk_dash_path.png");

	}

	@Override
	public void onLocationChange(NaviLocation naviLocation) {
		// Engine fixes are converted to an Android Location and handled like location manager
		// fixes.
		onLocationChanged(naviLocation.convertLocation());
		
	}

	@Override
	public void hideCross() {
		hide();
	}

	private void hide() {
		// Walking ignores junction images. The traffic bar returns only when the overview button
		// is not shown, that is when not browsing.
		if(mRouteType == 5) return;
		mShowingCross = false;
		mbShowCross = false;
		mNaviInfoLayout.setNaviCross(null);
		mllColorView.setVisibility(mOverView.getVisibility() == View.VISIBLE ? View.INVISIBLE
				: View.VISIBLE);
	}

	@Override
	public void showCross(MapNaviCross cross) {
		show(cross.getBitmap());
	}

	private void show(Bitmap crossBitmap) {
		// Keeps the bitmap so setViewEnable can show it again after browsing, and hides the
		// traffic bar while it is visible.
		mNaviCross = crossBitmap;
		mShowingCross = true;
		mbShowCross = true;
		mNaviInfoLayout.setNaviCross(mNaviCross);
		mllColorView.setVisibility(View.INVISIBLE);// 隐藏拥塞路况
	}

	@Override
	public void onGpsOpenStatus(boolean arg0) {
		
	}

	@Override
	public void onAngleChange(float fDirectionAngle) {
		// Rotates the marker only, by 360 minus the angle, so 90 becomes 270, without heading
		// correction.
		Log.i("onAngleChange","angle = "+ fDirectionAngle);
		MapUtil.setGuideRotateAngle(360-fDirectionAngle, false);
	}

	/**
	 * 使用外部定位数据作为导航GPS数据
	 */
	private void setExtraLocationData(Location amapLocation) {
		// Copies accuracy, altitude, bearing, position, speed and time into a new Location with an
		// empty provider and hands it to the engine as source 2. This happens only for real
		// navigation, outside replay, and with the matching GPS mode.
		if (!ConstantUtil.mReadingSignalRecord && mbRealNaviflag && ConstantUtil.mGPSMode == ConstantUtil.LOC_GAODE) {
			Location location = new Location("");
			location.setAccuracy(amapLocation.getAccuracy());
			location.setAltitude(amapLocation.getAltitude());
			location.setBearing(amapLocation.getBearing());
			location.setLatitude(amapLocation.getLatitude());
			location.setLongitude(amapLocation.getLongitude());
			location.setSpeed(amapLocation.getSpeed());
			location.setTime(amapLocation.getTime());
			mMapNavi.setExtraGPSData(2, location);
			Log.i("test", "gaode location: " + amapLocation.getLatitude() + "," + amapLocation.getLongitude());
		}
	}

	@Override
	public void notifyParallelRoad(int arg0) {
		
		// 0 hides the main or side road button, and other values show it; visibility 0 and 4 are
		// View.VISIBLE and View.INVISIBLE.
		if (arg0 == 0) {
			if (mParallelView.getVisibility() == 0)
				mParallelView.setVisibility(View.INVISIBLE);
		} else {
			if (mParallelView.getVisibility() == 4)
				mParallelView.setVisibility(View.VISIBLE);
			if (arg0 == 1) {
				Log.i("test", "当前在主道");
			} else if (arg0 == 2) {
				Log.i("test", "当前在辅道");
			}
		}
	}

	@Override
	public void onUpdateTrafficFacility(
			MapNaviTrafficFacilityInfo[] arg0) {
		
		
	}

	@Override
	public void updateAimlessModeStatistics(AimLessModeStat arg0) {
		
		
	}

	/**
	 * 驾车偏航重新规划路线
	 */
	@Override
	public void onReCalculateRouteForTrafficJam() {
		// 路线重算时，对偏航重新计算进行标记
		mPathPlanUtil.setRecalculateRoute(true);
		if (mRouteType == 4)
		{
			mShowTrafficView = false;
			mllColorView.setVisibility(View.INVISIBLE); // 隐藏拥塞路况
		}
	}

	/**
	 * 路况信息更新
	 */
	@Override
	public void onTrafficStatusUpdate() {
		// Fetches traffic for the whole current route. An empty or null list, or a single segment
		// with status 0, is replaced by the previous list when that one holds real data.
		int allLength = mMapNavi.getNaviPath().getAllLength();// 获取当前路径总长度
		mTrafficStatuses = mMapNavi.getTrafficStatuses(0, allLength);
		//当前路况为空时沿用上一次的路况
		if ((mTrafficStatuses == null || mTrafficStatuses != null
				&& mTrafficStatuses.size() <= 0)
				|| ((mTrafficStatuses != null && mTrafficStatuses.size() == 1) && (mTrafficStatuses
						.get(0).getStatus() == 0))) {
			if ((mPreTrafficStatuses != null && mPreTrafficStatuses.size() > 1)
					|| (mPreTrafficStatuses != null
							&& mPreTrafficStatuses.size() == 1 && mPreTrafficStatuses
							.get(0).getStatus() != 0)) {
				mTrafficStatuses = mPreTrafficStatuses;
			}
		}
		if (mIsResumeState) {
			updateTrafficStatus();
		} else {
			mUpdateTrafficStatus = true;
		}
		// The chosen list, possibly the reused one, becomes the fallback for the next update.
		mPreTrafficStatuses = mTrafficStatuses; // 更新前一时刻路况信息
	}

	protected void updateTrafficStatus() {
		// Redraws the traffic-coloured route line, replacing the old layer, then the traffic bar.
		MapUtil.addGuidLineBitMaps(mTrafficStatuses,mLineWidth);// 删除原有图层，重绘线段
		updateTrafficBarView();	
	}

	protected void updateTrafficBarView() {
		// The bar marks the travelled part: a route of 10000 m with 7500 m remaining shows 2500 m
		// passed.
		int allLength = mMapNavi.getNaviPath().getAllLength();// 获取当前路径总长度
		mColorView.update(allLength - mPathRemainDistance, mTrafficStatuses);
	}
		
	/**
	 * 统计路况更新结果
	 */
	@Override
	public void updateAimlessModeCongestionInfo(
			AimLessModeCongestionInfo arg0) {
		// Only logs the congestion report, including every coordinate of each congested link;
		// nothing is drawn.
		Log.d("test", "roadName="+arg0.getRoadName());
		Log.d("test", "CongestionStatus="+arg0.getCongestionStatus());
		Log.d("test", "eventLonLat="+arg0.getEventLon()+","+arg0.getEventLat());
        Log.d("test", "length="+arg0.getLength());
        Log.d("test", "time="+arg0.getTime());
        List<MapCongestionLink> mapCongestionLinks = java.util.Arrays.asList(arg0.getMapCongestionLinks());
        for(MapCongestionLink mapCongestionLink:mapCongestionLinks){
        	Log.d("test", "status="+mapCongestionLink.getCongestionStatus());
        	List<NaviLatLng> coords = mapCongestionLink.getCoords();
        	for(NaviLatLng naviLatLng:coords){
        		Log.d("test", naviLatLng.toString());
        	}
        }
	}

	@Override
	public void onGetServerVersion(int importantupd, String version) {
		
	}

	@Override
	public void showLaneInfo(MapLaneInfo[] arg0, byte[] backLaneInfo,
			byte[] selectLaneInfo) {
		 showLaneInfo(backLaneInfo, selectLaneInfo);
	}

	@Override
	public void onArriveDestination(MapNaviStaticInfo staticInfo) {
		// Logs the trip statistics, stops the engine and then runs the same arrival flow as the
		// parameterless callback.
		Log.i(TAG, "NaviStaticInfo 平均速度："+staticInfo.getM_nAverageSpeed());
		Log.i(TAG, "NaviStaticInfo 刹车次数："+staticInfo.getM_nBrakesCount());
		Log.i(TAG, "NaviStaticInfo 实际行驶距离："+staticInfo.getM_nDrivenDist());
		Log.i(TAG, "NaviStaticInfo 实际行驶时间："+staticInfo.getM_nDrivenTime());
		Log.i(TAG, "NaviStaticInfo 估算行驶距离："+staticInfo.getM_nEstimateDist());
		Log.i(TAG, "NaviStaticInfo 估算行驶时间："+staticInfo.getM_nEstimateTime());
		Log.i(TAG, "NaviStaticInfo 最高速度："+staticInfo.getM_nHighestSpeed());
		Log.i(TAG, "NaviStaticInfo 常规路线用时："+staticInfo.getM_nNormalRouteTime());
		Log.i(TAG, "NaviStaticInfo 超速次数："+staticInfo.getM_nOverspeedCount());
		Log.i(TAG, "NaviStaticInfo 偏航次数："+staticInfo.getM_nRerouteCount());
		Log.i(TAG, "NaviStaticInfo 等待及拥堵时间："+staticInfo.getM_nSlowTime());
		Log.i(TAG, "NaviStaticInfo 开始时间："+staticInfo.getM_nStartSecond());  
		mMapNavi.stopNavi();
		onArriveDestination();
		
	}

	@Override
	public void onServiceAreaUpdate(MapServiceAreaInfo[] serviceAreaInfos) {
		
	}

	@Override
	public void updateCameraInfo(MapNaviCameraInfo[] arg0) {
		
	}

	@Override
	public void updateNaviArrow(NaviLatLng[] arrowine) {
		// Converts the arrow points and draws them with mode-specific colours: a green fill with
		// darker green outline for walking, a white fill with blue outline for driving. An empty
		// or null array clears the arrow.
		if (arrowine != null && arrowine.length > 0) {
			ArrayList<LatLng> arrowPoint = new ArrayList<LatLng>();
			for (NaviLatLng points : arrowine) {
				arrowPoint
						.add(new LatLng(points.getLatitude(), points.getLongitude()));
			}
			if (mRouteType == 5) {
				MapUtil.updateGuideArrow(arrowPoint,
						Color.argb(255, 0, 255, 206), mArrowFillWidth,
						Color.argb(255, 0, 154, 132), mArrowStrokeWidth);
			} else if (mRouteType == 4) {
				MapUtil.updateGuideArrow(arrowPoint,
						Color.argb(255, 255, 255, 255), mArrowFillWidth,
						Color.argb(255, 33, 166, 255), mArrowStrokeWidth);
			}
		} else {
			MapUtil.clearGuideArrow();
		}
		
	}

	@Override
	public void onGetNavigationText(String arg0) {

		
	}

	@Override
	public void hideModeCross() {
		hide();
		
	}

	@Override
	public void showModeCross(MapModelCross cross) {
			// The model image arrives as encoded bytes in the first buffer and is decoded into a
			// bitmap before being shown like a junction image.
			Bitmap temp = BitmapFactory.decodeByteArray(cross.getPicBuf1(), 0, cross.getPicBuf1().length);
			show(temp);
		
		
	}
	
	@Override
	public void onDestroy() { 
		// Restores the host widgets changed in onCreate (location button shown, compass back to a
		// 60 dp top margin), releases the sound pool and stops the location manager.
		super.onDestroy();
		mLocationBtn.setVisibility(View.VISIBLE);
		moveWeight(mCompassView,  TransfromUtil.dipToPixel(getActivity(), 10), TransfromUtil.dipToPixel(getActivity(), 60), 0,0);
		if (mSoundPool != null) {
			mSoundPool.release();
		}
		mMainActivity.setVisible(true);
		if(mDefalutLocationManager!=null){
			mDefalutLocationManager.deactivate();
			mDefalutLocationManager.stopLocation();
		}
	}

	@Override
	public void onPlayRing(int type) {
		// Sounds are skipped while a voice plays; types 1, 100 and 101 play the three sounds from
		// initSoundRes at full volume, and other types are ignored.
		if (isVoicePlaying()) return;
		switch(type){
		case 1:
			mSoundPool.play(mSoundIds[0], 1, 1, 0, 0, 1); // 播放声音，音量是0-1之间
			break;
		case 100:
			mSoundPool.play(mSoundIds[1], 1, 1, 0, 0, 1); // 播放声音，音量是0-1之间
			break;
		case 101:
			mSoundPool.play(mSoundIds[2], 1, 1, 0, 0, 1); // 播放声音，音量是0-1之间
			break;
		}
	}
	@Override
	protected void initStatusBar(){
		
	}
	 
	@Override
	public void onZoomClick(boolean isZoomOut) {
		
		// Any zoom button press restarts the 10-second return to following, and during overview
		// also the overview timer.
		if (isZoomOut) {
			mMap.animateCamera(CameraUpdateFactory.zoomOut());
		} else {
			mMap.animateCamera(CameraUpdateFactory.zoomIn());
		}
		stopTimer();
		startFollowTimer();
		if(isOverView)
		{
			startOverViewTimer();
		}
		
	}
	@Override
	public void scaleChanging(float scale) {
		// The drag bar sets the zoom directly, without animation, while it is being dragged.
		mMap.moveCamera(CameraUpdateFactory.zoomTo(scale));
	}
	@Override
	public void onCaptureView() {
		// While the drag bar is held, the zoom buttons hide and all timers stop so the view does
		// not snap back mid-drag.
		mZoomBtnView.setVisibility(View.GONE);
		mDragScaleLayout.responseZoomVisible(false);
		stopTimer();
	}
	@Override
	public void onDismiss() {
		// Releasing the drag bar brings the buttons back and restarts the return to following.
		mZoomBtnView.setVisibility(View.VISIBLE);
		mDragScaleLayout.responseZoomVisible(true);
		stopTimer();
		startFollowTimer();
		if(isOverView)
		{
			startOverViewTimer();
		}
	}
	@Override
	public void onSignalStatusChanged(SignalStatus arg0) {
		//同步更新卫星信号图标
		if (mNaviInfoLayout!=null) {
			// The satellite signal icon updates only once the layout exists, because this callback
			// can come before initView.
			mNaviInfoLayout.setGPSLevel(arg0);
		}
	}
}
