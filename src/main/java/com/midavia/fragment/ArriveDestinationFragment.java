/*
 * Shows the summary of one finished, recorded trip on the shared map: time, distance, speed and
 * calorie figures in the layout, the recorded path as a textured polyline, start, end and
 * intermediate markers, and a list of positions. The TraceInfo comes from the fragment arguments.
 * onActivityCreated registers a completion callback with FileManagerNew and then asks it to read
 * the trace file. When the callback fires, it fills the views on the UI thread, draws the polyline
 * (which points mList at the loaded coordinates) and only then places markers from that list.
 * Leaving by the back key or the title back button removes the overlays added here before
 * returning to HistoryTraceActivity.
 */
package com.midavia.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnolix.api.maps.CameraUpdateFactory;
import com.telnolix.api.maps.Map;
import com.telnolix.api.maps.model.BitmapDescriptor;
import com.telnolix.api.maps.model.BitmapDescriptorFactory;
import com.telnolix.api.maps.model.LatLng;
import com.telnolix.api.maps.model.LatLngBounds;
import com.telnolix.api.maps.model.Marker;
import com.telnolix.api.maps.model.Polyline;
import com.telnolix.api.maps.model.PolylineOptions;
import com.midavia.R;
import com.midavia.activity.BaseActivity;
import com.midavia.activity.HistoryTraceActivity;
import com.midavia.activity.MainActivity;
import com.midavia.adapter.ArriveAdapter;
import com.midavia.bean.PositionAttribute;
import com.midavia.bean.TraceInfo;
import com.midavia.historyrecord.FileManagerNew;
import com.midavia.util.MapUtil;
import com.midavia.util.TimeUtil;
import com.midavia.util.TransfromUtil;
import com.midavia.view.LoadingDialog;
import com.midavia.view.TitleView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 用途：显示路线信息
 */

public class ArriveDestinationFragment extends BaseMapFragment implements TitleView.TitleViewCallback{

	private TitleView mTitleView;

	private TextView mTvTime;
	private TextView mTvDistance;
	private TextView mTvAverageSpeed;
	private TextView mTvTimeUint;
	private TextView mTvDistanceUnit;
	private TextView mTvHighestSpeed;
	private TextView mTvCalorie;
	private TextView  mTvWalkDis;
	private TextView  mTvWalkDisUnit;

	private ImageView mIvBackWalk;
	private ListView mLv;
	private LinearLayout mLayoutDriveDis;
	private LinearLayout mLayoutCalorie;
	private LinearLayout mLayoutWalkDis;
	private RelativeLayout mLayoutTitle;
	private LinearLayout mLayoutHighestSpeedLayout;
	private TraceInfo mTraceInfo;
	private Polyline mPolyline;
	/**
	 * Trace points for the polyline and the start and end markers; empty until addPolyline
	 * replaces it with FileManagerNew's loaded list, so addMarkers places nothing if it runs
	 * first.
	 */
	private List<LatLng> mList = new ArrayList<LatLng>();
	private Marker mStartMarker;
	private Marker mEndMarker;

	/**
	 * 轨迹宽度
	 */
	private  float mLineWidth ;
	/**
	 * One marker per intermediate position, sized in addMarkers to the position count minus the
	 * first and last entries; clear() removes and nulls each slot.
	 */
	private Marker[] mWayPointMarker;
	
	private float mHighestSpeed;
	private int mTime;
	
	/**
	 * Holds the same marker objects as mWayPointMarker; clear() only empties this list, because
	 * map removal already happens through the array.
	 */
	private ArrayList<Marker> mPassPointMarkers;

	
	/**
	 * Waypoint icons: slot 0 is used when a trip has exactly one intermediate position, and slots
	 * 1 onward are used in order when it has several.
	 */
	private BitmapDescriptor[] mWayPointIcon;
	private BitmapDescriptor mStartIcon;
	private BitmapDescriptor mEndIcon;
	private Map mMap;
	/**
	 * Texture drawn along the trip polyline in addPolyline, loaded from the app assets.
	 */
	private BitmapDescriptor mNormalBitmap;
	private ArriveAdapter mArriveAdapter;

	private LoadingDialog mLoadingDialog;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_arrive_destination;
	}

	@Override
	protected void initStatusBar() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mWayPointIcon = new BitmapDescriptor[4];
		mWayPointIcon[0] = BitmapDescriptorFactory.fromResource(R.drawable.select_pass);
		mWayPointIcon[1] = BitmapDescriptorFactory.fromResource(R.drawable.select_pass_1);
		mWayPointIcon[2] = BitmapDescriptorFactory.fromResource(R.drawable.select_pass_2);
		mWayPointIcon[3] = BitmapDescriptorFactory.fromResource(R.drawable.select_pass_3);
		mStartIcon = BitmapDescriptorFactory.fromResource(R.drawable.select_start);
		mEndIcon = BitmapDescriptorFactory.fromResource(R.drawable.select_end);
		
		DisplayMetrics metric = new DisplayMetrics();     
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric); 
		// Line width scales with screen density; for example 480 dpi gives about 20 px and 240 dpi
		// about 10 px.
		mLineWidth = 0.041666668F * metric.densityDpi;

		mNormalBitmap = BitmapDescriptorFactory.fromAsset("default_drive_path.png");
	}

	@Override
	protected void initData() {
		mTitleView.setTitle("平安抵达");

	}

	@Override
	public boolean onBackPressed() {
		backToActivity(HistoryTraceActivity.class);
		// Reports the back key as handled after leaving for the history screen.
		return true;
	}

	@Override
	public void onClickBack() {
		backToActivity(HistoryTraceActivity.class);
	}

	private void backToActivity(Class<? extends BaseActivity> act) {
		/**
		 * 清除上一个界面的覆盖物
		 */
		clear();
		// Overlays are removed while the fields still reference them; the map view is shared
		// through MapUtil, so they would otherwise remain after this fragment is popped.
		getFragmentManager().popBackStack();

		Intent intent = new Intent(getActivity(), act);
		// REORDER_TO_FRONT brings an existing HistoryTraceActivity instance in the task forward
		// instead of starting another copy.
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
	}
	private void clear() {
		if(mPolyline!=null){
			mPolyline.remove();
			mPolyline = null;
		}
		if(mStartMarker!=null){
			mStartMarker.remove();
			mStartMarker = null;
		}
		if(mEndMarker!=null){
			mEndMarker.remove();
			mEndMarker = null;
		}
		// The array is null until addMarkers creates it; slots are nulled so a repeated clear()
		// skips them.
		if (mWayPointMarker != null) {
			int mid_size = mWayPointMarker.length;
			for (int i = 0; i < mid_size; i++) {
				if(mWayPointMarker[i]!=null){
					mWayPointMarker[i].remove();
					mWayPointMarker[i] = null;
				}
			}
		}
		if(mPassPointMarkers!=null){
			mPassPointMarkers.clear();
			mPassPointMarkers=null;
		}

	}
	@Override
	protected void initView(View rootView,Bundle savedInstanceState) {
		// Views are looked up through mRootView, which BaseFragment assigns before calling
		// initView, so it is the same object as the rootView parameter.
		mTitleView = (TitleView)mRootView.findViewById(R.id.container_arrive);
		mTvTime = (TextView)mRootView.findViewById(R.id.tv_time);
		mTvTimeUint = (TextView)mRootView.findViewById(R.id.tv_time_unit);
		mTvDistance = (TextView)mRootView.findViewById(R.id.tv_distance);
		mTvAverageSpeed= (TextView)mRootView.findViewById(R.id.tv_average_speed);
		mTvDistanceUnit = (TextView)mRootView.findViewById(R.id.tv_distance_unit);
		mTvHighestSpeed = (TextView)mRootView.findViewById(R.id.tv_highest_speed);
		
		mTvCalorie= (TextView)mRootView.findViewById(R.id.tv_calorie);
		mTvWalkDis= (TextView)mRootView.findViewById(R.id.tv_walk_dis);
		mTvWalkDisUnit= (TextView)mRootView.findViewById(R.id.tv_walk_dis_unit);
		
		mIvBackWalk= (ImageView) mRootView.findViewById(R.id.iv_back_walk);
		mLv= (ListView)mRootView.findViewById(R.id.lv);
		mLayoutDriveDis= (LinearLayout) mRootView.findViewById(R.id.ll_drive_dis);
		mLayoutCalorie= (LinearLayout) mRootView.findViewById(R.id.ll_calorie);
		mLayoutWalkDis= (LinearLayout) mRootView.findViewById(R.id.ll_walk_dis);
		mLayoutHighestSpeedLayout= (LinearLayout) mRootView.findViewById(R.id.ll_highest_speed);
        setListener();
	}

	private void getBundleData() {
		Bundle bundle = getArguments();
		if(bundle!=null){
			// The key must match the one used when this fragment's arguments are built.
			mTraceInfo = (TraceInfo) bundle.getSerializable("traceInfo");
		}		
	}
	
	private void setListener() {
		mTitleView.setTitleViewCallback(this);	
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Arguments are read first because everything below uses mTraceInfo, including
		// setRouteInfos, which needs its file name.
		getBundleData();
		
		mMap = MapUtil.getMapView().getMap();
		mMainActivity = (MainActivity) getActivity();
		
		// Favorite-position markers are hidden so that only this trip's overlays show.
		MapUtil.setAllFavoritePositionMarkersVisible(false);
		
		// Route type 5 replaces the driving-distance and highest-speed panels with the calorie and
		// walking-distance panels; other types keep the layout defaults.
		if(mTraceInfo.routeType == 5){
			mLayoutDriveDis.setVisibility(View.GONE);
			mLayoutHighestSpeedLayout.setVisibility(View.GONE);
			mLayoutCalorie.setVisibility(View.VISIBLE);
			mLayoutWalkDis.setVisibility(View.VISIBLE);
		}

		setRouteInfos();

		mLoadingDialog = new LoadingDialog(mMainActivity, "正在加载",false);
		mLoadingDialog.show();

	}

	private void setRouteInfos() {

		// The callback is registered before readTraceFile is called so that the finish
		// notification from that read reaches this fragment.
		FileManagerNew.setmOnTraceCallBack(new FileManagerNew.OnTraceCaculateFinish() {
			@Override
			public void onFinish() {
				// getActivity() is null once the fragment is detached, so a finish that arrives
				// after leaving the screen does nothing.
				if(getActivity() != null){
					getActivity().runOnUiThread(new Runnable() {
	
						@Override
						public void run() {
	
							if(mTraceInfo!=null){				

								mTime = getTime();
								// Durations of 60 minutes or more switch the unit label to hours;
								// for example 5,400,000 ms gives 90 minutes, which is at least 60.
								if(mTime/60000>=60){
									mTvTimeUint.setText("用时(h)");
								}else{
									mTvTimeUint.setText("用时(min)");
								}
								mTvTime.setText(Html.fromHtml(TimeUtil.formatTime(mTime)));
								
								mHighestSpeed = mTraceInfo.getHighestSpeed();
								mTvHighestSpeed.setText(mHighestSpeed+"");
								
								int length = mTraceInfo.getDistance();
								// Integer division truncates to hundreds of metres before dividing
								// by 10.0: 12,345 m gives 123, then 12.3, shown as 12.3 km, while
								// 999 m is shown in metres.
								if (length >= 1000) {
									String formatLength = new DecimalFormat("#.#")
											.format(length / 100 / 10.0);
									mTvDistance.setText(formatLength);
									mTvDistanceUnit.setText("里程(km)");
									mTvWalkDis.setText(formatLength);
									mTvWalkDisUnit.setText("距离(km)");
								} else {
									mTvDistance.setText(length + "");
									mTvDistanceUnit.setText("里程(m)");
									mTvWalkDis.setText(length + "");
									mTvWalkDisUnit.setText("距离(m)");
								}							
								
								float averageSpeed = mTraceInfo.getAverageSpeed();								
								mTvAverageSpeed.setText(String.format("%.2f", averageSpeed));
								mTvCalorie.setText(mTraceInfo.getCalorie()+"");
								
								// addPolyline must run first because it points mList at the loaded
								// coordinates that addMarkers reads.
								addPolyline();
								addMarkers();
								
								mArriveAdapter = new ArriveAdapter(mMainActivity,mTraceInfo.getPositionList());
								mLv.setAdapter(mArriveAdapter);
								
								// The loading dialog is dismissed only here, inside the finish
								// callback and only when trace info is present.
								mLoadingDialog.cancel();
							}
						}
					});
				}
				
			}
		});

		// Starts loading the trip's points; the result arrives through the callback above and
		// FileManagerNew.mTraceLatLngLists.
		FileManagerNew.readTraceFile(mMainActivity,mTraceInfo.getFileName());
		
	}

	
	private void addMarkers() {
		// With no loaded points, no markers are placed at all, including waypoints.
		if (mList == null || mList.size() <= 0)
			return;
		
		LatLng startLatlng = mList.get(0);
		if (null != startLatlng) {		
			// The 0.5/1.0 anchor puts the bottom centre of the icon on the point, as for every
			// marker added here.
			mStartMarker = MapUtil.addMarker(startLatlng,mStartIcon,0.5f,1.0f);
		}

		LatLng endLatlng = mList.get(mList.size() - 1);
		if (null != endLatlng) {
			mEndMarker = MapUtil.addMarker(endLatlng,mEndIcon,0.5f,1.0f);
		}
		
		if (mPassPointMarkers == null)
			mPassPointMarkers = new ArrayList<Marker>();

		BitmapDescriptor bitmap = mWayPointIcon[0];
		List<PositionAttribute> positionList = mTraceInfo.getPositionList();
		// Three positions or fewer means at most one position between start and end, so no
		// waypoint markers are created.
		if(positionList == null || positionList == null || positionList.size() <=2)
			return;
		
		//有点位信息
		int wayPointNum = positionList.size()-2;
		mPassPointMarkers.clear();	
		mWayPointMarker=new Marker[wayPointNum];

		for (int i=0; i<wayPointNum; i++) {
			// A single waypoint keeps icon 0; several waypoints take icons by their order.
			if(wayPointNum > 1)
				bitmap = mWayPointIcon[i+1];

			PositionAttribute pos = positionList.get(i+1);
			mWayPointMarker[i]=MapUtil.addMarker(new LatLng(pos.latitude, pos.longitude),bitmap,0.5f,1.0f);
			mPassPointMarkers.add(mWayPointMarker[i]);
		}
	}

	private int getTime() {
		// Elapsed milliseconds from start to end, narrowed to int.
		return (int) (mTraceInfo.getEndDate()
				.getTimeInMillis() - mTraceInfo.getStartDate()
				.getTimeInMillis());
	}

	private void addPolyline() {
		// Without a map nothing is drawn, and mList keeps its earlier contents.
		if(mMap == null)
			return;

		PolylineOptions polylineOptions=null;
		
		// Any existing polyline is removed first so repeated calls leave only one path on the map.
		if(mPolyline!=null){
			mPolyline.remove();
			mPolyline = null;
		}
		
		// mList now refers to the list object held by FileManagerNew, not a copy of it.
		mList = FileManagerNew.mTraceLatLngLists;
		LatLngBounds.Builder builder = LatLngBounds.builder();
		Context c = mMainActivity;
		for(LatLng point:mList){
			builder.include(point);
		}	
		
		List<PositionAttribute> positionList = mTraceInfo.getPositionList();
		// The count of positions between start and end is used below to reserve top padding for
		// the layout above the map.
		int wayPointNum = positionList.size()-2;
		int walkHeightOff = 0;
		/*************
		 * 更新地图显示范围
		 */
		// 如果没有点坐标，跳过这一步
		if(mTraceInfo.routeType == 4){
			// Route type 4 adds 50 dp more top padding.
			walkHeightOff = 50;
		}
		LatLngBounds latlngB = builder.build();
		if (latlngB != null) {	
			// Top padding grows with the waypoint count: 2 waypoints on route type 4 give 130 + 70
			// + 50 = 250 dp before conversion to pixels.
			mMap.animateCamera(CameraUpdateFactory.newLatLngBounds( latlngB,
					TransfromUtil.dipToPixel(c,50),//左边距50dp 
					TransfromUtil.dipToPixel(c,50), //右边距50dp
					TransfromUtil.dipToPixel(c,130+35*wayPointNum+walkHeightOff),//上边距
					TransfromUtil.dipToPixel(c,150))
					);//底部边距150dp
		}
		
		// The polyline uses the same points that framed the camera, drawn with the density-based
		// width and the asset texture.
		polylineOptions =new  PolylineOptions().addAll(mList).width(mLineWidth).setCustomTexture(mNormalBitmap).setUseTexture(true);
		mPolyline = mMap.addPolyline(polylineOptions);
		
	}
}
