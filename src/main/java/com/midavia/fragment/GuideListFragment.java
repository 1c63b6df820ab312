/*
 * Shows a planned route on the shared map and lets the user inspect it, change it and start
 * navigation. Route type 4 draws drive paths, 5 draws walk paths and 6 draws bus plans, one pager
 * page per plan; the type is read from preferences and decides many branches below. Most edits
 * (switching travel mode, adding, removing or replacing a point, walking from the device location)
 * set a pending flag, start an asynchronous calculation and show a loading dialog.
 * onCalculateSuccessUI then applies that flag to the shared position list, records history and
 * redraws, while onCalculateRouteFail clears every flag. Markers, polylines and listeners are
 * shared with MainActivity through MapUtil, so onBack and onDestroyView undo what this fragment
 * installs.
 */
package com.midavia.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telnolix.api.location.DefalutLocationManager;
import com.telnolix.api.location.KLocation;
import com.telnolix.api.maps.CameraUpdateFactory;
import com.telnolix.api.maps.Map;
import com.telnolix.api.maps.MapView;
import com.telnolix.api.maps.model.BitmapDescriptor;
import com.telnolix.api.maps.model.BitmapDescriptorFactory;
import com.telnolix.api.maps.model.CameraPosition;
import com.telnolix.api.maps.model.LatLng;
import com.telnolix.api.maps.model.LatLngBounds;
import com.telnolix.api.maps.model.Marker;
import com.telnolix.api.maps.model.MarkerOptions;
import com.telnolix.api.maps.model.Polyline;
import com.telnolix.api.maps.model.PolylineOptions;
import com.telnolix.api.services.poi.search.OnPoiSearchResultListener;
import com.telnolix.api.services.poi.search.core.PoiInfo;
import com.telnolix.api.services.poi.search.core.PoiResult;
import com.telnolix.api.services.route.BusRouteSearch;
import com.telnolix.api.services.route.imp.BusRouteLine;
import com.telnolix.api.services.route.imp.BusRouteResult;
import com.telnolix.api.services.route.imp.BusSegment;
import com.telnolix.api.services.route.imp.EndStation;
import com.telnolix.api.services.route.imp.RouteResult;
import com.telnolix.api.services.route.imp.SegmentLine;
import com.telnolix.api.services.route.imp.StartStation;
import com.melveria.android.navi.MapNavi;
import com.melveria.android.navi.model.MapLaneInfo;
import com.melveria.android.navi.model.MapNaviCameraInfo;
import com.melveria.android.navi.model.MapNaviPath;
import com.melveria.android.navi.model.MapNaviStaticInfo;
import com.melveria.android.navi.model.MapNaviStep;
import com.melveria.android.navi.model.MapServiceAreaInfo;
import com.melveria.android.navi.model.NaviGuide;
import com.melveria.android.navi.model.NaviLatLng;
import com.midavia.R;
import com.midavia.activity.FavoriteManagerActivity;
import com.midavia.activity.HistoryTraceActivity;
import com.midavia.activity.MainActivity;
import com.midavia.activity.MyApplication;
import com.midavia.activity.PathPlanActivity;
import com.midavia.adapter.BusGuideAdapter;
import com.midavia.adapter.GuideListAdapter;
import com.midavia.adapter.ViewPagerAdapter;
import com.midavia.bean.FavoriteRouteInfo;
import com.midavia.bean.FavoriteRouteInfoBean;
import com.midavia.bean.FavoriteRouteInfoList;
import com.midavia.bean.LocalRouteResult;
import com.midavia.bean.PathPlanStrategy;
import com.midavia.bean.PositionAttribute;
import com.midavia.historyrecord.HistoryTrace;
import com.midavia.interfaces.SimplePoiSearchResultListener;
import com.midavia.net.BaseRequest;
import com.midavia.net.BaseResponse;
import com.midavia.net.NetUtil;
import com.midavia.net.request.CancelCollectionRequest;
import com.midavia.net.request.CollectionRequest;
import com.midavia.net.response.CancelCollectionResponse;
import com.midavia.net.response.CollectionResponse;
import com.midavia.util.CommonUtil;
import com.midavia.util.ConstantUtil;
import com.midavia.util.FragmentHelper;
import com.midavia.util.GlobalVar;
import com.midavia.util.MapUtil;
import com.midavia.util.MultiPoiSearchUtil;
import com.midavia.util.NetworkUtil;
import com.midavia.util.PathPlanUtil;
import com.midavia.util.PoiSearchUtil;
import com.midavia.util.PositionListManager;
import com.midavia.util.SharePreferencesUtil;
import com.midavia.util.StrategyTransformUtil;
import com.midavia.util.TimeUtil;
import com.midavia.util.ToastUtil;
import com.midavia.util.TransfromUtil;
import com.midavia.view.AutofitViewPager;
import com.midavia.view.ConfirmDialog;
import com.midavia.view.LoadingDialog;
import com.midavia.view.RoutePlanCaseView;
import com.midavia.view.ScaleTextView;
import com.midavia.view.SimpleDragLayout;
import com.midavia.view.SlidingLayout;
import com.midavia.view.ZoomBtnView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Besides its own view clicks, this fragment serves as the map's info window adapter, the guide
 * list's item listener, the zoom and drag-scale listener and the close handler of the processing
 * dialog. Navigation callbacks reach it through NaviListenerFragment.
 */
public class GuideListFragment extends NaviListenerFragment implements View.OnClickListener, Map.InfoWindowAdapter,AdapterView.OnItemClickListener, ZoomBtnView.ZoomViewListener, SimpleDragLayout.DragScaleListener,LoadingDialog.ClickListener{
	private ImageView mBackView,mCompassView,mLocationBtn,mArrowView;
	private TextView mStartNaviView,mSimuNaviView, mContentView,  mStartView, mEndView,mCollectionTV;
	private RoutePlanCaseView mRoutePlanCaseView;
	/**
	 * Whether the current route was already a favorite when the collect button was pressed; the
	 * network callback reads it to tell a cancel from an add.
	 */
	private boolean isBelong;
	/**
	 * Shared result of the last drive or walk calculation: all paths, the selected index and the
	 * selected path's guides and steps. Bus routes do not use it.
	 */
	private LocalRouteResult mLocalRouteResult;
	/**
	 * mRouteType is 4 for drive, 5 for walk and 6 for bus, matching the three mode buttons.
	 * mFavoriteRouteId is -1 while the route is not a favorite, otherwise the server id sent when
	 * cancelling it.
	 */
	private int mRouteType,mFavoriteRouteId=-1;
	private BaseRequest mNetUtilRequest;
	private ListView mGuideListView;
	private SimpleDragLayout mDragScaleLayout;
	private ZoomBtnView mZoomBtnView;
	private GuideListAdapter mGuideListAdapter;
	private PathPlanUtil mPathPlanUtil;
	private View mLLRouteCase,mLLBottomView,mLLCollection,mDriveView,mWalkView,mBusView,mRl;
	private PositionAttribute mCurrPositionAttribute;
	/**
	 * Tile type found in preferences. initMap forces tile type 10 while this fragment is shown,
	 * and onBack puts this value back.
	 */
	private int tempMapTypeTile = 10;
	private List<NaviGuide> mNaviGuideList;
	private List<MapNaviStep> mMapNaviStep;
	private ArrayList<PositionAttribute> mPositionAttributeList;
	private Marker mPositionMarker;
	private Location mMyLocation;
	private MyApplication mApp;
	private MapNavi mMapNavi;
	private Map mMap;
	/**
	 * Start, destination and waypoint lists for the next calculation, filled by setLatLngDataList
	 * or roadWalkCalculate. Start and destination hold one point each.
	 */
	private List<NaviLatLng> mFromLatLngList = new ArrayList<NaviLatLng>(), mToLatLngList= new ArrayList<NaviLatLng>(), mWayPointLatLngList=new ArrayList<NaviLatLng>();
	private LoadingDialog loadingDialog;
	/**
	 * mPreOuttingStyle is the mode requested by a mode button; it is written to mRouteType and
	 * preferences only when the calculation succeeds and mChangeOuttingStyle is still set.
	 */
	private int mPreOuttingStyle;
	private boolean mChangeOuttingStyle;
	/**
	 * Index of the selected drive or walk path; bus plans use mCurIndex instead.
	 */
	private int mCurSelIndex;
	private View view;
	private Marker viewMarker;
	/**
	 * True from initMap until onDestroyView; calculation results rebuild the views only while it
	 * is true.
	 */
	private boolean mIsRouteOver=true;
	private PoiSearchUtil mPoiSearchUtil;
	/**
	 * Radius passed to the nearby search after a long press.
	 */
	private int SEARCH_RADIUS = 100;
	private String mSpecialMarkerInfo;
	private Marker mPreShownSpecialMarker;
	/**
	 * Walk-route markers that carry a tip text, taken from MapUtil; isSpecial looks markers up
	 * here.
	 */
	private HashMap<Marker, String> mSpecialMarkerList;
	private PopupWindow mPopupWindow;
	private View mInfoView;
	private TextView mPassPointAddr;
	/**
	 * Paths keyed by index; path 0 supplies the start, waypoints and end reused for waypoint
	 * edits.
	 */
	private HashMap<Integer, MapNaviPath> mMapNaviPaths;
	private BitmapDescriptor mDashBitmap,mNormalBitMap,mBitmap;
	/**
	 * Polyline width in pixels, derived from screen density in setGuideLineBitmap.
	 */
	private float mLineWidth;
	/**
	 * Pending flags consumed by onCalculateSuccessUI: one for an added waypoint, one for a walk
	 * calculated from the device location.
	 */
	private boolean mAddWayPoint=false,mWalkFromMyLocation=false;
	
	/**
	 * Whether the long-walk warning may appear; RouteHandler overwrites it when it receives
	 * message 10.
	 */
	public boolean mShowPop=true;
	/**
	 * Four waypoint icons handed to MapUtil.addMarker for the intermediate points of path 0.
	 */
	private BitmapDescriptor[] mWayPointIcon = new BitmapDescriptor[4];
	private int[] blueIconsRes = {R.drawable.guide_turn_passby,R.drawable.icon_poi_blue1,
			R.drawable.icon_poi_blue2,R.drawable.icon_poi_blue3};
	/**
	 * mIndex is the position-list index of the last waypoint matched by isPassPoint; mCurIndex is
	 * the selected bus plan page.
	 */
	private int mIndex=-1,mCurIndex;
	private LatLng mLatLng;
	private BitmapDescriptor mBlueMarkerIcon[],mDirectionMarkerIcon;
	/**
	 * True until the first drive or walk framing; setPolylineToBounds schedules the delayed
	 * centring only while it is true, and updateUIView and onDestroyView set it again.
	 */
	private boolean bIsFirstIn=true;
	private ArrayList<PositionAttribute> mPositionList;
	private ImageView mCollectionIV;
	/**
	 * Waypoint markers owned by MapUtil; this fragment only hides their info windows.
	 */
	private ArrayList<Marker> mPassPointMarkers;
	/**
	 * Name given to a long-pressed point when the nearby search finds nothing or cannot run.
	 */
	private String mName="地图上的点";
	private LatLngBounds.Builder mLatLngBounds;
	/**
	 * Set when the user closes the route loading dialog; the next success is then handled as a
	 * failure and the next failure is swallowed.
	 */
	protected boolean mIsCancel=false;
	private LinearLayout mPagerCircleView;
	/**
	 * isSimuBtnClicked blocks a second simulation fragment until this one is hidden again;
	 * mIsShowAddBtn hides the add-waypoint button once five positions exist.
	 */
	private boolean isSimuBtnClicked=false,mIsShowAddBtn=true;
	private RouteResult mRouteResult;
	private AutofitViewPager mViewPager;
	/**
	 * Pending flags for replacing the destination and for removing a waypoint;
	 * mRemoveWayPointIndex is the position-list index to drop, -1 when none.
	 */
	private boolean mEditDestination=false,mRemoveWayPoint=false;
	private int mRemoveWayPointIndex=-1;
	private View mView,mSpecialView;
	/**
	 * Markers and polylines drawn for the current bus plan; clearBuslineRes removes them from the
	 * map and empties both lists before any redraw.
	 */
	private List<Marker> busLineMarkers=new ArrayList<Marker>();
	private List<Polyline> busLinePolyLines=new ArrayList<Polyline>();
	/**
	 * Main-thread handler that runs the delayed framing runnable.
	 */
	private Handler mPostHandler=new Handler(Looper.getMainLooper());
	private LoadingDialog mDealingLoadingDialog;
	private ScaleTextView mScaleTextView;
	private SlidingLayout mSlidingLayout;
	private String mTagStr,mTime;
	/**
	 * Whether the sliding route panel was fully open (top at 0) when the fragment paused; onResume
	 * and initView restore that state.
	 */
	private boolean mSlidinglayoutMax;
	public GuideListFragment() {}
	
	/**
	 * Used for drive or walk results; curIndex is the selected path. The compass, location button
	 * and scale text belong to the host screen and are only repositioned from here.
	 */
	public GuideListFragment(int curIndex,String tagStr,ImageView compassView,ImageView locationBtn,ScaleTextView scaleTextView) {
		mCurSelIndex = curIndex;
		mCompassView=compassView;
		mLocationBtn=locationBtn;
		mScaleTextView=scaleTextView;
		mTagStr=tagStr;
	}
	
	/**
	 * Used for bus results; curIndex selects the plan page inside routeResult.
	 */
	public GuideListFragment(int curIndex,String tagStr,RouteResult routeResult,ImageView compassView,ImageView locationBtn,ScaleTextView scaleTextView) {
		mCurIndex = curIndex;
		mRouteResult=routeResult;
		mCompassView=compassView;
		mLocationBtn=locationBtn;
		mScaleTextView=scaleTextView;
		mTagStr=tagStr;
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.fragment_guidelist;
	}

	@Override
	protected void initView(View view, Bundle savedInstanceState) {
		mBackView = (ImageView)view.findViewById(R.id.iv_back);
		mContentView = (TextView) view.findViewById(R.id.tv_content);
		mStartNaviView = (TextView) view.findViewById(R.id.tv_start_navi);
		mRoutePlanCaseView = (RoutePlanCaseView)view.findViewById(R.id.case_view);
		mRl=view.findViewById(R.id.rl);
		mArrowView = (ImageView)view.findViewById(R.id.iv_route_arrow);
		mSimuNaviView = (TextView) view.findViewById(R.id.tv_simu_navi);
		mGuideListView = (ListView) view.findViewById(R.id.lv);
		mLLBottomView = view.findViewById(R.id.ll_bottom_route);
		mCollectionTV = (TextView) view.findViewById(R.id.tv_collect_route);
		mCollectionIV = (ImageView) view.findViewById(R.id.iv_collection_route);
		mLLCollection = view.findViewById(R.id.ll_collection);
		mDriveView = view.findViewById(R.id.iv_drive);
		mWalkView = view.findViewById(R.id.iv_walk);
		mBusView = view.findViewById(R.id.iv_bus);
		mLLRouteCase = view.findViewById(R.id.ll_route_case);
		mViewPager = (AutofitViewPager) view.findViewById(R.id.viewPager);
		mPagerCircleView = (LinearLayout) view.findViewById(R.id.ll_pager_circle);
		mView = view.findViewById(R.id.view);
		// The zoom buttons and the drag-scale control sit inside the simple_drag container, so
		// they are looked up from it.
		View dragScaleContainer = view.findViewById(R.id.simple_drag);
		mZoomBtnView = (ZoomBtnView) dragScaleContainer.findViewById(R.id.zoombtn);
		mDragScaleLayout = (SimpleDragLayout)dragScaleContainer.findViewById(R.id.drag_scale_layout);
		mDragScaleLayout.responseZoomVisible(true);
		mDragScaleLayout.setDragViewClikable(true);
		mSlidingLayout = (SlidingLayout) view.findViewById(R.id.view_route_case);
		// Passes the inverse of the saved open state, so the panel's first-click handling matches
		// how it was left.
		mSlidingLayout.setFirstClick(!mSlidinglayoutMax);
		
		// Travel mode comes from preferences with 4 (drive) as default; onClick and onMapLongClick
		// read it again because a mode switch changes mRouteType before the preference is saved.
		mRouteType = SharePreferencesUtil.readInt(getActivity(), "routeType", 4);
		mPoiSearchUtil=PoiSearchUtil.getInstance();
		
		mMainActivity.setMyLocationType(1);
		
		// initMap has to run first: it sets mMap, which the zoom reset below and the listener
		// setup depend on.
		initMap();
		// The drag-scale value is 20 minus the zoom, the same mapping as onCameraChange; zoom 15
		// gives 5.
		mDragScaleLayout.resetValue(20- mMap.getCameraPosition().zoom);
		setHeaderAndFooter();
		setOnClickListener();
		setWeightClick();
		setBottomWeightVisible();
		initOutingStyle();
		setGuideLineBitmap();
		setWayPointBitmap();
		setBlueMarkerBitmap();
		// For bus plans addMapResource creates mLatLngBounds, so it must run before
		// setPolylineToBounds reads it.
		addMapResource();
		setPolylineToBounds();
	}

	@SuppressLint("InflateParams")
	private void setHeaderAndFooter() {
		final View headerView ;
		final View footerView;
		// Bus plans use their own header and footer layouts.
		if(mRouteType==6){
			headerView = LayoutInflater.from(getActivity()).inflate(R.layout.list_header_bus, null);
			footerView = LayoutInflater.from(getActivity()).inflate(R.layout.list_footer_bus, null);
			
		}else{
			headerView = LayoutInflater.from(getActivity()).inflate(R.layout.list_header, null);
			footerView = LayoutInflater.from(getActivity()).inflate(R.layout.list_footer, null);
		}
		mStartView = (TextView) headerView.findViewById(R.id.tv_start);
		mEndView = (TextView) footerView.findViewById(R.id.tv_end);
		// Header and footer are attached only while the list has no child views, so they are not
		// stacked; mStartView and mEndView still point at the views inflated in this call.
		if (mGuideListView.getChildCount() == 0) {
			mGuideListView.addHeaderView(headerView);
			mGuideListView.addFooterView(footerView);
		}
	}
	
	@SuppressWarnings("deprecation")
	private void setBlueMarkerBitmap(){
		mBlueMarkerIcon = new BitmapDescriptor[4];
		mBlueMarkerIcon[0] = BitmapDescriptorFactory.fromResource(blueIconsRes[0]);
	}

	/**
	 * Binds to the map view and navigator shared through MapUtil, registers RouteHandler with the
	 * application so other screens can message this fragment, and switches to tile type 10 while
	 * remembering the user's tile type for onBack.
	 */
	private void initMap() {
		mIsRouteOver=true;
		MapView mapView = MapUtil.getMapView();
		mMap = mapView.getMap();
		// Keeps the map's anchor point at the screen centre.
		mMap.setPointToCenter(0.5f, 0.5f);
		mMapNavi=MapUtil.getMapNavi(getActivity());
		mMapNaviPaths = MapUtil.getMapNaviPath();
		mApp = (MyApplication) getActivity().getApplication();
		// The application keeps this handler, so a message with what 10 can change mShowPop from
		// elsewhere.
		mApp.setRouteHandler(new RouteHandler());
		tempMapTypeTile=SharePreferencesUtil.readInt(getActivity(), "tileMapType", 10);
		if (10 != tempMapTypeTile) {
			mMap.setTileMapType(10);
		}
	}

	/**
	 * Info windows are built by getInfoWindow; POI clicks are turned off while the route is shown
	 * and handed back to MainActivity in onBack.
	 */
	private void setOnClickListener() {
		mBackView.setOnClickListener(this);
		mStartNaviView.setOnClickListener(this);
		mSimuNaviView.setOnClickListener(this);
		mGuideListView.setOnItemClickListener(this);
		mLLCollection.setOnClickListener(this);
		mDriveView.setOnClickListener(this);
		mWalkView.setOnClickListener(this);
		mBusView.setOnClickListener(this);
		mZoomBtnView.setZoomViewListener(this);
		mDragScaleLayout.setDragScaleListener(this);
		mMap.setInfoWindowAdapter(this);
		mMap.setOnPOIClickListener(null);
	}

	/**
	 * Wires the route-case strip and the sliding panel.
	 */
	private void setWeightClick() {
		mRoutePlanCaseView.setOnItemClickListener(new RoutePlanCaseView.OnItemClickListener() {
			@Override
			public void onClick(MapNaviPath mMapNaviPath, int index) {
				// Tapping the already selected path toggles the panel: a non-zero top means it is
				// not fully open, so it is opened; otherwise it is closed.
				if (mCurSelIndex == index) {
					if (mSlidingLayout.getmTop() != 0)
						mSlidingLayout.maximize();
					else
						mSlidingLayout.minimize();
				} else {
					mMainActivity.setMyLocationType(1);
					// A different path: the choice is saved through mPathPlanUtil, the guide list
					// is rebuilt and initCollection recomputes the favorite state for the new
					// selection. mPathPlanUtil is set in onActivityCreated, before any tap can
					// arrive.
					mPathPlanUtil.saveRouteResult(index);
					mCurSelIndex = index;
					refreshList(index);
					initCollection();
				}
			}
		});
		mSlidingLayout.setmOnDragStateChangedListener(new SlidingLayout.OnDragStateChangedListener() {
			@Override
			public void onOpen() {
				mArrowView.setImageResource(R.drawable.route_list_down);
				mSimuNaviView.setClickable(true);
				mLLCollection.setClickable(true);
				// Opening the panel also clicks the host's compass button.
				mCompassView.performClick();
			}

			@Override
			public void onDragging(float percent) {
				// Only fractions up to 1 are applied. The header slides from minus its height to 0
				// and fades in while the bottom bar fades out; at 0.5 with a 200 px header it sits
				// at -100 px with both alphas at 0.5.
				if(!(percent>1)){
					if(mLLBottomView.getVisibility()!=View.VISIBLE){
						mLLBottomView.setVisibility(View.VISIBLE);
					}
					ViewCompat.setTranslationY(mRl, evaluateFloat(percent, -mRl.getMeasuredHeight(), 0));
					ViewCompat.setAlpha(mRl, evaluateFloat(percent, 0,1));
					ViewCompat.setAlpha(mLLBottomView, evaluateFloat(percent, 1,0));
				}
			}

			@Override
			public void onClose() {
				mArrowView.setImageResource(R.drawable.route_list_up);
				// A closed panel stops the simulation and collect controls from taking clicks and
				// removes the bottom bar from layout.
				mSimuNaviView.setClickable(false);
				mLLCollection.setClickable(false);
				mLLBottomView.setVisibility(View.GONE);
			}

		});
	}
	
	/**
	 * Switches the bottom area between the bus plan pager with its page dots and the drive/walk
	 * case strip with the simulation button.
	 */
	private void setBottomWeightVisible() {
		if (mRouteType == 6) {
			mPagerCircleView.setVisibility(View.VISIBLE);
			mViewPager.setVisibility(View.VISIBLE);
			mLLRouteCase.setVisibility(View.GONE);
			mSimuNaviView.setVisibility(View.GONE);
			// Builds one 5 dp dot per bus plan; every dot after the first gets a 5 dp left margin,
			// and only the current plan's dot is enabled.
			mPagerCircleView.removeAllViews();
			mViewPager.setOffscreenPageLimit(10);
			mViewPager.setAdapter(new ViewPagerAdapter(getActivity(), mRouteResult));
			List<BusRouteLine> busLines = mRouteResult.getBusLines();
			for (BusRouteLine busLine : busLines) {
				View view = new View(getActivity());
				view.setBackgroundResource(R.drawable.pager_circle_bkg);
				view.setEnabled(false);
				int width=TransfromUtil.dipToPixel(getActivity(),5);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,width);
				if (!busLine.equals(busLines.get(0))) {
					params.leftMargin = width;
				}
				mPagerCircleView.addView(view, params);
			}
			// mCurIndex must be a valid plan index here, otherwise getChildAt returns null.
			mPagerCircleView.getChildAt(mCurIndex).setEnabled(true);
			mViewPager.setCurrentItem(mCurIndex);
			mViewPager.setCallback(new AutofitViewPager.Callback() {
				@Override
				public void onHeightChange(int currentHeight) {
					// When the pager changes height, the location button and scale text move to
					// stay above it.
					resetLocationBtnAndScaleView(currentHeight);
				}
			});
			mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageScrolled(int index, float offset, int position) {
				}

				@Override
				public void onPageSelected(int index) {
					// If the panel is not fully open, its next tap is treated as a first click
					// again.
					if(mSlidingLayout.getmTop()!=0){
						mSlidingLayout.setFirstClick(true);
					}
					// Selecting a page moves the enabled dot, redraws that plan's markers and
					// lines, refits the camera, rebinds the guide list and rechecks the favorite
					// state.
					mPagerCircleView.getChildAt(mCurIndex).setEnabled(false);
					mPagerCircleView.getChildAt(index).setEnabled(true);
					mCurIndex = index;
					addMapResource();
					setPolylineToBounds();
					BusRouteLine busLine = mRouteResult.getBusLines().get(mCurIndex);
					BusGuideAdapter busGuideAdapter = new BusGuideAdapter(getActivity(), busLine,mView);
					mGuideListView.setAdapter(busGuideAdapter);
					busGuideAdapter.notifyDataSetChanged();
					initCollection();
				}

				@Override
				public void onPageScrollStateChanged(int arg0) {
				}

			});
			
		} else {
			mPagerCircleView.setVisibility(View.GONE);
			mViewPager.setVisibility(View.GONE);
			mLLRouteCase.setVisibility(View.VISIBLE);
			mSimuNaviView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Puts both views 10 dp from the left and the pager height plus 40 dp from the bottom; at
	 * density 3 with a 300 px pager the bottom margin is 300 + 120 = 420 px.
	 */
	protected void resetLocationBtnAndScaleView(int currentItemHeight) {
		moveWeight(mLocationBtn,TransfromUtil.dipToPixel(getActivity(),10),0,0,currentItemHeight+TransfromUtil.dipToPixel(getActivity(),40));
		moveWeight(mScaleTextView,TransfromUtil.dipToPixel(getActivity(),10),0,0,currentItemHeight+TransfromUtil.dipToPixel(getActivity(),40));
	}

	/**
	 * Highlights exactly the mode button that matches mRouteType.
	 */
	private void initOutingStyle() {
		mDriveView.setSelected(mRouteType==4);
		mWalkView.setSelected(mRouteType==5);
		mBusView.setSelected(mRouteType==6);
	}
	
	private void setGuideLineBitmap() {
		mNormalBitMap = BitmapDescriptorFactory.fromAsset("default_drive_path.png");
		mDashBitmap = BitmapDescriptorFactory.fromAsset("walk_dash_path.png");
		DisplayMetrics metric = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
		// 0.125 / 3 equals 1/24, so the width is densityDpi / 24: 480 dpi gives 20 px.
		mLineWidth = 0.125f / 3 * metric.densityDpi;
	}


	private void setWayPointBitmap() {
		mWayPointIcon[0] = BitmapDescriptorFactory.fromResource(R.drawable.select_pass);
		mWayPointIcon[1] = BitmapDescriptorFactory.fromResource(R.drawable.select_pass_1);
		mWayPointIcon[2] = BitmapDescriptorFactory.fromResource(R.drawable.select_pass_2);
		mWayPointIcon[3] = BitmapDescriptorFactory.fromResource(R.drawable.select_pass_3);
		// The shared waypoint marker list is fetched again each time addMapResource calls this.
		mPassPointMarkers = MapUtil.getPassPointMarkers();
		mDirectionMarkerIcon=BitmapDescriptorFactory.fromResource(R.drawable.walk_direction_icon);
	}
	
	/**
	 * Shows the collected or uncollected state of the current route, which is identified by the
	 * summary string from getCurrentRoute.
	 */
	private void initCollection(){
		String mTime = getCurrentRoute();
		
		boolean belong = isBelongFavoriteRoute(mTime);
		if(belong){
			mCollectionTV.setText("已收藏");
			mCollectionIV.setImageResource(R.drawable.icon_collect_main);
			mFavoriteRouteId=getFavoriteRouteId();
		}else{
			mCollectionTV.setText("收藏");
			mCollectionIV.setImageResource(R.drawable.favorite_blue_star);
			mFavoriteRouteId = -1;
		}
	}

	private int getFavoriteRouteId() {
		return 0;
	}

	/**
	 * Binds list text and data once the views exist. Bus routes need mRouteResult; drive and walk
	 * routes take everything from LocalRouteResult and PositionListManager, whose list must hold
	 * at least a start and an end.
	 */
	@Override
	protected void initData() {
		if (mRouteType == 6) {
			if (mRouteResult != null) {
				BusRouteLine busLine = mRouteResult.getBusLines().get(mCurIndex);
				BusGuideAdapter busGuideAdapter = new BusGuideAdapter(getActivity(), busLine,mView);
				mGuideListView.setAdapter(busGuideAdapter);
				busGuideAdapter.notifyDataSetChanged();
				mPositionList = PositionListManager.getPositionList();
				// Start and end names come from the first and last positions; if either trims to
				// an empty string the generic texts are used.
				String startName = mPositionList.get(0).name.trim();
				String endName = mPositionList.get(mPositionList.size()-1).name.trim();
				if(!TextUtils.isEmpty(startName)&&!TextUtils.isEmpty(endName)){
					mStartView.setText(Html.fromHtml("从 " + "<font color='#1a1a1a'>"+startName+"</font>" + " 出发"));
					mEndView.setText(Html.fromHtml("到达终点 " + "<font color='#1a1a1a'>"+endName+"</font>"));
				}else{
					mStartView.setText("从起点出发");
					mEndView.setText("到达终点");
				}
			}
		} else {
			mLocalRouteResult = LocalRouteResult.getLocalRouteResult();
			mMapNaviPaths = mLocalRouteResult.mapNaviPaths;
			mCurSelIndex = mLocalRouteResult.currentIndex;
			mPositionList=PositionListManager.getPositionList();
			String startName = mPositionList.get(0).name.trim();
			String endName = mPositionList.get(mPositionList.size()-1).name.trim();
			if(!TextUtils.isEmpty(startName)&&!TextUtils.isEmpty(endName)){
				if(mRouteType==5){
					// The walk start line joins the start name, the first guide's road name
					// converted by ToDBC, and a direction phrase, which is dropped when MapUtil
					// returns null.
					String directionStr = MapUtil.getDirectionString(mCurSelIndex);
					mNaviGuideList = mLocalRouteResult.currentNaviGuideList;
					NaviGuide naviGuide = mNaviGuideList.get(0);
					String string="从"+"<font color='#1a1a1a'> "+startName+" </font>"+"沿";
					String name = naviGuide.getName();
					String string2="<font color='#1a1a1a'> "+TransfromUtil.ToDBC(name)+"，</font>";
					String s=directionStr==null?"":directionStr+"出发";
					mStartView.setText(Html.fromHtml(string+string2+s));
				}else{
					mStartView.setText(Html.fromHtml("从 " + "<font color='#1a1a1a'>"+startName+"</font>" + " 出发"));
				}
				mEndView.setText(Html.fromHtml("到达终点 " + "<font color='#1a1a1a'>"+endName+"</font>"));
			}else{
				mStartView.setText("从起点出发");
				mEndView.setText("到达终点");
			}
			// refreshList also sets mCurSelIndex; the case strip then receives the paths and the
			// selected index.
			refreshList(mCurSelIndex);
			mRoutePlanCaseView.setContentView(mContentView, mRouteType);
			mRoutePlanCaseView.setData(mMapNaviPaths);
			mRoutePlanCaseView.setSelectedID(mCurSelIndex);
			// The long-walk warning appears only while mShowPop allows it.
			if(mShowPop){
				askOtherOutingStyle();
			}
		}
		initCollection();
		// The processing dialog for favorite requests reports its close button to closeLoad.
		mDealingLoadingDialog = new LoadingDialog(getActivity(),"正在处理",true);
		mDealingLoadingDialog.setClicklistener(this);
	}
	
	/**
	 * Redraws the route overlays for the current mode. Bus overlays from the previous draw are
	 * removed first in every mode.
	 */
	private void addMapResource(){
		clearBuslineRes();
		if(mRouteType == 6){
			// A new bounds builder collects every point of each segment's first line for
			// setPolylineToBounds.
			mLatLngBounds = LatLngBounds.builder();
			List<BusRouteLine> busLines = mRouteResult.getBusLines();
			BusRouteLine busLine = busLines.get(mCurIndex);
			List<BusSegment> segments = busLine.getSegments();
			for (int i=0;i<segments.size();i++) {
				BusSegment busSegment = segments.get(i);
				int segmentType = busSegment.getSegmentType();
				StartStation startStation = busSegment.getStartStation();
				EndStation endStation = busSegment.getEndStation();
				List<SegmentLine> segmentLines = busSegment.getSegmentLine();
				SegmentLine segmentLine = segmentLines.get(0);
				List<LatLng> linePoint = segmentLine.getLinePoint();
				for(LatLng latLng:linePoint){
					mLatLngBounds.include(latLng);
				}
				// Segments of type 1 are drawn with the dashed texture. The first such segment
				// gets the start pin on its start station and a boarding icon on its end, the last
				// gets an alighting icon and the end pin, and middle ones get alighting then
				// boarding icons.
				if(segmentType==1){
					if(i==0){
						Marker startMarker1 = MapUtil.addMarker(startStation.getLatLng(),BitmapDescriptorFactory.fromResource(R.drawable.select_start), 0.5f, 1f);
						busLineMarkers.add(startMarker1);
						Marker startMarker2 = MapUtil.addMarker(endStation.getLatLng(),BitmapDescriptorFactory.fromResource(R.drawable.bus_up), 0.5f, 0.5f);
						busLineMarkers.add(startMarker2);
					}else if(i==segments.size()-1){
						Marker endMarker1 = MapUtil.addMarker(startStation.getLatLng(), BitmapDescriptorFactory.fromResource(R.drawable.bus_down), 0.5f, 0.5f);
						busLineMarkers.add(endMarker1);
						Marker endMarker2 = MapUtil.addMarker(endStation.getLatLng(),BitmapDescriptorFactory.fromResource(R.drawable.select_end), 0.5f, 1f);
						busLineMarkers.add(endMarker2);
					}else{
						Marker midMarker1 = MapUtil.addMarker(startStation.getLatLng(), BitmapDescriptorFactory.fromResource(R.drawable.bus_down), 0.5f, 0.5f);
						busLineMarkers.add(midMarker1);
						Marker midMarker2 = MapUtil.addMarker(endStation.getLatLng(), BitmapDescriptorFactory.fromResource(R.drawable.bus_up), 0.5f, 0.5f);
						busLineMarkers.add(midMarker2);
					}
					Polyline dashPolyline = mMap.addPolyline(new PolylineOptions().addAll(linePoint).width(mLineWidth)
							.setCustomTexture(BitmapDescriptorFactory.fromAsset("walk_dash_path.png"))
							.setUseTexture(true));
					busLinePolyLines.add(dashPolyline);
				}else{
					// Other segment types use the arrow texture. The first puts the start pin and
					// a boarding icon on its start station, plus the alighting icon and end pin
					// when it is the only segment; the last puts those two on its end station;
					// middle ones get a circle on their end station.
					if(i==0){
						Marker startMarker3 = MapUtil.addMarker(startStation.getLatLng(),
								BitmapDescriptorFactory.fromResource(R.drawable.select_start), 0.5f, 1f);
						busLineMarkers.add(startMarker3);
						Marker startMarker4 = MapUtil.addMarker(startStation.getLatLng(),
								BitmapDescriptorFactory.fromResource(R.drawable.bus_up), 0.5f, 0.5f);
						busLineMarkers.add(startMarker4);
						if(segments.size()==1){
							Marker endMarker3 = MapUtil.addMarker(endStation.getLatLng(),
									BitmapDescriptorFactory.fromResource(R.drawable.bus_down), 0.5f, 0.5f);
							busLineMarkers.add(endMarker3);
							Marker endMarker4 = MapUtil.addMarker(endStation.getLatLng(),
									BitmapDescriptorFactory.fromResource(R.drawable.select_end), 0.5f, 1f);
							busLineMarkers.add(endMarker4);
						}
					}else if(i==segments.size()-1){
						Marker endMarker3 = MapUtil.addMarker(endStation.getLatLng(),
								BitmapDescriptorFactory.fromResource(R.drawable.bus_down), 0.5f, 0.5f);
						busLineMarkers.add(endMarker3);
						Marker endMarker4 = MapUtil.addMarker(endStation.getLatLng(),
								BitmapDescriptorFactory.fromResource(R.drawable.select_end), 0.5f, 1f);
						busLineMarkers.add(endMarker4);
					}else{
						Marker midMarker3 = MapUtil.addMarker(endStation.getLatLng(), 
								BitmapDescriptorFactory.fromResource(R.drawable.bus_route_circle), 0.5f, 0.5f);
						busLineMarkers.add(midMarker3);
					}
					Polyline busPolyline = mMap.addPolyline(new PolylineOptions()
							.addAll(linePoint).width(mLineWidth)
							.setCustomTexture(BitmapDescriptorFactory.fromAsset("walk_path_arrow.png"))
							.setUseTexture(true));
					busLinePolyLines.add(busPolyline);
				}
			}
			// Bus drawing stops here, so no drive or walk guide lines or markers are added.
			return;
		}else if(mRouteType==5){
			// Walk routes add the dashed line for path 0 and the tip markers and keep their map
			// for isSpecial; drive routes clear the tip markers instead.
			if(mMapNaviPaths!=null){
				MapUtil.addDashLine(mMapNaviPaths.get(0), mLineWidth, mDashBitmap);
				MapUtil.addSpecialMarker();
				mSpecialMarkerList = MapUtil.getSpecialMarkerList();
			}
		}else{
			MapUtil.clearSpecialMarkers();
		}
		setWayPointBitmap();
		if(mMapNaviPaths!=null){
			// Guide lines are drawn for all paths with mCurSelIndex highlighted; start, waypoint
			// and end markers come from path 0.
			MapUtil.addGuideLine(mMapNaviPaths,mCurSelIndex,mLineWidth,mNormalBitMap);
			MapUtil.addMarker(mMapNaviPaths.get(0),BitmapDescriptorFactory.fromResource(R.drawable.select_start),
					mWayPointIcon,BitmapDescriptorFactory.fromResource(R.drawable.select_end));
		}
	}

	/**
	 * Fits the camera to the route. Bus plans use the bounds from addMapResource with paddings
	 * width/7, width/7, height/5 and height*2/5, which on a 1080 x 1920 screen are 154, 154, 384
	 * and 768 px. Drive adds all positions and the device location, walk only the first and last
	 * position.
	 */
	private void setPolylineToBounds() { 
		int height=CommonUtil.getScreenHeight(mContext);
		int width=CommonUtil.getScreenWidth(mContext);
		if(mRouteType == 6){
			LatLngBounds bounds = mLatLngBounds.build();
			if (bounds != null) {
				mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds,width/7, width/7, height/5, height*2/5));
			}
		}else{
			ArrayList<PositionAttribute> list = PositionListManager.getPositionList();
			KLocation myLocation = DefalutLocationManager.getInstance(getActivity()).getMyLocation();
			if (mRouteType == 4) {
				MapUtil.addMarkerPositionToBounds(myLocation,list);
			} else {
				PositionAttribute startPositionAttribute = list.get(0);
				PositionAttribute endPositionAttribute = list.get(list.size() - 1);
				ArrayList<PositionAttribute> list1 = new ArrayList<PositionAttribute>();
				list1.add(startPositionAttribute);
				list1.add(endPositionAttribute);
				MapUtil.addMarkerPositionToBounds(myLocation,list1);
			}
			// The delayed centring is queued only on the first framing after bIsFirstIn was set.
			if(bIsFirstIn){
				mPostHandler.postDelayed(mRunnbale, 400);
			}
			bIsFirstIn=false;
		}
		mMainActivity.setMyLocationType(1);
	}
	
	/**
	 * Runs 400 ms after framing and asks MapUtil to centre the route lines with height/5 and
	 * height*2/5 as margins. It first removes any still-queued copy of itself.
	 */
	private Runnable mRunnbale = new Runnable() {
		
		@Override
		public void run() {
			if (mRunnbale != null) {
				mPostHandler.removeCallbacks(mRunnbale);
			}
			int height = CommonUtil.getScreenHeight(mContext);
			 MapUtil.showLineBoundsCenter(mContext, height/5, height*2/5);
		}
	};

	/**
	 * Walk routes only: a path 0 length above 10000 and up to 100000 metres shows one warning,
	 * above 100000 another, and 9000 shows none. The dismiss runnable is queued for 2 s in every
	 * walk case.
	 */
	private void askOtherOutingStyle() {
		int allLength = 0;
		if (mRouteType == 5) {
			MapNaviPath mapNaviPath = mMapNaviPaths.get(0);
			if (mapNaviPath != null) {
				allLength = mapNaviPath.getAllLength();
			}
			if (allLength > 10000 && allLength <= 100000) {
				showWalkInfoPop("距离过长，建议您选择其他出行方式。");
			} else if (allLength > 100000) {
				showWalkInfoPop("步行距离过长，建议采用其他出行方式。");
			}
			mPopHandler.postDelayed(mPopRunnable, 2000);
		}
	}

	/**
	 * mPathPlanUtil is assigned here, after initView. A pending recalculation puts the loading
	 * dialog up right away.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mPathPlanUtil=PathPlanUtil.getInstance();
		boolean recalculateRoute = mPathPlanUtil.getRecalculateRoute();
		if (recalculateRoute )
			showLoadingDialog();
	}

	/**
	 * One loading dialog is reused. Closing it marks the calculation cancelled and clears the
	 * pending flags at once; a success that still arrives sees mIsCancel and is handled as a
	 * failure.
	 */
	private void showLoadingDialog() {
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(getActivity(), null, true);
		}
		loadingDialog.show();
		loadingDialog.setClicklistener(new LoadingDialog.ClickListener() {
			@Override
			public void closeLoad() {
				mIsCancel = true;
				onCalculateRouteFail();
			}
		});
	}
	
	/**
	 * Restores the panel state saved in onPause, places the compass 10 dp from the left and 60 dp
	 * from the top, moves the location button by mode, and hides multi-search and favorite markers
	 * drawn by other screens.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if(mSlidinglayoutMax){
			mSlidingLayout.maximize();
		}else{
			mSlidingLayout.minimize();
		}
		
		moveWeight(mCompassView, TransfromUtil.dipToPixel(getActivity(),10), TransfromUtil.dipToPixel(getActivity(),60), 0, 0);
		moveLocationBtn();
		// 隐藏多点搜索结果和收藏点的标记
		MultiPoiSearchUtil.setMultiPoiMarkersVisible(false);
		MapUtil.setAllFavoritePositionMarkersVisible(false);
	}
	
	/**
	 * Bottom margin for the location button and scale text: drive with more than one path or no
	 * path map gets 185 dp, drive with one path and walk get 140 dp, bus gets the pager height
	 * plus 40 dp.
	 */
	private void moveLocationBtn(){
		if (mRouteType == 4) {
			mMapNaviPaths = MapUtil.getMapNaviPath();
			if(mMapNaviPaths!=null){
				if(mMapNaviPaths.size()>1){
					moveWeight(mLocationBtn, TransfromUtil.dipToPixel(getActivity(),10), 0, 0, TransfromUtil.dipToPixel(getActivity(),185));
					moveWeight(mScaleTextView, TransfromUtil.dipToPixel(getActivity(),10), 0, 0, TransfromUtil.dipToPixel(getActivity(),185));
				}else{
					moveWeight(mLocationBtn, TransfromUtil.dipToPixel(getActivity(),10), 0, 0, TransfromUtil.dipToPixel(getActivity(),140));
					moveWeight(mScaleTextView, TransfromUtil.dipToPixel(getActivity(),10), 0, 0, TransfromUtil.dipToPixel(getActivity(),140));
				}
			}else{
				moveWeight(mLocationBtn, TransfromUtil.dipToPixel(getActivity(),10), 0, 0, TransfromUtil.dipToPixel(getActivity(),185));
				moveWeight(mScaleTextView, TransfromUtil.dipToPixel(getActivity(),10), 0, 0, TransfromUtil.dipToPixel(getActivity(),185));
			}
		} else if(mRouteType == 5) {
			moveWeight(mLocationBtn, TransfromUtil.dipToPixel(getActivity(),10), 0, 0, TransfromUtil.dipToPixel(getActivity(),140));
			moveWeight(mScaleTextView, TransfromUtil.dipToPixel(getActivity(),10), 0, 0, TransfromUtil.dipToPixel(getActivity(),140));
		}else{
			resetLocationBtnAndScaleView(mViewPager.getCurrentItemHeight());
		}
	}

	/**
	 * The view must sit in a RelativeLayout, since its layout params are cast to
	 * RelativeLayout.LayoutParams.
	 */
	private void moveWeight(View view ,int left, int top, int right, int bottom) {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
		params.setMargins(left, top, right, bottom);
		view.setLayoutParams(params);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// A top of 0 is the fully open state that onResume restores.
		mSlidinglayoutMax=(mSlidingLayout.getmTop()==0);
	}
	
	/**
	 * The list always shows the current guides and steps of LocalRouteResult; the index is only
	 * stored in mCurSelIndex.
	 */
	private void refreshList(int index) {
		mCurSelIndex = index;
		setMyAdapter(index);
	}

	private void setMyAdapter(int index) {
		if(mNaviGuideList!=null){
			mNaviGuideList=null;
		}
		mNaviGuideList = mLocalRouteResult.currentNaviGuideList;
		mMapNaviStep = mLocalRouteResult.currentMapNaviStep;
		mGuideListAdapter = new GuideListAdapter(getActivity(), mNaviGuideList ,mMapNaviStep );
		mGuideListView.setAdapter(mGuideListAdapter);
		mGuideListAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		// The route type is read again from preferences, because a mode change sets mRouteType
		// before its calculation succeeds and only a success writes the preference.
		mRouteType=SharePreferencesUtil.readInt(getActivity(), "routeType", 4);
		switch (v.getId()) {
        case R.id.iv_back:
               onBack();
               break; 
        case R.id.ll_collection:
        	// Collecting needs a login. The summary is recomputed and its favorite state chooses
        	// between a cancel request with the stored id and an add request carrying the route as
        	// JSON with the saved credentials; isBelong and mTime stay set for the callback.
        	if(ConstantUtil.IS_LOGIN){
        		mTime = getCurrentRoute();
        		isBelong = isBelongFavoriteRoute(mTime);
        		
        		if(isBelong){
        			// With no known id (-1) the cancel request is not sent.
        			if(mFavoriteRouteId!=-1){
        				mNetUtilRequest = new CancelCollectionRequest(ConstantUtil.getCollectionRouteURL(getActivity()),mFavoriteRouteId+"");
        				showDealingLoadingDialog();
        				NetUtil.sendRequest(mNetUtilRequest, CancelCollectionResponse.class, callback);
        			}
        		}else{
        			String username = SharePreferencesUtil.readString(getActivity(), "username", "");
        			String password = SharePreferencesUtil.readString(getActivity(), "password", "");
        			FavoriteRouteInfo favoriteRouteInfo = getFavoriteRouteInfo(mTime);
        			ArrayList<FavoriteRouteInfoBean> arrayList=new ArrayList<FavoriteRouteInfoBean>();
        			arrayList.add(new FavoriteRouteInfoBean(favoriteRouteInfo));
        			String jsonStr = new Gson().toJson(new FavoriteRouteInfoList(arrayList));
        			mNetUtilRequest=new CollectionRequest(ConstantUtil.getCollectionRouteURL(getActivity()),username, password, jsonStr);
        			showDealingLoadingDialog();
        			NetUtil.sendRequest(mNetUtilRequest, CollectionResponse.class, callback);
        		}
        	}else{
        		ToastUtil.showToast(getActivity(), "用户尚未登录，请先登录后再收藏！");
        	}
            break;
        case R.id.iv_drive:
        	if(!mDriveView.isSelected()){
        		updateUI(4);
        	}
        	break;
        case R.id.iv_walk:
        	if(!mWalkView.isSelected()){
        		// A walk is refused when too long: with three or more positions the straight-line
        		// distance between path 0's start and end may not exceed 80000, otherwise path 0's
        		// length may not exceed 100000. A toast is shown and break leaves the switch
        		// without recalculating.
        		if(mMapNaviPaths!=null){
        			MapNaviPath mapNaviPath = mMapNaviPaths.get(0);
            		if(mPositionList.size()>= 3){
            			NaviLatLng startPos = mapNaviPath.getStartPoint();
            			NaviLatLng endPos = mapNaviPath.getEndPoint();
            			LatLng startLatLng=new LatLng(startPos.getLatitude(),startPos.getLongitude());
            			LatLng endLatLng=new LatLng(endPos.getLatitude(),endPos.getLongitude());
            			int distance = CommonUtil.calcDistance(startLatLng,endLatLng);
            			if (distance > 80000) {
            				ToastUtil.showToast(getActivity(), "步行距离过长，建议采用其他出行方式");
            				break;
            			}
            		}else{
            			int allLength = mapNaviPath.getAllLength();
						if (allLength > 100000) {
							ToastUtil.showToast(getActivity(), "步行距离过长，建议采用其他出行方式");
							break;
						}
            		}
        		}
        		updateUI(5);
        	}
        	break;
        case R.id.iv_bus:
        	if(!mBusView.isSelected()){
        		updateUI(6);
        	}
        	break;
        case R.id.tv_simu_navi:
			// The flag stops repeated taps until onHiddenChanged clears it; tip markers are
			// removed before the simulation fragment opens.
			if(!(isSimuBtnClicked)){
				isSimuBtnClicked=true;
				MapUtil.clearSpecialMarkers();
				gotoNextFragment(false);
			}
			break;
        case R.id.tv_start_navi:
        	LocationManager locManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        	// With both GPS and network location off, the user is asked to open the settings
        	// instead of starting.
        	if(! locManager.isProviderEnabled(LocationManager.GPS_PROVIDER)&&!locManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
        		showConfirmDialog();
        		return ;
        	}
        	ArrayList<PositionAttribute> positionList = PositionListManager.getPositionList();
        	// A destination named 我的位置 is refused.
        	boolean mbEndPosition = positionList.get(positionList.size()-1).name.equals("我的位置");
        	if(mbEndPosition){
        		ToastUtil.showToast(getActivity(), "导航终点不能为我的位置");
        		return;
        	}
        	boolean mbCurrentPosition = positionList.get(0).name.equals("我的位置");
        	// Outside signal-record mode, a walk or bus route whose start is not 我的位置 asks whether
        	// to walk from the device location; otherwise navigation starts directly.
        	if (!ConstantUtil.mReadingSignalRecord && !mbCurrentPosition && mRouteType != 4) {
        		showWalkConfirmDialog();
        	}else{
        		MapUtil.clearSpecialMarkers();
        		gotoNextFragment(true);
        	}
		default:
		        break;
		}
	}
	
	/**
	 * Removes the local favorite copy; the strategy is turned into its outer form first, as in
	 * isBelongFavoriteRoute, so the record matches the stored one.
	 */
	private void removeFavoriteRoute(String time){
		FavoriteRouteInfo favoriteRouteInfo = getFavoriteRouteInfo(time);
		favoriteRouteInfo.strategyType=StrategyTransformUtil.inner2OutStrategy((short)favoriteRouteInfo.strategyType);
		GlobalVar.GetFavoriteTraceManager().remove(favoriteRouteInfo);
	}

	/**
	 * Builds the summary that also serves as the favorite's time field. Bus: total time, walk
	 * distance and station count. Others: distance then duration; under 1000 it is plain metres,
	 * else kilometres with one decimal through integer division, so 12345 becomes 123 and then
	 * 12.3. Null when there is no current path.
	 */
	private String getCurrentRoute() {
		String mTime = null;
		int allTime = 0;
		String mDistance = null;
		if (mRouteType == 6) {
			BusRouteLine busRouteLine = mRouteResult.getBusLines().get(mCurIndex);
			allTime = busRouteLine.getTotalTime();
			int totalWalkDistance = busRouteLine.getTotalWalkDistance();
			mDistance = CommonUtil.changeUnite(totalWalkDistance);
			int totalStationCount = busRouteLine.getTotalStationCount();
			mTime = TimeUtil.minToTime(allTime) + "   步行" + mDistance + "   共"
					+ totalStationCount + "站";
		} else {
			MapNaviPath mapNaviPath = mLocalRouteResult.currentNaviPath;
			if (mapNaviPath == null) {
				mTime = null;
			} else {
				allTime = mapNaviPath.getAllTime();
				mTime = TimeUtil.sec2Time(allTime);
				int allLength = mapNaviPath.getAllLength();
				if (allLength < 1000) {
					mDistance = allLength + "米";
				} else {
					mDistance = new DecimalFormat("#.#").format(allLength / 100 / 10.0)+ "公里";
				}
				mTime = mDistance + "  " + mTime;
			}
		}
		return mTime;
	}
	
	/**
	 * Stores the newly collected route locally under the server id from the response.
	 */
	private void addFavoriteTrace(String time) {
		FavoriteRouteInfo trace = getFavoriteRouteInfo(time);
		trace.strategyType = StrategyTransformUtil.inner2OutStrategy((short) trace.strategyType);
		trace.id=mFavoriteRouteId;
		getRouteInfoName(trace);
		GlobalVar.GetFavoriteTraceManager().Add(trace);
	}
	
	/**
	 * Builds the current route's record, converts its strategy to the outer form and asks the
	 * favorite manager for a match. Also stores the match's id, or -1, in mFavoriteRouteId.
	 */
	private boolean isBelongFavoriteRoute(String time){
		FavoriteRouteInfo favoriteRouteInfo = getFavoriteRouteInfo(time);
		favoriteRouteInfo.strategyType=StrategyTransformUtil.inner2OutStrategy((short)favoriteRouteInfo.strategyType);
		getRouteInfoName(favoriteRouteInfo);
		FavoriteRouteInfo routeInfo = GlobalVar.GetFavoriteTraceManager().bExist(favoriteRouteInfo);
		mFavoriteRouteId=(routeInfo==null)?-1:routeInfo.id;
		return routeInfo!=null;
	}
	
	/**
	 * Copies the non-null positions, replacing one named 我的位置 with the last known current-location
	 * data when that exists. The plan index is mCurIndex for bus and mCurSelIndex otherwise; the
	 * strategy is stored in inner form and callers convert it.
	 */
	private FavoriteRouteInfo getFavoriteRouteInfo(String time) {
		List<PositionAttribute> positionList = new ArrayList<PositionAttribute>();
		int num = mPositionList.size();
		for (int i = 0; i < num; ++ i) {
			PositionAttribute latlng = mPositionList.get(i);
			if (latlng != null) {
				if (latlng.name.equals("我的位置") && ConstantUtil.mCurrentLatLng != null) {
					PositionAttribute positionAttribute = new PositionAttribute(ConstantUtil.mCurrentLocationName, ConstantUtil.mCurrentLocationAddress, null, "", ConstantUtil.mCurrentLatLng.latitude, ConstantUtil.mCurrentLatLng.longitude, 0, ConstantUtil.mCurrentLocationClassify);
					latlng = positionAttribute ;
				}
				positionList.add(latlng);
			}
		}
		int innerStrategy = StrategyTransformUtil.out2InnerStrategy(PathPlanStrategy.PATHPLANCOND);
		FavoriteRouteInfo favoriteRouteInfo = new FavoriteRouteInfo(positionList, time, mRouteType, mRouteType == 6 ? mCurIndex : mCurSelIndex, innerStrategy);
		String routeInfoName = getRouteInfoName(favoriteRouteInfo);
		favoriteRouteInfo.setName(routeInfoName);
		favoriteRouteInfo.setNickname("");
		return favoriteRouteInfo;
	}
	
	/**
	 * Positions A, B, C, D give 从 A 到 D 经 B 经 C. The result is also written to trace.name; at
	 * least one position is required.
	 */
	private String getRouteInfoName(FavoriteRouteInfo trace ){
		StringBuilder sb=new StringBuilder();
		List<PositionAttribute> list = trace.positionList;
		sb.append("从 "+list.get(0).name+" 到 "+list.get(list.size()-1).name);
		
		if (list.size() > 2) {
			for (int i=1;i < list.size()-1; ++ i) {
				PositionAttribute pos = list.get(i);
				sb.append(" 经 " + pos.name);
			}
		}
		trace.name=sb.toString();
		return sb.toString();
	}

	/**
	 * naviflag is true for real navigation and false for the simulation button.
	 */
	private void gotoNextFragment(boolean naviflag) {
		FragmentHelper.addFragment(getFragmentManager(), this, new NaviFragment(naviflag,mCompassView,mLocationBtn,mScaleTextView), NaviFragment.class.getName());
	}
	
	/**
	 * Both answers also close the walk warning popup; the confirming answer recalculates a walk
	 * from the device location.
	 */
	private void showWalkConfirmDialog() {
		final ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(),
				"是否从您当前位置开始导航？", null, "是", "否");
		confirmDialog.show();
		confirmDialog.setClicklistener(new ConfirmDialog.ClickListenerInterface() {
			@Override
			public void doConfirm() {
				roadWalkCalculate();
				confirmDialog.dismiss();
				if (mPopupWindow != null) {
					mPopupWindow.dismiss();
				}
			}

			@Override
			public void doCancel() {
				confirmDialog.dismiss();
				if (mPopupWindow != null) {
					mPopupWindow.dismiss();
				}
			}
		});
	}
	
	/**
	 * Empties both lists after removing their items from the map, so the next bus draw starts from
	 * nothing.
	 */
	public void clearBuslineRes(){
		if(!busLineMarkers.isEmpty()){
			for(Marker marker:busLineMarkers){
				marker.remove();
			}
			busLineMarkers.clear();
		}
		if(!busLinePolyLines.isEmpty()){
			for(Polyline polyline:busLinePolyLines){
				polyline.remove();
			}
			busLinePolyLines.clear();
		}
	}
	
	/**
	 * Undoes this fragment's map state: removes its markers and lines, hands the map listeners
	 * back to MainActivity and restores the saved tile type. Then the screen named by mTagStr is
	 * brought to front, the path planning screen by default, and this fragment is popped.
	 */
	private void onBack() {
		removeMarker(true);
		mCurSelIndex=0;
		MapUtil.clearGuideLine();
		MapUtil.clearMarker();
		MapUtil.clearGuideMarker();
		clearBuslineRes();
		MainActivity mainActivity = (MainActivity)getActivity();
		if (mMap != null) {
			mMap.setOnMapClickListener(mainActivity);
			mMap.setOnMapLoadedListener(mainActivity);
			mMap.setOnMapLongClickListener(mainActivity);
			mMap.setOnPOIClickListener(mainActivity);
			mMap.setOnInfoWindowClickListener(null);
			mMap.setInfoWindowAdapter(null);
			mMap.setOnMarkerClickListener(null);
			mMap.setTileMapType(tempMapTypeTile);
		}
		// Coming from favorites clears the shared position list first.
		if (mTagStr != null && mTagStr.equals("favoriteFrag")) {
			PositionListManager.clearPositionList();
			Intent intent = new Intent(mainActivity, FavoriteManagerActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
		} else if (mTagStr != null && mTagStr.equals("historyTrace")) {
			Intent intent = new Intent(mainActivity, HistoryTraceActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
		}else {
			Intent intent = new Intent(mainActivity, PathPlanActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
		}
		getFragmentManager().popBackStack();
		
	}
	
	@Override
	public boolean onBackPressed() {
		// A back press within 300 ms of the last one is ignored but still reported as handled.
		long lTime = System.currentTimeMillis();
		if (lTime - ConstantUtil.mLastClickBackTime >= 300)
		{
			ConstantUtil.mLastClickBackTime = lTime;
			onBack();
		}
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// Bus rows open nothing. The detail fragment receives the path index, the clicked row
		// position as the ListView counts it (header included) and whether the route is a drive.
		if(mRouteType!=6){
			ListDetailFragment listDetailFragment=new ListDetailFragment(mCompassView,mLocationBtn,mScaleTextView);
			Bundle bundle=new Bundle();
			bundle.putInt("pathindex", mCurSelIndex);
			bundle.putInt("listposition", position);
			boolean isDriving=false;
			if(mRouteType==4){
				isDriving=true;
			}else if(mRouteType==5){
				isDriving=false;
			}
			bundle.putBoolean("mIsDriving", isDriving);
			listDetailFragment.setArguments(bundle);
			FragmentHelper.addFragment(getFragmentManager(), this, listDetailFragment, ListDetailFragment.class.getName());
			MapUtil.clearGuideLine();
		}
	}
	
	/**
     * 在起止值之间按比例线性插值
     */
    public Float evaluateFloat(float fraction, Number startValue, Number endValue) {
        // Example: fraction 0.25 from -200 to 0 gives -200 + 0.25 × 200 = -150.
        float startFloat = startValue.floatValue();
        return startFloat + fraction * (endValue.floatValue() - startFloat);
    }
    
	/**
	 * Requests a drive route through path 0's start, its existing waypoints with the new point
	 * appended last, and its end. The position list changes only on success, when
	 * mCurrPositionAttribute is inserted before the destination.
	 */
	protected void addWayPoint(NaviLatLng naviLatLng) {
		List<NaviLatLng> fromLatLngList = new ArrayList<NaviLatLng>();
		List<NaviLatLng> toLatLngList = new ArrayList<NaviLatLng>();
		List<NaviLatLng> wayPointLatLngList = new ArrayList<NaviLatLng>();
		MapNaviPath naviPath = mMapNaviPaths.get(0);
		fromLatLngList.add(naviPath.getStartPoint());
		List<NaviLatLng> wayPointList = naviPath.getWayPoint();
		for (int i = 0; i < wayPointList.size(); i++) {
			NaviLatLng latLng = wayPointList.get(i);
			wayPointLatLngList.add(latLng);
		}
		wayPointLatLngList.add(naviLatLng);
		toLatLngList.add(naviPath.getEndPoint());
		mAddWayPoint = true;
		mMapNavi.calculateDriveRoute(fromLatLngList, toLatLngList,
				wayPointLatLngList, PathPlanStrategy.PATHPLANCOND);
		showLoadingDialog();
	}
	
	/**
	 * index counts positions, while waypoints are counted from 0 without the start, so waypoint
	 * index-1 is skipped: positions S, A, B, E with index 2 drop B. Out-of-range indexes do
	 * nothing; the position entry itself is removed on success.
	 */
	protected void removeWayPoint(int index) {
		int size = mPositionList.size();
		if(index<0|| index >= size) {
			return ;
		}
		List<NaviLatLng> fromLatLngList = new ArrayList<NaviLatLng>();
		List<NaviLatLng> toLatLngList = new ArrayList<NaviLatLng>();
		List<NaviLatLng> wayPointLatLngList = new ArrayList<NaviLatLng>();
		MapNaviPath naviPath =  mLocalRouteResult.currentNaviPath;
		fromLatLngList.add(naviPath.getStartPoint());
		List<NaviLatLng> wayPointList = naviPath.getWayPoint();
		for (int i = 0; i < wayPointList.size(); i++) {
			if(i!=index-1){
				wayPointLatLngList.add(wayPointList.get(i));
			}
		}
		toLatLngList.add(naviPath.getEndPoint());
		mMapNavi.calculateDriveRoute(fromLatLngList, toLatLngList,
				wayPointLatLngList, PathPlanStrategy.PATHPLANCOND);
		mRemoveWayPoint=true;
		mRemoveWayPointIndex=index;
		showLoadingDialog();
	}

	/**
	 * Picks the info window by marker kind: tip markers share one cached view; waypoints get a
	 * fresh delete view and centre the camera; any other marker gets an edit view, reused while
	 * the same marker asks again. mPassPointAddr is set to the address text of each view built
	 * here.
	 */
	@SuppressLint({ "InflateParams", "DefaultLocale" })
	@Override
	public View getInfoWindow(final Marker marker) {
		if (isSpecial(marker)) {
			if (mSpecialView == null) {
				mSpecialView = View.inflate(getActivity(),R.layout.walk_info_tip, null);
			}
			return mSpecialView;
		} else if (isPassPoint(marker)) {
			view=View.inflate(getActivity(), R.layout.layout_delete_pass_point_pop, null);
			mPassPointAddr = (TextView) view.findViewById(R.id.tv_pass_point_address);
			View tv_delete_pass_point=view.findViewById(R.id.tv_delete_pass_point);
			tv_delete_pass_point.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// mIndex was set by isPassPoint for this marker.
					removeWayPoint(mIndex);
					marker.hideInfoWindow();
				}
			});
			if (mMap != null) {
				mMap.animateCamera(CameraUpdateFactory.changeLatLng(marker.getPosition()));
			}
			viewMarker = marker;
			return view;
		}else {
				if (view == null || viewMarker == null || !viewMarker.equals(marker)) {
					view = View.inflate(getActivity(),R.layout.layout_setting_pass_point_pop, null);
					mPassPointAddr = (TextView) view.findViewById(R.id.tv_pass_point_address);
					View tv_add_pass_point=view.findViewById(R.id.tv_add_pass_point);
					// Adding a waypoint is offered only for drive routes while fewer than five
					// positions exist.
					if(mRouteType==4){
						if(mIsShowAddBtn){
							tv_add_pass_point.setVisibility(View.VISIBLE);
							tv_add_pass_point.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									addWayPoint(new NaviLatLng(marker.getPosition().latitude,marker.getPosition().longitude));
									marker.hideInfoWindow();
									marker.remove();
								}
							});
						}else{
							tv_add_pass_point.setVisibility(View.GONE);
						}
					}else{
						tv_add_pass_point.setVisibility(View.GONE);
					}
					View tv_edit_destination=view.findViewById(R.id.tv_edit_destination);
					tv_edit_destination.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							// The new destination takes mCurrPositionAttribute on success; the
							// long-press marker is removed now.
							editDestinationPoint(new NaviLatLng(marker.getPosition().latitude,marker.getPosition().longitude));
							marker.hideInfoWindow();
							marker.remove();
						}
					});
				}
				viewMarker = marker;
				return view;
			}
	}

	/**
	 * Keeps the start and waypoints and swaps in the new end. Drive recalculates with waypoints,
	 * walk uses only the start and the new end, and bus does nothing.
	 */
	protected void editDestinationPoint(NaviLatLng naviLatLng) {
		if(mRouteType==6){
			return;
		}
		List<NaviLatLng> fromLatLngList = new ArrayList<NaviLatLng>();
		List<NaviLatLng> toLatLngList = new ArrayList<NaviLatLng>();
		List<NaviLatLng> wayPointLatLngList = new ArrayList<NaviLatLng>();
		MapNaviPath naviPath =  mLocalRouteResult.currentNaviPath;
		fromLatLngList.add(naviPath.getStartPoint());
		List<NaviLatLng> wayPointList = naviPath.getWayPoint();
		for (int i = 0; i < wayPointList.size(); i++) {
			NaviLatLng latLng = wayPointList.get(i);
			wayPointLatLngList.add(latLng);
		}
		toLatLngList.add(naviLatLng);
		if(mRouteType == 4){
			mMapNavi.calculateDriveRoute(fromLatLngList, toLatLngList,
					wayPointLatLngList, PathPlanStrategy.PATHPLANCOND);
		}else if (mRouteType == 5){
			mMapNavi.calculateWalkRoute(fromLatLngList.get(0), toLatLngList.get(0));
		}
		mEditDestination=true;
		showLoadingDialog();
	}
	
	/**
	 * Checks only intermediate positions, not the first or last, matching within 0.000001 degrees
	 * on both axes; the first match's index goes to mIndex.
	 */
	private boolean isPassPoint(final Marker marker) {
		boolean isPassPoint = false;
		LatLng position = marker.getPosition();
		if(position!=null){
			for (int i=1; i < mPositionList.size()-1; i++) {
				PositionAttribute pos = mPositionList.get(i);
				if (pos != null) {
					if (Math.abs(pos.latitude - position.latitude) < 0.000001
							&& Math.abs(pos.longitude - position.longitude) < 0.000001) {
						isPassPoint = true;
						mIndex=i;
						break;
					}else{
						isPassPoint = false;
					}
				}
			}
			return isPassPoint;
		}
		return isPassPoint;
		
	}
	
	/**
	 * Tip markers show their text through the overlay marker. Any long-press marker is removed. A
	 * waypoint opens its delete window and gets the position's name.
	 */
	@Override
	public void onMarkerClickListener(Marker marker) {
		super.onMarkerClickListener(marker);
		if (isSpecial(marker)) {
			addInfoMarker(marker, mSpecialMarkerInfo);
		}
		removeMarker(false);
		if (isPassPoint(marker)) {
			marker.showInfoWindow();
			mPassPointAddr.setText(mPositionList.get(mIndex).name+"");
		}
	}
	
	
	/**
	 * Renders the text into a bitmap and shows it through one overlay marker at the clicked
	 * position, anchored at its bottom-left with z 13, above the long-press marker's 10; later
	 * calls move and reshow it.
	 */
	@SuppressLint("InflateParams")
	private void addInfoMarker(Marker marker ,String text) {
		mInfoView = View.inflate(getActivity(), R.layout.walk_info_tip, null);
		TextView mCircleBar = (TextView) mInfoView.findViewById(R.id.tv_tip_walk);
		mCircleBar.setText(text);
		mBitmap = BitmapDescriptorFactory.fromView(mInfoView);
		if(mPreShownSpecialMarker==null){
			mPreShownSpecialMarker = mMap.addMarker(new MarkerOptions()
				.position(marker.getPosition()).anchor(0, 1).icon(mBitmap)
				.zIndex(13).setFlat(false));
		}else{
			mPreShownSpecialMarker.setPosition(marker.getPosition());
			mPreShownSpecialMarker.setIcon(mBitmap);
			mPreShownSpecialMarker.setVisible(true);
		}
	}

	/**
	 * Besides the answer, stores the matched marker's text in mSpecialMarkerInfo for
	 * onMarkerClickListener.
	 */
	private boolean isSpecial(Marker marker) {
		boolean flag = false;
		if (mSpecialMarkerList != null) {
			int size = mSpecialMarkerList.size();
			if (size != 0) {
				Set<Marker> keySet = mSpecialMarkerList.keySet();
				Iterator<Marker> iterator = keySet.iterator();
				while (iterator.hasNext()) {
					Marker next = iterator.next();
					if (marker.equals(next)) {
						mSpecialMarkerInfo = mSpecialMarkerList.get(next);
						flag = true;
						break;
					} else {
						flag = false;
					}
				}
			}
		}
		return flag;
	}
	
	/**
	 * A long press picks a point for the add or edit window. Bus routes ignore it. The marker is
	 * placed before the search is started, so the result has a window to update.
	 */
	@Override
	public void onMapLongClick(LatLng latLng) {
		mRouteType = SharePreferencesUtil.readInt(getActivity(), "routeType", 4);
		if(mRouteType==6){
			return ;
		}
		mLatLng=latLng;
		if(mPreShownSpecialMarker!=null){
			mPreShownSpecialMarker.setVisible(false);
		}
		mCurrPositionAttribute=null;
		// Five positions means start, end and three intermediate points; any open waypoint window
		// is closed and adding is disabled.
		if(mPositionList.size()>=5){
			if(mPassPointMarkers!=null&&mPassPointMarkers.size()>0){
				for(int i = 0;i<mPassPointMarkers.size();i++){
					Marker marker = mPassPointMarkers.get(i);
					if(marker!=null&&marker.isInfoWindowShown()){
						marker.hideInfoWindow();
						break;
					}
				}
			}
			mIsShowAddBtn=false;
		}else{
			mIsShowAddBtn=true;
		}
		addPositionMarker(latLng);
		setLatLng(latLng);
	}
	
	/**
	 * Handles the nearby search started by setLatLng. An error or an empty result, or a null first
	 * entry, gives the fallback name at mLatLng; otherwise the first POI supplies name, address
	 * and area fields. mLatLng is the point of the latest long press.
	 */
	private OnPoiSearchResultListener mPOISearchListener=new SimplePoiSearchResultListener(){
		@Override
		public void onGetPoiResult(PoiResult result) {
			String errStr = mPoiSearchUtil.dealError(mMainActivity, result.error);
			List<PoiInfo> pois = result.getAllPoi();
			if (!TextUtils.isEmpty(errStr)||pois.isEmpty()) {
				mCurrPositionAttribute = new PositionAttribute(mName, "未知位置", "", "", 
						mLatLng.latitude, mLatLng.longitude, 0, "其他");
				if(mPositionMarker!=null){
					mPositionMarker.hideInfoWindow();
				}
				mPassPointAddr.setText(mCurrPositionAttribute.name);
				if(mPositionMarker!=null){
					mPositionMarker.showInfoWindow();
				}
			} else {
				PoiInfo poiInfo = pois.get(0);
				if(poiInfo!=null){
					mCurrPositionAttribute = new PositionAttribute(poiInfo.name,
							poiInfo.address, poiInfo.diQu, poiInfo.quXian, mLatLng.latitude,
							mLatLng.longitude, 0, "其他");
					if(mPositionMarker!=null){
						mPositionMarker.hideInfoWindow();
					}
					mPassPointAddr.setText(poiInfo.name);
					if(mPositionMarker!=null){
						mPositionMarker.showInfoWindow();
					}
				}else{
					mCurrPositionAttribute = new PositionAttribute(mName, "未知位置", "", "", 
							mLatLng.latitude, mLatLng.longitude, 0, "其他");
					if(mPositionMarker!=null){
						mPositionMarker.hideInfoWindow();
					}
					mPassPointAddr.setText(mCurrPositionAttribute.name);
					if(mPositionMarker!=null){
						mPositionMarker.showInfoWindow();
					}
				}
			}
		}
	};
	
    /**
     * Online, a nearby search within SEARCH_RADIUS is started and a fallback attribute is kept
     * until it answers. Offline, the fallback is final and labels the window at once.
     */
    public void setLatLng(LatLng latLng) {
    	if (NetworkUtil.isNetworkConnected(getActivity())) {
			mPoiSearchUtil.searchNearbyKeyword(getActivity(), "", latLng,
					SEARCH_RADIUS, 0, 10, "0,1", mPOISearchListener);
			mCurrPositionAttribute = new PositionAttribute(mName, "未知位置", "", "",
					latLng.latitude, latLng.longitude, 0, "其他");
		} else {
			mCurrPositionAttribute = new PositionAttribute(mName, "未知位置", "", "",
					latLng.latitude, latLng.longitude, 0, "其他");
			mPassPointAddr.setText(mCurrPositionAttribute.name);
		}
    }
    
    /**
     * Keeps a single long-press marker: the old one is removed, the new one shows its window and
     * the camera pans to it.
     */
    private void addPositionMarker(LatLng latLng) {
		if(mPositionMarker!=null){
			mPositionMarker.remove();
			mPositionMarker=null;
		}
		mPositionMarker = mMap.addMarker(new MarkerOptions()
				.anchor(0.5f, 0.8f)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_location_icon))
				.position(latLng).visible(true).zIndex(10));
		mPositionMarker.showInfoWindow();
		mMap.animateCamera(CameraUpdateFactory.changeLatLng(latLng));
	}
    
    /**
     * Always drops the long-press marker; with isClear the tip overlay and MapUtil's tip markers
     * go too.
     */
    public void removeMarker(boolean isClear) {
		if (mPositionMarker != null) {
			mPositionMarker.remove();
			mPositionMarker = null;
		}
		if(isClear){
			if (mPreShownSpecialMarker != null) {
				mPreShownSpecialMarker.remove();
				mPreShownSpecialMarker = null;
			}
			MapUtil.clearSpecialMarkers();
		}
	}
    
	/**
	 * A tap closes the tip overlay, the first open waypoint window, and the long-press marker,
	 * which is only hidden when it sits on a waypoint.
	 */
	@Override
	public void onMapClick(LatLng latLng) {
		if(mPreShownSpecialMarker!=null){
			mPreShownSpecialMarker.setVisible(false);
		}
		if(mPassPointMarkers!=null&&mPassPointMarkers.size()>0){
			for(int i = 0;i<mPassPointMarkers.size();i++){
				Marker marker = mPassPointMarkers.get(i);
				if(marker!=null&&marker.isInfoWindowShown()){
					marker.hideInfoWindow();
					break;
				}
			}
		}
		if(mPositionMarker!=null){
			if(isPassPoint(mPositionMarker)){
				mPositionMarker.hideInfoWindow();
			}else{
				mPositionMarker.remove();
			}
		}
	}
    
	/**
	 * Resets state for the next view: framing will run again, results stop touching views and the
	 * simulation button works again; the queued framing runnable is dropped.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		removeMarker(true);
		mMap.setInfoWindowAdapter(null);
		bIsFirstIn = true;
		mIsRouteOver=false;
		isSimuBtnClicked=false;
		if (mRunnbale != null) {
			mPostHandler.removeCallbacks(mRunnbale);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Guide lines are cleared again when the fragment itself is destroyed.
		MapUtil.clearGuideLine();
	}

	/**
	 * Hiding re-enables the simulation button; showing again redraws the route and repositions the
	 * buttons.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (hidden == true) {
			isSimuBtnClicked=false;
		} else {
			updateUIView();
			moveLocationBtn();
		}
	}
    
	/**
	 * Drive traces keep every position; other modes keep only start and end, and only when both
	 * are non-null. The trace goes to the history manager for the current mode.
	 */
	private void addHistoryTrace() {
		List<PositionAttribute> positionList = new ArrayList<PositionAttribute>();
		int num = mPositionList.size();
		if(mRouteType == 4){
			for (int i = 0; i < num; ++ i) {
				PositionAttribute latlng = mPositionList.get(i);
				positionList.add(latlng);
			}
		}else if (mPositionList.get(0) != null && mPositionList.get(num-1) != null) {
			positionList.add(mPositionList.get(0));
			positionList.add(mPositionList.get(num-1));
		}
		HistoryTrace trace = new HistoryTrace(positionList);
		CommonUtil.getHistoryTraceManager(mRouteType).add(trace);
	}
	
	// 提醒用户打开定位
	private void showConfirmDialog() {
		// Confirming opens the system location settings; ignoring starts navigation anyway.
		final ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(), "需要打开GPS才能导航，现在打开GPS？", null, "确定", "忽略");
		confirmDialog.show();
		confirmDialog.setClicklistener(new ConfirmDialog.ClickListenerInterface() {
			public void doConfirm() {
				//进入手机中的位置设置界面
				startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 0);
				confirmDialog.dismiss();
			}

			public void doCancel() {
				gotoNextFragment(true);
				confirmDialog.dismiss();
			}
		});
	}
	
	/**
	 * Switching mode first sets the location type, then recalculates for the new mode.
	 */
	private void updateUI(int i) {
		mMainActivity.setMyLocationType(1);
		roadCalculateByChangeOuttingStyle(i);
	}
	
	/**
	 * Builds the point lists and, if they are valid, starts the calculation for mode i.
	 * mChangeOuttingStyle, mPreOuttingStyle and mRouteType are set right after the request starts;
	 * onCalculateSuccessUI later highlights the button, records history and saves the mode.
	 */
	private void roadCalculateByChangeOuttingStyle(int i) {
		Location myLocation = DefalutLocationManager.getInstance(getActivity())
				.getMyLocation();
		if (setLatLngDataList(myLocation,i)) {
			showLoadingDialog();
			if (i == 4) {
				mMapNavi.calculateDriveRoute(mFromLatLngList, mToLatLngList,
						mWayPointLatLngList, PathPlanStrategy.PATHPLANCOND);
			} else if (i == 5) {
				mMapNavi.calculateWalkRoute(
						mFromLatLngList.get(0),
						mToLatLngList.get(0));
			}else if(i == 6){
				BusRouteSearch mBusRouteSearch = BusRouteSearch.getInstance();
				mBusRouteSearch.setOnBusRouteSearchListener(new BusRouteSearch.OnBusRouteSearchListener() {
					@Override
					public void onBusRouteSearched(BusRouteResult result, int rCode) {
						// Codes 0 or 5 count as success: drive and walk overlays are cleared, both
						// indices reset, the first result kept and the pager rebuilt before the
						// shared success path runs.
						if (rCode == 0||rCode==5) {
							mPagerCircleView.setVisibility(View.VISIBLE);
							mViewPager.setVisibility(View.VISIBLE);
							mLLRouteCase.setVisibility(View.GONE);
							mSimuNaviView.setVisibility(View.GONE);
							
							removeMarker(true);
							mCurSelIndex=0;
							mCurIndex=0;
							MapUtil.clearGuideLine();
							MapUtil.clearMarker();
							MapUtil.clearGuideMarker();
							mRouteResult=result.getBusRouteResults().get(0);
							setBottomWeightVisible();
							onCalculateSuccessUI();
						} else {
							// Other codes cancel the pending mode change, close the dialog and
							// show one message per known code.
							mChangeOuttingStyle =false;
							cancelLoadingDialog();
							if (rCode == 1) {
								ToastUtil.showToast(mContext, "找不到起点");
							} else if (rCode == 2) {
								ToastUtil.showToast(mContext, "找不到终点");
							}  else if (rCode == 3) {
								ToastUtil.showToast(mContext, "规划线路失败");
							} else if (rCode == 4) {
								ToastUtil.showToast(mContext, "起终点距离200米以内，不规划线路，建议步行");
							}else if (rCode == 6) {
								ToastUtil.showToast(mContext, "输入参数错误");
							} else if (rCode == 7) {
								ToastUtil.showToast(mContext, "返回结果为空");
							} else if (rCode == 8) {
								ToastUtil.showToast(mContext, "网络连接异常");
							} else if (rCode == 9) {
								ToastUtil.showToast(mContext, "请求超时异常");
							} else if (rCode == 10) {
								ToastUtil.showToast(mContext, "流异常");
							} else if (rCode == 11) {
								ToastUtil.showToast(mContext, "Json解析异常");
							} else if (rCode == 12) {
								ToastUtil.showToast(mContext, "其他异常");
							}
						}
					}
				});
				// Without a network the bus search is not sent and the loading dialog closes.
				if(NetworkUtil.isNetworkConnected(mContext)){
					NaviLatLng naviLatLng = mFromLatLngList.get(0);
					NaviLatLng naviLatLng2 = mToLatLngList.get(0);
					mBusRouteSearch.calculateBusRoute(new LatLng(naviLatLng.getLatitude(),naviLatLng.getLongitude()),
													  new LatLng(naviLatLng2.getLatitude(),naviLatLng2.getLongitude()), 
													  ConstantUtil.bus_plan_strategy);
				}else{
					ToastUtil.showToast(mContext, "网络超时或网络失败，请检查网络后重试");
					cancelLoadingDialog();
				}
			}
			mChangeOuttingStyle=true;
			mPreOuttingStyle=i;
			mRouteType =i;
			
		}
	}


	/**
	 * Fills the start, end and, for drive, waypoint lists from the shared positions. A position at
	 * exactly (0,0) is replaced by the device location and fails with a toast when none is known;
	 * (-1,-1) fails at once. Returns true only when start and end resolve and, for drive, every
	 * non-null waypoint too.
	 */
	private boolean setLatLngDataList(Location location , int outtingStyle) {
		mFromLatLngList.clear();
		PositionAttribute startLatLng = mPositionList.get(0);
		if(startLatLng!=null){
			NaviLatLng from=null;
			if(startLatLng.latitude== 0&&startLatLng.longitude== 0){
				if (location != null) {
					from = new NaviLatLng(location.getLatitude(),
							location.getLongitude());
				} else {
					ToastUtil.showToast(getActivity(), "获取当前位置失败");
					return false;
				}
			}else if(startLatLng.latitude==-1&&startLatLng.longitude==-1){
				return false;
			}else{
				from = new NaviLatLng(startLatLng.latitude,
						startLatLng.longitude);
			}
			mFromLatLngList.add(from);

			mToLatLngList.clear();
			PositionAttribute endLatLng = mPositionList.get(mPositionList
					.size() - 1);
			if (endLatLng != null) {
				NaviLatLng to = null;
				if(endLatLng.latitude== 0&&endLatLng.longitude== 0){
					if (location != null) {
						to = new NaviLatLng(location.getLatitude(),
								location.getLongitude());
					} else {
						ToastUtil.showToast(getActivity(), "获取当前位置失败");
						return false;
					}
				}else if(endLatLng.latitude==-1&&endLatLng.longitude==-1){
					return false;
				}else{
					to = new NaviLatLng( endLatLng.latitude,
							endLatLng.longitude);
				}
				mToLatLngList.add(to);
			}else{
				return false;
			}
			if(outtingStyle==4){
				mWayPointLatLngList.clear();
				for (int i = 1; i < mPositionList.size()-1; i++) {
					PositionAttribute wayPointLatLng = mPositionList.get(i);
					NaviLatLng wayPoint=null;
					if (wayPointLatLng != null) {
						if (wayPointLatLng.latitude== 0&&wayPointLatLng.longitude== 0) {
							if (location != null) {
								wayPoint = new NaviLatLng(location.getLatitude(),
										location.getLongitude());
							} else {
								ToastUtil.showToast(getActivity(), "获取当前位置失败");
								return false;
							}
						} else if (wayPointLatLng.latitude== -1&&wayPointLatLng.longitude== -1) {
							ToastUtil.showToast(getActivity(), "车导途径地为空");
							return false;
						} else {
							wayPoint = new NaviLatLng(wayPointLatLng.latitude,
									wayPointLatLng.longitude);
						}
						mWayPointLatLngList.add(wayPoint);
					}
				}
			}
			return true;
		}
		return false;
	}
	
	/**
	 * Shows the warning text below the header; tapping it, tapping outside or mPopRunnable closes
	 * it.
	 */
	private void showWalkInfoPop(String content) {
		mPopupWindow = new PopupWindow(getActivity());
		View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_walk_infor_pop, null);
		final TextView tvInfoView = (TextView) contentView.findViewById(R.id.tv_info_walk);
		tvInfoView.setText(content);
		mPopupWindow.setContentView(contentView);
		mPopupWindow.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
		mPopupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setFocusable(true);
		mPopupWindow.showAsDropDown(mRl, 0, 0);
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				
			}
		});
		contentView.setOnClickListener(new  View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
			}
		});
	}
	
	/**
	 * Walks from the device location to the current destination. On success, onCalculateSuccessUI
	 * rebuilds the position list as 我的位置 plus that destination and starts navigation. Without a
	 * location only a toast appears.
	 */
	protected void roadWalkCalculate() {
		mPositionAttributeList = PositionListManager.getPositionList();
		PositionAttribute endPositionAttr = mPositionAttributeList
				.get(mPositionAttributeList.size() - 1);
		mMyLocation = DefalutLocationManager.getInstance(
				getActivity()).getMyLocation();
		if (mMyLocation == null) {
			ToastUtil.showToast(getActivity(), "获取当前位置失败");
		} else {
			mFromLatLngList.clear();
			NaviLatLng from = new NaviLatLng(mMyLocation.getLatitude(), mMyLocation.getLongitude());
			mFromLatLngList.add(from);
			
			mToLatLngList.clear();
			NaviLatLng to=new NaviLatLng(endPositionAttr.latitude,endPositionAttr.longitude);
			mToLatLngList.add(to);
			
			mWayPointLatLngList.clear();
			
			mMapNavi.calculateWalkRoute(
					mFromLatLngList.get(0),
					mToLatLngList.get(0));
			mWalkFromMyLocation=true;
			showLoadingDialog();
		}
	}
	
	/**
	 * Shared success path for every calculation. Pending flags are applied in turn: insert an
	 * added waypoint, remove a waypoint, replace the destination, commit a mode change, start
	 * navigation from the device location; each records history. Path 0 is selected, and the views
	 * rebuild only while mIsRouteOver holds.
	 */
	private void onCalculateSuccessUI() {
		ConstantUtil.isFromEventMessage = false;
		cancelLoadingDialog();
		mPathPlanUtil.setRecalculateRoute(false);
		// A calculation the user cancelled is discarded here.
		if (mIsCancel) {
			mIsCancel=false;
			onCalculateRouteFail();
		} else {
			mPathPlanUtil.saveRouteResult(0);
			moveLocationBtn();
			if (mRouteType == 4) {
				mPagerCircleView.setVisibility(View.GONE);
				mViewPager.setVisibility(View.GONE);
				mLLRouteCase.setVisibility(View.VISIBLE);
				mSimuNaviView.setVisibility(View.VISIBLE);
			} else if (mRouteType == 5) {
				mPagerCircleView.setVisibility(View.GONE);
				mViewPager.setVisibility(View.GONE);
				mLLRouteCase.setVisibility(View.VISIBLE);
				mSimuNaviView.setVisibility(View.VISIBLE);
			}
			if(mAddWayPoint){
				int size = mPositionList.size();
				// Inserted just before the destination: S, A, E becomes S, A, P, E, where P is the
				// long-pressed point.
				mPositionList.add(size-1, mCurrPositionAttribute);
				addHistoryTrace();
				mAddWayPoint=false;
			}
			if(mRemoveWayPoint&&mRemoveWayPointIndex!=-1){
				mPositionList.remove(mRemoveWayPointIndex);
				addHistoryTrace();
			    mRemoveWayPoint=false;
			}
			if(mEditDestination){
				mPositionList.remove(mPositionList.size()-1);
				mPositionList.add(mCurrPositionAttribute);
				addHistoryTrace();
				mEditDestination=false;
			}
			if (mChangeOuttingStyle) {
				// The mode becomes permanent only here, by writing it to preferences.
				mRouteType = mPreOuttingStyle;
				initOutingStyle();
				addHistoryTrace();
				SharePreferencesUtil.writeInt(getActivity(), "routeType", mRouteType);
				mChangeOuttingStyle=false;
			}
			if(mWalkFromMyLocation){
				PositionAttribute endPositionAttr = mPositionAttributeList
						.get(mPositionAttributeList.size() - 1);
				// The shared list is cleared and then refilled with exactly two entries before
				// navigation opens.
				PositionListManager.clearPositionList();
				mPositionAttributeList = PositionListManager.getPositionList();
				mPositionAttributeList.add(new PositionAttribute("我的位置",
						null, null, "", mMyLocation.getLatitude(),
						mMyLocation.getLongitude(), 1, "其他"));
				mPositionAttributeList.add(endPositionAttr);
				PositionListManager.setPositionList(mPositionAttributeList);
				gotoNextFragment(true);
				mWalkFromMyLocation=false;
			}
			if (mIsRouteOver) {
				initData();
				updateUIView();
			}
		}
	}

	/**
	 * Redraws overlays and refits the camera; bIsFirstIn is set so the delayed centring runs
	 * again. The panel state is saved before the panel is closed, and the long-press marker is
	 * removed.
	 */
	private void updateUIView() {
		bIsFirstIn=true;
		addMapResource();
		setPolylineToBounds();
		mSlidinglayoutMax=(mSlidingLayout.getmTop()==0);
		mSlidingLayout.setFirstClick(!mSlidinglayoutMax);
		mSlidingLayout.minimize();
		if (mPositionMarker != null) {
			mPositionMarker.hideInfoWindow();
			mPositionMarker.remove();
			mPositionMarker=null;
		}
	}
	
	@Override
	public void onCalculateRouteSuccess(int[] ids) {
		Log.d("GuideList", "onCalculateRouteSuccess ");
		onCalculateSuccessUI();
	}
	
	/**
	 * Pending flags are always cleared; a user cancel is swallowed, and only a live view passes
	 * the error to the base handler.
	 */
	@Override
	public void onCalculateRouteFailure(int errorInfo) {
		onCalculateRouteFail();
		if(mIsCancel){
			mIsCancel=false;
		}else if (mIsRouteOver){
			super.onCalculateRouteFailure(errorInfo);
		}
	}

	/**
	 * Common cleanup after failure or cancel: closes the dialog and clears every pending edit flag
	 * and the recalculation mark.
	 */
	private void onCalculateRouteFail() {
		cancelLoadingDialog();
		mAddWayPoint=false;
		mRemoveWayPoint=false;
		mRemoveWayPointIndex=-1;
		mEditDestination=false;
		mChangeOuttingStyle=false;
		mWalkFromMyLocation=false;
		mPathPlanUtil.setRecalculateRoute(false);
	}
	
	private void cancelLoadingDialog() {
		if(loadingDialog != null) {
			loadingDialog.cancel();
		}
	}
	
	@Override
	protected void initStatusBar() {
	}
	
	@Override
	public void updateCameraInfo(MapNaviCameraInfo[] aimLessCameraInfos) {
		// 此处不做操作
	}
	
	@Override
	public void updateNaviArrow(NaviLatLng[] iconPosition) {
		// 此处不做操作
	}
	
	@Override
	public void showLaneInfo(MapLaneInfo[] laneInfos, byte[] laneBackgroundInfo,
			byte[] laneRecommendedInfo) {
		// 此处不做操作
	}
	
	@Override
	public void onGetServerVersion(int busiCode, String version) {
		// 此处不做操作
	}
	
	@Override
	public void onGetNavigationText(String text) {
		// 此处不做操作
	}
	
	@Override
	public void onArriveDestination(MapNaviStaticInfo naviStaticInfo) {
		// 此处不做操作
	}
	
	@Override
	public void onServiceAreaUpdate(MapServiceAreaInfo[] serviceAreaInfos) {
		// 此处不做操作
	}
	
	@Override
	public void onPlayRing(int type) {
		// 此处不做操作
	}
	
	/**
	 * true zooms out and false zooms in.
	 */
	@Override
	public void onZoomClick(boolean zoom) {
		if (zoom) {
			mMap.animateCamera(CameraUpdateFactory.zoomOut());
		} else {
			mMap.animateCamera(CameraUpdateFactory.zoomIn());
		}
	}
	
	/**
	 * The drag-scale value is applied as the zoom level directly.
	 */
	@Override
	public void scaleChanging(float scale) {
		mMap.moveCamera(CameraUpdateFactory.zoomTo(scale));
	}

	/**
	 * Zoom buttons are hidden while the drag-scale control is held and shown again in onDismiss.
	 */
	@Override
	public void onCaptureView() {
		mZoomBtnView.setVisibility(View.GONE);
		mDragScaleLayout.responseZoomVisible(false);
	}
	
	@Override
	public void onDismiss() {
		mZoomBtnView.setVisibility(View.VISIBLE);
		mDragScaleLayout.responseZoomVisible(true);
	}
	
	@Override
	public void onCameraChangeFinish(CameraPosition cameraPostition) {
		mZoomBtnView.updateZoomView(cameraPostition);
	}
	
	@Override
	public void onCameraChange(CameraPosition cameraPosition) {
		// Keeps the drag-scale control at 20 minus the zoom; zoom 12 gives 8.
		mDragScaleLayout.resetValue(20 - cameraPosition.zoom);
	}
	
	/**
	 * Registered with the application in initMap; a message with what 10 carries a Boolean that
	 * turns the long-walk popup on or off.
	 */
	public class RouteHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 10) {
				mShowPop = (Boolean) msg.obj;
			}
		}
	}
	
	/**
	 * Closes the long-walk popup 2 s after askOtherOutingStyle; it first removes any queued copy
	 * of itself.
	 */
	private Handler mPopHandler = new Handler(Looper.getMainLooper());
	private Runnable mPopRunnable = new Runnable() {
		@Override
		public void run() {
			if (mPopRunnable != null) {
				mPopHandler.removeCallbacks(mPopRunnable);
			}
			 if (mPopupWindow != null && mPopupWindow.isShowing()) { 
				 mPopupWindow.dismiss();
              } 
		}
	};
	
	/**
	 * Result of a collect or cancel request. isBelong, set before sending, tells which it was. A
	 * cancel removes the local copy and resets the button; an add needs at least one id back,
	 * keeps the first as the favorite id and stores the route locally. Failures close the dialog
	 * and show a toast.
	 */
	com.midavia.net.Callback callback=new com.midavia.net.Callback() {
		@Override
		public void onSuccess(BaseRequest request, BaseResponse reponse) {
			hideDealingLoadingDialog();
			if(isBelong){
				removeFavoriteRoute(mTime);
				mCollectionIV.setImageResource(R.drawable.favorite_blue_star);
				mCollectionTV.setText("收藏");
				mFavoriteRouteId=-1;
			}else{
				CollectionResponse collectionResponse=(CollectionResponse)reponse;
				if (collectionResponse.ids != null &&collectionResponse.ids.size() >= 1){
					mFavoriteRouteId=collectionResponse.ids.get(0);
					addFavoriteTrace(mTime);
					mCollectionTV.setText("已收藏");
					mCollectionIV.setImageResource(R.drawable.icon_collect_main);
				}
			}
		}

		@Override
		public void onOther(BaseRequest request, BaseResponse reponse) {
			hideDealingLoadingDialog();
			ToastUtil.showToast(getActivity(), "网络请求失败！");
		}

		@Override
		public void onError(BaseRequest request, Exception e) {
			hideDealingLoadingDialog();
			ToastUtil.showToast(getActivity(), "网络请求失败！");
		}
	};
	
	public void showDealingLoadingDialog() {
		if(mDealingLoadingDialog!=null)
			mDealingLoadingDialog.show();
	}
	
	public void hideDealingLoadingDialog() {
		if(mDealingLoadingDialog!=null)
			mDealingLoadingDialog.cancel();
	}
	
	/**
	 * Closing the processing dialog cancels the pending favorite request, if one was created.
	 */
	@Override
	public void closeLoad() {
		if(mNetUtilRequest!=null)
			NetUtil.cancelRequest(mNetUtilRequest);
		hideDealingLoadingDialog();
	}
}
