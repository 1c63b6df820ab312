/*
 * Shows keyword search results on the map view found in the host activity. Up to twelve reusable
 * marker slots in mPositionMarkers mirror the rows of a paged list inside a sliding drawer, and a
 * single-result panel shows name, address, distance and a favorite toggle for one chosen place.
 * The screen mode lives in mCurrentEditState (multi list, single place or select-bound).
 * mLastEditState and mTempEditState remember which mode to return to or switch to, and
 * showMultiPoiResultEditStatus and showSinglePoiResultEditStatus do the view switching. Paging,
 * bounded and nearby searches go through PoiSearchUtil, whose answers come back to onGetPoiResult
 * and rebuild the markers, list rows and camera bounds. Arguments arrive in a Bundle, possibly
 * replaced later through EventBus, and init() re-reads them each time the fragment is shown again.
 */
package com.midavia.fragment;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.FragmentManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telnolix.api.location.DefalutLocationManager;
import com.telnolix.api.maps.CameraUpdate;
import com.telnolix.api.maps.CameraUpdateFactory;
import com.telnolix.api.maps.Map;
import com.telnolix.api.maps.MapView;
import com.telnolix.api.maps.Projection;
import com.telnolix.api.maps.model.BitmapDescriptorFactory;
import com.telnolix.api.maps.model.LatLng;
import com.telnolix.api.maps.model.LatLngBounds;
import com.telnolix.api.maps.model.Marker;
import com.telnolix.api.maps.model.MarkerOptions;
import com.telnolix.api.maps.model.Poi;
import com.telnolix.api.services.poi.search.OnPoiSearchResultListener;
import com.telnolix.api.services.poi.search.core.PoiDataSourceResult;
import com.telnolix.api.services.poi.search.core.PoiInfo;
import com.telnolix.api.services.poi.search.core.PoiResult;
import com.telnolix.api.services.poi.search.core.PoiSearchCountResult;
import com.midavia.R;
import com.midavia.activity.ActivityManager;
import com.midavia.activity.FavoriteManagerActivity;
import com.midavia.activity.MainActivity;
import com.midavia.activity.PathPlanActivity;
import com.midavia.activity.SearchActivity;
import com.midavia.activity.SurroundActivity;
import com.midavia.adapter.PoiSearchResultAdapter;
import com.midavia.bean.BusLineMessage;
import com.midavia.bean.FavoritePosition;
import com.midavia.bean.FavoritePositionBean;
import com.midavia.bean.FavoritePositionList;
import com.midavia.bean.PositionAttribute;
import com.midavia.bean.SearchResultItemInfo;
import com.midavia.interfaces.SimplePoiSearchResultListener;
import com.midavia.net.BaseRequest;
import com.midavia.net.BaseResponse;
import com.midavia.net.Callback;
import com.midavia.net.NetUtil;
import com.midavia.net.request.CancelCollectionRequest;
import com.midavia.net.request.CollectionRequest;
import com.midavia.net.response.CancelCollectionResponse;
import com.midavia.net.response.CollectionResponse;
import com.midavia.util.CommonUtil;
import com.midavia.util.ConstantUtil;
import com.midavia.util.GlobalVar;
import com.midavia.util.MapUtil;
import com.midavia.util.MultiPoiSearchUtil;
import com.midavia.util.PoiSearchUtil;
import com.midavia.util.PositionListManager;
import com.midavia.util.SharePreferencesUtil;
import com.midavia.util.ToastUtil;
import com.midavia.util.TransfromUtil;
import com.midavia.view.LoadingDialog;
import com.midavia.view.MultiDirectionSlidingDrawer;
import com.midavia.view.ScaleTextView;
import com.midavia.view.SimpleDragLayout;
import com.midavia.view.XListViewNew;
import com.midavia.view.ZoomBtnView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 多图标结果显示
 */
public class MultiPOISearchResultFragment extends BaseMapFragment implements
		SimpleDragLayout.DragScaleListener, View.OnClickListener, AbsListView.OnScrollListener,
		XListViewNew.IXListViewListener, MultiDirectionSlidingDrawer.OnDrawerCloseListener,
		MultiDirectionSlidingDrawer.OnDrawerOpenListener,
		ZoomBtnView.ZoomViewListener, OnPoiSearchResultListener, LoadingDialog.ClickListener {
	private TextView mSearchEdit;
	private ImageView mIvCollection;
	private TextView mTvCollection;
	private View mLLCollection;
	/**
	 * Entry tag from the arguments, -1 when absent. It is compared with the ConstantUtil FROM_*
	 * values and with the bare values 1 and 2 to pick back navigation, surround-marker handling
	 * and whether map taps are ignored.
	 */
	private int mTag;
	private TextView mPoiNameView, mPoiAddView, mDistanceView;
	private View mStartPointView;
	private View mSurroundSearchView;
	private LinearLayout mGoView;
	private View mBackView;
	private View mDeleteView;
	private View mSlideView;
	private TextView mShowtv;
	private View mConfirmView;
	private View mBoundView;
	private XListViewNew mListView;
	/**
	 * Zero-based page shown in the list. Page p requests rows p*mNumPerPage up to
	 * (p+1)*mNumPerPage, so page 2 asks for 20 to 30.
	 */
	private int mCurrentPage;
	private String mKeyword;
	private ImageView mSelectBoundView;
	private View mViewForcus;
	private int mTotalPageNum;
	private PoiSearchUtil mPoiSearchUtil;
	private Bundle mBundle;
	/**
	 * Total hit count. In getBundle a value above one selects multi mode, and it is also printed
	 * in the list header.
	 */
	private int mTotalPoiNum;
	private String mSearchCityName;
	private MultiDirectionSlidingDrawer mSlidingLayout;
	// 是否经过CaptureView
	private boolean mOnCaptureView = false;
	private boolean mPreSlidingLayoutState = true;// 上一次的滑动状态
	private PoiSearchResultAdapter mPoiSearchResultAdapter;
	/**
	 * First page of at most ten rows, captured in getFirstSaveSearchResults; initResultShowView
	 * copies it into the list in multi mode.
	 */
	private List<SearchResultItemInfo> mSaveSearchResults = new ArrayList<SearchResultItemInfo>();
	/**
	 * List object held by MultiPoiSearchUtil, cleared and refilled in place so that holder sees
	 * the page currently shown.
	 */
	private List<SearchResultItemInfo> mMultiSearchResultList;
	private Marker mPositionBlueMarker; // 地图中间的蓝色Marker
	private DefalutLocationManager mLocationManager;
	private RelativeLayout mRLAddress;
	private FragmentManager mFragmentManager;
	/**
	 * mCurrentEditState is the live mode, and mLastEditState the mode restored when select-bound
	 * is switched off. mOriginalEditState is the mode picked from the arguments, and
	 * mTempEditState the mode a pending bounded search switches to once its rows arrive.
	 */
	private EDITSTATE mCurrentEditState, mLastEditState, mOriginalEditState,
			mTempEditState;
	/**
	 * Rows backing the adapter; list row j and marker slot j describe the same place. initData
	 * replaces this object and builds a new adapter around it.
	 */
	private List<SearchResultItemInfo> mShowResultList = new ArrayList<SearchResultItemInfo>();
	private ImageView mCompassView, mLocationBtn;// 指南针、定位按钮
	private boolean mIsTouchScroll;
	private ScaleTextView mScaleTextView;
	private boolean mIsBack2Surrounding;
	private SearchResultItemInfo mSurroundInfo;
	private Projection mProjection;
	// 选中多图图标索引
	private int mSelectedMarkerIndex = -1;
	private ZoomBtnView mZoomBtnView;
	private Map mMap;
	private LatLng mLatLng;
	private LatLngBounds mSearchBounds;
	/**
	 * Marker slots reused across pages. Slot i uses icon i and z-index 20 - i, so slot 0 draws
	 * highest (20) and slot 11 lowest (9). A null slot has not been created or was removed.
	 */
	private Marker[] mPositionMarkers = new Marker[12];
	private Handler mHandler = new Handler();
	/**
	 * Set after markers are placed. onStart clears it and schedules a single camera fit, so the
	 * fit happens once per placement.
	 */
	private boolean mNeedShowBounds = true;
	private LatLng mSurroundingLatLng = null;
	private SimpleDragLayout mDragScaleLayout;
	/**
	 * Rows per page; the paging requests and the first-page cap of ten match it.
	 */
	private int mNumPerPage = 10;
	/**
	 * Collects every marker position placed. whenGetPoiResultUpdateView swaps in a fresh builder
	 * per page, while initAddPositionMarkers and addSurroundingMarker add to whatever it already
	 * holds.
	 */
	private LatLngBounds.Builder mLatLngBounds = LatLngBounds.builder();
	/**
	 * The mPoi* fields keep the place passed in the arguments so it can be restored. The
	 * mCurrentPoi* fields below describe the place the panel, favorites, surround search and route
	 * planning work on.
	 */
	private String mPoiCity;
	private String mPoiName;
	private String mPoiAddr, mPoiDistrict="";
	private Marker mSurroundRedMarker;
	private String mCurrentPoiCity;
	private String mDiQu = "", mQuXian = "";
	private String mCurrentPoiName;
	private String mCurrentPoiAddr;
	private String mCurrentPoiDistrict = "";
	private SearchResultItemInfo mSelectItemInfo;
	private boolean isNeedUpdate = true;
	private String mPoiClassify;
	private String mCurrentPoiClassify;
	/**
	 * Set when a marker is tapped; once list scrolling comes to rest, the list jumps to that
	 * marker's row.
	 */
	private boolean isNeedSelectPosition;
	/**
	 * Favorite state found when the collect button was pressed. The network callback reads it to
	 * tell an add from a removal.
	 */
	private boolean isBelong;
	private String SEARCH_TYPE_CODE = "";
	/**
	 * Adapter callbacks for a row's text and go buttons. Both move the highlight from the old
	 * marker slot to the tapped row's slot, whose index equals the row position.
	 */
	private PoiSearchResultAdapter.PoiSearchResultAdapterCallback mCallback = new PoiSearchResultAdapter.PoiSearchResultAdapterCallback() {

		@Override
		public void onTextClick(int position) {
			// Restore the previous slot's red icon and normal z-index before highlighting the new
			// one; tapping the highlighted row again leaves it blue.
			if (mSelectedMarkerIndex != -1
					&& mSelectedMarkerIndex != position) {
				mPositionMarkers[mSelectedMarkerIndex]
						.setIcon(BitmapDescriptorFactory
								.fromResource(ConstantUtil.redIconsRes[mSelectedMarkerIndex]));
				mPositionMarkers[mSelectedMarkerIndex].setZIndex(20
						- mSelectedMarkerIndex);

			}
			mSelectedMarkerIndex = position;
			mPositionMarkers[mSelectedMarkerIndex]
					.setIcon(BitmapDescriptorFactory
							.fromResource(ConstantUtil.blueIconsRes[mSelectedMarkerIndex]));
			mPositionMarkers[mSelectedMarkerIndex].setToTop();
			mPoiSearchResultAdapter.setSelectItemIndex(mSelectedMarkerIndex);
			SearchResultItemInfo searchResultItemInfo = mShowResultList
					.get(position);
			// Pans without changing zoom, bringing the tapped result to the map's center point.
			mMap.animateCamera(CameraUpdateFactory.changeLatLng(new LatLng(
					searchResultItemInfo.latitude, searchResultItemInfo.longitude)));
			mMainActivity.setMyLocationType(1);
		}
		

		@Override
		public void onGoClick(int position) {
			// For tags 1 and 2 the surround marker is hidden before leaving for route planning.
			if (mTag == 1 || mTag == 2) {
				if (mSurroundRedMarker != null) {
					mSurroundRedMarker.setVisible(false);
				}
			}

			if (mSelectedMarkerIndex != -1
					&& mSelectedMarkerIndex != position) {
				mPositionMarkers[mSelectedMarkerIndex]
						.setIcon(BitmapDescriptorFactory
								.fromResource(ConstantUtil.redIconsRes[mSelectedMarkerIndex]));
			}
			mSelectedMarkerIndex = position;
			mPositionMarkers[mSelectedMarkerIndex]
					.setIcon(BitmapDescriptorFactory
							.fromResource(ConstantUtil.blueIconsRes[mSelectedMarkerIndex]));
			mPositionMarkers[mSelectedMarkerIndex]
					.setIcon(BitmapDescriptorFactory
							.fromResource(ConstantUtil.blueIconsRes[mSelectedMarkerIndex]));
			mPositionMarkers[mSelectedMarkerIndex].setToTop();
			mPoiSearchResultAdapter.setSelectItemIndex(mSelectedMarkerIndex);
			SearchResultItemInfo searchResultItemInfo = mShowResultList
					.get(position);
			PositionAttribute pos = new PositionAttribute(
					searchResultItemInfo.getName(),
					searchResultItemInfo.getAddress(),
					searchResultItemInfo.city, searchResultItemInfo.district,
					searchResultItemInfo.latitude,
					searchResultItemInfo.longitude,
					searchResultItemInfo.getType(),searchResultItemInfo.classify);
			// The route planner reads its stops from PositionListManager. The list is cleared,
			// then a my-location placeholder with zero coordinates and type 1 and the tapped
			// result are added as first and second stops before PathPlanActivity starts with
			// mbAutoRun.
			MultiPoiSearchUtil.setMultiPoiMarkersVisible(false);
			cancelSearch();
			PositionListManager.clearPositionList();
			ArrayList<PositionAttribute> mPositionList = PositionListManager
					.getPositionList();
			mPositionList.add(new PositionAttribute("我的位置", null, null, "", 0,
					0, 1,"其他"));
			mPositionList.add(pos);
			Intent intent = new Intent(getActivity(), PathPlanActivity.class);
			Bundle bundle = new Bundle();
			bundle.putBoolean("mbAutoRun", true);
			intent.putExtra("bundle", bundle);
			startActivity(intent);
		}

	};

	/**
	 * Heights for the locate button and scale text. UP is used while the drawer is open, MIDDLE
	 * with the single-result panel, and BOTTOM with the drawer closed or in select-bound mode.
	 */
	private enum POSITION {
		UP, MIDDLE, BOTTOM
	};

	private enum EDITSTATE {
		MULTI_RESULT_SHOW, SINGLE_RESULT_SHOW, SELECT_BOUND
	};

	private LoadingDialog mLoadingDialog;

	/**
	 * Leaves the compass, locate button and scale text null. Methods that move them, such as
	 * onResume, need the three-view constructor.
	 */
	public MultiPOISearchResultFragment() {

	}

	/**
	 * Keeps overlay views owned by the host activity so this fragment can move them by changing
	 * their margins.
	 */
	public MultiPOISearchResultFragment(ImageView compassView,
			ImageView locationBtn, ScaleTextView scaleTextView) {
		this.mCompassView = compassView;
		this.mLocationBtn = locationBtn;
		this.mScaleTextView = scaleTextView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Shared list in MultiPoiSearchUtil that records each slot marker created here. It must
		// exist before addPositionMarkerAndLatLongBounds creates a marker.
		mMultiPoiMarkers = MultiPoiSearchUtil.getmMultiPoiMarkers();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_multi_poi_results3;
	}

	@Override
	protected void initView(View rootView, Bundle savedInstanceState) {
		// Registered here and unregistered in onDestroy, so onMainEvent can replace mBundle while
		// the fragment lives.
		EventBus.getDefault().register(this);
		mBundle = getArguments();
		// init() runs first because it reads the arguments and looks up mMap, which resetValue
		// below reads.
		init();
		mViewForcus = mRootView.findViewById(R.id.view_forcus);
		mRLAddress = (RelativeLayout) mRootView
				.findViewById(R.id.rl_address_detail);
		mSearchEdit = (TextView) mRootView.findViewById(R.id.et_search_poi);
		mPoiAddView = (TextView) mRootView.findViewById(R.id.tv_poi_add);
		mPoiNameView = (TextView) mRootView.findViewById(R.id.tv_poi_name);
		mDistanceView = (TextView) mRootView.findViewById(R.id.tv_poi_distance);
		mSurroundSearchView = mRootView
				.findViewById(R.id.tv_surround_search);
		mStartPointView = mRootView
				.findViewById(R.id.tv_start_point);
		mGoView = (LinearLayout) mRootView.findViewById(R.id.ll_go);
		mIvCollection = (ImageView) rootView.findViewById(R.id.iv_collection);
		mTvCollection = (TextView) rootView.findViewById(R.id.tv_collection);
		mLLCollection = rootView.findViewById(R.id.ll_collection);
		mConfirmView = mRootView.findViewById(R.id.tv_confirm_bound);
		mBoundView = mRootView.findViewById(R.id.view_bound);
		// 缩放拖动监听的View
		View inflateView = rootView.findViewById(R.id.simple_drag);
		mZoomBtnView = (ZoomBtnView) inflateView.findViewById(R.id.zoombtn);
		mDragScaleLayout = (SimpleDragLayout) inflateView
				.findViewById(R.id.drag_scale_layout);
		mDragScaleLayout.responseZoomVisible(true);
		mDragScaleLayout.setDragViewClikable(true);
		// The slider offset counts down from zoom 20; a camera at zoom 15 gives 5.
		mDragScaleLayout.resetValue(20.0f
				- mMap.getCameraPosition().zoom);
		mBackView = mRootView.findViewById(R.id.iv_back_poi);
		mDeleteView = mRootView.findViewById(R.id.iv_delete_poi);
		mSelectBoundView = (ImageView) mRootView
				.findViewById(R.id.iv_select_bound);
		mListView = (XListViewNew) mRootView.findViewById(R.id.lv_poi);
		mSlidingLayout = (MultiDirectionSlidingDrawer) mRootView
				.findViewById(R.id.sliding_layout);
		mShowtv = (TextView) mRootView.findViewById(R.id.tv_show_poi);
		mSlideView = mRootView.findViewById(R.id.view_slide);
		// The drawer starts open, matching the true value stored just below.
		mSlidingLayout.open();
		mPreSlidingLayoutState = true;
		// Load-more on and refresh off is the page-0 setting; settingXlistView adjusts both as
		// pages change.
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(false);
		mListView.setOnScrollListener(this);
		setListener();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		Log.i("tag", "multi hide: " + hidden);
		if (hidden == false) {
			setAllMarkerVisible(false);
			init();
			initData();
			addSurroundingMarker(mSurroundingLatLng);
			initAddPositionMarkers();
			// Favorite star markers return only when the screen was opened from favorites.
			if (mTag == ConstantUtil.FROM_FAVORITE_TO_MULTI_SINGLE) {
				MapUtil.setAllFavoritePositionMarkersVisible(true);
			}
		}
	}

	/**
	 * Toggles visibility of every existing slot marker, the blue picked-point marker and the
	 * surround marker; none are removed.
	 */
	private void setAllMarkerVisible(boolean visable) {
		for (int i = 0; i < mPositionMarkers.length; i++) {
			if (mPositionMarkers[i] != null) {
				mPositionMarkers[i].setVisible(visable);
			}
			
		}
		if (mPositionBlueMarker != null) {

			mPositionBlueMarker.setVisible(visable);
		}

		if (mSurroundRedMarker != null) {
			mSurroundRedMarker.setVisible(visable);

		}
	}

	/**
	 * Sets the bottom margin of the locate button and scale text, both 10 dp from the left with
	 * the scale text 5 dp higher. UP gives 295/300 dp, MIDDLE 155/160, BOTTOM 55/60, and any other
	 * value, null included, 10/15.
	 */
	private void setLocationAndScaleViewPosition(POSITION up) {
		if (up == POSITION.UP) {
			moveWeight(mLocationBtn, TransfromUtil.dipToPixel(getActivity(), 10), 0, 0,
					TransfromUtil.dipToPixel(getActivity(), 295));
			moveWeight(mScaleTextView, TransfromUtil.dipToPixel(getActivity(), 10), 0, 0,
					TransfromUtil.dipToPixel(getActivity(), 300));
		} else if (up == POSITION.MIDDLE) {
			moveWeight(mLocationBtn, TransfromUtil.dipToPixel(getActivity(), 10), 0, 0,
					TransfromUtil.dipToPixel(getActivity(), 155));
			moveWeight(mScaleTextView, TransfromUtil.dipToPixel(getActivity(), 10), 0, 0,
					TransfromUtil.dipToPixel(getActivity(), 160));
		} else if (up == POSITION.BOTTOM) {
			moveWeight(mLocationBtn, TransfromUtil.dipToPixel(getActivity(), 10), 0, 0,
					TransfromUtil.dipToPixel(getActivity(), 55));
			moveWeight(mScaleTextView, TransfromUtil.dipToPixel(getActivity(), 10), 0, 0,
					TransfromUtil.dipToPixel(getActivity(), 60));
		}else {
			moveWeight(mLocationBtn, TransfromUtil.dipToPixel(getActivity(), 10), 0, 0,
					TransfromUtil.dipToPixel(getActivity(), 10));
			moveWeight(mScaleTextView, TransfromUtil.dipToPixel(getActivity(), 10), 0, 0,
					TransfromUtil.dipToPixel(getActivity(), 15));
		}
	}

	/**
	 * Order matters. getBundle sets mOriginalEditState and mSelectItemInfo, getMap sets mMap and
	 * mProjection, and only then is the first page taken from PoiSearchUtil.
	 */
	private void init() {
		getBundle();
		getMap();
		mFragmentManager = getFragmentManager();
		mLocationManager = DefalutLocationManager.getInstance(getActivity());
		mPoiSearchUtil = PoiSearchUtil.getInstance();
		getFirstSaveSearchResults();

	}
	@Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(Bundle msg){
        mBundle = msg;
    }

	// 获取result list集合
	private void getFirstSaveSearchResults() {
		// The first page of the shared search result is capped at ten rows. For example, 25
		// results keep rows 0 to 9 in both lists, and 4 results keep all 4.
		mMultiSearchResultList = MultiPoiSearchUtil.getSearchResultList();

		List<SearchResultItemInfo> searchResultList = mPoiSearchUtil
				.getSearchResultList(false);
		int size = searchResultList.size();
		mSaveSearchResults.clear();
		if (size > 10) {
			for (int i = 0; i < 10; i++) {
				mSaveSearchResults.add(searchResultList.get(i));
			}

			mMultiSearchResultList.clear();
			mMultiSearchResultList.addAll(mSaveSearchResults);
		} else if (size >= 1) {
			mSaveSearchResults.addAll(searchResultList);
			mMultiSearchResultList.clear();
			mMultiSearchResultList.addAll(searchResultList);
		} else {
			MultiPoiSearchUtil.setMultiPoiMarkersVisible(true);
			mSaveSearchResults.addAll(mMultiSearchResultList);
		}

	}

	// 设置mapview中心
	private void setMapCenterAndType() {
		// Multi mode puts the map's center point a quarter of the height down; other modes use the
		// middle.
		if (mCurrentEditState == EDITSTATE.MULTI_RESULT_SHOW) {
			mMap.setPointToCenter(0.5f, 0.25f);
		} else {
			mMap.setPointToCenter(0.5f, 0.5f);
		}
	}

	// 获取地图对象
	private void getMap() {
		// The map view belongs to the host activity. If it is not found, mMap and mProjection keep
		// their earlier values.
		MapView mapView = (MapView) getActivity().findViewById(
				R.id.mapview);
		if (mapView != null) {
			mMap = mapView.getMap();
			mProjection = mMap.getProjection();
		}

	}

	private void setListener() {
		mDeleteView.setOnClickListener(this);
		mSearchEdit.setOnClickListener(this);
		mBackView.setOnClickListener(this);
		mSelectBoundView.setOnClickListener(this);
		mZoomBtnView.setZoomViewListener(this);
		mDragScaleLayout.setDragScaleListener(this);
		mListView.setXListViewListener(this);
		mSlidingLayout.setOnDrawerCloseListener(this);
		mSlidingLayout.setOnDrawerOpenListener(this);
		mConfirmView.setOnClickListener(this);
		mSurroundSearchView.setOnClickListener(this);
		mStartPointView.setOnClickListener(this);
		mGoView.setOnClickListener(this);
		mLLCollection.setOnClickListener(this);
	}

	@Override
	protected void initStatusBar() {
	}

	@Override
	protected void initData() {
		// A new list and adapter are built on every call, so the adapter points at the current
		// mShowResultList object.
		mShowResultList = new ArrayList<SearchResultItemInfo>();
		mPoiSearchResultAdapter = new PoiSearchResultAdapter(getActivity(),
				mShowResultList);
		mPoiSearchResultAdapter.setmCallback(mCallback);
		mListView.setAdapter(mPoiSearchResultAdapter);
		mSearchEdit.setText(mKeyword);

		// Select-bound is offered only when the screen was not opened from favorites and no
		// surround center is set.
		mSelectBoundView.setVisibility((mTag != ConstantUtil.FROM_FAVORITE_TO_MULTI_SINGLE && mSurroundInfo == null) ? View.VISIBLE
				: View.GONE);
		initResultShowView();
		setMapCenterAndType();
		// Separate dialog for favorite requests. Closing it cancels the pending network request.
		mDealingLoadingDialog = new LoadingDialog(getActivity(),"正在处理",true);
		mDealingLoadingDialog.setClicklistener(new LoadingDialog.ClickListener() {
			@Override
			public void closeLoad() {
				if (mNetUtilRequest != null) {
					NetUtil.cancelRequest(mNetUtilRequest);
				}
				hideDealingLoadingDialog();
			}
		});
	}

	/**
	 * Fills the list for the mode picked from the arguments. Multi mode copies the saved first
	 * page. Single mode loads mSelectItemInfo into the panel; with no item, null reaches
	 * setLatLng, which then changes nothing.
	 */
	private void initResultShowView() {
		mShowResultList.clear();

		if (mOriginalEditState == EDITSTATE.MULTI_RESULT_SHOW) {

			mShowtv.setText("共找到“" + mKeyword + "”相关" + mTotalPoiNum + "个结果");
			mShowResultList.addAll(mSaveSearchResults);
			mPoiSearchResultAdapter.notifyDataSetChanged();
			settingXlistView();
			showMultiPoiResultEditStatus();
		} else if (mOriginalEditState == EDITSTATE.SINGLE_RESULT_SHOW) {
			LatLng latLng = null;
			if (mSelectItemInfo != null) {
				latLng = new LatLng(mSelectItemInfo.latitude,
						mSelectItemInfo.longitude);
				mCurrentPoiName = mSelectItemInfo.name;
				mCurrentPoiAddr = mSelectItemInfo.address;
				mCurrentPoiCity = mSelectItemInfo.city;
				mCurrentPoiClassify = mSelectItemInfo.classify;
				mCurrentPoiDistrict = mSelectItemInfo.district;
				mShowResultList.add(mSelectItemInfo);
			}
			setLatLng(latLng);
			showSinglePoiResultEditStatus();
		}

		// After the view switch, the remembered mode is cleared and the original mode becomes
		// current, so select-bound toggling starts from it.
		mLastEditState = null;
		mCurrentEditState = mOriginalEditState;
	}

	/**
	 * Reads every argument. With a null Bundle nothing changes and fields keep earlier values. A
	 * total above one means multi mode, so 0 or 1 means single mode.
	 */
	private void getBundle() {
		if (mBundle != null) {
			mSearchCityName = mBundle.getString("searchCityName");
			mTotalPoiNum = mBundle.getInt("totalPoiNum");
			mTotalPageNum = mBundle.getInt("totalPageNum");
			mKeyword = mBundle.getString("keyword");
			mDiQu = mBundle.getString("diQu", "");
			mQuXian = mBundle.getString("quXian", "");
			mOriginalEditState = mTotalPoiNum > 1 ? EDITSTATE.MULTI_RESULT_SHOW
					: EDITSTATE.SINGLE_RESULT_SHOW;
			mTag = mBundle.getInt("tag", -1);
			mSelectItemInfo = (SearchResultItemInfo) mBundle
					.getSerializable("detailAddress");
			if (mSelectItemInfo != null) {
				mPoiName = mSelectItemInfo.name;
				mPoiAddr = mSelectItemInfo.address;
				mPoiCity = mSelectItemInfo.city;
				mPoiClassify = mSelectItemInfo.classify;
				mPoiDistrict = mSelectItemInfo.district;
			}
			mSurroundInfo = (SearchResultItemInfo) mBundle
					.getSerializable("surroundInfo");
			if (mSurroundInfo != null) {
				mSurroundingLatLng = new LatLng(mSurroundInfo.latitude,
						mSurroundInfo.longitude);
			}
			mIsBack2Surrounding = mBundle.getBoolean("isBack2Surrounding");
		}

	}

	// 添加周边信息的Marker
	private void addSurroundingMarker(LatLng surroundingLatLng) {
		// Only for a named surround center. One marker is reused, drawn with red icon 10 at
		// z-index 21 above every slot marker, registered with MultiPoiSearchUtil when created, and
		// its point joins the camera bounds.
		if (mSurroundInfo != null && mSurroundInfo.name != null) {
			if (mSurroundRedMarker == null) {
				mSurroundRedMarker = mMap
						.addMarker(new MarkerOptions()
								.anchor(0.5f, 0.8f)
								.icon(BitmapDescriptorFactory
										.fromResource(ConstantUtil.redIconsRes[10]))
								.position(surroundingLatLng).visible(true)
								.zIndex(21));
				MultiPoiSearchUtil.setmSurroundingMarker(mSurroundRedMarker,mPoiName, mPoiAddr,
						mPoiCity,mPoiClassify);
			} else {
				mSurroundRedMarker
						.setIcon(BitmapDescriptorFactory
								.fromResource(ConstantUtil.redIconsRes[10]));
				mSurroundRedMarker.setPosition(surroundingLatLng);
			}
			mSurroundRedMarker.setVisible(true);
			
			mLatLngBounds.include(surroundingLatLng);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Markers are placed here, after initView has filled the list, so initAddPositionMarkers
		// sees the rows.
		addSurroundingMarker(mSurroundingLatLng);
		initAddPositionMarkers();
	}

	/**
	 * Multi mode hides and re-places slot j for each row j. Single mode puts mSelectItemInfo into
	 * the last red-icon slot. Either way the one-time bounds fit is re-armed for onStart.
	 */
	private void initAddPositionMarkers() {
		if (mOriginalEditState == EDITSTATE.MULTI_RESULT_SHOW) {
			if (mShowResultList == null || mShowResultList.size() == 0) {

			} else {

				for (int j = 0; j < mShowResultList.size(); j++) {
					if (mPositionMarkers[j] != null) {
						mPositionMarkers[j].setVisible(false);
					}
					addPositionMarkerAndLatLongBounds(j, mShowResultList.get(j),
							true);
				}

			}
		} else if (mOriginalEditState == EDITSTATE.SINGLE_RESULT_SHOW) {
			addPositionMarkerAndLatLongBounds(
					ConstantUtil.redIconsRes.length - 1, mSelectItemInfo, true);
		}
		mNeedShowBounds = true;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The compass sits 70 dp from the top while results are shown; dealDeleteClick and
		// dealBackClick move it back to 10 dp.
		moveWeight(mCompassView, TransfromUtil.dipToPixel(getActivity(), 10),
				TransfromUtil.dipToPixel(getActivity(), 70), 0, 0);
		if (mCurrentEditState == EDITSTATE.MULTI_RESULT_SHOW) {
			setLocationAndScaleViewPosition(mSlidingLayout.isOpened() ? POSITION.UP : POSITION.BOTTOM);
		}else if (mCurrentEditState == EDITSTATE.SINGLE_RESULT_SHOW) {
		     setLocationAndScaleViewPosition(POSITION.MIDDLE);
	     }else if(mCurrentEditState == EDITSTATE.SELECT_BOUND) {
	    	 setLocationAndScaleViewPosition(POSITION.BOTTOM);
	     }
		if (!isHidden()) {

			// A false value from MultiPoiSearchUtil means the markers were hidden while away, so
			// the screen state is rebuilt as in onHiddenChanged.
			if (MultiPoiSearchUtil.getAllPositionMarkerVisible() == false) {

				setAllMarkerVisible(false);
				init();
				initData();
				addSurroundingMarker(mSurroundingLatLng);
				initAddPositionMarkers();
				Log.i("TAG", "multi onResume");

			}

		}
		MapUtil.setAllFavoritePositionMarkersVisible(mTag == ConstantUtil.FROM_FAVORITE_TO_MULTI_SINGLE ? true : false);

	}

	/**
	 * Overwrites all four margins. The view must sit in a RelativeLayout, or the cast fails.
	 */
	private void moveWeight(View view, int left, int top, int right, int buttom) {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view
				.getLayoutParams();
		params.setMargins(left, top, right, buttom);
		view.setLayoutParams(params);
	}

	@Override
	public void onStart() {
		super.onStart();
		if (!isHidden()) {
			// Indoor display is turned off only while the multi list is shown.
			if (mCurrentEditState == EDITSTATE.MULTI_RESULT_SHOW) {

				mMainActivity.setIndoorVisibility(false);
			} else {

				mMainActivity.setIndoorVisibility(true);
			}

		}
		if (!isHidden() && mNeedShowBounds) {
			Log.i("TAG", "mul1");
			mNeedShowBounds = false;
			// The bounds fit runs 400 ms later through mRunnbale on the main looper.
			mPostHandler.postDelayed(mRunnbale, 400);
			if (mTag == 1 || mTag == 2) {
				if (mSurroundRedMarker != null) {
					mSurroundRedMarker.setVisible(true);
				}

			}
			MultiPoiSearchUtil.setMultiPoiMarkersVisible(true);
			// Re-highlight the slot that was selected before the screen was left.
			if (mSelectedMarkerIndex != -1) {
				mPoiSearchResultAdapter.setSelectItemIndex(mSelectedMarkerIndex);
				mPositionMarkers[mSelectedMarkerIndex].setToTop();
				mPositionMarkers[mSelectedMarkerIndex]
						.setIcon(BitmapDescriptorFactory
								.fromResource(ConstantUtil.blueIconsRes[mSelectedMarkerIndex]));

			}

		}
	}

	@Override
	public boolean onBackPressed() {
		// Back is always consumed here; dealBackClick decides the destination.
		dealBackClick();
		return true;
	}

	@Override
	public void scaleChanging(float zoom) {
		// The drag layout reports an absolute zoom level, applied without animation.
		mMap.moveCamera(CameraUpdateFactory.zoomTo(zoom));
	}

	@Override
	public void onCaptureView() {
		mOnCaptureView = true;
		mZoomBtnView.setVisibility(View.GONE);
		mDragScaleLayout.responseZoomVisible(false);
		mSelectBoundView.setVisibility(View.GONE);
	}

	@Override
	public void onDismiss() {
		mZoomBtnView.setVisibility(View.VISIBLE);
		mDragScaleLayout.responseZoomVisible(true);
		mOnCaptureView = false;
		if (mTag != ConstantUtil.FROM_FAVORITE_TO_MULTI_SINGLE && mSurroundInfo == null) {
			mSelectBoundView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onZoomClick(boolean isZoomOut) {
		mMap.animateCamera(isZoomOut ? CameraUpdateFactory.zoomOut()
				: CameraUpdateFactory.zoomIn());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_collection:
			if (ConstantUtil.IS_LOGIN) {
				dealCollectionClick();
			} else {
				ToastUtil.showToast(getActivity(), "用户尚未登录，请先登录后再收藏！");
			}
			break;
		case R.id.tv_surround_search:
			go2SurroundActivity(false);
			break;
		case R.id.tv_start_point:
			go2PathPlanActivity(true);
			break;
		case R.id.iv_back_poi:
			dealBackClick();
			break;
		case R.id.et_search_poi:
			dealSearchClick();
			break;
		case R.id.iv_delete_poi:
			dealDeleteClick();
			break;
		case R.id.iv_select_bound:
			dealSelectBoundClick();
			break;
		case R.id.tv_confirm_bound:
			dealConfirmBoundClick();
			break;
		case R.id.ll_go:
			go2PathPlanActivity(false);
			break;
		default:
			break;
		}
	}

	/**
	 * Toggles the current place as a favorite on the server. A known favorite with an id gets a
	 * cancel request carrying that id. Otherwise the place is sent as a one-item Gson list with
	 * the stored username and password. Both use the shared callback, which reads isBelong.
	 */
	private void dealCollectionClick() {
		String username = SharePreferencesUtil.readString(getActivity(),
				"username", "");
		String password = SharePreferencesUtil.readString(getActivity(),
				"password", "");
		String detail = CommonUtil.getDetailAddr(mCurrentPoiAddr);
		FavoritePosition favoritePosition = new FavoritePosition(
				mCurrentPoiCity, mCurrentPoiName, detail,
				mCurrentPoiDistrict, mLatLng.latitude, mLatLng.longitude, 0, mCurrentPoiClassify);
		// isFavoritePoi also sets mFavoritePositionId, used just below.
		isBelong = isFavoritePoi(favoritePosition);
		if (isBelong) {
			// A match whose id is -1 sends nothing and shows no dialog.
			if (mFavoritePositionId != -1) {
				// 取消收藏
				showDealingLoadingDialog();
				mNetUtilRequest = new CancelCollectionRequest(
						ConstantUtil.getCollectionPOIURL(getActivity()),
						mFavoritePositionId + "");
				NetUtil.sendRequest(mNetUtilRequest,
						CancelCollectionResponse.class, callback);
			}
		} else {
			ArrayList<FavoritePositionBean> arrayList = new ArrayList<FavoritePositionBean>();
			arrayList.add(new FavoritePositionBean(favoritePosition));
			String jsonStr = new Gson().toJson(new FavoritePositionList(
					arrayList));

			showDealingLoadingDialog();
			mNetUtilRequest = new CollectionRequest(
					ConstantUtil.getCollectionPOIURL(getActivity()), username,
					password, jsonStr);
			NetUtil.sendRequest(mNetUtilRequest, CollectionResponse.class,
					callback);
		}

	}

	/**
	 * Records the place in the local favorite manager after the server accepted it. A star marker
	 * is drawn only when the screen was opened from favorites.
	 */
	private void addFavoritePosition(String city, String name, String address,
			String district, double mLat, double mLng, int mType,
			String classify) {
		FavoritePosition positionAttribute = new FavoritePosition(city, name,
				address, district, mLat, mLng, mType, classify);
		GlobalVar.GetFavoritePositionManager().Add(positionAttribute);
		boolean isFavoriteStarMarkersShow = SharePreferencesUtil.readBool(
				mMainActivity, "isShowStar", false);
		if (mTag == ConstantUtil.FROM_FAVORITE_TO_MULTI_SINGLE) {

			MapUtil.addSingleFavoriteStarMarker(new LatLng(mLat, mLng), name);

		}
	}

	// 删除收藏
	private void removeFavoritePosition(String city, String name,
			String address, String district, double mLat, double mLng,
			int mType, String classify) {
		// Reset first, so the id is -1 after every path through this method.
		mFavoritePositionId = -1;
		LatLng latLng = new LatLng(mLat, mLng);
		PositionAttribute company = GlobalVar.GetFavoritePositionManager()
				.GetCompany();
		if (company != null) {
			LatLng companyLatLng = new LatLng(company.latitude,
					company.longitude);

			// Company and home are matched by coordinates within 1e-06 degrees and deleted through
			// their own calls. For example, latitudes 30.6570001 and 30.6570000 differ by 1e-07
			// and match. Any other place is removed by value.
			if (Math.abs(mLat - company.latitude) <= 1e-06
					&& Math.abs(mLng - company.longitude) <= 1e-06) {
				GlobalVar.GetFavoritePositionManager().deleteCompany();
				MapUtil.removeSingleFavoriteStarMarker(latLng, name);
				return;
			}
		}
		PositionAttribute home = GlobalVar.GetFavoritePositionManager()
				.GetHome();
		if (home != null) {
			LatLng homeLatLng = new LatLng(home.latitude, home.longitude);
			if (Math.abs(mLat - home.latitude) <= 1e-06
					&& Math.abs(mLng - home.longitude) <= 1e-06) {
				GlobalVar.GetFavoritePositionManager().deleteHome();
				MapUtil.removeSingleFavoriteStarMarker(latLng, name);
				return;
			}
		}
		FavoritePosition positionAttribute = new FavoritePosition(city, name,
				address, district, mLat, mLng, mType, classify);
		GlobalVar.GetFavoritePositionManager().remove(positionAttribute);

		MapUtil.removeSingleFavoriteStarMarker(latLng, name);

	}

	/**
	 * Closes the result screen entirely. It posts BusLineMessage 18 and 19, keeps the zoom for the
	 * main map, removes every marker, pops activities above MainActivity and the fragment stack
	 * back to MainMapFragment, and moves the compass up.
	 */
	private void dealDeleteClick() {
		EventBus.getDefault().post(new BusLineMessage(18));
		EventBus.getDefault().post(new BusLineMessage(19));
		MapUtil.setCurCameraZoom(mMap.getCameraPosition().zoom);
		if(mTag == ConstantUtil.FROM_FAVORITE_TO_MULTI_SINGLE){
			setLocationAndScaleViewPosition(POSITION.BOTTOM);
		}
		if (MapUtil.isShowPoi()) {
			setLocationAndScaleViewPosition(POSITION.MIDDLE);
		} else {
			setLocationAndScaleViewPosition(null);
		}
		removeAllPositionMarkers();
		dealFavoriteStarMarkers();
		mMap.setPointToCenter(0.5f, 0.5f);
		ActivityManager.popActivity(MainActivity.class.getName(), 1);
		MapUtil.setPositionMarkerVisibility(true);
		mFragmentManager
				.popBackStack(MainMapFragment.class.getName(), 0);
		moveWeight(mCompassView, TransfromUtil.dipToPixel(getActivity(), 10),
				TransfromUtil.dipToPixel(getActivity(), 10), 0, 0);

	}

	private void dealFavoriteStarMarkers() {
		if (mTag == ConstantUtil.FROM_FAVORITE_TO_MULTI_SINGLE) {
			boolean collectChecked = SharePreferencesUtil.readBool(
					getActivity(), "isShowStar", false);
			if (!collectChecked) {
				MapUtil.removeAllFavoritePositionMarkers();
			}
		}
	}

	/**
	 * Opens the search screen with the current keyword unless the screen was opened from
	 * favorites. From the two search entry points, markers and this fragment are removed first.
	 */
	private void dealSearchClick() {
		isNeedUpdate = false;
		if(mTag != ConstantUtil.FROM_FAVORITE_TO_MULTI_SINGLE){
			if (mTag == ConstantUtil.FROM_SEARCH_TO_MULTI
					|| mTag == ConstantUtil.FROM_SEARCH_TO_MULTI_SINGLE) {
				removeMarker(mPositionBlueMarker);
				removeAllPositionMarkers();
				mMap.setPointToCenter(0.5f, 0.5f);
				mFragmentManager.popBackStack();
			}
			go2SearchActivity(mKeyword);
			MapUtil.setPositionMarkerVisibility(false);
		}
	}
	@Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
	/**
	 * Back depends on the entry tag and the mode. Within the screen it steps back one level:
	 * single place to list, picked point to the original place, select-bound to list. Otherwise it
	 * removes the markers, pops this fragment and reopens the screen it came from. The zoom is
	 * saved first for the map shown next.
	 */
	private void dealBackClick() {
		MapUtil.setCurCameraZoom(mMap.getCameraPosition().zoom);
		isNeedUpdate = false;
		if (mTag == ConstantUtil.FROM_SURROUND_TO_MULTI
				|| mTag == ConstantUtil.FROM_SURROUND_SEARCH_TO_MULTI) {
			// From a surround entry with one place shown, back returns to the list with the
			// surround marker red again.
			if (mCurrentEditState == EDITSTATE.SINGLE_RESULT_SHOW) {
				if (mSurroundInfo != null) {
					// 显示圈搜索的Marker为红色
					mSurroundRedMarker
							.setIcon(BitmapDescriptorFactory
									.fromResource(ConstantUtil.redIconsRes[10]));
				}
				if (mPositionBlueMarker != null
						&& mPositionBlueMarker.isVisible()) {
					mPositionBlueMarker.setVisible(false);
					cancelSearch();
				}
				showMultiPoiResultEditStatus();
			} else {
				removeAllPositionMarkers();
				mFragmentManager.popBackStack();
				mMap.setPointToCenter(0.5f, 0.5f);
				MapUtil.setPositionMarkerVisibility(false);
				go2SurroundActivity4Back(true);
			}
		} else if (mTag == ConstantUtil.FROM_SURROUND_TO_MULTI_SINGLE
				|| mTag == ConstantUtil.FROM_SURROUND_SEARCH_TO_MULTI_SINGLE) {
			// Single-result surround entries whose shown point is the surround center. If the
			// selected item is the center too, back leaves the screen. Otherwise the panel returns
			// to the selected item.
			if (mSurroundInfo != null && mSurroundingLatLng.equals(mLatLng)) {
				if (mSurroundInfo != null) {
					// 显示圈搜索的Marker为红色
					mSurroundRedMarker
							.setIcon(BitmapDescriptorFactory
									.fromResource(ConstantUtil.redIconsRes[10]));
				}
				if (mSelectItemInfo != null) {
					LatLng latLng = new LatLng(mSelectItemInfo.latitude,
							mSelectItemInfo.longitude);
					if (latLng.equals(mSurroundingLatLng)) {
						removeAllPositionMarkers();
						mFragmentManager.popBackStack();
						mMap.setPointToCenter(0.5f, 0.5f);
						go2SurroundActivity4Back(true);
						MapUtil.setPositionMarkerVisibility(false);
					} else {
						mCurrentPoiAddr = mSelectItemInfo.address;
						mCurrentPoiCity = mSelectItemInfo.city;
						mCurrentPoiName = mSelectItemInfo.name;
						mCurrentPoiClassify = mSelectItemInfo.classify;
						mCurrentPoiDistrict = mSelectItemInfo.district;
						setLatLng(new LatLng(mSelectItemInfo.latitude,
								mSelectItemInfo.longitude));
					}
				}
			} else if (mPositionBlueMarker != null
					&& mPositionBlueMarker.isVisible()) {// 取消地图选点
				mPositionBlueMarker.setVisible(false);
				cancelSearch();
				if (mSelectItemInfo != null) {
					mCurrentPoiAddr = mSelectItemInfo.address;
					mCurrentPoiCity = mSelectItemInfo.city;
					mCurrentPoiName = mSelectItemInfo.name;
					mCurrentPoiClassify = mSelectItemInfo.classify;
					setLatLng(new LatLng(mSelectItemInfo.latitude,
							mSelectItemInfo.longitude));
				}
			} else {
				removeAllPositionMarkers();
				mFragmentManager.popBackStack();
				mMap.setPointToCenter(0.5f, 0.5f);
				go2SurroundActivity4Back(true);
				MapUtil.setPositionMarkerVisibility(false);
			}
		} else if (mTag == ConstantUtil.FROM_SEARCH_TO_MULTI) {// 从search过来
			// From search in multi mode, back leaves for the search screen with an empty keyword.
			if (mCurrentEditState == EDITSTATE.MULTI_RESULT_SHOW) {
				removeAllPositionMarkers();
				mMap.setPointToCenter(0.5f, 0.5f);
				go2SearchActivity("");
				MapUtil.setPositionMarkerVisibility(false);
				mFragmentManager.popBackStack();
				moveWeight(mCompassView, TransfromUtil.dipToPixel(getActivity(), 10),
						TransfromUtil.dipToPixel(getActivity(), 10), 0, 0);

			} else if (mCurrentEditState == EDITSTATE.SELECT_BOUND
					|| mCurrentEditState == EDITSTATE.SINGLE_RESULT_SHOW) {// 取消选取边框
				if (mPositionBlueMarker != null
						&& mPositionBlueMarker.isVisible()) {
					mPositionBlueMarker.setVisible(false);
					cancelSearch();
				}
				showMultiPoiResultEditStatus();
			}
		} else if (mTag == ConstantUtil.FROM_SEARCH_TO_MULTI_SINGLE) {// 只有一个信息点的时候，从search过来

			// With one original result, multi or select-bound mode falls back to single mode,
			// re-placing the selected item in the last slot.
			if (mCurrentEditState == EDITSTATE.MULTI_RESULT_SHOW
					|| mCurrentEditState == EDITSTATE.SELECT_BOUND) {// 当前多图模式
				removeAllPositionMarkers();
				if (mSelectItemInfo != null) {
					mCurrentPoiAddr = mSelectItemInfo.address;
					mCurrentPoiCity = mSelectItemInfo.city;
					mCurrentPoiName = mSelectItemInfo.name;
					mCurrentPoiClassify = mSelectItemInfo.classify;
					setLatLng(new LatLng(mSelectItemInfo.latitude,
							mSelectItemInfo.longitude));
					addPositionMarkerAndLatLongBounds(
							ConstantUtil.redIconsRes.length - 1,
							mSelectItemInfo, true);
				}
				showSinglePoiResultEditStatus();
			} else {// 地图选点模式
				if (mPositionBlueMarker != null
						&& mPositionBlueMarker.isVisible()) {// 取消地图选点

					mPositionBlueMarker.setVisible(false);
					cancelSearch();
					if (mSelectItemInfo != null) {
						mCurrentPoiAddr = mSelectItemInfo.address;
						mCurrentPoiCity = mSelectItemInfo.city;
						mCurrentPoiName = mSelectItemInfo.name;
						mCurrentPoiClassify = mSelectItemInfo.classify;
						setLatLng(new LatLng(mSelectItemInfo.latitude,
								mSelectItemInfo.longitude));
					}
				} else {
					removeAllPositionMarkers();
					mMap.setPointToCenter(0.5f, 0.5f);
					go2SearchActivity("");
					MapUtil.setPositionMarkerVisibility(false);
					mFragmentManager.popBackStack();
					moveWeight(mCompassView,
							TransfromUtil.dipToPixel(getActivity(), 10),
							TransfromUtil.dipToPixel(getActivity(), 10), 0, 0);
				}

			}

		} else if (mTag == ConstantUtil.FROM_FAVORITE_TO_MULTI_SINGLE) {// 从收藏过来
			dealFavoriteStarMarkers();
			removeAllPositionMarkers();
			mFragmentManager.popBackStack();
			mMap.setPointToCenter(0.5f, 0.5f);
			go2FavoriteManagerActivity();
			MapUtil.setPositionMarkerVisibility(false);

		}
	}

	private void go2FavoriteManagerActivity() {
		Bundle bundle = new Bundle();
		// positionType -1 and a null from value go to the favorites screen; REORDER_TO_FRONT
		// brings an existing instance forward instead of stacking a new one.
		bundle.putInt("positionType", -1);
		bundle.putString("from", null);
		Intent intent = new Intent(mMainActivity,
				FavoriteManagerActivity.class);
		intent.putExtra("bundle", bundle);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
	}

	/**
	 * Gives the surround screen a center: the original surround info when no point is set,
	 * otherwise a new item built from the current place with type 1.
	 */
	private void go2SurroundActivity(boolean isMultPop) {
		cancelSearch();
		Intent intent = new Intent(getActivity(), SurroundActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("detailAddress", null);
		if(mLatLng == null){
			bundle.putSerializable("surroundInfo", mSurroundInfo);
		}else{
			bundle.putSerializable("surroundInfo", new SearchResultItemInfo(
				mCurrentPoiCity, mCurrentPoiName, mCurrentPoiAddr,
						mCurrentPoiDistrict ,mCurrentPoiClassify , 1,
						mLatLng.latitude, mLatLng.longitude));
		}
		// isMultPop true sends FROM_MAIN_TO_SURROUND, false FROM_MULT_TO_SURROUND.
		bundle.putInt(
				"surroundTag",
				isMultPop ? ConstantUtil.FROM_MAIN_TO_SURROUND
						: ConstantUtil.FROM_MULT_TO_SURROUND);
		intent.putExtra("bundle", bundle);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
	}

	/**
	 * Back variant that passes the original surround info whatever place is picked.
	 */
	private void go2SurroundActivity4Back(boolean isMultPop) {
		cancelSearch();
		Intent intent = new Intent(getActivity(), SurroundActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("detailAddress", null);
		bundle.putSerializable("surroundInfo", mSurroundInfo);
		bundle.putInt(
				"surroundTag",
				isMultPop ? ConstantUtil.FROM_MAIN_TO_SURROUND
						: ConstantUtil.FROM_MULT_TO_SURROUND);
		intent.putExtra("bundle", bundle);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
	}

	/**
	 * Starts a bounded search in two steps. The count query sent here is answered in
	 * onGetPoiSearchCountResult, which then requests the first page. The dialog stays up until
	 * results or an error arrive, and mTempEditState is cleared so no earlier mode is applied.
	 */
	private void dealConfirmBoundClick() {
		showLoadingDialog();
		mTempEditState = null;
		// 获取经纬度范围
		mSearchBounds = getSelectBounds();
		boolean searchKeywordCount = mPoiSearchUtil.searchKeywordCount(
				mMainActivity, mKeyword, "", "", "", mSearchBounds, this);
		// If the count query could not start, no callback will close the dialog, so it is closed
		// here.
		if (!searchKeywordCount) {
			hideLoadingDialog();
		}
	}

	// 屏幕中心周围 400x400 像素的范围
	private LatLngBounds getSelectBounds() {
		// On a 1080x1920 screen the center is (540, 960) and the corners are (340, 1160), (340,
		// 760), (740, 1160) and (740, 760). The projection turns them into map coordinates, so the
		// area shrinks as the map zooms in.
		LatLngBounds.Builder builder = LatLngBounds.builder();
		int centerX = CommonUtil.getScreenWidth(mMainActivity) / 2;
		int centerY = CommonUtil.getScreenHeight(mMainActivity) / 2;
		Point left = new Point(centerX - 200,
				centerY + 200);
		Point up = new Point(centerX - 200, centerY
				- 200);
		Point right = new Point(centerX + 200,
				centerY + 200);
		Point bottom = new Point(centerX + 200,
				centerY - 200);
		builder.include(mProjection.fromScreenLocation(left));
		builder.include(mProjection.fromScreenLocation(up));
		builder.include(mProjection.fromScreenLocation(bottom));
		builder.include(mProjection.fromScreenLocation(right));
		return builder.build();
	}

	// 选择按钮边框的点击
	private void dealSelectBoundClick() {
		// Entering select-bound remembers the current mode in mLastEditState; leaving restores it.
		if (mCurrentEditState != EDITSTATE.SELECT_BOUND) {
			mLastEditState = mCurrentEditState;
			mCurrentEditState = EDITSTATE.SELECT_BOUND;
		} else {
			mCurrentEditState = mLastEditState;
		}
		mSelectBoundView
				.setImageResource(mCurrentEditState != EDITSTATE.SELECT_BOUND ? R.drawable.select_bound
						: R.drawable.select_bound_cancel);
		mBoundView.setVisibility(mCurrentEditState != EDITSTATE.SELECT_BOUND ? View.GONE
				: View.VISIBLE);
		mConfirmView
				.setVisibility(mCurrentEditState != EDITSTATE.SELECT_BOUND ? View.GONE
						: View.VISIBLE);
		mViewForcus.setClickable(false);
		if (mCurrentEditState == EDITSTATE.SELECT_BOUND) {
			// From the list the drawer is hidden. If it was open, the map is recentered and the
			// zoom controls come back first.
			if (mLastEditState == EDITSTATE.MULTI_RESULT_SHOW) {

				if (mSlidingLayout.isOpened()) {
					mMap.setPointToCenter(0.5f, 0.5f);
					mZoomBtnView.setVisibility(View.VISIBLE);
					mDragScaleLayout.setVisibility(View.VISIBLE);
					setLocationAndScaleViewPosition(POSITION.BOTTOM);
				}

				mSlidingLayout.setVisibility(View.GONE);

			} else if (mLastEditState == EDITSTATE.SINGLE_RESULT_SHOW) {
				if (mPositionBlueMarker != null
						&& mPositionBlueMarker.isVisible()) {
					mPositionBlueMarker.setVisible(false);
				}
				setLocationAndScaleViewPosition(POSITION.MIDDLE);
				mRLAddress.setVisibility(View.GONE);
				setLocationAndScaleViewPosition(POSITION.BOTTOM);
			}
		} else {
			// Leaving toward the list shows the drawer again, with the zoom controls shown only
			// while it is closed.
			if (mLastEditState == EDITSTATE.MULTI_RESULT_SHOW) {
				mSlidingLayout.setVisibility(View.VISIBLE);
				if (!mSlidingLayout.isOpened()) {
					mZoomBtnView.setVisibility(View.VISIBLE);
					mDragScaleLayout.setVisibility(View.VISIBLE);
				} else {
					mMap.setPointToCenter(0.5f, 0.25f);
					mZoomBtnView.setVisibility(View.GONE);
					mDragScaleLayout.setVisibility(View.GONE);
				}
				setLocationAndScaleViewPosition(mSlidingLayout.isOpened() ? POSITION.UP : POSITION.BOTTOM);

			} else if (mLastEditState == EDITSTATE.SINGLE_RESULT_SHOW) {
				setLocationAndScaleViewPosition(POSITION.MIDDLE);
				mRLAddress.setVisibility(View.VISIBLE);
				mZoomBtnView.setVisibility(View.VISIBLE);
			}

		}
		mMainActivity.setIndoorVisibility(true);
	}

	private void go2SearchActivity(String keyword) {
		cancelSearch();
		Intent intent = new Intent(getActivity(), SearchActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("keyword", keyword);
		// 8 for any surround tag and 7 otherwise, sent as positionType along with the surround
		// info, city and region names.
		int positionTye = (mTag == ConstantUtil.FROM_SURROUND_SEARCH_TO_MULTI
				|| mTag == ConstantUtil.FROM_SURROUND_SEARCH_TO_MULTI_SINGLE
				|| mTag == ConstantUtil.FROM_SURROUND_TO_MULTI
				|| mTag == ConstantUtil.FROM_SURROUND_TO_MULTI_SINGLE
				|| mTag == ConstantUtil.FROM_SURROUND_TO_SEARCH) ? 8
				: 7;

		bundle.putInt("searchTag", ConstantUtil.FROM_MULTI_TO_SEARCH);
		bundle.putInt("positionType", positionTye);
		bundle.putSerializable("surroundInfo", mSurroundInfo);
		bundle.putString("searchCityName", mSearchCityName);
		bundle.putString("diQu", mDiQu);
		bundle.putString("quXian", mQuXian);
		intent.putExtra("bundle", bundle);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Closes the drawer when the user drags on page 0 with the list top visible and exactly
		// six rows on screen. Flings and code-driven scrolls do not count, since mIsTouchScroll is
		// true only during touch scrolling.
		if (firstVisibleItem == 0 && mCurrentPage == 0 && mIsTouchScroll && visibleItemCount == 6) {
			mSlidingLayout.close();
			mMainActivity.setMyLocationType(1);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			mIsTouchScroll = false;
			if(isNeedSelectPosition){
				// Deferred jump to the tapped marker's row. Row i sits at list position i+1, the
				// same offset checkPositionMarkerClick uses.
				mListView.setSelection(mSelectedMarkerIndex + 1);
				isNeedSelectPosition = false;
			}
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			mIsTouchScroll = true;
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
			mIsTouchScroll = false;
			break;
		}
	}

	/**
	 * With 5 pages: page 0 enables load-more only; pages 1 to 3 enable both; page 4 enables
	 * refresh only and shows a last-page toast. A single page disables both, and zero pages leaves
	 * them as they were.
	 */
	private void settingXlistView() {
		mListView.setPage(mCurrentPage);
		if (mTotalPageNum == 1) {
			mListView.setPullLoadEnable(false);
			mListView.setPullRefreshEnable(false);

		} else if (mTotalPageNum > 1) {
			if (mCurrentPage == 0) {
				mListView.setPullLoadEnable(true);
				mListView.setPullRefreshEnable(false);
			} else if (mCurrentPage > 0 && mCurrentPage < mTotalPageNum - 1) {
				mListView.setPullLoadEnable(true);
				mListView.setPullRefreshEnable(true);
			} else if (mCurrentPage == mTotalPageNum - 1) {
				mListView.setPullLoadEnable(false);
				mListView.setPullRefreshEnable(true);
				ToastUtil.showToast(getActivity(), "这是最后一页");
			}
		}
	}

	@Override
	public void onRefresh() {
		if (mListView.ismPullLoading()) {
			mListView.stopLoadMore();
		}
		// Both zero means there are no pages at all.
		if (mCurrentPage == 0 && mCurrentPage == mTotalPageNum) {
			onLoad();
			ToastUtil.showToast(getActivity(), "没有搜索到相关数据");

		} else if (mCurrentPage == 0) {
			ToastUtil.showToast(getActivity(), "当前为第一页");
		} else if (mCurrentPage >= 1) {
			mCurrentPage--;
			boolean search = false;
			// Surround tags search near the surround center within ConstantUtil.SEARCH_RADIUS. A
			// confirmed bound replaces the region names. Otherwise diQu and quXian narrow the
			// search. On page 1 the request covers rows 10 to 20.
			if (mTag == ConstantUtil.FROM_SURROUND_SEARCH_TO_MULTI
					|| mTag == ConstantUtil.FROM_SURROUND_SEARCH_TO_MULTI_SINGLE
					|| mTag == ConstantUtil.FROM_SURROUND_TO_MULTI
					|| mTag == ConstantUtil.FROM_SURROUND_TO_MULTI_SINGLE) {
				search = mPoiSearchUtil.searchNearbyKeyword(mMainActivity,
						mKeyword, mSurroundingLatLng, ConstantUtil.SEARCH_RADIUS,
						mCurrentPage * mNumPerPage, (mCurrentPage + 1)
								* mNumPerPage, SEARCH_TYPE_CODE, this);
			} else {
				if (mSearchBounds == null) {
					search = mPoiSearchUtil.searchKeyword(mMainActivity,
							mKeyword, mDiQu, mQuXian,  mCurrentPage * mNumPerPage, (mCurrentPage + 1)
									* mNumPerPage, null, this);
				} else {
					search = mPoiSearchUtil.searchKeyword(mMainActivity,
							mKeyword, "", "", mCurrentPage * mNumPerPage,
							(mCurrentPage + 1) * mNumPerPage, mSearchBounds,
							this);

				}
			}
			// If the request could not start, undo the page step and stop the spinners; otherwise
			// the rows arrive in onGetPoiResult.
			if (!search) {
				correctCurrentPage();
				onLoad();
			}

		}
	}

	@Override
	public void onLoadMore() {

		if (mListView.ismPullRefreshing()) {
			mListView.stopRefresh();
		}
		// With zero pages, neither branch below matches, because 0 is neither equal to nor below
		// -1.
		if (mCurrentPage == 0 && mCurrentPage == mTotalPageNum) {
			onLoad();
			ToastUtil.showToast(getActivity(), "没有搜索到相关数据");
			mHandler.postDelayed(mLoadingRunnable, 2000L);
		}
		
		if (mCurrentPage == mTotalPageNum - 1) {
			ToastUtil.showToast(getActivity(), "当前为最后一页");
			onLoad();
		} else if (mCurrentPage < mTotalPageNum - 1) {
			mCurrentPage++;
			boolean search = false;
			if (mTag == ConstantUtil.FROM_SURROUND_SEARCH_TO_MULTI
					|| mTag == ConstantUtil.FROM_SURROUND_SEARCH_TO_MULTI_SINGLE
					|| mTag == ConstantUtil.FROM_SURROUND_TO_MULTI
					|| mTag == ConstantUtil.FROM_SURROUND_TO_MULTI_SINGLE) {
				search = mPoiSearchUtil.searchNearbyKeyword(mMainActivity,
						mKeyword, mSurroundingLatLng, ConstantUtil.SEARCH_RADIUS,
						mCurrentPage * mNumPerPage, (mCurrentPage + 1)
								* mNumPerPage, SEARCH_TYPE_CODE, this);
			} else {
				if (mSearchBounds == null) {
					search = mPoiSearchUtil.searchKeyword(mMainActivity,
							mKeyword, mDiQu, mQuXian,  mCurrentPage * mNumPerPage,
							(mCurrentPage + 1) * mNumPerPage, null, this);
				} else {
					search = mPoiSearchUtil.searchKeyword(mMainActivity,
							mKeyword, "", "", mCurrentPage * mNumPerPage,
							(mCurrentPage + 1) * mNumPerPage, mSearchBounds,
							this);

				}

			}
			if (!search) {// 如果加载失败，修正页数，停止加载
				correctCurrentPage();
				onLoad();
			}
			// A 2-second fallback stops any spinner still running.
			mHandler.postDelayed(mLoadingRunnable, 2000L);
		}
	}

	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}

	/**
	 * Undoes the page step of a paging request that failed: load-more stepped forward, refresh back.
	 */
	private void correctCurrentPage() {
		// The guards keep the page within 0 to mTotalPageNum - 1.
		if (mListView.ismPullLoading() && mCurrentPage > 0) {
			mCurrentPage--;
		} else if (mListView.ismPullRefreshing() && mCurrentPage < mTotalPageNum - 1) {
			mCurrentPage++;
		}
	}

	/**
	 * Hides the markers of slots from size on, left over from a longer previous page.
	 */
	private void setMarkersInVisible(int size) {
		// A 4-row page after a 10-row page hides slots 4 to 11.
		for (int i = size; i < mPositionMarkers.length; i++) {
			if (mPositionMarkers[i] != null) {
				mPositionMarkers[i].setVisible(false);
			}
		}
	}

	@Override
	public void onPOIClick(Poi poi) {
		if(mTag == ConstantUtil.FROM_FAVORITE_TO_MULTI_SINGLE){
			return;
		}
		if (poi != null) {
			if (mTag == 1 || mTag == 2) {
				if (mSurroundRedMarker != null) {
					mSurroundRedMarker
							.setIcon(BitmapDescriptorFactory
									.fromResource(ConstantUtil.redIconsRes[10]));

				}
			}
			mLatLng = poi.coordinate;
			clickBluePoi(mLatLng);
			if (mSelectedMarkerIndex != -1) {
				mPositionMarkers[mSelectedMarkerIndex].setIcon(BitmapDescriptorFactory
						.fromResource(ConstantUtil.redIconsRes[mSelectedMarkerIndex]));
				mPositionMarkers[mSelectedMarkerIndex].setZIndex(20 - mSelectedMarkerIndex);

			}
			mCurrentPoiName = poi.name;
			// Placeholder values until the lookup in poiGeocodingSearch answers.
			mCurrentPoiAddr = "未知位置";
			mCurrentPoiCity = "其他";
			mCurrentPoiClassify = "其他";
			mCurrentPoiDistrict = "";
			setCollectStarView(mLatLng);
			addPositionBlueMarker(mLatLng);
			if (mCurrentEditState != EDITSTATE.SINGLE_RESULT_SHOW) {
				showSinglePoiResultEditStatus();
			}
			poiGeocodingSearch();
		}
	}

	/**
	 * Looks up POIs within 100 of mLatLng (rows 0 to 10, type filter "0,1") through
	 * mPOISearchListener. While it runs the name line shows a loading text, which cancelSearch
	 * checks to put the fallback text back.
	 */
	private void poiGeocodingSearch() {
		boolean searchKeyword = mPoiSearchUtil.searchNearbyKeyword(getActivity(),
				"", mLatLng, 100, 0, 10,"0,1", mPOISearchListener);
		if (searchKeyword) {
			mPoiNameView.setText("正在获取地址详情...");
			mPoiAddView.setText("");
			mDistanceView.setText("");
		} else {
			resetPoiView(mCurrentPoiName,"其他", "未知位置",
					mLatLng);
		}
	}

	/**
	 * If the point equals a slot marker's position, only the other slots get their z-index reset.
	 * Otherwise the highlighted slot returns to red and the selection is cleared in the adapter
	 * too.
	 */
	private void clickBluePoi(LatLng latLng) {
		boolean isClickMarker = false;
		for (int i = 0; i < mPositionMarkers.length; i++) {
			if (mPositionMarkers[i] != null) {
				LatLng pm = mPositionMarkers[i].getPosition();
				if (latLng.equals(pm)) {
					isClickMarker = true;
				} else {
					mPositionMarkers[i].setZIndex(20 - i);
				}
			}

		}
		if (!isClickMarker && mSelectedMarkerIndex != -1) {
			mPositionMarkers[mSelectedMarkerIndex].setIcon(BitmapDescriptorFactory
					.fromResource(ConstantUtil.redIconsRes[mSelectedMarkerIndex]));
			mSelectedMarkerIndex = -1;
			mPoiSearchResultAdapter.setSelectItemIndex(mSelectedMarkerIndex);
		}
	}

	/**
	 * Shared through MultiPoiSearchUtil, which clears it in removeAllPositionMarkers.
	 */
	private ArrayList<Marker> mMultiPoiMarkers;// 多图图标集合

	/**
	 * Creates slot i's marker on first use or updates its icon and position, sets its visibility
	 * and adds its point to the bounds. A null item changes nothing.
	 */
	private void addPositionMarkerAndLatLongBounds(int i,
			SearchResultItemInfo searchResultItemInfo, boolean isVisible) {
		if (searchResultItemInfo != null) {
			// marker不存在则新建，存在则更新图标和位置
			LatLng latLng = new LatLng(searchResultItemInfo.latitude,
					searchResultItemInfo.longitude);
			if (mPositionMarkers[i] == null) {

				mPositionMarkers[i] = mMap.addMarker(new MarkerOptions()
						.position(latLng).icon(
								BitmapDescriptorFactory
										.fromResource(ConstantUtil.redIconsRes[i]))
						.anchor(0.5f, 0.8f).draggable(false).visible(true)
						.zIndex(20 - i));
				mMultiPoiMarkers.add(mPositionMarkers[i]);
			} else {
				mPositionMarkers[i].setIcon(BitmapDescriptorFactory
						.fromResource(ConstantUtil.redIconsRes[i]));
				mPositionMarkers[i].setPosition(latLng);
			}
			mPositionMarkers[i].setVisible(isVisible);
			mLatLngBounds.include(latLng);
		}

	}

	protected void goToActivity(Class<? extends Activity> classAct) {
		cancelSearch();
		Intent intent = new Intent(getActivity(), classAct);
		startActivity(intent);
	}

	private void removeAllPositionMarkers() {
		// Slots are nulled after removal so addPositionMarkerAndLatLongBounds creates fresh
		// markers; the selection is reset to -1.
		MultiPoiSearchUtil.clearMultiPoiMarkers();
		mSelectedMarkerIndex = -1;
		for (int i = 0; i < mPositionMarkers.length; i++) {
			if (mPositionMarkers[i] != null) {
				mPositionMarkers[i].remove();
				mPositionMarkers[i] = null;
			}
		}
		removeMarker(mSurroundRedMarker);
		removeMarker(mPositionBlueMarker);
	}

	private Handler mPostHandler = new Handler(Looper.getMainLooper());
	/**
	 * Runs once per post: it removes its own pending copies, then fits the camera when rows exist.
	 */
	private Runnable mRunnbale = new Runnable() {

		@Override
		public void run() {
			if (mRunnbale != null) {
				mPostHandler.removeCallbacks(mRunnbale);
			}
			if (mShowResultList == null || mShowResultList.size() == 0) {
			} else {
				showLatLongBounds();
			}
		}
	};

	/**
	 * Fits the camera to every point in the builder with paddings of 20, 20, 120 and 350 dp. It
	 * returns early once the fragment is detached, before the camera moves.
	 */
	private void showLatLongBounds() {
		LatLngBounds bounds = mLatLngBounds.build();
		if (bounds != null) {
			if (getActivity() == null) {
				return;
			}
			CameraUpdate cameraUpdate = CameraUpdateFactory
					.newLatLngBounds(
							bounds,
							TransfromUtil.dipToPixel(getActivity(),
									20),
							TransfromUtil.dipToPixel(getActivity(),
									20),
							TransfromUtil.dipToPixel(getActivity(),
									120),
							TransfromUtil.dipToPixel(getActivity(),
									350));
			mMap.moveCamera(cameraUpdate);
		}
		mMainActivity.setMyLocationType(1);
	}

	@Override
	public void onDrawerClosed() {
		mMainActivity.setMyLocationType(1);
		mShowtv.setVisibility(View.VISIBLE);
		mZoomBtnView.setVisibility(View.VISIBLE);
		mDragScaleLayout.setVisibility(View.VISIBLE);
		setLocationAndScaleViewPosition(POSITION.BOTTOM);
		setViewDismissAnimator(mLocationBtn);
		setViewDismissAnimator(mScaleTextView);
		mPreSlidingLayoutState = false;
		mViewForcus.setClickable(false);
		mMainActivity.setIndoorVisibility(true);
	}

	/**
	 * Fades the view in from alpha 0 to 1 in steps of 0.2 over one second.
	 */
	private void setViewDismissAnimator(View view) {
		ObjectAnimator ta = ObjectAnimator.ofFloat(view, "alpha",
				new float[] { 0, 0.2f, 0.4f, 0.6f, 0.8f, 1f });
		ta.setDuration(1000);
		ta.start();
	}

	@Override
	public void onDrawerOpened() {
		mMainActivity.setMyLocationType(1);
		mShowtv.setVisibility(View.GONE);
		setLocationAndScaleViewPosition(POSITION.UP);
		mZoomBtnView.setVisibility(View.GONE);
		mDragScaleLayout.setVisibility(View.GONE);
		setViewDismissAnimator(mLocationBtn);
		setViewDismissAnimator(mScaleTextView);
		mMainActivity.setIndoorVisibility(false);
	}

	@Override
	public void onMapClick(LatLng latLng) {
		super.onMapClick(latLng);
	}

	@Override
	public void onMapLongClick(LatLng latLng) {
		super.onMapLongClick(latLng);

		if(mTag == ConstantUtil.FROM_FAVORITE_TO_MULTI_SINGLE){
			return;
		}

		// For tags 1 and 2, long-pressing the surround center turns it blue and on top; anywhere
		// else it returns to red at z-index 10.
		if (mTag == 1 || mTag == 2) {
			if (mSurroundRedMarker != null) {
				if (!mSurroundRedMarker.getPosition().equals(latLng)) {
					mSurroundRedMarker
							.setIcon(BitmapDescriptorFactory
									.fromResource(ConstantUtil.redIconsRes[10]));
					mSurroundRedMarker.setZIndex(10);
				} else {
					mSurroundRedMarker
							.setIcon(BitmapDescriptorFactory
									.fromResource(ConstantUtil.blueIconsRes[10]));
					mSurroundRedMarker.setToTop();
				}
			}
		}
		clickBluePoi(latLng);
		mLatLng = latLng;
		mCurrentPoiCity = "其他";
		mCurrentPoiName = "地图选点";
		mCurrentPoiAddr = "未知位置";
		mCurrentPoiClassify = "其他";
		mCurrentPoiDistrict = "";
		addPositionBlueMarker(mLatLng);
		setCollectStarView(mLatLng);
		if (mCurrentEditState != EDITSTATE.SINGLE_RESULT_SHOW) {
			showSinglePoiResultEditStatus();
		}

		poiGeocodingSearch();
	}

	/**
	 * One blue marker is shared through MultiPoiSearchUtil and reused if present. At z-index 10 it
	 * draws under slot markers 0 to 9 and the surround marker.
	 */
	private void addPositionBlueMarker(LatLng latLng) {
		// 添加蓝色的图标并移动地图到该位置
		mPositionBlueMarker = MultiPoiSearchUtil.getPositionBlueMarker();
		if (mPositionBlueMarker == null) {
			mPositionBlueMarker = mMap.addMarker(new MarkerOptions()
					.anchor(0.5f, 0.8f)
					.icon(BitmapDescriptorFactory
							.fromResource(R.drawable.select_blue_0))
					.position(latLng).visible(true).zIndex(10.0f));
		} else {
			mPositionBlueMarker.setIcon(BitmapDescriptorFactory
					.fromResource(R.drawable.select_blue_0));
			mPositionBlueMarker.setPosition(latLng);
		}
		mPositionBlueMarker.setVisible(true);
		MultiPoiSearchUtil.setmPositionBlueMarker(mPositionBlueMarker);
		mMap.animateCamera(CameraUpdateFactory.changeLatLng(latLng));
	}

	/**
	 * The branch follows the mode being left. A null mode shows the panel directly; the list hides
	 * the drawer; select-bound resets its button and frame. The map center returns to the middle
	 * in every case.
	 */
	private void showSinglePoiResultEditStatus() {
		mLastEditState = mCurrentEditState;
		if (mLastEditState == null) {
			mShowtv.setVisibility(View.GONE);
			mRLAddress.setVisibility(View.VISIBLE);
			mZoomBtnView.setVisibility(View.VISIBLE);
			setLocationAndScaleViewPosition(POSITION.MIDDLE);
			mSlidingLayout.setVisibility(View.GONE);
			mViewForcus.setClickable(false);
			mMainActivity.setIndoorVisibility(true);

		} else if (mLastEditState == EDITSTATE.MULTI_RESULT_SHOW) {
			mRLAddress.setVisibility(View.VISIBLE);
			if (mSlidingLayout.isOpened()) {
				mZoomBtnView.setVisibility(View.VISIBLE);
				mDragScaleLayout.setVisibility(View.VISIBLE);
				mViewForcus.setClickable(false);
				mMainActivity.setIndoorVisibility(true);
			}
			mShowtv.setVisibility(View.GONE);
			mSlidingLayout.setVisibility(View.GONE);
			setLocationAndScaleViewPosition(POSITION.MIDDLE);
		} else if (mLastEditState == EDITSTATE.SELECT_BOUND) {
			mShowtv.setVisibility(View.GONE);
			mRLAddress.setVisibility(View.VISIBLE);
			setLocationAndScaleViewPosition(POSITION.MIDDLE);
			mSelectBoundView.setImageResource(R.drawable.select_bound);
			mBoundView.setVisibility(View.GONE);
			mConfirmView.setVisibility(View.GONE);
		}
		mMap.setPointToCenter(0.5f, 0.5f);
		mCurrentEditState = EDITSTATE.SINGLE_RESULT_SHOW;
	}

	/**
	 * The branch follows the mode being left. Zoom controls, header line, heights and indoor
	 * display depend on whether the drawer is open. The map center moves a quarter down, and the
	 * dimming view is clickable only while the drawer is open.
	 */
	private void showMultiPoiResultEditStatus() {
		mLastEditState = mCurrentEditState;
		if (mLastEditState == null) {
			mRLAddress.setVisibility(View.GONE);
			mSlidingLayout.setVisibility(View.VISIBLE);
			mZoomBtnView
					.setVisibility(mSlidingLayout.isOpened() ? View.GONE
							: View.VISIBLE);
			mDragScaleLayout
					.setVisibility(mSlidingLayout.isOpened() ? View.GONE
							: View.VISIBLE);
			mShowtv.setVisibility(mSlidingLayout.isOpened() ? View.GONE
					: View.VISIBLE);
			setLocationAndScaleViewPosition(mSlidingLayout.isOpened() ? POSITION.UP 
							: POSITION.BOTTOM);
			mMainActivity.setIndoorVisibility(mSlidingLayout.isOpened() ? false : true);
		} else if (mLastEditState == EDITSTATE.SELECT_BOUND) {
			mSlidingLayout.setVisibility(View.VISIBLE);
			if (!mSlidingLayout.isOpened()) {
				mZoomBtnView.setVisibility(View.VISIBLE);
				mDragScaleLayout.setVisibility(View.VISIBLE);
				mShowtv.setVisibility(View.VISIBLE);
				mMainActivity.setIndoorVisibility(true);
			} else {
				mShowtv.setVisibility(View.GONE);
				mZoomBtnView.setVisibility(View.GONE);
				mDragScaleLayout.setVisibility(View.GONE);
				mMainActivity.setIndoorVisibility(false);
			}
			setLocationAndScaleViewPosition(mSlidingLayout.isOpened() ? POSITION.UP : POSITION.BOTTOM);
			mSelectBoundView.setImageResource(R.drawable.select_bound);
			mBoundView.setVisibility(View.GONE);
			mConfirmView.setVisibility(View.GONE);
		} else if (mLastEditState == EDITSTATE.SINGLE_RESULT_SHOW) {
			mRLAddress.setVisibility(View.GONE);
			mSlidingLayout.setVisibility(View.VISIBLE);
			if(mSlidingLayout.isOpened()){
				mZoomBtnView.setVisibility(View.GONE);
				mDragScaleLayout.setVisibility(View.GONE);
				setLocationAndScaleViewPosition(POSITION.UP);
				mShowtv.setVisibility(View.GONE);
				mMainActivity.setIndoorVisibility(false);
			}else{
				setLocationAndScaleViewPosition(POSITION.BOTTOM);
				mShowtv.setVisibility(View.VISIBLE);
			}
		}
		mViewForcus.setClickable(mSlidingLayout.isOpened() ? true : false);
		mMap.setPointToCenter(0.5f, 0.25f);
		mCurrentEditState = EDITSTATE.MULTI_RESULT_SHOW;
	}

	/**
	 * Stores the point and refreshes the panel from the mCurrentPoi* fields, so callers set those
	 * first. The collect icon follows the favorite lookup. A null point changes nothing.
	 */
	public void setLatLng(LatLng latLng) {
		if (latLng != null) {
			mLatLng = latLng;
			FavoritePosition favoritePosition = new FavoritePosition();
			favoritePosition.latitude = mLatLng.latitude;
			favoritePosition.longitude = mLatLng.longitude;
			favoritePosition.classify = mCurrentPoiClassify;
			favoritePosition.name = mCurrentPoiName;
			favoritePosition.district=mCurrentPoiDistrict;
			resetPoiView(mCurrentPoiName, mCurrentPoiCity, mCurrentPoiAddr,
					mLatLng);
			boolean isFavoritePoi = isFavoritePoi(favoritePosition);
			if (isFavoritePoi) {
				mIvCollection.setImageResource(R.drawable.icon_collect_main);
				mTvCollection.setText("已收藏");

			} else {
				removeFavoritePosition(mCurrentPoiCity,
						mCurrentPoiName, mCurrentPoiAddr,  mCurrentPoiDistrict,mLatLng.latitude, mLatLng.longitude,0,mCurrentPoiClassify);
				mIvCollection.setImageResource(R.drawable.icon_uncollect);
				mTvCollection.setText("收藏");
			}
		}
	}


	/**
	 * Same favorite check as setLatLng without touching the panel text. It reads mLatLng, not its
	 * parameter, so mLatLng must be set before the call.
	 */
	public void setCollectStarView(LatLng latLng) {

		FavoritePosition favoritePosition = new FavoritePosition();
		favoritePosition.latitude = mLatLng.latitude;
		favoritePosition.longitude = mLatLng.longitude;
		favoritePosition.classify = mCurrentPoiClassify;
		favoritePosition.name = mCurrentPoiName;
		favoritePosition.district=mCurrentPoiDistrict;
		boolean isFavoritePoi = isFavoritePoi(favoritePosition);
		if (isFavoritePoi) {
			mIvCollection.setImageResource(R.drawable.icon_collect_main);
				mTvCollection.setText("已收藏");

		} else {
			removeFavoritePosition(mCurrentPoiCity,
					mCurrentPoiName, mCurrentPoiAddr,  mCurrentPoiDistrict, mLatLng.latitude, mLatLng.longitude,0,mCurrentPoiClassify);
			mIvCollection.setImageResource(R.drawable.icon_uncollect);
				mTvCollection.setText("收藏");
		}
		
	}

	/**
	 * Matches company, then home, by coordinates within 1e-06 degrees, then asks the favorite
	 * manager. As a side effect mFavoritePositionId becomes the matched id, or -1 when nothing
	 * matches.
	 */
	private boolean isFavoritePoi(FavoritePosition favoritePosition) {
		LatLng latLng = new LatLng(favoritePosition.latitude,favoritePosition.longitude);
		PositionAttribute company = GlobalVar.GetFavoritePositionManager()
				.GetCompany();
		if (company != null) {
			LatLng companyLatLng = new LatLng(company.latitude,
					company.longitude);

			if (Math.abs(latLng.latitude - company.latitude) <= 1e-06
					&& Math.abs(latLng.longitude - company.longitude) <= 1e-06) {
				mFavoritePositionId = company.id;
				return true;
			}
		}
		PositionAttribute home = GlobalVar.GetFavoritePositionManager()
				.GetHome();
		if (home != null) {
			LatLng homeLatLng = new LatLng(home.latitude, home.longitude);
			if (Math.abs(latLng.latitude - home.latitude) <= 1e-06
					&& Math.abs(latLng.longitude - home.longitude) <= 1e-06) {
				mFavoritePositionId = home.id;
				return true;
			}
		}
		FavoritePosition result = GlobalVar.GetFavoritePositionManager()
				.bExist(favoritePosition);
		mFavoritePositionId = result == null ? -1 : result.id;
		return result != null;
	}

	/**
	 * The name and address shown come from mCurrentPoiName and mCurrentPoiAddr, with an empty
	 * address shown as unknown. latLng supplies the distance, blank when none can be computed.
	 */
	private void resetPoiView(String poiName, String poiCity,
			String poiAddr, LatLng latLng) {
		mPoiNameView.setText(mCurrentPoiName);
		mPoiAddView.setText(TextUtils.isEmpty(mCurrentPoiAddr) ? "未知位置"
				: mCurrentPoiAddr);
		String myLocationToOtherDistance = CommonUtil
				.calculateMyLocation2OtherDistance(mMainActivity, latLng);
		mDistanceView
				.setText(myLocationToOtherDistance == null ? "" : myLocationToOtherDistance);
	}




	@Override
	public void onMarkerClickListener(Marker marker) {
		super.onMarkerClickListener(marker);
		if(mTag != ConstantUtil.FROM_FAVORITE_TO_MULTI_SINGLE){
			mMainActivity.setMyLocationType(1);
			checkSurroundMarkerClick(marker);
			boolean isMultiPOiMarker = checkPositionMarkerClick(marker);

			if (isMultiPOiMarker) {
				if (mPoiSearchUtil.getMaxCount() > 1
						&& mCurrentEditState == EDITSTATE.SINGLE_RESULT_SHOW) {
					mLastEditState = mCurrentEditState;

					showMultiPoiResultEditStatus();

				} else if (mPoiSearchUtil.getMaxCount() == 1) {
					mCurrentPoiName = mPoiName;
					mCurrentPoiAddr = mPoiAddr;
					mCurrentPoiCity = mPoiCity;
					mCurrentPoiClassify = mPoiClassify;
					mCurrentPoiDistrict = mPoiDistrict;
					setLatLng(marker.getPosition());
					if (mCurrentEditState != EDITSTATE.SINGLE_RESULT_SHOW) {
						mLastEditState = mCurrentEditState;
						showSinglePoiResultEditStatus();
					}

				}
			}
		}
		
	}

	/**
	 * Clears the old highlight, then finds the tapped marker among the slots by equality. A match
	 * turns blue and on top, scrolls the list to its row, tints the row if on screen and hides the
	 * blue picked point. No match leaves the selection at -1.
	 */
	private boolean checkPositionMarkerClick(Marker marker) {
		boolean isMultiPOiMarker = false;
		if (mPositionMarkers.length > 0) {
			if (mSelectedMarkerIndex != -1 && mSelectedMarkerIndex < mPositionMarkers.length && mSelectedMarkerIndex >= 0) {
				mPositionMarkers[mSelectedMarkerIndex]
						.setIcon(BitmapDescriptorFactory
								.fromResource(ConstantUtil.redIconsRes[mSelectedMarkerIndex]));
				mPositionMarkers[mSelectedMarkerIndex].setZIndex(20
						- mSelectedMarkerIndex);
			}

			for (int i = 0; i < mPositionMarkers.length; i++) {
				if (mPositionMarkers[i] != null) {
					if (marker.equals(mPositionMarkers[i])) {
						isMultiPOiMarker = true;
						isNeedSelectPosition = true;
						mSelectedMarkerIndex = i;
						if (i != mPositionMarkers.length) {
							mPositionMarkers[i]
									.setIcon(BitmapDescriptorFactory
											.fromResource(ConstantUtil.blueIconsRes[i]));
						}
						// Row i is addressed at list position i+1; isNeedSelectPosition repeats
						// the jump once scrolling stops.
						mListView.smoothScrollToPosition(i+1);
						View childView = getViewByPosition(i+1, mListView);
						if(childView != null){
							childView.setBackgroundColor(Color.LTGRAY);
						}
						
						mPoiSearchResultAdapter
								.setSelectItemIndex(mSelectedMarkerIndex);
						if (mPositionBlueMarker != null
								&& mPositionBlueMarker.isVisible()) {
							mPositionBlueMarker.setVisible(false);
						}
						mPositionMarkers[i].setToTop();
						break;
					}
				}
			}

			if (!isMultiPOiMarker) {
				mSelectedMarkerIndex = -1;
			}
		}
		return isMultiPOiMarker;
	}

	/**
	 * Matches by position rather than marker identity, for tags 1 and 2 only, and hides the blue
	 * picked point on a match.
	 */
	private boolean checkSurroundMarkerClick(Marker marker) {
		boolean click = false;
		if ((mTag == 1 || mTag == 2) && mSurroundRedMarker != null) {
			if (mSurroundingLatLng.equals(marker.getPosition())) {
				click = true;
				if (mPositionBlueMarker != null
						&& mPositionBlueMarker.isVisible()) {
					mPositionBlueMarker.setVisible(false);
				}
			}
		}
		return click;
	}

	/**
	 * If the first visible position is 3 with 5 children, positions 3 to 7 are on screen, so
	 * position 5 returns child 2 and position 9 returns null.
	 */
	public View getViewByPosition(int pos, ListView listView) {
		final int firstListItemPosition = listView.getFirstVisiblePosition();
		final int lastListItemPosition = firstListItemPosition
				+ listView.getChildCount() - 1;

		if (pos < firstListItemPosition || pos > lastListItemPosition) {
			return null;
		} else {
			final int childIndex = pos - firstListItemPosition;
			return listView.getChildAt(childIndex);
		}
	}

	/**
	 * An error shows a toast and undoes the page step. An empty page changes nothing but the
	 * spinners. Otherwise the rows are rebuilt, sorted, placed on markers, the pending mode is
	 * applied and the camera fits the new bounds.
	 */
	private void whenGetPoiResultUpdateView(PoiResult result) {
		String error = mPoiSearchUtil.dealError(getActivity(), result.error);
		if (!TextUtils.isEmpty(error)) {
			ToastUtil.showToast(getActivity(), error);
			correctCurrentPage();
		} else {
			List<PoiInfo> allPoi = result.getAllPoi();
			if (allPoi == null || allPoi.isEmpty()) {

			} else {
				mShowResultList.clear();
				mMultiSearchResultList.clear();
				int size = allPoi.size();
				setMarkersInVisible(size);
				mLatLngBounds = LatLngBounds.builder();
				for (int i = 0; i < size; i++) {
					PoiInfo poiInfo = allPoi.get(i);

					// The address joins region, district and street, skipping empty parts; a fully
					// empty result falls back to a fixed province name.
					String address = (TextUtils.isEmpty(poiInfo.diQu) ? "" : poiInfo.diQu)
							+ (TextUtils.isEmpty(poiInfo.quXian) ? "" : poiInfo.quXian)
							+ (TextUtils.isEmpty(poiInfo.address) ? "" : poiInfo.address);
					if (TextUtils.isEmpty(address)) {
						address = "四川省";
					}
					SearchResultItemInfo searchResultItemInfo = new SearchResultItemInfo(
							poiInfo.diQu,
							poiInfo.name,
							address,
							poiInfo.quXian,
							poiInfo.type,
							address == null ? 3
									: 1,
							poiInfo.x, poiInfo.y);
					// calculateDistance also stores the raw distance on the item for sorting or
					// display.
					searchResultItemInfo.distance = calculateDistance(searchResultItemInfo);

					mShowResultList.add(searchResultItemInfo);
					mMultiSearchResultList.add(searchResultItemInfo);
					Collections.sort(mShowResultList);
					Collections.sort(mMultiSearchResultList);
				}
				// A single result from a bounded search goes into the last icon slot, as in
				// single-result mode. Otherwise marker slot j shows row j of the sorted list.
				if (size <= 1 && mTempEditState != null) {
					addPositionMarkerAndLatLongBounds(
							ConstantUtil.redIconsRes.length - 1,
							mShowResultList.get(0), true);
				} else {
					for (int j = 0; j < size; j++) {
						addPositionMarkerAndLatLongBounds(j, mShowResultList.get(j),
								true);
					}
				}
				// Applies a pending bounded-search mode before the header and panel are updated
				// below.
				changeEditStateAndViewVisibile();
				settingXlistView();
				if (mCurrentEditState == EDITSTATE.MULTI_RESULT_SHOW) {
					mShowtv.setText("共找到“" + mKeyword + "”相关" + mTotalPoiNum
							+ "个结果");
					mSelectedMarkerIndex = -1;
					mPoiSearchResultAdapter
							.setSelectItemIndex(mSelectedMarkerIndex);
					mPoiSearchResultAdapter.notifyDataSetChanged();

				} else if (mCurrentEditState == EDITSTATE.SINGLE_RESULT_SHOW) {
					// Single mode shows the first sorted row in the panel.
					mSelectItemInfo = mShowResultList.get(0);
					mCurrentPoiName = mSelectItemInfo.name;
					mCurrentPoiAddr = mSelectItemInfo.address;
					mCurrentPoiCity = mSelectItemInfo.city;
					mCurrentPoiClassify = mSelectItemInfo.classify;
					mCurrentPoiDistrict = mSelectItemInfo.district;
					setLatLng(new LatLng(mSelectItemInfo.latitude,
							mSelectItemInfo.longitude));
				}
				addSurroundingMarker(mSurroundingLatLng);
				showLatLongBounds();
			}
			onLoad();
		}
	}

	/**
	 * Returns the formatted distance from the device location and stores the raw value on the
	 * item. It returns null with no location or with a latitude or longitude at or below zero.
	 */
	private String calculateDistance(SearchResultItemInfo searchResultItemInfo) {
		String distance = null;
		Location myLocation = mLocationManager.getMyLocation();
		if (myLocation != null
				&& !(myLocation.getLatitude() <= 0.0 || myLocation
						.getLongitude() <= 0.0)) {
			LatLng startLatLng = new LatLng(myLocation.getLatitude(),
					myLocation.getLongitude());
			LatLng endLatLng = new LatLng(searchResultItemInfo.latitude,
					searchResultItemInfo.longitude);
			searchResultItemInfo.setDistance(CommonUtil.calcDistance(
					startLatLng, endLatLng));
			distance = CommonUtil.changeUnite(CommonUtil.calcDistance(
					startLatLng, endLatLng));
		}
		return distance;
	}

	/**
	 * Runs only while select-bound waits for a bounded search. It switches to the pending mode,
	 * restarts paging at page 0 and clears both remembered modes.
	 */
	private void changeEditStateAndViewVisibile() {
		if (mCurrentEditState == EDITSTATE.SELECT_BOUND && mTempEditState != null) {
			if (mTempEditState == EDITSTATE.MULTI_RESULT_SHOW) {
				showMultiPoiResultEditStatus();
			} else if (mTempEditState == EDITSTATE.SINGLE_RESULT_SHOW) {
				showSinglePoiResultEditStatus();
			}
			mCurrentPage = 0;
			mCurrentEditState = mTempEditState;
			mLastEditState = null;
			mTempEditState = null;
			setMapCenterAndType();
		}
	}

	/**
	 * Same distance rule as above for bare coordinates, without storing anything.
	 */
	private String calculateDistance(double latitude, double longitude) {
		String distance = null;
		Location myLocation = mLocationManager.getMyLocation();
		if (myLocation != null
				&& !(myLocation.getLatitude() <= 0.0 || myLocation
						.getLongitude() <= 0.0)) {
			LatLng startLatLng = new LatLng(myLocation.getLatitude(),
					myLocation.getLongitude());
			LatLng endLatLng = new LatLng(latitude, longitude);
			distance = CommonUtil.changeUnite(CommonUtil.calcDistance(
					startLatLng, endLatLng));
		}
		return distance;
	}

	public void removeMarker(Marker maker) {
		if (maker != null) {
			maker.remove();
		}
	}

	@Override
	public void onGetPoiResult(PoiResult result) {
		// Shared answer for paging, bounded and refresh searches; closes the loading dialog before
		// updating.
		hideLoadingDialog();
		whenGetPoiResultUpdateView(result);
	}

	@Override
	public void onGetPoiDataSourceResult(PoiDataSourceResult result) {

	}

	@Override
	public void onGetPoiSearchCountResult(PoiSearchCountResult result) {
		String error = mPoiSearchUtil.dealError(mMainActivity, result.error);
		if (!TextUtils.isEmpty(error)) {
			ToastUtil.showToast(mMainActivity, error);
			hideLoadingDialog();
		} else {
			mPoiSearchUtil.setMaxCount(result.maxCount);
			mTotalPageNum = mPoiSearchUtil.getPageNum();
			mTotalPoiNum = mPoiSearchUtil.getMaxCount();
			boolean searchKeyword = mPoiSearchUtil
					.searchKeyword(getActivity(), mKeyword, "", "", 0,
							10, mSearchBounds, this);
			if (!searchKeyword) {
				hideLoadingDialog();
			} else if (mTotalPoiNum == 1) {
				mTempEditState = EDITSTATE.SINGLE_RESULT_SHOW;
			} else {
				mTempEditState = EDITSTATE.MULTI_RESULT_SHOW;
			}
		}
	}
	/**
	 * Created on first use with this fragment as its close listener.
	 */
	public void showLoadingDialog() {
		if (mLoadingDialog != null) {
			mLoadingDialog.show();
		} else {
			mLoadingDialog = new LoadingDialog(mMainActivity,"正在加载",true);
			mLoadingDialog.setClicklistener(this);
			mLoadingDialog.show();
		}
	}

	public void hideLoadingDialog() {
		if (mLoadingDialog != null) {
			mLoadingDialog.cancel();
		}
	}
	@Override
	public void closeLoad() {
		mPoiSearchUtil.cancelSearch();
		mTempEditState = null;
	}
	/**
	 * Route planning with the current place as start point (destination a placeholder of type 4)
	 * or as destination (start a my-location placeholder of type 1). Result and favorite markers
	 * are hidden first.
	 */
	private void go2PathPlanActivity(boolean isStartPoint) {
		MultiPoiSearchUtil.setMultiPoiMarkersVisible(false);
		MapUtil.setAllFavoritePositionMarkersVisible(false);
		cancelSearch();
		PositionListManager.clearPositionList();
		ArrayList<PositionAttribute> mPositionList = PositionListManager
				.getPositionList();
		if (isStartPoint) {
			mPositionList.add(new PositionAttribute(mCurrentPoiName,
					mCurrentPoiAddr, mCurrentPoiCity,  mCurrentPoiDistrict,mLatLng.latitude,
					mLatLng.longitude, 1,mCurrentPoiClassify));
			mPositionList.add(new PositionAttribute("未知位置", null, null,  "",-1, -1, 4,"其他"));
		} else {
			mPositionList.add(new PositionAttribute("我的位置", null, null,  "",0, 0, 1,"其他"));
			mPositionList.add(new PositionAttribute(mCurrentPoiName,
					mCurrentPoiAddr, mCurrentPoiCity,  mCurrentPoiDistrict,mLatLng.latitude,
					mLatLng.longitude, 4,mCurrentPoiClassify));
		}
		Intent intent = new Intent(getActivity(), PathPlanActivity.class);
		Bundle bundle = new Bundle();
		bundle.putBoolean("mbAutoRun", true);
		intent.putExtra("bundle", bundle);
		startActivity(intent);
	}
	/**
	 * Stops any running search. If the panel still shows the loading text for a picked point,
	 * fallback text replaces it.
	 */
	private void cancelSearch() {
		mPoiSearchUtil.cancelSearch();
		if (mPositionBlueMarker != null && mPositionBlueMarker.isVisible() 
				&& "正在获取地址详情...".equals(mPoiNameView.getText().toString().trim())) {
			resetPoiView(mCurrentPoiName,"其他", "未知位置",
					mLatLng);
		}
	}
	@Override
	public void onDrawerSliding() {
		
	}
	public void showDealingLoadingDialog() {
		if(mDealingLoadingDialog!= null){
			mDealingLoadingDialog.show();
		}
	}
	
	public void hideDealingLoadingDialog() {
		if(mDealingLoadingDialog!= null){
			mDealingLoadingDialog.cancel();
		}
	}
	/**
	 * Shared callback for favorite requests. On success it updates the local favorites and the
	 * collect icon based on isBelong; both failure paths just close the dialog and toast.
	 */
	Callback callback = new Callback() {
		@Override
		public void onSuccess(BaseRequest request, BaseResponse reponse) {
			hideDealingLoadingDialog();
			if(isBelong){
				removeFavoritePosition(mCurrentPoiCity,
						mCurrentPoiName, mCurrentPoiAddr,  mCurrentPoiDistrict,mLatLng.latitude, mLatLng.longitude, 0, mCurrentPoiClassify);
				mIvCollection.setImageResource(R.drawable.icon_uncollect);
				mTvCollection.setText("收藏");
			}else{
				CollectionResponse collectionResponse = 
						(CollectionResponse) reponse;
			// The first returned id becomes the new favorite's server id, used by a later cancel.
			if (collectionResponse.ids != null && collectionResponse.ids.size() >= 1) {
				mFavoritePositionId = collectionResponse.ids.get(0);
				addFavoritePosition(mCurrentPoiCity, mCurrentPoiName, mCurrentPoiAddr, mCurrentPoiDistrict,
							mLatLng.latitude, mLatLng.longitude,0,mCurrentPoiClassify);
					mIvCollection.setImageResource(R.drawable.icon_collect_main);
					mTvCollection.setText("已收藏");
				}
			}
		}

		/**
		 * 其他异常
		 */
		@Override
		public void onOther(BaseRequest request, BaseResponse reponse) {
			hideDealingLoadingDialog();
			ToastUtil.showToast(getActivity(), "网络请求失败！");
		}

		/**
		 * 请求异常
		 */
		@Override
		public void onError(BaseRequest request, Exception e) {
			hideDealingLoadingDialog();
			ToastUtil.showToast(getActivity(), "网络请求失败！");
		}
	};

	private BaseRequest mNetUtilRequest;// 请求
	private LoadingDialog mDealingLoadingDialog;
	/**
	 * Fallback that stops any list spinner still running two seconds after a paging request.
	 */
	private Runnable mLoadingRunnable = new Runnable() {  
        @Override  
        public void run() {  
        	if(mLoadingRunnable != null){
	            mHandler.removeCallbacks(mLoadingRunnable);  
	        }
        	if(mListView.ismPullLoading() || mListView.ismPullRefreshing()){
	            onLoad();
        	}
        }  
    };  
	/**
	 * Server id of the current place's favorite, or -1; set by isFavoritePoi and the add callback.
	 */
	private int mFavoritePositionId = -1;
	
	

	/**
	 * Answer to poiGeocodingSearch. The first hit supplies city, address, type and district, and
	 * its name replaces the placeholder name used for map-picked points. Errors or no hits show
	 * fallback text.
	 */
	private OnPoiSearchResultListener mPOISearchListener = new SimplePoiSearchResultListener() {

		public void onGetPoiResult(PoiResult result) {
			String error = mPoiSearchUtil.dealError(mMainActivity,
					result.error);
			List<PoiInfo> allPoi = result.getAllPoi();
			
			if (TextUtils.isEmpty(error) && !allPoi.isEmpty()) {
				PoiInfo poiInfo = allPoi.get(0);
				if (poiInfo != null) {
					String address = (TextUtils.isEmpty(poiInfo.diQu) ? "" : poiInfo.diQu)
							+ (TextUtils.isEmpty(poiInfo.quXian) ? "" : poiInfo.quXian)
							+ (TextUtils.isEmpty(poiInfo.address) ? "" : poiInfo.address);
						// A POI-label name stays; only the map-picked placeholder is replaced.
						mCurrentPoiName = "地图选点".equals(mCurrentPoiName) ? poiInfo.name
								: mCurrentPoiName;
						mCurrentPoiCity = poiInfo.diQu;
						mCurrentPoiAddr =  TextUtils.isEmpty(address) ? "未知位置"
								: address;
						mCurrentPoiClassify = poiInfo.type;
						mCurrentPoiDistrict=poiInfo.quXian;
						resetPoiView(mCurrentPoiAddr, mCurrentPoiCity, mCurrentPoiName,
								mLatLng);
				} else {
						resetPoiView(mCurrentPoiName,"其他", "未知位置",
								mLatLng);
				}
			} else {
					resetPoiView(mCurrentPoiName, "其他", "未知位置",
							mLatLng);
			}

		}
	};
	
}
