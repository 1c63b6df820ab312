/*
 * Runs the point-of-interest search screen: with an empty input box the list shows saved history,
 * and each text change sends a suggestion query whose rows replace that list. An explicit search,
 * shortcut keyword, region change or history "other" row starts a two-step query: a count request,
 * then the first page of 10 results. That page is handed to MainActivity's multi-result fragment.
 * Shared state is mSearchKeyword, the two region codes and mSurroundingInfo; when mSurroundingInfo
 * is set, explicit searches become nearby searches. Region and category picks come back from
 * AreaActivity and MoreActivity as EventBus AreaMessageEvent posts. The intent's "bundle" extra
 * sets the position type, the entry tag and the starting keyword.
 */
package com.midavia.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnolix.api.location.DefalutLocationManager;
import com.telnolix.api.maps.model.LatLng;
import com.telnolix.api.services.poi.search.OnPoiSearchResultListener;
import com.telnolix.api.services.poi.search.core.DataSourceResult;
import com.telnolix.api.services.poi.search.core.PoiDataSourceResult;
import com.telnolix.api.services.poi.search.core.PoiInfo;
import com.telnolix.api.services.poi.search.core.PoiResult;
import com.telnolix.api.services.poi.search.core.PoiSearchCountResult;
import com.midavia.R;
import com.midavia.adapter.SearchResultAdapter;
import com.midavia.bean.AreaMessageEvent;
import com.midavia.bean.PositionAttribute;
import com.midavia.bean.SearchResultItemInfo;
import com.midavia.fragment.MultiPOISearchResultFragment;
import com.midavia.interfaces.SimplePoiSearchResultListener;
import com.midavia.util.CommonUtil;
import com.midavia.util.ConstantUtil;
import com.midavia.util.GlobalVar;
import com.midavia.util.MapUtil;
import com.midavia.util.PoiSearchUtil;
import com.midavia.util.PositionListManager;
import com.midavia.util.ToastUtil;
import com.midavia.util.TransfromUtil;
import com.midavia.view.ConfirmDialog;
import com.midavia.view.LoadingDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The activity is its own listener for clicks, text changes, list scroll and touch, dialog close,
 * and adapter row callbacks. onClick therefore dispatches on view id, and the adapter reports rows
 * back through onItemClick and onItemGo.
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener,
		LoadingDialog.ClickListener, TextWatcher, AbsListView.OnScrollListener,
		SearchResultAdapter.SearchResultAdapterCallback, View.OnTouchListener {
	/**
	 * Region label used when the intent gives no city name; getIntent restores it whenever the
	 * extra is empty.
	 */
	private String mSearchCityName = "四川";
	/**
	 * Area-level region code sent with keyword searches; an empty string means no area filter, and
	 * onMainEvent keeps at most one of the two codes non-empty.
	 */
	private String mSearchDiQuPac = "";
	/**
	 * County-level region code; onMainEvent clears it whenever an area code is chosen, and the
	 * reverse.
	 */
	private String mSearchQuXianPac = "";
	private View mHotelView;
	private View mFoodView;
	private View mGasStationView;
	private View mStationView;
	private DefalutLocationManager mLocationManager;
	private EditText mSearchEditView;
	private ImageView mDeleteBtn;
	private ImageView mBackBtn;
	private TextView mSearchTextView;
	private TextView mSurroundView;
	private TextView mMoreView;
	private View mLLkeywordView;
	private PoiSearchUtil mPoiSearchUtil;
	private LoadingDialog mLoadingDialog;
	/**
	 * Shared result list obtained from PoiSearchUtil that the multi-result fragment reads;
	 * saveFirstResultForMultiFrag clears and refills it with the first page.
	 */
	private List<SearchResultItemInfo> mPoiSearchResultList;
	/**
	 * Cached region data source; while it is empty searchPoiDataSource requests it, and once
	 * filled the pickers open without a request.
	 */
	private List<DataSourceResult.City> mPoiDataSourceResult;
	private boolean mIsFirstEntry;
	private String mHintStr;
	private ListView mSearchHistoryLV;
	private SearchResultAdapter mSearchResultAdapter;
	/**
	 * Backing list of the adapter; it holds either history rows with one trailing extra row, or
	 * suggestion rows, never a mix after a refresh.
	 */
	private ArrayList<SearchResultItemInfo> mSearchResultList;
	private View mSpaceView;
	/**
	 * Indexed by mPositionType, so that value must stay within 0 to 8; for example type 0 gives
	 * the hint "请输入起点", while types 7 and 8 are shown without the prefix.
	 */
	private String[] mPosTypeNames = { "起点", "途经地1", "途经地2", "途经地3", "终点",
			"家的地址", "公司地址", "搜索", "周边搜索" };// 位置类型名称(起点, 途径点, 终点)
	/**
	 * Position type from the intent; 8 hides the more entry, the spacer and the region selector,
	 * and narrows the input's right margin.
	 */
	private int mPositionType;
	/**
	 * Remembered so the data-source callback knows whether to open MoreActivity or AreaActivity.
	 */
	private boolean mbGoMoreActivity;
	/**
	 * Keyword after filterContentText; every search call overwrites it, suggestion searches
	 * included, so the search button uses whatever was last typed.
	 */
	private String mSearchKeyword;
	private int mSearchTag;// 搜索标记，是从哪个页面到搜索页面
	/**
	 * Trimmed input text; it is set in setSearchButtonAndKeywordLayout and then passed to the
	 * adapter.
	 */
	private String mSearchText;
	private String mTagStr;
	/**
	 * Centre point for nearby searches; when it is non-null, explicit searches use
	 * ConstantUtil.SEARCH_RADIUS around its latitude and longitude instead of region codes.
	 */
	private SearchResultItemInfo mSurroundingInfo;
	private boolean mIsBack2Surrounding;
	@Override
	protected int getLayoutId() {
		return R.layout.activity_search;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		// Registration is paired with the unregister call in onDestroy; without it onMainEvent
		// would never receive picker results.
		EventBus.getDefault().register(this);
		mLocationManager = DefalutLocationManager.getInstance(this);
		mPoiSearchUtil = PoiSearchUtil.getInstance();
		mPoiSearchResultList = mPoiSearchUtil.getSearchResultList(true);
		mPoiDataSourceResult = mPoiSearchUtil.getPoiDataSourceResult(false);
		mSearchHistoryLV = (ListView) findViewById(R.id.lv_search_history);
		mMoreView = (TextView) findViewById(R.id.tv_more);
		mSearchEditView = (EditText) findViewById(R.id.et_search);
		mDeleteBtn = (ImageView) findViewById(R.id.iv_delete);
		mBackBtn = (ImageView) findViewById(R.id.iv_back);
		mSearchTextView = (TextView) findViewById(R.id.tv_search);
		mSurroundView = (TextView) findViewById(R.id.tv_surround);
		mFoodView = findViewById(R.id.tv_food);
		mHotelView = findViewById(R.id.tv_hotel);
		mGasStationView = findViewById(R.id.tv_gasstation);
		mStationView = findViewById(R.id.tv_station);
		mLLkeywordView = findViewById(R.id.ll_keyword);
		mSpaceView = findViewById(R.id.view_space);
		// Focus starts in the input box so typing can begin at once.
		mSearchEditView.requestFocus();
		mLoadingDialog = new LoadingDialog(this, "正在加载", true);
	}
	/**
	 * Wires every listener; initData calls it last, so the keyword set from the intent does not
	 * fire onTextChanged and start a suggestion search.
	 */
	private void setonClick() {
		mLoadingDialog.setClicklistener(this);
		mMoreView.setOnClickListener(this);
		mSearchTextView.setOnClickListener(this);
		mBackBtn.setOnClickListener(this);
		mDeleteBtn.setOnClickListener(this);
		mSurroundView.setOnClickListener(this);
		mSearchEditView.addTextChangedListener(this);
		mLoadingDialog.setClicklistener(this);
		mSearchHistoryLV.setOnScrollListener(this);
		mSearchHistoryLV.setOnTouchListener(this);
		mFoodView.setOnClickListener(this);
		mHotelView.setOnClickListener(this);
		mGasStationView.setOnClickListener(this);
		mStationView.setOnClickListener(this);
	}
	@Override
	protected void initData() {
		// The intent is read first because mTagStr decides each history row's isShowGo flag in
		// getHistorySearchData.
		getIntentData();
		mSearchResultList = new ArrayList<SearchResultItemInfo>();
		// The adapter must exist before initSearchData, because getHistorySearchData calls
		// notifyDataSetChanged on it.
		mSearchResultAdapter = new SearchResultAdapter(this, mSearchResultList);
		initSearchData();
		mSearchHistoryLV.setAdapter(mSearchResultAdapter);
		mSearchResultAdapter.setSearchResultAdapterCallback(this);
		setonClick();
	}

	private void getIntentData() {
		Intent intent = getIntent();
		getIntent(intent);
	}
	@Override
	protected void onNewIntent(Intent intent) {
		// History is reloaded before the new intent is applied; the text watcher is already
		// registered, so a keyword from the new bundle also starts a suggestion search.
		super.onNewIntent(intent);
		getHistorySearchData();
		getIntent(intent);
	}

	/**
	 * Fields change only when the "bundle" extra exists, but the visibility, city label and margin
	 * updates below always run with the current mPositionType.
	 */
	private void getIntent(Intent intent) {
		if (intent != null) {
			Bundle bundle = intent.getBundleExtra("bundle");
			if(bundle!=null){
			mSearchKeyword = bundle.getString("keyword");
			mSurroundingInfo = (SearchResultItemInfo) bundle
					.getSerializable("surroundInfo");
			mSearchTag = bundle.getInt("searchTag");
			mSearchCityName = bundle.getString("searchCityName");
			// The default empty strings keep the region codes non-null, so later TextUtils and
			// Bundle calls see "" instead of null.
			mSearchDiQuPac = bundle.getString("diQu", "");
			mSearchQuXianPac = bundle.getString("quXian", "");
			if (TextUtils.isEmpty(mSearchCityName)) {
				mSearchCityName = "四川";
			}
			mIsBack2Surrounding = bundle.getBoolean("isBack2Surrounding");
			mPositionType = bundle.getInt("positionType");
			mTagStr = bundle.getString("mTagStr");
			
			setHintEditText(mSearchKeyword);
			}
			// Type 8 is the one position type that hides the more entry, spacer and region
			// selector.
			mMoreView.setVisibility(mPositionType == 8 ? View.GONE
					: View.VISIBLE);
			mSpaceView.setVisibility(mPositionType == 8 ? View.GONE
					: View.VISIBLE);
			mSurroundView
					.setVisibility(mPositionType == 8 ? View.GONE
							: View.VISIBLE);
			if (!TextUtils.isEmpty(mSearchCityName)) {
				setSearchCityView();
			}
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mSearchEditView
					.getLayoutParams();
			// With the region selector hidden, the input box needs only a 10dp right margin
			// instead of 25dp.
			if (mPositionType == 8) {
				layoutParams.rightMargin = TransfromUtil.dipToPixel(this, 10);
			} else {
				layoutParams.rightMargin = TransfromUtil.dipToPixel(this, 25);
			}
			mSearchEditView.setLayoutParams(layoutParams);
		}
	}

	/**
	 * 设置EditView的提示
	 * 
	 * @param keyword
	 *            输入框中显示的关键字
	 */
	private void setHintEditText(String keyword) {
		// Reads mPosTypeNames by position type; any value outside 0 to 8 would throw an index
		// error here.
		mHintStr = mPosTypeNames[mPositionType];
		mHintStr = (mPositionType == 7 || mPositionType == 8) ? mHintStr
				: ("请输入" + mHintStr);
		mSearchEditView.setHint(mHintStr);
		mSearchEditView.setHintTextColor(Color.parseColor("#bdbdc5"));
		// A null keyword leaves the current text and the button visibility unchanged.
		if (keyword != null) {
			mSearchEditView.setText(keyword);
			mSearchEditView.setSelection(keyword.length());
			showSearchBtn(!TextUtils.isEmpty(keyword));
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		mIsFirstEntry = false;
	}

	/**
	 * 初始化数据：历史搜索记录
	 */
	private void initSearchData() {
		getHistorySearchData();
	}

	/*
	 * 得到历史记录的数据
	 */
	private void getHistorySearchData() {
		// Rebuilds the adapter list from the global history manager, copying each
		// PositionAttribute into a row item.
		mSearchResultList.clear();
		LinkedList<PositionAttribute> posList = GlobalVar
				.GetHistoryPositionManager().getList();
		if (posList != null && posList.size() != 0) {
			for (int i = 0; i < posList.size(); i++) {
				String title = posList.get(i).name;
				String address = posList.get(i).address;
				double latitude = posList.get(i).latitude;
				double longitude = posList.get(i).longitude;
				String city = posList.get(i).city;
				int positionType = posList.get(i).mPositionType;
				String classify = posList.get(i).classify;
				String district = posList.get(i).mDistrict;
				SearchResultItemInfo searchResultItemInfo = new SearchResultItemInfo(
						city, title, address, district, classify, positionType,
						latitude, longitude);
				// Rows shown after entering from the favorites page hide the route shortcut; every
				// other entry shows it.
				if ("favoriteFrag".equals(mTagStr)) {// 如果是从收藏页面进入的
					// 则隐藏路径规划跳转标识
					searchResultItemInfo.isShowGo = false;
				} else {
					searchResultItemInfo.isShowGo = true;
				}
				mSearchResultList.add(searchResultItemInfo);
			}
			// The extra row is appended only when history has entries, so an empty history shows
			// an empty list.
			mSearchResultList
					.add(new SearchResultItemInfo(null, null, null, "", "其他",
							2, -1, -1));
		} else if (posList != null && posList.size() == 0) {
			mSearchResultList.clear();
		}
		// Runs on every path, so the list view always reflects the cleared or rebuilt list.
		mSearchResultAdapter.notifyDataSetChanged();
	}
	/* 控件相关的监听事件从这里开始 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			dealBackClick();
			break;
		case R.id.iv_delete:
			mSearchEditView.setText("");
			break;
		case R.id.tv_search:
			dealSearchClick();
			break;
		case R.id.tv_surround:
			// Opens region selection; the data source is fetched first only if the cache is empty.
			searchPoiDataSource(false, mDataSourceListener);
			break;
		case R.id.tv_food:
			// Each shortcut fills the box with a fixed category word and searches it right away.
			dealMainKeywordClick("美食");
			break;
		case R.id.tv_hotel:
			dealMainKeywordClick("酒店");
			break;
		case R.id.tv_gasstation:
			dealMainKeywordClick("加油站");
			break;
		case R.id.tv_station:
			dealMainKeywordClick("公交站");
			break;
		case R.id.tv_more:
			goToActivity(MoreActivity.class);
			break;
		}
	}
	/**
	 * The entry tag picks both marker visibility on the map and the destination; for any other tag
	 * nothing happens.
	 */
	private void dealBackClick() {
		if(mSearchTag == ConstantUtil.FROM_MAIN_TO_SEARCH){//从主页面进入
			MapUtil.setPositionMarkerVisibility(true);
			MapUtil.setAllFavoritePositionMarkersVisible(true);
			goToActivity(MainActivity.class, true);
		}else if(mSearchTag == ConstantUtil.FROM_SURROUND_TO_SEARCH){//从周边页面进入
			MapUtil.setPositionMarkerVisibility(false);
			MapUtil.setAllFavoritePositionMarkersVisible(false);
			goToActivity(SurroundActivity.class, true);
		}else if(mSearchTag == ConstantUtil.FROM_MULTI_TO_SEARCH){//从多点进入
			MapUtil.setPositionMarkerVisibility(false);
			MapUtil.setAllFavoritePositionMarkersVisible(false);
			goToActivity(MainActivity.class, true);
		}
	}
	/**
	 * Does not call super, so the system back key only navigates through dealBackClick and never
	 * just finishes this activity.
	 */
	public void onBackPressed() {
		dealBackClick();
	}
	/**
	 * 点击常用关键字，填入输入框并搜索
	 * 
	 * @param string
	 */
	private void dealMainKeywordClick(String string) {
		if (!TextUtils.isEmpty(string)) {
			mSearchEditView.setText(string);
			mSearchEditView.setSelection(string.length());
		}
		searchPoiResultCount(string, mSearchDiQuPac, mSearchQuXianPac,
				mSearchCountAndResultListener);
	}
	/* 处理请求服务器得到数据 */
	protected void whenGetPoiDataSourceResultUpdateView(PoiDataSourceResult result) {
		// dealError turns the result's error into a message; an empty message means success.
		String errorStr = mPoiSearchUtil.dealError(this, result.error);
		if (!TextUtils.isEmpty(errorStr)) {// 如果是出错，显示错误信息
			hideLoadingDialog();
			ToastUtil.showToast(this, errorStr);
		} else {// 否则，回来结果列表空间中
			List<DataSourceResult.City> cities = result.getCities();
			// Appending fills the shared cache, so later region or more clicks open the picker
			// without another request.
			mPoiDataSourceResult.addAll(cities);
			if (mbGoMoreActivity) {
				goToActivity(MoreActivity.class, false);
			} else {
				goToActivity(AreaActivity.class, false);
			}
			hideLoadingDialog();
		}
	}
	private OnPoiSearchResultListener mDataSourceListener = new SimplePoiSearchResultListener() {
		@Override
		public void onGetPoiDataSourceResult(PoiDataSourceResult result) {
			whenGetPoiDataSourceResultUpdateView(result);
		}
	};
	/**
	 * 获取地区数据源，已有数据时直接跳转
	 * 
	 * @return
	 */
	private boolean searchPoiDataSource(boolean isGoMore,
			OnPoiSearchResultListener listener) {
		mbGoMoreActivity = isGoMore;
		boolean searchFlag = true;
		if (mPoiDataSourceResult.size() == 0) {
			searchFlag = mPoiSearchUtil.searchDataSouce(this, listener);
			if (searchFlag) {
				showLoadingDialog();
			}
		} else {
			goToActivity(isGoMore ? MoreActivity.class : AreaActivity.class);
		}
		return searchFlag;
	}

	/**
	 * Handles both steps of an explicit search: the count result stores maxCount and then requests
	 * results 0 to 10 with this same listener, so onGetPoiResult receives the page.
	 */
	private OnPoiSearchResultListener mSearchCountAndResultListener = new SimplePoiSearchResultListener() {
		public void onGetPoiSearchCountResult(PoiSearchCountResult result) {
			String errorStr = mPoiSearchUtil.dealError(SearchActivity.this,// 处理错误信息
					result.error);
			if (!TextUtils.isEmpty(errorStr)) {// 如果是出错，显示错误信息
				hideLoadingDialog();
				ToastUtil.showToast(SearchActivity.this, errorStr);
			} else {// 否则，如果是有结果，继续请求数据
				mPoiSearchUtil.setMaxCount(result.maxCount);
				// mSearchKeyword is already filtered by searchPoiResultCount, so this request uses
				// the same keyword as the count.
				if (!searchPoiResult(mSearchKeyword, mSearchDiQuPac,
						mSearchQuXianPac, 0, 10, false, this)) {// 搜索第二个请求
					// If the page request cannot be sent, the dialog opened by the count step is
					// closed here.
					hideLoadingDialog();
				}
			}
		};

		public void onGetPoiResult(PoiResult result) {
			whenGetUnassociateSearchResultUpdateView(result);// 非关联搜索结果的请求
		};
	};
	/**
	 * Turns the first page into the shared list and opens the multi-result screen with no selected
	 * item, letting maxCount choose list or single mode.
	 */
	protected void whenGetUnassociateSearchResultUpdateView(PoiResult result) {
		String errorStr = mPoiSearchUtil.dealError(this, result.error);// 处理错误信息
		if (!TextUtils.isEmpty(errorStr)) {// 如果是出错，显示错误信息
			ToastUtil.showToast(this, errorStr);
			hideLoadingDialog();
		} else {// 否则，回来结果列表空间中
			List<PoiInfo> poiList = result.getAllPoi();
			if (poiList != null) {
				saveFirstResultForMultiFrag(poiList);
				goToMultiPoiSearchResultFrag(null, mSurroundingInfo);
				hideLoadingDialog();
			}
		}
	}

	/**
	 * Runs on the main thread because it updates views; code 10 carries a region pick and code 11
	 * a category keyword, and other codes only refresh the views.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMainEvent(AreaMessageEvent msgEvent) {
		if (msgEvent != null) {
			int resultCode = msgEvent.getResultCode();
			switch (resultCode) {
			case 10:
				// AreaActivity返回的数据：地区返回的才是区县
				boolean isCity = msgEvent.isCity();
				// An area pick clears the county code and a county pick clears the area code, so a
				// search never carries both.
				if (isCity) {
					mSearchDiQuPac = msgEvent.getPac();
					mSearchQuXianPac = "";
				} else {
					mSearchQuXianPac = msgEvent.getPac();
					mSearchDiQuPac = "";
				}
				mSearchCityName = msgEvent.getName();
				break;
			case 11:
				// MoreActivity返回数据：分类名称·
				mSearchKeyword = msgEvent.getKeyword();
				break;

			default:
				break;
			}
			// 清除，设置到显示的控件中
			resetSeachKeyViewAndCityView();
			// A new search starts only when both the region label and the input box have text.
			if (checkIsSearching()) {
				searchPoiResultCount(mSearchKeyword, mSearchDiQuPac,
						mSearchQuXianPac, mSearchCountAndResultListener);
			}
		}
	}

	/**
	 * 查看搜索框和物业城市是否有值
	 * 
	 * @return
	 */
	private boolean checkIsSearching() {
		// Reads the region label view, not mSearchCityName, so a hidden selector with old text
		// still counts as set.
		return !TextUtils.isEmpty(mSurroundView.getText().toString().trim())
				&& !TextUtils.isEmpty(mSearchEditView.getText().toString());
	}
	/**
	 * 重置显示关键字和地区的控件
	 */
	private void resetSeachKeyViewAndCityView() {
		// Setting the text below fires onTextChanged, which also sends a suggestion query.
		setSearchCityView();
		if (!TextUtils.isEmpty(mSearchKeyword)) {
			mSearchEditView.setText(mSearchKeyword);
			mSearchEditView.setSelection(mSearchKeyword.length());
		}
	}

	/**
	 * Names longer than two characters are shortened: "成都市" becomes "成都", and a four-character or
	 * longer name keeps two characters plus "...".
	 */
	private void setSearchCityView() {
		if (!TextUtils.isEmpty(mSearchCityName)) {
			String cityStr = mSearchCityName;
			if (mSearchCityName.length() > 2) {
				if (mSearchCityName.length() == 3) {
					cityStr = mSearchCityName.substring(0, 2);
				} else {
					cityStr = mSearchCityName.substring(0, 2) + "...";
				}
			}
			mSurroundView.setText(cityStr);// 泸州，四川
		}
	}

	/**
	 * 处理搜索按钮的点击事件 ：
	 */
	private void dealSearchClick() {
		// Uses mSearchKeyword, which the suggestion search on each text change keeps equal to the
		// filtered input.
		searchPoiResultCount(mSearchKeyword, mSearchDiQuPac, mSearchQuXianPac,
				mSearchCountAndResultListener);
	}

	/**
	 * 返回页面关键字的最大的条目，和服务器得到结果列表（一个条目）
	 * 
	 * @return
	 */
	private boolean searchPoiResultCount(String contentText, String diqu,
			String xianShi, OnPoiSearchResultListener listener) {
		boolean searchFlag = false;
		if (contentText != null && contentText.length() > 0) {
			String key = contentText.toString();
			mSearchKeyword = filterContentText(key);
			if (key != null && key.length() > 0) {
				if (!key.equals(mSearchKeyword)) {// 过滤之前的和现在的数据不一致
					ToastUtil.showToast(this, "含有非法字符");
				} else {// 搜索第一个请求
					// Without a surrounding point the count is limited by region codes; with one
					// it is limited by radius around that point.
					if (mSurroundingInfo == null) {// 如果不是周边进来的
						searchFlag = mPoiSearchUtil.searchKeywordCount(this,
								mSearchKeyword, diqu, xianShi, "", null,
								listener);
					} else {// 否则，加入周边进来的点
						LatLng latLng = new LatLng(mSurroundingInfo.latitude,
								mSurroundingInfo.longitude);
						searchFlag = mPoiSearchUtil.searchKNearbyCount(this,
								mSearchKeyword, latLng, ConstantUtil.SEARCH_RADIUS,
								"", listener);
					}
					// Only a sent request shows the dialog and records the keyword as a history
					// entry of type 0 with classify "其他", which onItemClick later treats as
					// "search again".
					if (searchFlag) {// 如果请求发出成功
						showLoadingDialog();
						addHistoryPosition(mSearchKeyword, null, null, "", 0, 0,
								0, "其他");
					}
				}
			}
		} else {
			// 清空之前的搜索界面
			mSearchKeyword = "";
			getHistorySearchData();
		}
		return searchFlag;
	}
	/**
	 * 添加到历史记录
	 * 
	 * @param name
	 *            地址名称
	 * @param address
	 *            详细地址
	 * @param mLat
	 *            纬度
	 * @param mLng
	 *            经度
	 * @param mType
	 *            类型
	 */
	private void addHistoryPosition(String name, String address, String city,String district,
			double mLat, double mLng, int mType, String classify) {
		PositionAttribute positionAttribute = new PositionAttribute(name,
				address, city,district, mLat, mLng, mType, classify);
		GlobalVar.GetHistoryPositionManager().Add(positionAttribute);
	}
	/**
	 * 显示查询内容的按钮
	 * 
	 * @param bShow
	 */
	private void showSearchBtn(Boolean bShow) {
		// The delete and search buttons are always shown or hidden together.
		mDeleteBtn.setVisibility(bShow ? View.VISIBLE : View.GONE);
		mSearchTextView.setVisibility(bShow ? View.VISIBLE : View.GONE);
	}
	/**
	 * 跳转到activity
	 * 
	 * @param classAct
	 *            Activity的class
	 */
	protected void goToActivity(Class<? extends Activity> classAct) {
		Intent intent = new Intent(this, classAct);
		startActivity(intent);
		// Passing 0 and 0 turns off the transition animation for this switch.
		overridePendingTransition(0, 0);
	}
	/**
	 * 显示提示信息的对话框
	 */
	public void showLoadingDialog() {
		// Both dialog helpers are null-guarded, so calls before initView creates the dialog do
		// nothing.
		if (mLoadingDialog != null) {
			mLoadingDialog.show();
		}
	}
	/**
	 * 关闭提示信息的对话框
	 */
	public void hideLoadingDialog() {
		if (mLoadingDialog != null) {
			mLoadingDialog.cancel();
		}
	}
	@Override
	public void closeLoad() {
		mPoiSearchUtil.cancelSearch();// 尝试取消搜索结果的取消
		hideLoadingDialog();
	}
	/**
	 * 保存数据给多元素列表所用
	 */
	private void saveFirstResultForMultiFrag(List<PoiInfo> poiList) {
		mPoiSearchResultList.clear();
		for (int i = 0; i < poiList.size(); i++) {
			PoiInfo poiInfo = poiList.get(i);
			String address = (TextUtils.isEmpty(poiInfo.diQu) ? ""
					: poiInfo.diQu)
					+ (TextUtils.isEmpty(poiInfo.quXian) ? ""
							: poiInfo.quXian)
					+ (TextUtils.isEmpty(poiInfo.address) ? ""
							: poiInfo.address);
			if (TextUtils.isEmpty(address)) {
				address = mSearchCityName;
			}
			SearchResultItemInfo searchResultItemInfo = new SearchResultItemInfo(
					poiInfo.diQu, poiInfo.name, address, poiInfo.quXian,
					poiInfo.type, (address == null ? 3
							: 1), poiInfo.x, poiInfo.y);
			searchResultItemInfo.city = poiInfo.diQu;
			// Distance is filled only when the location manager has a fix; otherwise it stays
			// null.
			Location myLocation = mLocationManager.getMyLocation();
			if (myLocation == null) {
				searchResultItemInfo.distance = null;
			} else {
				LatLng startLatLng = new LatLng(myLocation.getLatitude(),
						myLocation.getLongitude());
				LatLng endLatLng = new LatLng(searchResultItemInfo.latitude,
						searchResultItemInfo.longitude);
				// Stores the raw distance through setDistance and a unit-formatted string in
				// distance, from the same calcDistance call.
				searchResultItemInfo.setDistance(CommonUtil.calcDistance(
						startLatLng, endLatLng));// 设置距离
				searchResultItemInfo.distance = CommonUtil
						.changeUnite(CommonUtil.calcDistance(startLatLng,
								endLatLng));
			}
			mPoiSearchResultList.add(searchResultItemInfo);
			// Sorts with SearchResultItemInfo's natural ordering.
			Collections.sort(mPoiSearchResultList);
		}
	}
	/**
	 * 处理联想搜索
	 */
	private void getAssociateSearchResult(List<PoiInfo> poiList) {
		for (int i = 0; i < poiList.size(); i++) {
			PoiInfo poiInfo = poiList.get(i);
			String address = (TextUtils.isEmpty(poiInfo.diQu) ? ""
					: poiInfo.diQu)
					+ (TextUtils.isEmpty(poiInfo.quXian) ? ""
							: poiInfo.quXian)
					+ (TextUtils.isEmpty(poiInfo.address) ? ""
							: poiInfo.address);
			SearchResultItemInfo searchResultItemInfo = new SearchResultItemInfo(
					poiInfo.diQu, poiInfo.name, address, poiInfo.quXian,
					poiInfo.type, (address == null ? 3
							: 1), poiInfo.x, poiInfo.y);
			searchResultItemInfo.city = poiInfo.diQu;
			if ("favoriteFrag".equals(mTagStr)) {// 如果是从收藏页面进入的
				// 则隐藏路径规划跳转标识
				searchResultItemInfo.isShowGo = false;
			} else {
				searchResultItemInfo.isShowGo = true;
			}
			mSearchResultList.add(searchResultItemInfo);
		}
		mSearchResultAdapter.notifyDataSetChanged();
	}
	/**
	 * 进入列表多点搜索
	 */
	private void goToMultiPoiSearchResultFrag(
			SearchResultItemInfo selectItemInfo, SearchResultItemInfo surrouding) {
		CommonUtil.setInputMethodDismiss(this);
		int tag = -1;
		if (selectItemInfo != null && surrouding != null) {// 从周边过来的联想搜索列表中的查询进入
			tag = ConstantUtil.FROM_SURROUND_SEARCH_TO_MULTI_SINGLE;
		} else if (selectItemInfo != null && surrouding == null) {// 从关键字过来的联想搜索列表中的查询进入
			tag = ConstantUtil.FROM_SEARCH_TO_MULTI_SINGLE;
		} else if (selectItemInfo == null && surrouding == null) {// 正常从关键字进入
			// With no pick and a total count of exactly 1, the only row becomes the selection and
			// the list is emptied, giving single mode; this needs the shared list to hold at least
			// one row.
			tag = mPoiSearchUtil.getMaxCount() > 1 ? ConstantUtil.FROM_SEARCH_TO_MULTI
					: ConstantUtil.FROM_SEARCH_TO_MULTI_SINGLE;
			if (mPoiSearchUtil.getMaxCount() == 1) {
				selectItemInfo = mPoiSearchResultList.get(0);
				mPoiSearchResultList.clear();
			}
		} else if (selectItemInfo == null && surrouding != null) {// 从周边进入
			tag = mPoiSearchUtil.getMaxCount() > 1 ? ConstantUtil.FROM_SURROUND_SEARCH_TO_MULTI
					: ConstantUtil.FROM_SURROUND_SEARCH_TO_MULTI_SINGLE;
			if (mPoiSearchUtil.getMaxCount() == 1) {
				selectItemInfo = mPoiSearchResultList.get(0);
				mPoiSearchResultList.clear();
			}
		}
		Bundle bundle = new Bundle();
		bundle.putInt("tag", tag);
		bundle.putString("diQu", mSearchDiQuPac);
		bundle.putString("quXian", mSearchQuXianPac);
		bundle.putSerializable("detailAddress", selectItemInfo);
		bundle.putSerializable("surroundInfo", surrouding);
		bundle.putString("keyword", mSearchKeyword);
		bundle.putString("searchCityName", mSearchCityName);
		bundle.putInt("totalPoiNum", mPoiSearchUtil.getMaxCount());
		bundle.putInt("totalPageNum", mPoiSearchUtil.getPageNum());
		// The same bundle is posted on EventBus and put on the intent, so the receiver can read
		// either one.
		EventBus.getDefault().post(bundle);
		Intent intent = new Intent(this, MainActivity.class);
		intent.putExtra("bundle", bundle);
		intent.putExtra("goto", MultiPOISearchResultFragment.class.getName());
		intent.addFlags(0x00020000); // Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
										// 防止重复新建实例
		startActivity(intent);
		finish();
	}
	/**
	 * 输入框的回调接口函数
	 * 
	 * @param s
	 */
	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}
	/**
	 * Runs for programmatic setText calls too, so any code that fills the box also starts a
	 * suggestion query.
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Must run first, because it sets mSearchText, which the suggestion step hands to the
		// adapter.
		setSearchButtonAndKeywordLayout(s);// 设置按钮和关键字
		associateSearchListView(s);// 联想搜索
	}
	/**
	 * 关联搜索，处理ListView显示的数据
	 * 
	 * @param s
	 */
	private void associateSearchListView(CharSequence s) {
		mSearchResultAdapter.notifyDataSetChanged();
		mSearchResultAdapter.setmSearchText(mSearchText);
		// Suggestions ignore region codes and the surrounding point and request entries 0 to 20.
		searchPoiResult(s, "", "", 0, 20, true, mAssociateSearchListener);
	}
	/**
	 * 搜索POI
	 * 
	 * @param contentText
	 *            文本值
	 * @param start
	 *            起始stop
	 * @param listener
	 * @return
	 */
	private boolean searchPoiResult(CharSequence contentText, String diQu,
			String quXian, int start, int stop, boolean isAssocateSearch,
			OnPoiSearchResultListener listener) {
		boolean searchFlag = true;
		if (contentText != null && contentText.length() > 0) {
			String key = contentText.toString();
			mSearchKeyword = filterContentText(key);
			if (key != null && key.length() > 0) {
				if (!key.equals(mSearchKeyword)) {// 过滤了标点符号以后的
					ToastUtil.showToast(this, "含有非法字符");
					searchFlag = false;
				} else {
					if (isAssocateSearch) {// 关联搜索
						searchFlag = mPoiSearchUtil.searchKeyword(this,
								mSearchKeyword, diQu, quXian, start, stop,
								null, listener);
					} else {// 开始真正搜索，内部区分是周边，还是非周边
						if (mSurroundingInfo == null) {// 非周边
							searchFlag = mPoiSearchUtil.searchKeyword(this,
									mSearchKeyword, diQu, quXian, start, stop,
									null, listener);
						} else {// 周边
							LatLng latLng = new LatLng(
									mSurroundingInfo.latitude,
									mSurroundingInfo.longitude);
							searchFlag = mPoiSearchUtil.searchNearbyKeyword(
									this, mSearchKeyword, latLng,
									ConstantUtil.SEARCH_RADIUS, start, stop, "",
									listener);
						}
					}
					if (!searchFlag) {
						return searchFlag;
					}
				}
			}
		} else {// 非法输入的情况下清空列表的内容
			mSearchKeyword = "";
			getHistorySearchData();
			searchFlag = false;
		}
		return searchFlag;
	}
	private OnPoiSearchResultListener mAssociateSearchListener = new SimplePoiSearchResultListener() {
		public void onGetPoiResult(PoiResult result) {
			whenGetAssociatePoiResultUpdateView(result);
		};
	};

	/**
	 * 联想搜索结果返回
	 * 
	 * @param result
	 *            服务器返回值
	 */
	protected void whenGetAssociatePoiResultUpdateView(PoiResult result) {
		// On error the old rows stay; only a successful response clears the list before new rows
		// are added.
		String errorStr = mPoiSearchUtil.dealError(this, result.error);// 处理错误信息
		if (!TextUtils.isEmpty(errorStr)) {// 如果是出错，显示错误信息
			ToastUtil.showToast(this, errorStr);
		} else {// 否则，回来结果列表空间中
			mSearchResultList.clear();
			List<PoiInfo> poiList = result.getAllPoi();
			if (poiList != null) {
				getAssociateSearchResult(poiList);
			}
		}
	}
	/**
	 * 处理文件中关键字过滤
	 * 
	 * @param contentText
	 * @return
	 */
	private String filterContentText(String contentText) {
		String regEx = "[`~!@#$%^&*+=|{}':;',\\[\\]<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
		Pattern p = Pattern.compile(regEx);
		// 这里把想要过滤的字符写入,目前设定想要过滤的字符
		Matcher m = p.matcher(contentText);
		// 想要过滤的字符一律替换成空的字符""
		String keyword = m.replaceAll("").trim();
		// 输入框去掉空格
		if (contentText.toString().trim().lastIndexOf(" ") != -1) {
			keyword = contentText.toString().trim().replaceAll("\\s*", "");
		}
		return keyword;
	}
	/**
	 * 初始化按钮和关键字的显示状态
	 * 
	 * @param s
	 */
	private void setSearchButtonAndKeywordLayout(CharSequence s) {
		ViewGroup.LayoutParams layoutParams = mSearchEditView.getLayoutParams();
		mSearchText = s.toString().trim();
		if (mSearchText.length() > 0) {
			showSearchBtn(true);
			layoutParams.width = TransfromUtil.dipToPixel(this, 200);
			mLLkeywordView.setVisibility(View.GONE);
		} else {
			showSearchBtn(false);
			layoutParams.width = TransfromUtil.dipToPixel(this, 240);
			mLLkeywordView.setVisibility(View.VISIBLE);
		}
		mSearchEditView.setLayoutParams(layoutParams);
	}

	@Override
	protected void onDestroy() {
		// Unregisters first so no picker event arrives while the activity is being torn down.
		EventBus.getDefault().unregister(this);
		CommonUtil.setInputMethodDismiss(this);
		hideLoadingDialog();
		super.onDestroy();
	}
	/**
	 * 滚动监听事件
	 * 
	 * @param view
	 *            发生滚动的view
	 * @param firstVisibleItem
	 *            滚动之前第一次可见的条目
	 * @param visibleItemCount
	 *            整体屏幕上可见的条目
	 * @param totalItemCount
	 *            总的条目数
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}
	/**
	 * 滚动状态改变时的监听
	 * 
	 * @param view
	 *            发生改变的view
	 * @param scrollState
	 *            滚动的状态
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Hides the keyboard as soon as the user starts dragging the list.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
			CommonUtil.setInputMethodDismiss(this);
		}
	}
	/**
	 * Saves the row to history and rebuilds the shared route list as two entries, a "我的位置" start
	 * point with zero coordinates followed by the chosen row, then opens route planning.
	 */
	@Override
	public void onItemGo(SearchResultItemInfo searchResultItemInfo) {
		addHistoryPosition(searchResultItemInfo.getName(), searchResultItemInfo.getAddress(), searchResultItemInfo.city,searchResultItemInfo.district,
				searchResultItemInfo.latitude, searchResultItemInfo.longitude, searchResultItemInfo.getType(), searchResultItemInfo.classify);
		PositionAttribute pos = new PositionAttribute(searchResultItemInfo.getName(), searchResultItemInfo.getAddress(), searchResultItemInfo.city,searchResultItemInfo.district,
				searchResultItemInfo.latitude, searchResultItemInfo.longitude, searchResultItemInfo.getType(), searchResultItemInfo.classify);
		// The shared list is cleared first so no earlier route points remain ahead of the new
		// pair.
		PositionListManager.clearPositionList();
		ArrayList<PositionAttribute> mPositionList = PositionListManager
				.getPositionList();
		mPositionList.add(new PositionAttribute("我的位置", null, null, "",0d,0d,1,"其他"));
		mPositionList.add(pos);
		goToActivity(PathPlanActivity.class, true);
	}

	/**
	 * A null row is the request to clear history, so it asks for confirmation. Any other row is
	 * saved to history and its name put in the box, which also sends a suggestion query.
	 */
	@Override
	public void onItemClick(SearchResultItemInfo searchResultItemInfo) {
		if(searchResultItemInfo==null){
			showConfirmDialog();
		}else{
        /** 
         * 把搜索的内容添加到历史记录中
         */
        addHistoryPosition(searchResultItemInfo.name,searchResultItemInfo.address, searchResultItemInfo.city, searchResultItemInfo.district,searchResultItemInfo.latitude, searchResultItemInfo.longitude, searchResultItemInfo.type, searchResultItemInfo.classify);
		String name = searchResultItemInfo.getName();
		mSearchEditView.setText(name);
		mSearchEditView.setSelection(name.length());
		mSearchKeyword = filterContentText(name);
		// A real place, non-zero type, goes straight to single mode by forcing maxCount to 1; a
		// keyword-only entry of type 0 runs the count search again.
		if (searchResultItemInfo.getType() != 0) {// 点击不是其他
			mPoiSearchResultList.clear();
			mPoiSearchUtil.setMaxCount(1);
			mPoiSearchResultList.add(searchResultItemInfo);
			goToMultiPoiSearchResultFrag(searchResultItemInfo, mSurroundingInfo);
		} else {// 点击其他的
			searchPoiResultCount(mSearchKeyword, mSearchDiQuPac,
					mSearchQuXianPac, mSearchCountAndResultListener);
		}
		}
	}
	/**
     * 点击清除历史记录时提示用户是否清除历史记录
     */
    private void showConfirmDialog() {
        // Confirming empties the list on screen and the global history; cancelling only closes the
        // dialog.
        final ConfirmDialog confirmDialog = new ConfirmDialog(SearchActivity.this,
                "确定清空历史记录吗?", null, "确定", "取消");
        confirmDialog.show();
        confirmDialog.setClicklistener(new ConfirmDialog.ClickListenerInterface() {
            @Override
            public void doConfirm() {
            	mSearchResultList.clear();
        		mSearchResultAdapter.notifyDataSetChanged();
        		GlobalVar.GetHistoryPositionManager().Clear();
                confirmDialog.dismiss();
            }
            @Override
            public void doCancel() {
                confirmDialog.dismiss();
            }
        });
    }
	/**
	 * Returns true when the event point lies outside the EditText's rectangle in window
	 * coordinates; points exactly on an edge count as outside. A non-EditText view or a null view
	 * gives false.
	 */
	public boolean isShouldHideInput(View v, MotionEvent event) {
		if (v != null && (v instanceof EditText)) {
			int[] l = { 0, 0 };
			v.getLocationInWindow(l);
			int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left
					+ v.getWidth();
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				return false;
			} else {
				return true;
			}
		}
		return false;
	}
	/**
	 * Treats any gap between the decor view's height and the visible frame's bottom, after
	 * subtracting the navigation bar height, as the keyboard: for example 1920 − 1100 − 0 = 820,
	 * which is non-zero, so it returns true.
	 */
	private boolean isSoftShowing() {
		// 获取当屏幕内容的高度
		int screenHeight = getWindow().getDecorView().getHeight();
		// 获取View可见区域的bottom
		Rect rect = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		return screenHeight - rect.bottom - getSoftButtonsBarHeight() != 0;
	}
	/**
	 * 底部虚拟按键栏的高度
	 * 
	 * @return
	 */
	private int getSoftButtonsBarHeight() {
		DisplayMetrics metrics = new DisplayMetrics();
		// 这个方法获取可能不是真实屏幕的高度
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int usableHeight = metrics.heightPixels;
		// 获取当前屏幕的真实高度
		getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
		int realHeight = metrics.heightPixels;
		if (realHeight > usableHeight) {
			return realHeight - usableHeight;
		} else {
			return 0;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Hides the keyboard when a touch on the list ends; returning false lets the list still
		// handle the touch.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			CommonUtil.setInputMethodDismiss(SearchActivity.this);
		}
		return false;
	}
}
