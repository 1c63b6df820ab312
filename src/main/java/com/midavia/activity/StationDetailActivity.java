/*
 * Shows one bus stop passed in by intent: its name, the lines that serve it, its distance from the
 * user's location and a list of its bus lines. From here the user can open a line, run a surround
 * search, plan a route from the stop or toggle it as a favorite. initData parses the intent, fills
 * the views, wires the clicks and sets the favorite icon from the shared favorite manager. A
 * favorite toggle sends a collect or cancel request, and the shared callback reads isBelong to
 * tell which one finished.
 */
package com.midavia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telnolix.api.location.DefalutLocationManager;
import com.telnolix.api.location.KLocation;
import com.telnolix.api.maps.model.LatLng;
import com.telnolix.api.services.busline.buspoi.bean.KPois;
import com.telnolix.api.services.busline.buspoi.bean.kStationData;
import com.telnolix.api.services.busline.search.imp.BusLineInfo;
import com.midavia.R;
import com.midavia.bean.FavoritePosition;
import com.midavia.bean.FavoritePositionBean;
import com.midavia.bean.FavoritePositionList;
import com.midavia.bean.PositionAttribute;
import com.midavia.bean.SearchResultItemInfo;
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
import com.midavia.util.PositionListManager;
import com.midavia.util.SharePreferencesUtil;
import com.midavia.util.ToastUtil;
import com.midavia.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/***************************************************************************
 * Class: Description: 公交站点详细界面
 ***************************************************************************/
public class StationDetailActivity extends BaseActivity implements View.OnClickListener {
	private ImageView mBackView;
	private TextView mTitleName;
	private TextView mStationNameView;
	private TextView mLineNameView;
	private TextView mDistanceView;
	private ListView mListView;
	private ImageView mIvCollection;
	private TextView mTvCollection;
	private TextView mSurroundView;
	private TextView mStartPointView;
	private LinearLayout mLLCollection;
	private String mStationName;
	private String mStationAddress;
	private String mStationDistrict;
	private String mStationCity;
	/**
	 * Parsed from the POI's lonlat string in initData; the distance, favorite lookup, surround
	 * search and route planning all read it, so it must be set before initCollection runs.
	 */
	private LatLng mLatLng;
	/**
	 * May be null, in which case no adapter is set; the item click handler indexes this list by
	 * row position, which matches the adapter's order.
	 */
	private ArrayList<BusLineInfo> mBusLineInfos;

	/**
	 * Favorite state at the last favorite click; the network callback uses it to tell a finished
	 * cancel from a finished collect.
	 */
	private boolean isBelong;
	private LoadingDialog mDealingLoadingDialog;
	protected BaseRequest mNetUtilRequest;
	protected List<Integer> idLists;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_station_detail;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		mBackView = (ImageView) findViewById(R.id.title_back);
		mTitleName = (TextView) findViewById(R.id.tv_title_name);
		mStationNameView = (TextView) findViewById(R.id.tv_address_name);
		mLineNameView = (TextView) findViewById(R.id.tv_address_detail);
		mDistanceView = (TextView) findViewById(R.id.tv_address_distance);
		mListView = (ListView) findViewById(R.id.lv);
		mIvCollection = (ImageView) findViewById(R.id.iv_collection);
		mTvCollection = (TextView) findViewById(R.id.tv_collection);
		mSurroundView = (TextView) findViewById(R.id.tv_surround_search);
		mStartPointView = (TextView) findViewById(R.id.tv_start_point);
		mLLCollection = (LinearLayout) findViewById(R.id.ll_collection);
	}

	@Override
	protected void initData() {
		mTitleName.setText("详情");
		// kPois must be present, since its name, address, station data and coordinates are all
		// read below.
		KPois kPois = (KPois)getIntent().getSerializableExtra("kPois");
		mBusLineInfos = (ArrayList<BusLineInfo>) getIntent().getSerializableExtra("busLineInfos");
		// 站点名称
		mStationName = kPois.getName();
		// 站点地址
		mStationAddress = kPois.getAddress();
		// District and city are cut from the address by CommonUtil.subString and get their suffix
		// appended again; they travel with the stop to favorites, surround search and route
		// planning.
		mStationDistrict =  CommonUtil.subString(mStationAddress, "市", "区")+"区";
		mStationCity = CommonUtil.subString(mStationAddress, "省", "市")+"市";
		mStationNameView.setText(mStationName);
		
		List<kStationData> stationDatas = kPois.getStationData();
		String nameStr = "";
		for (kStationData kStationData : stationDatas) {
			nameStr = nameStr + kStationData.getLineName() + " ; ";
		}
		String substring = nameStr.length() >= 3 ? nameStr.substring(0, nameStr.length() - 3) : nameStr;
		mLineNameView.setText(substring);

		String[] split = kPois.getLonlat().split(" ");
		// The lonlat string holds longitude first and then latitude, separated by a space, so
		// "120.1 30.2" becomes latitude 30.2 and longitude 120.1.
		mLatLng = new LatLng(Double.parseDouble(split[1]), Double.parseDouble(split[0]));

		KLocation myLocation = DefalutLocationManager.getInstance(this).getMyLocation();
		if (myLocation != null){
		    String strDistance = CommonUtil.calculateMyLocation2OtherDistance(this, mLatLng);
			mDistanceView.setText(strDistance);
		}

		if (mBusLineInfos != null) {
			MyAdapter myAdapter = new MyAdapter(mBusLineInfos);
			mListView.setAdapter(myAdapter);
			myAdapter.notifyDataSetChanged();
		}else {
			ToastUtil.showToast(StationDetailActivity.this, "获取详情列表失败！");
		}

		// initCollection runs after mStationName and mLatLng are set, because the favorite lookup
		// needs both.
		setWeightClick();
		initCollection();
		mDealingLoadingDialog = new LoadingDialog(this, "正在处理", true);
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
	 * isFavoritePoi also stores the matching favorite id in mFavoritePositionId as a side effect.
	 */
	private void initCollection() {
		FavoritePosition favoritePosition = new FavoritePosition();
		favoritePosition.latitude = mLatLng.latitude;
		favoritePosition.longitude = mLatLng.longitude;
		favoritePosition.name = mStationName;
		boolean favoritePoi = isFavoritePoi(favoritePosition);
		if (favoritePoi){
			mIvCollection.setImageResource(R.drawable.icon_collect_main);
			mTvCollection.setText("已收藏");
		}else{
			mIvCollection.setImageResource(R.drawable.icon_uncollect);
			mTvCollection.setText("收藏");
		}
	}

	private void setWeightClick() {
		mBackView.setOnClickListener(this);
		mSurroundView.setOnClickListener(this);
		mStartPointView.setOnClickListener(this);
		mLLCollection.setOnClickListener(this);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				BusLineInfo busLineInfo = mBusLineInfos.get(position);
				// The detail screen gets a one-element list with only the tapped line, a tag
				// naming this screen and the line's UUID.
				ArrayList<BusLineInfo> newBusLineInfos = new ArrayList<BusLineInfo>();
				newBusLineInfos.add(busLineInfo);
				Intent intent = new Intent(StationDetailActivity.this,BuslineDetailsActivity.class);
				intent.putExtra("busLineInfos",newBusLineInfos);
				intent.putExtra("tag", "StationDetailActivity");
				intent.putExtra("uuid", busLineInfo.getByUUID());
				startActivity(intent);
			}
		} );
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.ll_collection:
			// The favorite toggle runs only for a logged-in user; otherwise a toast asks the user
			// to log in first.
			if(ConstantUtil.IS_LOGIN){
    			dealCollectionClick();
    		}else{
    			ToastUtil.showToast(this, "用户尚未登录，请先登录后再收藏！");
    		}
			break;
		case R.id.tv_surround_search:
			goToSurroundActivity();
			break;
		case R.id.tv_start_point:
			goToPathPlanActivity(true);
			break;
			
		default:
			break;
		}
	}
	
	// surround search
	private void goToSurroundActivity(){
		// REORDER_TO_FRONT brings an existing SurroundActivity in the task forward instead of
		// stacking a new one.
		Intent intent = new Intent(this, SurroundActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("detailAddress", null);
		bundle.putSerializable("surroundInfo",new SearchResultItemInfo(mStationCity,mStationName,mStationAddress, mStationDistrict, "其他", 1, mLatLng.latitude, mLatLng.longitude));
        bundle.putInt("surroundTag", ConstantUtil.FROM_STATION_DETAIL_TO_SURROUND);
        intent.putExtra("bundle", bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
	}
		
	// path plan
	private void goToPathPlanActivity(boolean isStartPoint){		
		// The list is shared through PositionListManager, so it is cleared first; the start entry
		// has type 1 and the end entry type 4. With isStartPoint the stop is the start, the end is
		// a placeholder at -1, and mbAutoRun is false.
		PositionListManager.clearPositionList();
		
		ArrayList<PositionAttribute> mPositionList = PositionListManager.getPositionList();
		if (isStartPoint){
			mPositionList.add(new PositionAttribute(mStationName,mStationAddress,mStationCity, mStationDistrict,mLatLng.latitude,mLatLng.longitude,1,"其他"));
		    mPositionList.add((new PositionAttribute("未知位置", null, null, "",-1,-1,4,"其他")));
		}else{
			mPositionList.add((new PositionAttribute("我的位置",null, null,"",0,0,1,"其他")));
			mPositionList.add(new PositionAttribute(mStationName,mStationAddress,mStationCity, mStationDistrict,mLatLng.latitude,mLatLng.longitude,4,"其他"));
		}
				
		Intent intent = new Intent(this, PathPlanActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("mbAutoRun", !isStartPoint);
        bundle.putInt("pathPlanTag", ConstantUtil.FROM_STATION_DETAIL_TO_SURROUND);
        intent.putExtra("bundle", bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
	}

	/**
	 * Rechecks favorite state at click time, then either cancels by id or uploads the stop as
	 * one-element JSON with the stored username and password. isBelong must be set before sending,
	 * because the callback reads it to choose its branch.
	 */
	private void dealCollectionClick() {
		String username = SharePreferencesUtil.readString(this,
				"username", "");
		String password = SharePreferencesUtil.readString(this,
				"password", "");

		FavoritePosition favoritePosition = new FavoritePosition(mStationCity, mStationName, mStationAddress, mStationDistrict, mLatLng.latitude, mLatLng.longitude,0,"其他");
		isBelong = isFavoritePoi(favoritePosition);
		if (isBelong) {
			// Without a known server id nothing is sent and no dialog is shown.
			if (mFavoritePositionId != -1)
			{
				showDealingLoadingDialog();
				mNetUtilRequest = new CancelCollectionRequest(ConstantUtil.getCollectionPOIURL(this), mFavoritePositionId+"");
				NetUtil.sendRequest(mNetUtilRequest,
						CancelCollectionResponse.class, callback);
			}			
		} else {
			ArrayList<FavoritePositionBean> arrayList = new ArrayList<FavoritePositionBean>();
			arrayList.add(new FavoritePositionBean(favoritePosition));
			String jsonStr = new Gson()
					.toJson(new FavoritePositionList(arrayList));
			showDealingLoadingDialog();
			mNetUtilRequest = new CollectionRequest(
					ConstantUtil.getCollectionPOIURL(this), username,
					password, jsonStr);
			NetUtil.sendRequest(mNetUtilRequest, CollectionResponse.class,
					callback);
		}
	}
	Callback callback = new Callback() {

		@Override
		public void onSuccess(BaseRequest request, BaseResponse reponse) {
			hideDealingLoadingDialog();
			// Cancel finished: the id is cleared, and the stop is dropped from the local favorites
			// and its map star marker.
			if (isBelong) {
				mFavoritePositionId = -1;
				removeFavoritePosition(mStationCity, mStationName, mStationAddress,mStationDistrict, mLatLng.latitude,
						mLatLng.longitude, 0, "其他");
				
				mIvCollection.setImageResource(R.drawable.icon_uncollect);
				mTvCollection.setText("收藏");
			} else {
				CollectionResponse collectionResponse = (CollectionResponse) reponse;
				// A collect response without ids leaves the local list and icon unchanged;
				// otherwise the first id is kept so a later cancel can name it.
				if (collectionResponse.ids == null
						|| collectionResponse.ids.size() < 1)
					return;
				mFavoritePositionId = collectionResponse.ids.get(0);
				
				addFavoritePosition(mStationCity, mStationName, mStationAddress,mStationDistrict, mLatLng.latitude,
						mLatLng.longitude, 0, "其他");

				mIvCollection.setImageResource(R.drawable.icon_collect_main);
				mTvCollection.setText("已收藏");
			}
		}

		@Override
		public void onOther(BaseRequest request, BaseResponse reponse) {
			hideDealingLoadingDialog();
			ToastUtil.showToast(StationDetailActivity.this, "网络请求失败！");
		}

		@Override
		public void onError(BaseRequest request, Exception e) {
			hideDealingLoadingDialog();
			ToastUtil.showToast(StationDetailActivity.this, "网络请求失败！");
		}
	};
	/**
	 * Server id of this stop's favorite, or -1 when unknown; set by isFavoritePoi and the
	 * callback, and read when cancelling.
	 */
	private int mFavoritePositionId = -1;
	
	/**
	 * Checks the saved company place, then home, then the general favorites; the first match
	 * returns true and stores its id, and no match resets the id to -1.
	 */
	private boolean isFavoritePoi(FavoritePosition oFavoritePosition) {
		LatLng fPosition = new LatLng(oFavoritePosition.latitude,oFavoritePosition.longitude);
		PositionAttribute positionAttribute = GlobalVar.GetFavoritePositionManager().GetCompany();
		if (positionAttribute != null) {
			LatLng cityPlace = new LatLng(positionAttribute.latitude,
					positionAttribute.longitude);
			// Company and home match on coordinates alone, each axis within 0.000001 degrees:
			// 30.0000005 matches a saved 30.0, but 30.00001 does not.
			if (Math.abs(fPosition.latitude - positionAttribute.latitude) <= 0.000001
					&& Math.abs(fPosition.longitude
							- positionAttribute.longitude) <= 0.000001) {
				mFavoritePositionId = positionAttribute.id;
				return true;
			}
		}

		PositionAttribute positionAttribute2 = GlobalVar.GetFavoritePositionManager().GetHome();
		if (positionAttribute2 != null) {
			LatLng cityPlace = new LatLng(positionAttribute2.latitude,
					positionAttribute2.longitude);
			if (Math.abs(fPosition.latitude - positionAttribute2.latitude) <= 0.000001
					&& Math.abs(fPosition.longitude
							- positionAttribute2.longitude) <= 0.000001) {
				mFavoritePositionId = positionAttribute2.id;
				return true;
			}
		}
		
		FavoritePosition exist = GlobalVar.GetFavoritePositionManager().bExist(oFavoritePosition);
		mFavoritePositionId = exist == null?-1:exist.id;
		if (exist != null) {
			return true;
		}else {
			return false;
		}
	}

	/**
	 * Called only after the server confirms a collect.
	 */
	private void addFavoritePosition(String city, String initialName,
			String address, String district, double latitude,
			double longitude, int type, String classify) {
		FavoritePosition positionAttribute = new FavoritePosition(city,
				initialName, address, district, latitude, longitude, type,
				classify);
		GlobalVar.GetFavoritePositionManager().Add(positionAttribute);
	}

	/**
	 * Also removes the single star marker with this position and name from the map.
	 */
	private void removeFavoritePosition(String city, String initialName,
			String address, String district, double latitude,
			double longitude, int type, String classify) {
		LatLng position = new LatLng(latitude, longitude);
		FavoritePosition positionAttribute = new FavoritePosition(city,
				initialName, address, district, latitude, longitude, type,
				classify);
		GlobalVar.GetFavoritePositionManager().remove(positionAttribute);
		MapUtil.removeSingleFavoriteStarMarker(position, initialName);
	}
	
	public void showDealingLoadingDialog() {
		if (mDealingLoadingDialog != null) {
			mDealingLoadingDialog.show();
		}
	}

	public void hideDealingLoadingDialog() {
		if (mDealingLoadingDialog != null) {
			mDealingLoadingDialog.cancel();
		}
	}
	
	class MyAdapter extends BaseAdapter{
		private List<BusLineInfo> mBusLineInfos;

		public MyAdapter(List<BusLineInfo> busLineInfos) {
			super();
			this.mBusLineInfos = busLineInfos;
		}

		@Override
		public int getCount() {
			return mBusLineInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// A new row inflates the layout and caches its views in a ViewHolder tag, and a
			// recycled row takes the holder back from its tag.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(StationDetailActivity.this).inflate(R.layout.station_detail_item, null);
				viewHolder.lineNameView = (TextView)convertView.findViewById(R.id.tv_line_name);
				viewHolder.priceView = (TextView)convertView.findViewById(R.id.tv_price);
				viewHolder.stationNameView1 = (TextView)convertView.findViewById(R.id.tv_station_name1);
				viewHolder.stationNameView2 = (TextView)convertView.findViewById(R.id.tv_station_name2);
				viewHolder.firstTimeView1 = (TextView)convertView.findViewById(R.id.tv_first_time1);
				viewHolder.firstTimeView2 = (TextView)convertView.findViewById(R.id.tv_first_time2);
				viewHolder.lastTimeView1 = (TextView)convertView.findViewById(R.id.tv_last_time1);
				viewHolder.lastTimeView2 = (TextView)convertView.findViewById(R.id.tv_last_time2);
				viewHolder.reverseLL = (LinearLayout)convertView.findViewById(R.id.ll_reverse);
				viewHolder.view = convertView.findViewById(R.id.view);
				convertView.setTag(viewHolder);
			}else {
				viewHolder = (ViewHolder)convertView.getTag();
			}

			BusLineInfo busLineInfo = mBusLineInfos.get(position);

			int startPrice = busLineInfo.getStartPrice();
			// Integer division by 100 drops the remainder, so a price of 250 shows as 2.
			viewHolder.priceView.setText("票价"+startPrice/100+"元");

			String busLineName = busLineInfo.getBusLineName();
			// The part before the first parenthesis is the line name, and the rest minus its last
			// character holds the terminals: "12(A-B)" gives line "12" and terminals "A" and "B".
			String[] splitArr = busLineName.split("\\(",2);
			viewHolder.lineNameView.setText(splitArr[0]);

			String terminals = splitArr.length > 1 ? splitArr[1] : "";
			String substring = terminals.isEmpty() ? "" : terminals.substring(0, terminals.length()-1);
			String[] split = substring.split("-");
			// Without a parenthesis or dash there are fewer than two parts, so an empty end is
			// added to keep split[1] valid.
			if (split.length < 2) {
				split = new String[]{substring, ""};
			}
			viewHolder.stationNameView1.setText(split[0]+" → "+split[1]);

			String firstBusTime = busLineInfo.getFirstBusTime();
			viewHolder.firstTimeView1.setText(firstBusTime);

			String lastBusTime = busLineInfo.getLastBusTime();
			viewHolder.lastTimeView1.setText(lastBusTime);

			int isBidirectional = busLineInfo.getIsBidirectional();
			// Value 1 shows the reverse row with the terminals swapped and the same times; value 0
			// hides the row and its divider.
			if (isBidirectional == 1) {
				viewHolder.reverseLL.setVisibility(View.VISIBLE);
				viewHolder.view.setVisibility(View.VISIBLE);
				viewHolder.stationNameView2.setText(split[1]+" → "+split[0]);
				viewHolder.firstTimeView2.setText(firstBusTime);
				viewHolder.lastTimeView2.setText(lastBusTime);
			}else if (isBidirectional == 0){
				viewHolder.reverseLL.setVisibility(View.GONE);
				viewHolder.view.setVisibility(View.GONE);
			}

			return convertView;
		}
		
	}

	class ViewHolder {
		private TextView lineNameView;
		private TextView priceView;
		private TextView stationNameView1;
		private TextView stationNameView2;
		private TextView firstTimeView1;
		private TextView firstTimeView2;
		private TextView lastTimeView1;
		private TextView lastTimeView2;
		private LinearLayout reverseLL;
		private View view;
	}
}
