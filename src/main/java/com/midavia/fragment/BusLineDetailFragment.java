/*
 * Shows one bus line on the shared map with its timetable header, and lets the user reverse its
 * direction, open a selected station's detail, search around that station or plan a route to it.
 * The constructor takes the line and, when a station was picked from a list, that station's index.
 * initView binds the views and subscribes to EventBus; initData registers the station search
 * listener, fills the header in updateUI and draws the route, station, start and end markers in
 * setMapResource. All map overlays are held in mMarkerList and mPolyline, which onHiddenChanged
 * and onResume toggle, and clearMapResource removes before leaving, reversing, or on an EventBus
 * message. Station lookups come back asynchronously through onBusStationSearched, which stacks a
 * station detail fragment on top.
 */
package com.midavia.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnolix.api.maps.CameraUpdateFactory;
import com.telnolix.api.maps.Map;
import com.telnolix.api.maps.model.BitmapDescriptorFactory;
import com.telnolix.api.maps.model.CameraPosition;
import com.telnolix.api.maps.model.LatLng;
import com.telnolix.api.maps.model.LatLngBounds;
import com.telnolix.api.maps.model.Marker;
import com.telnolix.api.maps.model.Polyline;
import com.telnolix.api.maps.model.PolylineOptions;
import com.telnolix.api.services.busline.buspoi.bean.KBusStationPoi;
import com.telnolix.api.services.busline.buspoi.bean.KPois;
import com.telnolix.api.services.busline.search.BusLineSearch;
import com.telnolix.api.services.busline.search.BusStationSearch;
import com.telnolix.api.services.busline.search.imp.BusLineInfo;
import com.telnolix.api.services.busline.search.imp.BusSearchStation;
import com.telnolix.api.services.busline.search.imp.BusStationInfo;
import com.midavia.R;
import com.midavia.activity.BuslineDetailsActivity;
import com.midavia.activity.MainActivity;
import com.midavia.activity.PathPlanActivity;
import com.midavia.activity.SurroundActivity;
import com.midavia.bean.BusLineMessage;
import com.midavia.bean.PositionAttribute;
import com.midavia.bean.SearchResultItemInfo;
import com.midavia.util.ConstantUtil;
import com.midavia.util.FragmentHelper;
import com.midavia.util.MapUtil;
import com.midavia.util.PositionListManager;
import com.midavia.util.ToastUtil;
import com.midavia.util.TransfromUtil;
import com.midavia.view.LoadingDialog;
import com.midavia.view.ScaleTextView;
import com.midavia.view.SimpleDragLayout;
import com.midavia.view.ZoomBtnView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 
 * 公交线路详情信息对应的fragment
 */
public class BusLineDetailFragment extends BaseMapFragment implements
		View.OnClickListener, ZoomBtnView.ZoomViewListener, SimpleDragLayout.DragScaleListener,
		BusStationSearch.OnBusStationSearchListener {

	private ImageView mBackView;
	private TextView mTiltleView;
	private TextView mListTextView;
	private TextView mTotalLineView;

	private TextView mFirstTimeView;
	private TextView mLastTimeView;
	private TextView mPriceView;
	private ImageView mReverseView;
	private LinearLayout mStationDetailLL;
	private LinearLayout mStationNameLL;
	private TextView mStationNameView;

	private TextView mSurroundView;
	private TextView mGoView;
	private View mDetailView;

	private ZoomBtnView mZoomBtnView;
	private SimpleDragLayout mDragScaleLayout;
	/**
	 * Station lookup used by the station name row; initData registers this fragment as its result
	 * listener, so results arrive in onBusStationSearched.
	 */
	private BusStationSearch mBusStationSearch;
	private LoadingDialog mLoadDialog;

	// 地图相关类
	private Map mMap;
	/**
	 * Marker for the selected station, created in updateUI only when mFromTag is "fromItem" and
	 * mPosition is not -1; the surround and route-plan buttons do nothing while it is null.
	 */
	private Marker mPositionMarker;
	private Polyline mPolyline;
	private List<Marker> mMarkerList = new ArrayList<Marker>(); // 用于存放公交线路中站点信息的点标记
	private boolean isShowMarker = true; // marker是否显示
	private boolean isShowPolyline = true; // polyline是否显示
	/**
	 * Bounds of every route point, built in setMapResource and reused by onResume and
	 * onHiddenChanged to fit the camera back to the whole line.
	 */
	private LatLngBounds mBounds;

	private BusLineInfo mBusLineInfo; // 公交线路信息
	/**
	 * -1 means no station is selected; the reverse handler sets it to -1 when the selected
	 * station's name is absent from the reversed line.
	 */
	private int mPosition; // 如果请求来自Item的话，则表示选中点在公交线路中的具体位置
	private String mFromTag;  //消息来自哪里
	private String mStationName;
	private String mUuid;  //车站id

	/** 右侧和左侧的小部件 */
	private ImageView mCompassView;
	private ImageView mLocationBtn;
	private ScaleTextView mScaleTextView;
	/**
	 * Controls both the visibility of the detail button and whether the station name row gets a
	 * click listener.
	 */
	private boolean mShowDetailBtn;  //是否显示详情按钮

	public BusLineDetailFragment() {
	}

	/**
	 * 
	 * @param mBusLineInfo 公交线路信息
	 * @param mFromTag	 请求来自和哪里,如果是地图上的公交车，值为"fromMap",如果是公交线路详情列表中的item，
	 *                 值为"fromItem"
	 * @param mPosition  如果请求来自Item中，则为选中的item的下表值。
	 * @param mShowDetailBtn  是否显示详情按钮
	 * @param mCompassView 
	 * @param mLocationBtn
	 * @param mScaleTextView
	 */
	public BusLineDetailFragment(BusLineInfo mBusLineInfo, String mFromTag,
			int mPosition, boolean mShowDetailBtn,ImageView mCompassView, ImageView mLocationBtn,
			ScaleTextView mScaleTextView) {
		// The compass, location button and scale view belong to the host layout; this fragment
		// only changes their margins.
		super();
		this.mBusLineInfo = mBusLineInfo;
		this.mFromTag = mFromTag;
		this.mPosition = mPosition;
		this.mCompassView = mCompassView;
		this.mLocationBtn = mLocationBtn;
		this.mScaleTextView = mScaleTextView;
		this.mShowDetailBtn = mShowDetailBtn;
		// The uuid is taken only for a selected station; it is the key sent to the station search
		// when the station name row is clicked.
		if("fromItem".equals(mFromTag)&&mPosition!=-1){
			mUuid = mBusLineInfo.getBusStationInfos().get(mPosition).getUuid();
		}
		
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_busline_detail;
	}

	@Override
	protected void initStatusBar() {
	}

	@Override
	protected void initView(View view, Bundle savedInstanceState) {
		EventBus.getDefault().register(this);
		// Overlays are drawn on this shared map rather than on a view of this fragment, so they
		// stay on screen until clearMapResource removes them.
		mMap = MapUtil.getMapView().getMap();
		mBackView = (ImageView) view.findViewById(R.id.title_back);
		mTiltleView = (TextView) view.findViewById(R.id.tv_title_name);
		mListTextView = (TextView) view.findViewById(R.id.tv_list);
		mTotalLineView = (TextView) view.findViewById(R.id.tv_total_line);

		mFirstTimeView = (TextView) view.findViewById(R.id.tv_first_time);
		mLastTimeView = (TextView) view.findViewById(R.id.tv_last_time);
		mPriceView = (TextView) view.findViewById(R.id.tv_price);
		mReverseView = (ImageView) view.findViewById(R.id.iv_reverse);

		// 如果请求是从地图中来的，则第二行信息也不显示
		mStationDetailLL = (LinearLayout) view
				.findViewById(R.id.ll_station_detail);
		mStationNameLL = (LinearLayout) view.findViewById(R.id.ll_station_name);
		mStationNameView = (TextView) view.findViewById(R.id.tv_station_name);

		mSurroundView = (TextView) view.findViewById(R.id.tv_surround);
		mGoView = (TextView) view.findViewById(R.id.tv_go);
		mDetailView = view.findViewById(R.id.tv_detail);

		View simpleDrag = view.findViewById(R.id.simple_drag);
		mZoomBtnView = (ZoomBtnView) simpleDrag.findViewById(R.id.zoombtn);
		mDragScaleLayout = (SimpleDragLayout) simpleDrag
				.findViewById(R.id.drag_scale_layout);
		mDragScaleLayout.responseZoomVisible(true);
		mDragScaleLayout.setDragViewClikable(true);
		// The drag scale runs opposite to zoom: for a camera zoom of 15 the value set is 20 - 15 =
		// 5; onCameraChange keeps it in step afterwards.
		mDragScaleLayout.resetValue(20.0F
				- mMap.getCameraPosition().zoom);	
	    // 切换到默认定位一栏
		mMainActivity.setMyLocationType(1);
		mLoadDialog = new LoadingDialog (getActivity() , "正在获取数据..." , false);
	}

	@Override
	public void onResume() {
		super.onResume();
		MapUtil.setAllFavoritePositionMarkersVisible(false);
		// 设置右侧指南针的相关操作
		moveWeight(
				mCompassView,
				TransfromUtil.dipToPixel(getActivity(), 10),
				TransfromUtil.dipToPixel(getActivity(), 60), 0, 0);
		setWeightVisible(mFromTag); // 设置左侧小部件的相关操作
		// 设置公交线路折现的显示和隐藏
		if (mPolyline != null && isShowPolyline) {
			mPolyline.setVisible(true);
		}
		// 设置marker的显示和隐藏
		if (mMarkerList != null && isShowMarker) {
			for (int i = 0; i < mMarkerList.size(); i++) {
				Marker mMarker = mMarkerList.get(i);
				if (mMarker != null) {
					mMarker.setVisible(true);
				}
			}
			// 地图复位
			if (mBounds != null) {
				// Fits the whole route with the same dp paddings, converted to pixels, that
				// setMapResource and onHiddenChanged use, so the view looks the same after
				// returning here.
				mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(mBounds,
						TransfromUtil.dipToPixel(getActivity(), 50),
						TransfromUtil.dipToPixel(getActivity(), 50),
						TransfromUtil.dipToPixel(getActivity(), 80),
						TransfromUtil.dipToPixel(getActivity(), 180)));
			}
		}
	}

	/**
	 * 设置左侧小部件的显示和关闭
	 * 
	 * @param fromTag
	 */
	private void setWeightVisible(String fromTag) {
		// With "fromMap" the station row is hidden and the side widgets sit 90 dp from the bottom;
		// "fromItem" shows the row and lifts them to 120 dp. Any other tag leaves layout and
		// visibility unchanged.
		if (fromTag.equals("fromMap")) {
			// 站点的详情信息都隐藏
			mStationDetailLL.setVisibility(View.GONE);
			// 设置左侧位置按钮和百分比尺的相关操作
			this.moveWeight(mLocationBtn,
					TransfromUtil.dipToPixel(getActivity(), 10), 0, 0,
					TransfromUtil.dipToPixel(getActivity(), 90));
			this.moveWeight(mScaleTextView,
					TransfromUtil.dipToPixel(getActivity(), 10), 0, 0,
					TransfromUtil.dipToPixel(getActivity(), 90));
		} else if (fromTag.equals("fromItem")) {
			mStationDetailLL.setVisibility(View.VISIBLE);
			mDetailView.setVisibility(mShowDetailBtn?View.VISIBLE:View.GONE);
			// 设置左侧位置按钮和百分比尺的相关操作
			this.moveWeight(mLocationBtn,
					TransfromUtil.dipToPixel(getActivity(), 10), 0, 0,
					TransfromUtil.dipToPixel(getActivity(), 120));
			this.moveWeight(mScaleTextView,
					TransfromUtil.dipToPixel(getActivity(), 10), 0, 0,
					TransfromUtil.dipToPixel(getActivity(), 120));
		}
	}

	// 设置左侧小部件的位置
	private void moveWeight(View weight, int left, int top, int right,
			int bottom) {
		// The cast requires each widget's parent to be a RelativeLayout; any other parent type
		// throws ClassCastException here.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) weight
				.getLayoutParams();
		params.setMargins(left, top, right, bottom);
		weight.setLayoutParams(params);

	}

	@Override
	protected void initData() {
		mBusStationSearch = BusStationSearch.getInstance();
		mBusStationSearch.setOnBusStationSearchListener(this);
		// Runs in this order so the header and selected-station marker exist first; setMapResource
		// then appends route markers to the same list after the station marker.
		setWeightClick();
		updateUI(mBusLineInfo);
		setMapResource(mBusLineInfo);
	}

	/**
	 * 对页面控件进行赋值和UI更新
	 * 
	 * @param busLineInfo
	 */
	private void updateUI(BusLineInfo busLineInfo) {
		// 公交线路名称
		String busLineName = busLineInfo.getBusLineName();
		// 将线路名称和括号中的起止站分开
		String[] names = busLineName.split("\\(", 2);
		// For a name such as "12路(火车站-东门)" the split gives "12路" and "火车站-东门)", so the title reads
		// "12路详情" and the trailing character is removed from the second part before it is split on
		// "-".
		mTiltleView.setText(names[0] + "详情");
		// 去除最后的右括号
		String newName = names.length > 1 ? names[1].substring(0, names[1].length() - 1) : "";
		// 将起点站和终点站具体分开
		String[] busStation = newName.split("-");
		// A name without parentheses yields an empty newName whose split has one element, so both
		// ends fall back and the view shows " → ". A name with more than two parts shows only the
		// first two.
		if (busStation.length < 2) {
			busStation = new String[]{newName, ""};
		}
		mTotalLineView.setText(busStation[0] + " → " + busStation[1]);

		// 首班车时间
		String firstBusTime = busLineInfo.getFirstBusTime();
		mFirstTimeView.setText(firstBusTime);

		// 末班车时间
		String lastBusTime = busLineInfo.getLastBusTime();
		mLastTimeView.setText(lastBusTime);

		// 票价
		int startPrice = busLineInfo.getStartPrice();
		// The fare is in cents. For example, 250 shows as "票价：2.5元".
		mPriceView.setText("票价：" + new BigDecimal(startPrice).movePointLeft(2).stripTrailingZeros().toPlainString() + "元");

		// 如果来自列表中的站点，则在地图上标出选中的站点
		if (mFromTag.equals("fromItem")&&mPosition!=-1) {
			// mPosition indexes the line's station list, so it must be a valid index for the line
			// passed in; after a reversal it is the remapped index.
			BusSearchStation busSearchStation = busLineInfo.getBusStationInfos()
					.get(mPosition);
			mStationName = busSearchStation.getName();
			mStationNameView.setText(mStationName);
			LatLng mPosition = busSearchStation.getLatLng();
			mPositionMarker = MapUtil.addMarker(mPosition, BitmapDescriptorFactory.fromResource(
                    R.drawable.map_location_icon),0.5f,1);
			mPositionMarker.setZIndex(12.0F);
			mMarkerList.add(mPositionMarker);
		}

	}

	/**
	 * 设置按钮的点击事件
	 */
	private void setWeightClick() {
		mBackView.setOnClickListener(this);
		mListTextView.setOnClickListener(this);
		mReverseView.setOnClickListener(this);
		if(mShowDetailBtn){
			mStationNameLL.setOnClickListener(this);
		}
		mSurroundView.setOnClickListener(this);
		mGoView.setOnClickListener(this);

		mZoomBtnView.setZoomViewListener(this);
		mDragScaleLayout.setDragScaleListener(this);
	}

	/**
	 * 根据公交线路信息进行地图标绘操作
	 * 
	 * @param busLineInfo
	 */
	private void setMapResource(BusLineInfo busLineInfo) {
		// 获取公交路线经过的点
		List<LatLng> linePionts = busLineInfo.getLinePionts();
		// With no route points nothing is drawn and mBounds is left unchanged, but any
		// selected-station marker already added by updateUI remains.
		if (linePionts == null || linePionts.size() <= 0) {
			return;
		}
		// clearMapResource sets the list to null, so it is rebuilt here before markers are
		// appended.
		if (mMarkerList == null) {
			mMarkerList = new ArrayList<Marker>();
		}

		// 获取屏幕密度
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		// densityDpi is used rather than the scale factor, so a 480 dpi screen gives a line width
		// of 0.041666668 × 480 = 20 pixels.
		float screenDensity = dm.densityDpi;
		// 线宽为屏幕密度的1/24
		float width = 0.041666668F * screenDensity;
		// 绘制公交路线
		mPolyline = mMap.addPolyline(new PolylineOptions().addAll(linePionts)
				.width(width)
				.setCustomTexture(BitmapDescriptorFactory.fromAsset(
						"default_drive_path.png"))
				.setUseTexture(true));
		LatLngBounds.Builder builder = LatLngBounds.builder();
		for (LatLng item : linePionts) {
			builder.include(item);
		}
		mBounds = builder.build();
		if (mBounds != null) {
			mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(mBounds,
					TransfromUtil.dipToPixel(getActivity(), 50),
					TransfromUtil.dipToPixel(getActivity(), 50),
					TransfromUtil.dipToPixel(getActivity(), 80),
					TransfromUtil.dipToPixel(getActivity(), 180)));
		}

		List<BusSearchStation> busStationInfos = busLineInfo
				.getBusStationInfos();
		// One marker per station; the start and end markers below use the first and last route
		// points, not the first and last stations.
		for (BusSearchStation busSearchStation : busStationInfos) {
			Marker busStationIconMarker = MapUtil.addMarker(busSearchStation.getLatLng(),
					BitmapDescriptorFactory
							.fromResource(R.drawable.bus_circle) ,0.5f,0.5f);
			mMarkerList.add(busStationIconMarker);
		}
		//  添加起始点marker
		Marker startMarker = MapUtil.addMarker(linePionts.get(0),
				BitmapDescriptorFactory
				.fromResource(R.drawable.select_start),0.5f,1);
		mMarkerList.add(startMarker);
		//  添加终点marker
		Marker endMarker = MapUtil.addMarker(linePionts.get(linePionts.size()-1),
				BitmapDescriptorFactory
						.fromResource(R.drawable.select_end),0.5f,1);
		mMarkerList.add(endMarker);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back: // 返回按钮
			onBack();
			break;
		case R.id.tv_list: // 列表按钮
			onBack();
			break;
		case R.id.iv_reverse: // 默认换向按钮
			if(mBusLineInfo == null){
				ToastUtil.showToast(getActivity(), "正在查询反向线路，请稍等！");
				return;
			}
			// Values other than 0 and 1 fall through and do nothing.
			int isBidirectional = mBusLineInfo.getIsBidirectional();//返回 0 是单向，返回 1 是双向
			if(isBidirectional==0){
				//说明是单向
				ToastUtil.showToast(getActivity(), "此线路为单向行驶！");
				return;
			}
			else if(isBidirectional==1){
				final LoadingDialog loadingDialog = new LoadingDialog(getActivity(),"正在获取数据..." , false);
				loadingDialog.show();
				//说明是双向
				BusLineSearch busLineSearch = BusLineSearch.getInstance();
				// The listener is set before reverseBusLine is called so the asynchronous result
				// has a receiver. The dialog is dismissed whatever the result, but the map is
				// redrawn only when resultID is 0.
				busLineSearch.setOnBusLineSearchListener(new BusLineSearch.OnBusLineSearchListener() {
					
					@Override
					public void onBusLineSearched(ArrayList<BusLineInfo> busLineInfos,
							int resultID) {
						loadingDialog.dismiss();
						if(resultID == 0){
							BusLineInfo busLineInfo = busLineInfos.get(0);
							mBusLineInfo = busLineInfo;
							// Old overlays are removed before the reversed line is drawn, and the
							// list is replaced because clearMapResource may have nulled it.
							clearMapResource();
							mMarkerList = new ArrayList<Marker>();
							// The selection is carried over by station name, because indexes
							// differ between directions; if the name is missing the index becomes
							// -1 and no station marker is drawn.
							if (mPosition != -1 && mStationName != null) {
								int index = -1;
								List<BusSearchStation> stations = busLineInfo.getBusStationInfos();
								for (int i = 0; i < stations.size(); i++) {
									if (mStationName.equals(stations.get(i).getName())) {
										index = i;
										break;
									}
								}
								mPosition = index;
								if (index != -1) {
									mUuid = stations.get(index).getUuid();
								}
							}
							updateUI(busLineInfo);
							setMapResource(busLineInfo);
						}
					}
				});
				// The reverse request is keyed by the current line's id plus the uuid of its first
				// station.
				String stationUuid = mBusLineInfo.getBusStationInfos().get(0).getUuid();
				busLineSearch.reverseBusLine(mBusLineInfo.getByUUID()+"", stationUuid);
			}
			break;	
		// Reaches here only when mShowDetailBtn was true, since setWeightClick registers this
		// row's listener only in that case. The dialog is hidden in onBusStationSearched.
		case R.id.ll_station_name:   //车站详情
			showLoadingDialog();
			mBusStationSearch.searchBusStation(mUuid);
			break;
		case R.id.tv_surround:  //周边
			goToSurroundActivity();
			break;
		case R.id.tv_go:  //开往
			goToPathPlanActivity();
			break;
		default:
			break;
		}
	}
	
	@Override
	public boolean onBackPressed() {
		onBack();
		return true;
	}

	private void onBack() {
		// Overlays are removed first because they live on the shared map; then the list activity
		// is brought forward with the current, possibly reversed, line and this fragment is
		// popped.
		clearMapResource();
		Intent intent = new Intent(getActivity(),BuslineDetailsActivity.class);
		intent.putExtra("busLineInfo", mBusLineInfo);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
		getFragmentManager().popBackStack();
	}

	private void clearMapResource() {
		//清空marker
		if (mMarkerList != null&&mMarkerList.size()>0) {
			for (Marker marker : mMarkerList) {
				marker.remove();
			}
			mMarkerList.clear();
			mMarkerList = null;
		}
		//清空折线
		if(mPolyline!=null){
			mPolyline.remove();
			mPolyline = null;
		}
			
	}

	// 对地图缩放的监听
	@Override
	public void onZoomClick(boolean isZoomCut) {
		// true zooms out, false zooms in; onCameraChangeFinish then updates the zoom buttons from
		// the new camera.
		if (isZoomCut) {
			mMap.animateCamera(CameraUpdateFactory.zoomOut());
		} else {
			mMap.animateCamera(CameraUpdateFactory.zoomIn());
		}
	}

	@Override
	public void scaleChanging(float scale) {
		// The drag layout reports the target zoom level directly; onCameraChange converts back
		// with 20 - zoom.
		mMap.moveCamera(CameraUpdateFactory.zoomTo(scale));
	}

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
	public void onCameraChangeFinish(CameraPosition cameraPostion) {
		mZoomBtnView.updateZoomView(cameraPostion);
	}

	@Override
	public void onCameraChange(CameraPosition cameraPostion) {
		mDragScaleLayout.resetValue(20.0F
				- cameraPostion.zoom);
	}

	/**
	 * 从当前站点界面跳转到路线规划界面，以当前站点作为终点
	 */
	private void goToPathPlanActivity() {
		// Requires a selected station; the start entry uses empty coordinates 0.0, 0.0 while the
		// end entry carries the station's real position. The shared position list is cleared first
		// so only these two entries are passed to the route planner.
		if(mPositionMarker!=null){
			mPositionMarker.setVisible(false);
			LatLng latLng = mPositionMarker.getPosition();
			// 清空地址的列表数据
			PositionListManager.clearPositionList();

			ArrayList<PositionAttribute> mPositionList = PositionListManager
					.getPositionList();
			// 起点为我的位置
			mPositionList.add(new PositionAttribute("我的位置", null, null, "", 0.0, 0.0,
					1, "其他"));
			// 终点为当前站点
			mPositionList
					.add(new PositionAttribute(mStationName, "未知位置",
							"其他", "", latLng.latitude,
							latLng.longitude, 4, "其他"));
			Intent intent = new Intent(getActivity(),
					PathPlanActivity.class);
			Bundle bundle = new Bundle();
			bundle.putBoolean("mbAutoRun", true);
			bundle.putInt("pathPlanTag", 15);
			intent.putExtra("bundle", bundle);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
		}
	}

	private void goToSurroundActivity() {
		// Also requires a selected station; its name and coordinates become the centre of the
		// surround search, and the origin tag tells the next screen where the request came from.
		if(mPositionMarker!=null){
			mPositionMarker.setVisible(false);
			LatLng latLng = mPositionMarker.getPosition();
			Intent intent = new Intent(getActivity(), SurroundActivity.class);
			Bundle bundle = new Bundle();
			// 将数据打包进Bundle中
			bundle.putSerializable("detailAddress", null);
			SearchResultItemInfo mSurroundInfo = new SearchResultItemInfo("其他", mStationName , "未知位置",
					"", "其他", 1, latLng.latitude, latLng.longitude);
			bundle.putSerializable("surroundInfo", mSurroundInfo);
			// 从公交线路详情页面跳转到周边页面
			bundle.putInt("surroundTag", ConstantUtil.FROM_BUSLINE_DETAIL_TO_SURROUND);
			intent.putExtra("bundle", bundle);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);

		// The flags record the hidden state so onResume can respect it; the null checks matter
		// because clearMapResource may have removed everything.
		if (mPolyline != null) {
			isShowPolyline = !hidden;
			mPolyline.setVisible(!hidden);
		}

		if (mMarkerList != null) {
			isShowMarker = !hidden;
			for (int i = 0; i < mMarkerList.size(); i++) {
				Marker mMarker = mMarkerList.get(i);
				if (mMarker != null) {
					mMarker.setVisible(!hidden);
				}
			}
		}

		// When shown again, the camera is fitted back to the whole route, since other screens may
		// have moved the shared map.
		if (!hidden) {
			if (mBounds != null) {
				mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(mBounds,
						TransfromUtil.dipToPixel(getActivity(), 50),
						TransfromUtil.dipToPixel(getActivity(), 50),
						TransfromUtil.dipToPixel(getActivity(), 80),
						TransfromUtil.dipToPixel(getActivity(), 180)));
			}
		}
	}

	// 站点POI结果处理
	public void onBusStationPoiResult(KBusStationPoi busStationPoi) {

		// Only entries whose type equals "102" count; if none match, or there are no entries, a
		// "no result" toast is shown instead of opening the station detail.
		List<KPois> pois = busStationPoi.getPois();

		// 筛选出公交站点类型的结果，有结果则跳转到站点详情，没有结果的话，显示搜索不到结果
		if (pois != null && pois.size() > 0) {
			ArrayList<KPois> kPoiList = new ArrayList<KPois>();
			for (KPois kPois : pois) {
				String poiType = kPois.getPoiType();
				if ("102".equals(poiType)) {
					kPoiList.add(kPois);
				}
			}
			if (kPoiList.size() <= 0) {
				ToastUtil.showToast(mMainActivity, "未搜索到结果！");
				return;
			} 
			// Navigation goes through MainActivity with the target fragment's class name and this
			// fragment's origin tag as extras.
			Intent intent = new Intent(mMainActivity, MainActivity.class);
			intent.putExtra("goto", BusStationDetailFragment.class.getName());
			intent.putExtra("fromTag", "buslinedetailfrag");
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);

		} else {
			ToastUtil.showToast(mMainActivity, "未搜索到结果！");
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMainEvent(BusLineMessage msgEvent) {
		// Delivered on the main thread; message code 18 makes this fragment remove its overlays
		// from the shared map.
		if (msgEvent != null && msgEvent.msgCode == 18) {
			clearMapResource();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Matches the register call in initView, so the bus stops delivering events to this
		// fragment once it is destroyed.
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onBusStationSearched(ArrayList<BusStationInfo> busStationInfos,
			int resultID) {
		// Closes the dialog opened by the station name click, whether or not the search succeeded.
		hideLoadingDialog();
		if(resultID == 0&&busStationInfos!=null&&busStationInfos.size()>0){
			// Only the first station result is used; the detail fragment is added on top of this
			// one and receives the same side widgets to reposition.
			BusStationInfo busStationInfo = busStationInfos.get(0);
			//启动站点详情Fragment
			FragmentHelper.addFragment(getFragmentManager() ,
					this ,new BusStationDetailFragment("buslinedetailfrag", busStationInfo, mCompassView, mLocationBtn, mScaleTextView) ,
					BusStationDetailFragment.class.getName());
		}
		else{
			ToastUtil.showToast(mMainActivity, "未搜索到结果！");
		}
	
	}
	
	public void showLoadingDialog(){
		// The dialog is created in initView, so the null check covers calls made before that
		// point.
		if(mLoadDialog!=null){
			mLoadDialog.show();
		}
	}
	
	public void hideLoadingDialog(){
		if(mLoadDialog!=null){
			mLoadDialog.cancel();
		}
	}
}
