/*
 * Shows a chosen route one guidance step at a time, moving the map camera to each step and
 * describing it in text and an icon. initData pulls the guide list, path and steps from the shared
 * LocalRouteResult and the start/waypoint/end list from PositionListManager. It then records where
 * waypoints sit in the guide list and calls initPathInfo, which draws the route and renders the
 * first step. mSelPosition runs from 0 (start), through 1..size (guide at position-1), to size+1
 * (destination). The prev/next buttons change it and re-render through updateWalkGuidePointInfo or
 * updateGuidePointInfo, depending on mbWalkNavi.
 */
package com.midavia.fragment;

import android.app.FragmentManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnolix.api.maps.CameraUpdateFactory;
import com.telnolix.api.maps.Map;
import com.telnolix.api.maps.model.BitmapDescriptor;
import com.telnolix.api.maps.model.BitmapDescriptorFactory;
import com.telnolix.api.maps.model.CameraPosition;
import com.telnolix.api.maps.model.LatLng;
import com.melveria.android.navi.MapNavi;
import com.melveria.android.navi.model.MapNaviPath;
import com.melveria.android.navi.model.MapNaviStep;
import com.melveria.android.navi.model.NaviGuide;
import com.midavia.R;
import com.midavia.bean.LocalRouteResult;
import com.midavia.bean.PositionAttribute;
import com.midavia.util.CommonUtil;
import com.midavia.util.MapUtil;
import com.midavia.util.PositionListManager;
import com.midavia.util.TransfromUtil;
import com.midavia.view.ScaleTextView;
import com.midavia.view.SimpleDragLayout;
import com.midavia.view.ZoomBtnView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 *
 * 路线详细引导页面，逐条展示引导信息并在地图上定位
 *
 */

public class ListDetailFragment extends BaseMapFragment implements
		ZoomBtnView.ZoomViewListener, SimpleDragLayout.DragScaleListener,View.OnClickListener{
	
	/** 引导信息列表对象 **/
	private List<NaviGuide> mGuideList;
	
	/** Fragment管理对象 **/
	private FragmentManager mFragmentManager;
	
	/** 导航对象 **/
	private MapNavi mMapNavi;
	
	/** 当前选择的路线对象 **/
	private MapNaviPath mMapNaviPath;
	
	/** 地图出发点和终点的自定义标记 **/
	private BitmapDescriptor mStartIcon, mEndIcon;
	
	/** 地图途经点的自定义标记 **/
	private BitmapDescriptor[] mWayPointIcon;
	
	/** 导航路线纹理 **/
	private BitmapDescriptor mLineBitmap;
	
	/** 本地路线规划结果对象 **/
	private LocalRouteResult mLocalRouteResult;
	
	/** 当前选中的引导位置 **/ 
	private int mSelPosition;
	
	/** 路线序号 **/
	private int mPathPosition;
	
	/** 起点、途经点和终点位置集合 **/
	private ArrayList<PositionAttribute> mPositionList;
	/** 是否为步行引导 **/
	private boolean mbWalkNavi;
	
	/** 地图对象 **/
	private Map mMap;
	
	/** 引导图标集合 **/
	private int[] smallIcons = { R.drawable.guide_turn_left,
			R.drawable.guide_turn_right, R.drawable.guide_turn_left_front,
			R.drawable.guide_turn_right_front,
			R.drawable.guide_turn_left_back, R.drawable.guide_turn_right_back,
			R.drawable.guide_turn_uturn, R.drawable.guide_turn_straight,
			R.drawable.guide_turn_passby, R.drawable.guide_turn_circle,
			R.drawable.guide_turn_circle_out, R.drawable.guide_turn_sa,
			R.drawable.guide_turn_intoll, R.drawable.guide_turn_dest,
			R.drawable.guide_turn_tunnel,
			R.drawable.guide_turn_cross_street,
			R.drawable.guide_turn_overpass,
			R.drawable.guide_turn_under_passage,
			R.drawable.guide_turn_square, R.drawable.guide_turn_park,
			R.drawable.guide_turn_escalator, R.drawable.guide_turn_lift,
			R.drawable.guide_turn_ropeway,
			R.drawable.guide_turn_sky_channel, R.drawable.guide_turn_door,
			R.drawable.guide_turn_cross_street, R.drawable.guide_turn_ferry,
			R.drawable.guide_turn_sightseeing_busline,
			R.drawable.guide_turn_slideway,
			R.drawable.guide_turn_upstairs,
			R.drawable.guide_turn_uphill,
			R.drawable.guide_turn_passby_one,
			R.drawable.guide_turn_passby_two,
			R.drawable.guide_turn_passby_three };
	
	/** 引导文字集合 **/
	private String[] tipStrs = { "左转", "右转", "向左前方直行", "向右前方直行", "向左后方直行",
			"向右后方直行", "掉头", "直行", 
			"途经地", "，进入环岛", "，驶出环岛", "，进入服务区", "，进入收费站", 
			"，到达终点", "，进入隧道", "，通过人行横道", "，上过街天桥",
			"，进入地下通道", "，通过广场", "，通过公园", "，乘扶手电梯",
			"，乘升降电梯", "，乘索道", "，通过空中通道", "，进入通道", "，通过行人道路",
			"，乘坐轮渡", "，乘观光车", "，乘滑道", 
			"，通过阶梯","，通过坡道"
			};

	/** 途经点在引导列表中的位置集合 **/
	private ArrayList<Integer> mWayPointIndex = new ArrayList<Integer>();

	/** 途经点个数 **/
	private int mWayPointNum;
	
	/** 可拖动地图的 收放布局对象 **/
	private SimpleDragLayout mDragScaleLayout;
	
	/** 各种按键对象 **/
	private ImageView mPrevView, mNextView, mBackView,mIconView;
	
	/** 指南针图标 **/
	private ImageView mCompassView;
	
	/** 定位到我的位置按钮 **/
	private ImageView mLocationBtn;
	
	/** 比例尺View显示 **/
	private ScaleTextView mScaleTextView;
	
	/** 路线概略及引导信息文本 **/
	private TextView mCaseView, mRoadView, mInfoView,mPointView;
	
	/** 放大缩小控制按钮 **/
	private ZoomBtnView mZoomBtnView;
	
	/**
	 * 默认构造函数，由Android系统调用
	 */
	
	public ListDetailFragment() {
			}
	/**
	 * Takes the compass, my-location button and scale bar from the host. When the fragment is
	 * built through the no-argument constructor these stay null, which is why setWeightVisible
	 * checks each one.
	 */
	public ListDetailFragment(ImageView compassView,
			ImageView locationBtn,ScaleTextView scaleTextView) {
		mCompassView = compassView;
		this.mLocationBtn = locationBtn;
		this.mScaleTextView = scaleTextView;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_list_detail;
	}

	@Override
	protected void initView(final View rootView, Bundle savedInstanceState) {
		// Must run first: mbWalkNavi picks the line texture at the end of this method, and
		// mSelPosition is the step shown first.
		getBundle();
		mMap = MapUtil.getMapView().getMap();
		// 初始化视图对象
		mBackView = (ImageView) mRootView.findViewById(R.id.iv_back);
		mPrevView = (ImageView) mRootView.findViewById(R.id.iv_prev);
		mNextView = (ImageView) mRootView.findViewById(R.id.iv_next);
		mIconView = (ImageView) mRootView.findViewById(R.id.iv_icon);
		mCaseView = (TextView) mRootView.findViewById(R.id.tv_case);
		mRoadView = (TextView) mRootView.findViewById(R.id.tv_road);
		mInfoView = (TextView) mRootView.findViewById(R.id.tv_info);
		mPointView = (TextView)mRootView.findViewById(R.id.tv_point);
		View dragScaleContainer = rootView.findViewById(R.id.simple_drag);
		mZoomBtnView = (ZoomBtnView) dragScaleContainer.findViewById(R.id.zoombtn);
		mDragScaleLayout = (SimpleDragLayout)dragScaleContainer.findViewById(R.id.drag_scale_layout);
		mDragScaleLayout.responseZoomVisible(true);
		mDragScaleLayout.setDragViewClikable(true);
		// The slider value is inverted against zoom as 20 minus zoom, so zoom 17 gives 3.
		// onCameraChange uses the same formula to keep it in sync.
		mDragScaleLayout.resetValue(20 - mMap.getCameraPosition().zoom);

		mMainActivity.setMyLocationType(1);

		// 初始化路径自定义标记
		mWayPointIcon = new BitmapDescriptor[4];
		// These four waypoint markers go to MapUtil.addMarker in initPathInfo together with the
		// start and end icons.
		mWayPointIcon[0] = BitmapDescriptorFactory
				.fromResource(R.drawable.select_pass);
		mWayPointIcon[1] = BitmapDescriptorFactory
				.fromResource(R.drawable.select_pass_1);
		mWayPointIcon[2] = BitmapDescriptorFactory
				.fromResource(R.drawable.select_pass_2);
		mWayPointIcon[3] = BitmapDescriptorFactory
				.fromResource(R.drawable.select_pass_3);

		mStartIcon = BitmapDescriptorFactory
				.fromResource(R.drawable.select_start);
		mEndIcon = BitmapDescriptorFactory
				.fromResource(R.drawable.select_end);
		
		// 导航路径纹理
		mLineBitmap = BitmapDescriptorFactory
				.fromAsset(mbWalkNavi ? "walk_path_arrow.png" : "path_arrow.png");

	}

	@Override
	protected void initStatusBar() {

	}
	

	@Override
	protected void initData() {
		// Every field read here must be set before initPathInfo renders the first step.
		mMapNavi = MapUtil.getMapNavi(getActivity());
		mLocalRouteResult = LocalRouteResult.getLocalRouteResult();
		mGuideList = mLocalRouteResult.currentNaviGuideList;
		mMapNaviPath = mLocalRouteResult.currentNaviPath;
		mFragmentManager = getFragmentManager();
		mPositionList = PositionListManager.getPositionList();
		if (mPositionList != null) {
			// The position list holds start, waypoints and end, so waypoints = size - 2, clamped
			// at 0. For example, 4 entries give 2 and a single entry gives -1, which becomes 0. A
			// null list leaves the count at 0.
			mWayPointNum = mPositionList.size() - 2;
			mWayPointNum = mWayPointNum <= 0 ? 0 : mWayPointNum;
		}
		// Has to fill mWayPointIndex before initPathInfo, because the first driving render may
		// look up a waypoint's ordinal in it.
		getWayPointIndex();
		initPathInfo();
		setListener();
	}
	
	/**
	 * 初始化监听事件
	 */
	private void setListener() {
		// Called last in initData, so no click or zoom callback can reach the step renderers
		// before the data fields are filled.
		mZoomBtnView.setZoomViewListener(this);
		mDragScaleLayout.setDragScaleListener(this);
		mBackView.setOnClickListener(this);
		mPrevView.setOnClickListener(this);
		mNextView.setOnClickListener(this);
	}
	
	
	@Override
	public void onResume(){
		super.onResume();
		// Re-applies the margins of the host's widgets each time the fragment returns to the
		// foreground.
		setWeightVisible();
	}
	
	@Override
	public boolean onBackPressed(){
		// Returning true consumes the back event after onBack has cleared the route and popped the
		// fragment.
		onBack();
		return true;
	}
	
	/**
	 * 点击点地图放大缩小按钮
	 */
	@Override
	public void onZoomClick(boolean isZoomOut) {
		if(isZoomOut){
			mMap.animateCamera(CameraUpdateFactory.zoomOut());
		}else{
			mMap.animateCamera(CameraUpdateFactory.zoomIn());
		}
	}

	/**
	 * 拖动缩放条时调整地图级别
	 */
	@Override
	public void scaleChanging(final float f){
		// Jumps to the slider's zoom without animation, so the map follows the drag continuously.
		mMap.moveCamera(CameraUpdateFactory.zoomTo(f));
	}
	
	/**
	 * Hides the zoom buttons and the drag layout's zoom response while the layout reports a
	 * capture. onDismiss restores both.
	 */
	@Override
	public void onCaptureView() {
		//地图缩放控制
		mZoomBtnView.setVisibility(View.GONE);
		mDragScaleLayout.responseZoomVisible(false);
	}
	
	@Override
	public void onDismiss() {
		//地图缩放控制
		mZoomBtnView.setVisibility(View.VISIBLE);
		mDragScaleLayout.responseZoomVisible(true);
	}
	
	@Override
	public void onCameraChangeFinish(CameraPosition cameraPosition) {
		mZoomBtnView.updateZoomView(cameraPosition);
	}
	
	@Override
	public void onCameraChange(CameraPosition cameraPosition) {
		// Updates the slider on every camera move, using the same 20 minus zoom mapping as
		// initView.
		mDragScaleLayout.resetValue(20 - cameraPosition.zoom);	
	}
	
	/**
	 * 移动单个控件
	 * @param view
	 * @param left
	 * @param top
	 * @param right
	 * @param bottom
	 */
	private void moveWeight(View view,int left,int top,int right,int bottom){
		// The cast needs the view to sit in a RelativeLayout, and all four margins are replaced,
		// not added to.
		RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) view.getLayoutParams();  
        p.setMargins(left, top, right, bottom);
        view.setLayoutParams(p);
	}
	
	/**
	 * 全部的微件都移动到可显示的位置
	 */
	private void setWeightVisible(){
		// Places the location button and the scale bar 10dp from the left and 80dp from the
		// bottom.
		if (mLocationBtn != null) {
			moveWeight(mLocationBtn, TransfromUtil.dipToPixel(getActivity(), 10), 0, 0, TransfromUtil.dipToPixel(getActivity(), 80));
		}
		if (mScaleTextView != null) {
			moveWeight(mScaleTextView, TransfromUtil.dipToPixel(getActivity(), 10), 0, 0, TransfromUtil.dipToPixel(getActivity(), 80));
		}
	}
	

	@Override
	public void onClick(View v){
		switch (v.getId()) {
		case R.id.iv_back:
			onBack();
			break;
		case R.id.iv_prev:
			mMainActivity.setMyLocationType(1);
			// Stops at 0, the start step. Both renderers hide the prev arrow there.
			if (mSelPosition > 0) {
				mSelPosition--;
				if (mbWalkNavi) {
					updateWalkGuidePointInfo(mSelPosition);
				} else {
					updateGuidePointInfo(mSelPosition);
				}
			}
			break;
		case R.id.iv_next:
			mMainActivity.setMyLocationType(1);
			// Increments only while below size+1, so the highest reachable step is the
			// destination. With 5 guides, the steps run from 0 to 6.
			if (mSelPosition < mGuideList.size() + 1) {
				mSelPosition++;
				if (mbWalkNavi) {
					updateWalkGuidePointInfo(mSelPosition);
				} else {
					updateGuidePointInfo(mSelPosition);
				}
			}
			break;
		}
	}
	/**
	 * 后退键
	 */
	private void onBack() {
		// Clears the drawn guide line before leaving, so the route doesn't stay on the shared map
		// after the pop.
		MapUtil.clearGuideLine();
		mFragmentManager.popBackStack();
	}
	
	/**
	 * 获取详细引导列表参数，包括是否是步行引导方式，
	 * 自驾模式中起点到第一个点的路段位置
	 */
	private void getBundle() {
		// Bundle getters fall back to 0 and false for missing keys, so a bundle without
		// "mIsDriving" opens in walking mode.
		mSelPosition = getArguments().getInt("listposition");
		mPathPosition = getArguments().getInt("pathindex");
		mbWalkNavi = !getArguments().getBoolean("mIsDriving");
	}
	/**
	 * 步行路线详细引导信息展示
	 * @param position
	 */
	private void updateWalkGuidePointInfo(int position) {
		// Walking mode shows all its text in the single point view, so the road and info views are
		// hidden for every step.
		mRoadView.setVisibility(View.GONE);
		mInfoView.setVisibility(View.GONE);
		mPointView.setVisibility(View.VISIBLE);
		LatLng latLng=null;
		// Step 0 uses the first guide's road name and the start point's name, joined with inline
		// HTML colour tags, and puts the camera on the path's start point.
		if (position == 0) {
			mNextView.setVisibility(View.VISIBLE);
			mPrevView.setVisibility(View.INVISIBLE);
			mIconView.setImageResource(R.drawable.guide_turn_start);
			String directionText =  MapUtil.getDirectionString(0);
			NaviGuide naviGuide = mGuideList.get(0);
			PositionAttribute startPa = mPositionList.get(0);
			String roadName = startPa.name;
			roadName = "从<font color='#1a1a1a'> " + roadName +" </font>沿";
			String nextRoadName = naviGuide.getName();
			nextRoadName = "<font color='#1a1a1a'> "+nextRoadName+"，</font>";
			nextRoadName = TransfromUtil.ToDBC(nextRoadName);
			// A null direction string collapses to an empty string instead of adding the departure
			// suffix.
			directionText = (directionText == null?"": directionText+"出发");
			mPointView.setText(Html.fromHtml(roadName+nextRoadName+directionText));
			latLng = new LatLng(mMapNaviPath.getStartPoint().getLatitude(),
					mMapNaviPath.getStartPoint().getLongitude());
		}
		// 最后一段直行
		else if (position == mGuideList.size()) {
			// Step size is the stretch after the last guide. The camera goes to the midpoint of
			// that guide and the path end, by averaging latitude and longitude separately: guide
			// at lat 30.0 and end at 30.2 give 30.1.
			mPrevView.setVisibility(View.VISIBLE);
			mNextView.setVisibility(View.VISIBLE);
			mIconView.setImageResource(R.drawable.guide_turn_straight);
			NaviGuide naviGuide = mGuideList.get(position-1);
			//取终点与最后一个引导点的中点
			latLng = new LatLng((mMapNaviPath.getEndPoint().getLatitude() + naviGuide.getCoord().getLatitude()) / 2,(mMapNaviPath.getEndPoint().getLongitude() + naviGuide.getCoord().getLongitude())/2);
			String name = naviGuide.getName();
			name = TransfromUtil.ToDBC(name);
			int length = naviGuide.getLength();
			String lengthStr = "";
			lengthStr = CommonUtil.changeUnite(length);
			mPointView.setText(Html.fromHtml(" <font color='#1a1a1a'>直行</font> "+lengthStr));
		} else if(position==mGuideList.size()+1){
			// Step size+1 is the destination. It shows the trimmed name of the last position entry
			// and hides the next arrow.
			mPrevView.setVisibility(View.VISIBLE);
			mNextView.setVisibility(View.INVISIBLE);
			mIconView.setImageResource(R.drawable.guide_turn_dest);
			String endName = mPositionList.get(mPositionList.size() - 1).name.trim();
			mPointView.setText(Html.fromHtml("到达终点 <font color='#1a1a1a'>"+endName+"</font>"));
			latLng = new LatLng(mMapNaviPath.getEndPoint().getLatitude(),mMapNaviPath.getEndPoint().getLongitude());
		}
		else{

			// Steps 1..size-1 show the guide at index position-1.
			mPrevView.setVisibility(View.VISIBLE);
			mNextView.setVisibility(View.VISIBLE);
			NaviGuide naviGuide = mGuideList.get(position-1);
			int type = naviGuide.getIconType();
			String name = null;
			if(mbWalkNavi){
				// 步行时取下一步骤的道路名
				if(position != mGuideList.size()){
					// Uses the next guide's road name, the road the walker enters after this
					// maneuver.
					name = mGuideList.get(position).getName();
				}else{
					name = "";
				}
			}else{
				if(type!=10){
					name = naviGuide.getName();
				}
				else
				{
					name = "途经地";
				}
			}
			name = TransfromUtil.ToDBC(name);
			int length = naviGuide.getLength();
			String lengthStr = "";
			lengthStr = CommonUtil.changeUnite(length);
			// Type 9 is shown with the straight icon. The road name is appended only when it is
			// non-empty and not the unnamed-road text.
			if(type==9){
				mIconView.setImageResource(R.drawable.guide_turn_straight);
				if(mbWalkNavi){
					if(TextUtils.isEmpty(name)||name.equals("无名道路")){
						mPointView.setText(Html.fromHtml(" <font color='#1a1a1a'>直行</font> "+lengthStr));
					}else{
						mPointView.setText(Html.fromHtml(lengthStr+"后 "+"<font color='#1a1a1a'>"+"直行"+"</font>"+"，进入 "+"<font color='#1a1a1a'>"+name+"</font>"));
					}
				}else{
					mPointView.setText(Html.fromHtml(" <font color='#1a1a1a'>直行</font> "+lengthStr));
				}
			}else{
				// Icon types map to smallIcons and tipStrs at type minus 2, so type 2 gives index
				// 0 (left turn). Types below 2 set neither icon nor text, so the previous step's
				// display stays.
				int changedIconIndex = type-2;
				if(changedIconIndex >= 0){
					mIconView.setImageResource(smallIcons[changedIconIndex]);
					if(name.equals("无名道路")){
						mPointView.setText(Html.fromHtml(lengthStr+"后 "+"<font color='#1a1a1a'>"+tipStrs[changedIconIndex]+"</font>"));
					}else{
						//景点显示时不加“进入”
						if(name.contains("人行横道")||name.contains("过街天桥")||name.contains("地下通道")||
								name.contains("广场")||name.contains("公园")||name.contains("扶手电梯")||
								name.equals("通道")||name.contains("升降电梯")||name.contains("索道")||
								name.contains("轮渡")||name.equals("阶梯")||name.contains("坡道")){
							mPointView.setText(Html.fromHtml(lengthStr+"后 "+"<font color='#1a1a1a'>"+tipStrs[changedIconIndex]+"</font>"));
						}else{
							mPointView.setText(Html.fromHtml(lengthStr+"后 "+"<font color='#1a1a1a'>"+tipStrs[changedIconIndex]+"</font>"+"，进入 "+"<font color='#1a1a1a'>"+name+"</font>"));
						}
					}
				}
			}
			latLng = new LatLng(naviGuide.getCoord().getLatitude(),naviGuide.getCoord().getLongitude());
		}
			// Every branch above sets latLng, and the walking view always zooms to 18.
			mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 18.0f));
	}
	
	/**
	 * 绘制路线并展示路线概略
	 */
	private void initPathInfo() {
		// Scales the route width with screen density as 25/600 of densityDpi, so 480 dpi gives a
		// 20px line.
		DisplayMetrics metric = new DisplayMetrics(); 
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
		float displayDensity = metric.densityDpi;
		float routeWidth = (25/600f)*displayDensity;
		MapNaviPath mapNaviPath = mLocalRouteResult.currentNaviPath;
				// Asks for traffic statuses over the whole path length, from 0 to getAllLength, so
				// the entire route is drawn.
				MapUtil.addGuidLineBitMaps(mMapNavi.getTrafficStatuses(0, mapNaviPath.getAllLength()),routeWidth);
		if (mapNaviPath != null){
			MapUtil.addMarker(mapNaviPath,mStartIcon,mWayPointIcon,mEndIcon);
			}
		mCaseView.setText(mapNaviPath.getLabels());
			
		// Renders the step passed in through the arguments, so the view can open on any step, not
		// only the start.
		if(mbWalkNavi){
			updateWalkGuidePointInfo(mSelPosition);
		}else{
			updateGuidePointInfo(mSelPosition);
		}
		if(mbWalkNavi){
			// Special markers are added only for walking routes, after the step has been rendered.
			MapUtil.addSpecialMarker();
		}
	}

	/**
	 * 引导信息展示
	 * @param position
	 */
	private void updateGuidePointInfo(int position) {
		// Driving step 0 shows the start name in black and zooms to 17 on the path's start point.
		if (position == 0) {
			mRoadView.setVisibility(View.GONE);
			mInfoView.setVisibility(View.GONE);
			mPointView.setVisibility(View.VISIBLE);
			mPrevView.setVisibility(View.INVISIBLE);
			mNextView.setVisibility(View.VISIBLE);
			mPointView.setText(mPositionList.get(position).name.trim());
			mPointView.setTextColor(Color.parseColor("#000000"));
			mIconView.setImageResource(R.drawable.guide_turn_start);
			LatLng latLng = new LatLng(mMapNaviPath.getStartPoint().getLatitude(),
					mMapNaviPath.getStartPoint().getLongitude());
			mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 17.0f));
		
		} else if (position == mGuideList.size()+1) {
			// The destination step mirrors step 0 but uses the last position entry and the path's
			// end point.
			mRoadView.setVisibility(View.GONE);
			mInfoView.setVisibility(View.GONE);
			mPointView.setVisibility(View.VISIBLE);
			mPrevView.setVisibility(View.VISIBLE);
			mNextView.setVisibility(View.INVISIBLE);
			mPointView.setText(mPositionList.get(mPositionList.size() - 1).name.trim());
			mPointView.setTextColor(Color.parseColor("#000000"));
			mIconView.setImageResource(R.drawable.guide_turn_dest);
			LatLng latLng = new LatLng(mMapNaviPath.getEndPoint().getLatitude(),
					mMapNaviPath.getEndPoint().getLongitude());
			mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 17.0f));
		} else {
			// Middle steps use the road and info views instead of the single point view.
			mRoadView.setVisibility(View.VISIBLE);
			mInfoView.setVisibility(View.VISIBLE);
			mPointView.setVisibility(View.GONE);
			mPrevView.setVisibility(View.VISIBLE);
			mNextView.setVisibility(View.VISIBLE);
			NaviGuide naviGuide = null;
			LatLng latLng = null;
			int iconIndex = 0;
			String roadName = "";
			int i=-1;
			// Position is one ahead of the guide index, because step 0 is the start.
			int currentListposition = position - 1;
			NaviGuide currentGuide = mGuideList.get(currentListposition);
			List<MapNaviStep> stepsList = mLocalRouteResult.currentMapNaviStep;
			int length = currentGuide.getLength();
			// Reads the traffic-light count from mapNaviStep at the same index, which assumes the
			// step list is aligned with the guide list.
			int j = stepsList.get(currentListposition).getTrafficLightNumber();
			String strLength;
			// Distances of 1000m or more are cut down to whole hundreds before dividing: 1580 /
			// 100 = 15, and 15 / 10.0 gives "1.5公里". Shorter distances print in metres.
			if(length >= 1000){
				DecimalFormat df = new DecimalFormat( "#.#" );
				String chnageMile = df.format(length/100/10.0);
				strLength = chnageMile+"公里";
			}else{
				strLength = length +"米";
			}
			if( j > 0)
			{
				mInfoView.setText(Html.fromHtml(strLength+"    红绿灯"+"<font color=\"#0091ff\">" + j + "</font>"+"个"));
			}else{
				mInfoView.setText(strLength);
			}
			// The last guide is treated as type 9 (straight) and leaves naviGuide null. That sends
			// the camera to the midpoint of this guide and the path end, not to the guide itself.
			if (currentListposition < mGuideList.size() - 1) {
				naviGuide = mGuideList.get(currentListposition);
				iconIndex = naviGuide.getIconType();
			} else {
				iconIndex = 9;
			}
			
			if(iconIndex !=10){
				roadName = currentGuide.getName();
			}
			else
			{
				roadName = "途经地";
			}
			// 如果是途经点，并且途经点个数大于1个
			if (10 == iconIndex && mWayPointNum > 1) {
				//index为当前途经点在mWayPointIndex中的下标
				int index = mWayPointIndex.indexOf(position+1);
				// mWayPointIndex stores guide index + 2, which equals position + 1, so indexOf
				// returns the waypoint's 0-based ordinal. The name gets its 1-based number, for
				// example "途经地2" for the second waypoint.
				roadName = roadName + Integer.toString(index+1);
				
				// The last three smallIcons entries are the numbered waypoint icons, so ordinal 1
				// gives index 34 - 3 + 1 = 32, the "two" icon.
				mIconView.setImageResource(smallIcons[smallIcons.length - 3 + index]);
			} else {
				// A single waypoint, or any other type, uses the type minus 2 icon mapping. Types
				// below 2 leave the previous icon in place.
				i = iconIndex-2;
				if(i>=0){
					mIconView.setImageResource(smallIcons[i]);
				}
			}
			roadName = TransfromUtil.ToDBC(roadName);
			mRoadView.setText(roadName);
			// naviGuide is non-null only for guides before the last one, so only the final guide
			// is centred on the midpoint.
			if(naviGuide!=null){
				latLng = new LatLng(naviGuide.getCoord().getLatitude(),naviGuide.getCoord().getLongitude());
			}else{
				latLng = new LatLng((mMapNaviPath.getEndPoint().getLatitude()+currentGuide.getCoord().getLatitude())/2,(mMapNaviPath.getEndPoint().getLongitude()+currentGuide.getCoord().getLongitude())/2);
				
			}
			if(mbWalkNavi){
				mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 18.0f));
			}else{
				mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 17.0f));
			}
			
		}

	}
	/**
	 * 获取规划路线中途经点位置集合
	 */
	private void getWayPointIndex() {
		// Stores each type-10 guide as index + 2, the same key updateGuidePointInfo builds as
		// position + 1. Guides are added in list order, so list order is the waypoint ordinal.
		for (int index = 0; index < mGuideList.size(); index++) {
			NaviGuide naviGuide = mGuideList.get(index);
			int iconIndex = naviGuide.getIconType();
			if (iconIndex == 10) 
			{
				mWayPointIndex.add(index + 2);
			}
		}
	}
	
}
