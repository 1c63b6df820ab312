/*
 * Shows grids of category keyword buttons for searching around one point, runs a two-step nearby
 * search, and hands the results to the main screen. The point, its name and the screen's origin
 * tag come from the intent's "bundle" extra. A button click saves the keyword to history and
 * requests a result count. mListener then stores that count and asks for the first page of
 * results. The page callback converts the POIs into the list held by PoiSearchUtil and opens
 * MainActivity. A 5000 ms runnable on mHandler closes the loading dialog with a timeout toast
 * unless a callback or onDestroy removes it first.
 */
package com.midavia.activity;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnolix.api.location.DefalutLocationManager;
import com.telnolix.api.maps.model.LatLng;
import com.telnolix.api.services.poi.search.OnPoiSearchResultListener;
import com.telnolix.api.services.poi.search.core.PoiInfo;
import com.telnolix.api.services.poi.search.core.PoiResult;
import com.telnolix.api.services.poi.search.core.PoiSearchCountResult;
import com.midavia.R;
import com.midavia.bean.PositionAttribute;
import com.midavia.bean.SearchResultItemInfo;
import com.midavia.fragment.MultiPOISearchResultFragment;
import com.midavia.interfaces.SimplePoiSearchResultListener;
import com.midavia.util.CommonUtil;
import com.midavia.util.ConstantUtil;
import com.midavia.util.GlobalVar;
import com.midavia.util.MapUtil;
import com.midavia.util.MultiPoiSearchUtil;
import com.midavia.util.PoiSearchUtil;
import com.midavia.util.ToastUtil;
import com.midavia.util.TransfromUtil;
import com.midavia.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SurroundActivity extends BaseActivity implements View.OnClickListener{
	//标题栏控件
	private ImageView mBackView;
	private TextView mTitleNameView;
	/**
	 * Used only to post and remove mLoadingRunnable, so every timeout is scheduled and cancelled
	 * on the same queue.
	 */
	private Handler mHandler = new Handler();
	
	private GridLayout mAccommodationGl;
	private GridLayout mDialyGL;
	private GridLayout mEntertainmentGl;
	private GridLayout mFoodGl;
	private GridLayout mOuttingGl;
	private GridLayout mRecommandGL;
	private GridLayout mShoppingGl;
	private GridLayout mTripGl;
	private TextView mSearchView;
	
	private Bundle mBundle;
	/**
	 * Tells dealBack where to return; it is 0 when the bundle has no "surroundTag" entry, because
	 * Bundle.getInt defaults to 0.
	 */
	private int mSurroundTag;
	private SearchResultItemInfo mSurroundInfo;
	/**
	 * Type filter for the page search in onGetPoiSearchCountResult; the count search started from
	 * a button always passes an empty string instead.
	 */
	protected String TYPE_CODE = "";
	/**
	 * Search center; it stays null when there is no bundle or no surroundInfo, and then both
	 * search methods do nothing.
	 */
	private LatLng mLatLng;
	private DefalutLocationManager mLocationManager;
	/**
	 * Shortened by initData for the search hint, while mOriginalPoiName keeps the full name.
	 */
	private String mPoiName;
	private String mOriginalPoiName;
	private String mPoiCity;
	private PoiSearchUtil mPoiSearchUtil;
	/**
	 * Keyword of the latest button click, kept so the count callback can start the page search and
	 * the result bundle can carry it.
	 */
	private String mCurrentKeyword;
	/**
	 * Filled by saveResultForOther and read again by go2MultiPoiSearchFrag.
	 */
	private List<SearchResultItemInfo> mPoiSearchResultList;
	private ArrayList<SearchResultItemInfo> mMultiList;
	private LoadingDialog mLoadingDialog;
	private String mPoiAddress;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_surround;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		init();
		mBackView = (ImageView) findViewById(R.id.iv_back_surround);
		mSearchView = (TextView) findViewById(R.id.tv_search_surround);
		
		mRecommandGL = (GridLayout) findViewById(R.id.gl_recommand);
		mAccommodationGl = (GridLayout) findViewById(R.id.gl_accommodation);
		mDialyGL = (GridLayout) findViewById(R.id.gl_dialy);
		mEntertainmentGl = (GridLayout) findViewById(R.id.gl_entertainment);
		mFoodGl = (GridLayout) findViewById(R.id.gl_food);
		mOuttingGl = (GridLayout) findViewById(R.id.gl_outting);
		mShoppingGl = (GridLayout) findViewById(R.id.gl_shopping);
		mTripGl = (GridLayout) findViewById(R.id.gl_trip);
		
		mLoadingDialog = new LoadingDialog(SurroundActivity.this, "正在加载", true);
		// Row and column counts cap each grid, so dailyStrs can show up to 4 × 4 = 16 buttons;
		// strings beyond rows × columns never get a button.
		addkeywordView(mAccommodationGl, ConstantUtil.accommodationStrs, 2, 4);
		addkeywordView(mDialyGL, ConstantUtil.dailyStrs, 4, 4);
		addkeywordView(mEntertainmentGl, ConstantUtil.entertainmentStrs, 2, 4);
		addkeywordView(mFoodGl, ConstantUtil.foodStrs, 2, 4);
		addkeywordView(mOuttingGl, ConstantUtil.outtingStrs, 2, 4);
		addkeywordView(mRecommandGL, ConstantUtil.recommandStrs, 3, 4);
		addkeywordView(mShoppingGl, ConstantUtil.shoppingStrs, 2, 4);
		addkeywordView(mTripGl, ConstantUtil.tripStrs, 2, 4);
		
		setOnClickListener();
	}

	private void init() {
		// If the extra is missing, getBundle returns early and every point field keeps its old
		// value.
		mBundle = getIntent().getBundleExtra("bundle");
		getBundle();
		mPoiSearchUtil = PoiSearchUtil.getInstance();
		mPoiSearchResultList = mPoiSearchUtil.getSearchResultList(true);
		mLocationManager = DefalutLocationManager.getInstance(SurroundActivity.this);
	}

	private void getBundle() {
		if (mBundle == null) 
			return; 
		mSurroundInfo = (SearchResultItemInfo) mBundle.getSerializable("surroundInfo");
		mSurroundTag = mBundle.getInt("surroundTag");
		if (mSurroundInfo != null) {
			mLatLng = new LatLng(mSurroundInfo.latitude, mSurroundInfo.longitude);
			mPoiCity = mSurroundInfo.city;
			mPoiName = mSurroundInfo.name;
			// Copied before initData can shorten mPoiName, so the full name stays available.
			mOriginalPoiName = mPoiName;
			mPoiAddress = mSurroundInfo.address;
		}
	}
	  /*************
	  *设置监听事件
	  **************/
	private void setOnClickListener() {
		mBackView.setOnClickListener(this);
		mSearchView.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		if (mPoiName != null) {
			// An 8-character name becomes its first 6 characters plus "...", for example
			// "ABCDEFGH" becomes "ABCDEF...".
			if (mPoiName.length() > 6) mPoiName = mPoiName.substring(0, 6)+ "...";
			mSearchView.setText(Html.fromHtml("<font color='#bebdcf'>搜索</font>"+"<font color='#f45648'>"
						+ mPoiName+"</font>"+"<font color='#bebdcf'>周边</font>"));
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		// When the activity is reused, the new bundle replaces the center, the tag and the hint
		// text, but the keyword grids are not rebuilt.
		super.onNewIntent(intent);
		mBundle = intent.getBundleExtra("bundle");
		getBundle();
		initData();
	}
	
	@Override
	protected void onDestroy() {
		// Drops any pending timeout so it cannot toast after the screen is destroyed.
		mHandler.removeCallbacks(mLoadingRunnable);
		super.onDestroy();
	}
	  
	  private void addkeywordView(GridLayout grid, final String[] keywordStr, int row, int column) {
		// count walks keywordStr row by row; with 5 strings in a 2 × 4 grid, row 0 gets four
		// buttons and row 1 gets one button in column 0.
		int count = 0;
		for (int i = 0; i < row; i++) {
			for (int j = 0; j < column; j++) {
				// Once the strings run out, the loops keep going but add nothing, so the remaining
				// cells stay empty.
				if (count >= keywordStr.length)
					continue;
				Button btn = new Button(this);
				btn.setWidth(TransfromUtil.dipToPixel(this, 78));
				btn.setHeight(TransfromUtil.dipToPixel(this, 35));
				btn.setPadding(TransfromUtil.dipToPixel(this, 2), TransfromUtil.dipToPixel(this, 2), 
						TransfromUtil.dipToPixel(this, 2), TransfromUtil.dipToPixel(this, 2));
				btn.setText(Html.fromHtml("<font color=\"#4d4d4d\">"+keywordStr[count]+"</font>"));
				btn.setTextSize(12);
				btn.setBackgroundResource(R.drawable.selector_surround_bg);
				GridLayout.Spec rowSpec = GridLayout.spec(i);
				GridLayout.Spec columnSpec = GridLayout.spec(j);
				GridLayout.LayoutParams params = new GridLayout.LayoutParams(rowSpec, columnSpec);
				params.setMargins(TransfromUtil.dipToPixel(this, 10), 
										TransfromUtil.dipToPixel(this, 10), 0, 0);
				params.setGravity(Gravity.LEFT);
				grid.addView(btn, params);
				// Each button keeps its own copy of the index, so its listener reads the keyword
				// the button was built for.
				final int index = count;
				btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String keyword = keywordStr[index];
						//保存关键字到历史记录
						PositionAttribute positionAttribute = new PositionAttribute(
								keyword, null, null, "", 0.00, 0.00, 0, "其他");
						GlobalVar.GetHistoryPositionManager().Add(positionAttribute);
						// The center is whatever mLatLng holds at click time, so a later
						// onNewIntent changes where the next search runs.
						searchNearbyCount(keyword, mLatLng, ConstantUtil.SEARCH_RADIUS, "",mListener);
					}
				});
				count++;
			}
		}
	}
	  /**
	   * 按钮点击事件
	   */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back_surround:
			dealBack();
			break;
		case R.id.tv_search_surround:
			boolean isBack2Surrounding = false;
			go2SearchActivity(isBack2Surrounding);
			break;
		default:
			break;
		}
	}

	private void go2SearchActivity(boolean isBack2Surrounding) {
		MapUtil.setPositionMarkerVisibility(false);
		Bundle bundle = new Bundle();
		bundle.putString("keyword", "");
		bundle.putSerializable("surroundInfo", mSurroundInfo);
		bundle.putInt("positionType", ConstantUtil.FROM_SURROUND_TO_SEARCH);
		bundle.putInt("searchTag",ConstantUtil.FROM_SURROUND_TO_SEARCH);
		bundle.putBoolean("isBack2Surrounding",isBack2Surrounding);
		Intent intent = new Intent(SurroundActivity.this, SearchActivity.class);
		intent.putExtra("bundle", bundle);
		// REORDER_TO_FRONT brings an existing SearchActivity forward instead of stacking a new
		// one.
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
	}
	
	@Override
	public void onBackPressed() {
		dealBack();
	}
	  
	private void dealBack() {
		// Only the main-screen origin shows the position and favorite markers again. The
		// station-detail origin returns to StationDetailActivity, and every other tag, including
		// the default 0, returns to MainActivity with the markers hidden.
		if(mSurroundTag == ConstantUtil.FROM_MAIN_TO_SURROUND) {
			//从中心点来的周边搜索,显示中心点
			MapUtil.setPositionMarkerVisibility(true);
			MapUtil.setAllFavoritePositionMarkersVisible(true);
			goToActivity(MainActivity.class, true);
		} else if (mSurroundTag == ConstantUtil.FROM_MULT_TO_SURROUND) {
			//如果是从多个POI点跳转到周边搜索,隐藏中心点,返回到主界面
			MapUtil.setPositionMarkerVisibility(false);
			MapUtil.setAllFavoritePositionMarkersVisible(false);
			goToActivity(MainActivity.class, true);
		} else if (mSurroundTag == ConstantUtil.FROM_STATION_DETAIL_TO_SURROUND) {
			//站点详情到周边搜索，返回到站点详情
			MapUtil.setPositionMarkerVisibility(false);
			MapUtil.setAllFavoritePositionMarkersVisible(false);
			goToActivity(StationDetailActivity.class, true);
		} else {
			//其他情况,隐藏中心点,返回到主界面
			MapUtil.setPositionMarkerVisibility(false);
			MapUtil.setAllFavoritePositionMarkersVisible(false);
			goToActivity(MainActivity.class, true);
		}
	}
	
	private void showDialog () {
		if (mLoadingDialog != null) {
			mLoadingDialog.show();
		}
	}
	
	public void hideLoadingDialog(){
		if (mLoadingDialog != null) {
			mLoadingDialog.cancel();
		}
	}
	
	protected void searchNearbyCount(String contentText, LatLng latLng, int radius, 
							String typeCode, OnPoiSearchResultListener mListener) {
		// The keyword is stored even when there is no center, although no search starts in that
		// case.
		mCurrentKeyword = contentText;
		if (mLatLng != null) {
			boolean searchKeyword = mPoiSearchUtil.searchKNearbyCount(SurroundActivity.this, 
					contentText, latLng, radius, typeCode, mListener);
			// The dialog opens only when PoiSearchUtil reports that the count request was started.
			if (searchKeyword) {
				showDialog();
			}
			// The timeout is posted whether or not the request started. After 5000 ms it toasts
			// and closes the dialog unless a search callback removed it first.
			mHandler.postDelayed(mLoadingRunnable, 5000);
		}
	}
	
	private Runnable mLoadingRunnable = new Runnable() {

		@Override
		public void run() {
			if (mLoadingRunnable != null) {
				mHandler.removeCallbacks(mLoadingRunnable);
			}
			// The toast appears only once the dialog has been created in initView.
			if (mLoadingDialog != null) {
				ToastUtil.showToast(SurroundActivity.this, "网络连接超时或网络连接失败，请检查网络状态");
				mLoadingDialog.cancel();
			}
		}
	};
	
	private OnPoiSearchResultListener mListener = new SimplePoiSearchResultListener() {

		@Override
		public void onGetPoiSearchCountResult(PoiSearchCountResult result) {
			// If the count fails, the timeout and dialog are both closed here, so no second toast
			// follows the error toast.
			String errorStr = mPoiSearchUtil.dealError(SurroundActivity.this, result.error);
			if(!TextUtils.isEmpty(errorStr)) {
				mHandler.removeCallbacks(mLoadingRunnable);
				hideLoadingDialog();
				ToastUtil.showToast(SurroundActivity.this, errorStr);
			} else {
				// The stored count later sets totalPoiNum and chooses between the multi-result tag
				// and the single-result tag.
				mPoiSearchUtil.setMaxCount(result.maxCount);//保存搜索结果数量
				// Passing this listener routes the page result to onGetPoiResult, and the timeout
				// posted for the count request stays pending across both requests.
				searchNearbyKeyword(mCurrentKeyword, mLatLng, ConstantUtil.SEARCH_RADIUS, 
						 							TYPE_CODE, this);
			}
		}

		
		@Override
		public void onGetPoiResult(PoiResult result) {
			String errorStr = mPoiSearchUtil.dealError(SurroundActivity.this, result.error);
			// The dialog closes before the error check, so it closes on success and on failure
			// alike.
			hideLoadingDialog();
			if (!TextUtils.isEmpty(errorStr)) {
				mHandler.removeCallbacks(mLoadingRunnable);
				ToastUtil.showToast(SurroundActivity.this, errorStr);
			} else {
				List<PoiInfo> allPoi = result.getAllPoi();
				// A result cancels the pending timeout toast.
				if (mLoadingRunnable != null) {
					mHandler.removeCallbacks(mLoadingRunnable);
				}
				// The results are saved before navigation because go2MultiPoiSearchFrag reads the
				// first item when the count is 1 or less.
				saveResultForOther(allPoi);
				go2MultiPoiSearchFrag();
			}
		}

	};
	
	private void saveResultForOther(List<PoiInfo> allPoi) {
		mPoiSearchResultList.clear();
		for (int i = 0; i < allPoi.size(); i++) {
			PoiInfo poiInfo = allPoi.get(i);
			// Empty parts are skipped, so a district "A", an empty county and an address "C" give
			// "AC".
			String address = (TextUtils.isEmpty(poiInfo.diQu) ? "" : poiInfo.diQu)
					+ (TextUtils.isEmpty(poiInfo.quXian) ? "" : poiInfo.quXian)
					+ (TextUtils.isEmpty(poiInfo.address) ? "" : poiInfo.address);
			SearchResultItemInfo searchResultItemInfo = new SearchResultItemInfo(poiInfo.diQu,poiInfo.name,address,
					poiInfo.quXian, poiInfo.type, (address == null) ? 3 : 1, poiInfo.x, poiInfo.y);
			// The item's city is the POI's diQu value, the same value passed as the first
			// constructor argument.
			searchResultItemInfo.city = poiInfo.diQu;
			// The location is read again for each item; with no fix, distance stays null.
			Location myLocation = mLocationManager.getMyLocation();
			if(myLocation == null) {
				searchResultItemInfo.distance = null;
			} else {
				//计算当前位置到搜索结果的距离
				LatLng startLatLng = new LatLng(myLocation.getLatitude(), 
						myLocation.getLongitude());
				LatLng endLatLng = new LatLng(searchResultItemInfo.latitude, 
						searchResultItemInfo.longitude);
				double distance = CommonUtil.calcDistance(startLatLng, endLatLng);
				// The raw distance from calcDistance is turned into display text by changeUnite
				// before it is stored.
				searchResultItemInfo.distance = CommonUtil.changeUnite(distance);
			}
			mPoiSearchResultList.add(searchResultItemInfo);
		}
	}
	
	protected void searchNearbyKeyword(String contentText, LatLng latLng,
			int radius, String typeCode, OnPoiSearchResultListener mListener) {
		if(mLatLng != null) {
			boolean searchKeyword = mPoiSearchUtil.searchNearbyKeyword(this, contentText, 
					latLng, radius, 0, 10, typeCode, mListener);
			// When the page request does not start, the dialog is closed here, while the timeout
			// posted earlier stays pending.
			if(!searchKeyword) {
				hideLoadingDialog();
			}
		}
	}
	
	private void go2MultiPoiSearchFrag() {
		MapUtil.setPositionMarkerVisibility(false);
		MultiPoiSearchUtil.clearPositionBlueMarker();//清除蓝色标记点
		boolean isBack2Surrounding = false;
		
		Bundle bundle = new Bundle();
		// With more than one result, no detail is sent and the list is kept for the result screen.
		// With one result, that item is sent as detailAddress and the list is then cleared.
		if (mPoiSearchUtil.getMaxCount() > 1) {
			bundle.putSerializable("detailAddress", null);
		} else {
			//搜索结果只有一个时,直接传递该结果的详细信息
			SearchResultItemInfo info = mPoiSearchResultList.get(0);
			bundle.putSerializable("detailAddress", info);
			mPoiSearchResultList.clear();
		}
		bundle.putSerializable("surroundInfo", mSurroundInfo);
		bundle.putString("keyword", mCurrentKeyword);
		bundle.putInt("totalPoiNum", mPoiSearchUtil.getMaxCount());//保存搜索结果数量
		bundle.putInt("totalPageNum", mPoiSearchUtil.getPageNum());//保存搜索结果总页数
		bundle.putInt("tag", (mPoiSearchUtil.getMaxCount() > 1) 
					? ConstantUtil.FROM_SURROUND_TO_MULTI : ConstantUtil.FROM_SURROUND_TO_MULTI_SINGLE);//若结果数量大于1则跳转到多POI搜索结果界面，否则跳转到详细信息界面
		bundle.putBoolean("isBack2Surrounding", isBack2Surrounding);
	
		Intent intent = new Intent(SurroundActivity.this, MainActivity.class);
		intent.putExtra("bundle", bundle);
		intent.putExtra("goto", MultiPOISearchResultFragment.class.getName());
		// The same bundle goes to EventBus subscribers and into the intent, while the "goto" extra
		// names the fragment class for MainActivity.
		EventBus.getDefault().post(bundle);
		// REORDER_TO_FRONT reuses a running MainActivity instead of starting another one on the
		// stack.
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
	}
}
