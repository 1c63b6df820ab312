/*
 * Shows one bus line's details: title, first and last stop, service hours, fare and a station list
 * that marks the station nearest the user. It also lets the user switch to the reverse direction
 * and save or remove the line as a favorite. The line arrives through the start intent, or through
 * onNewIntent, and updateUI redraws everything from it. updateUI then rebuilds the favorite record
 * and refreshes the collect button, so favorite state always follows the line currently shown.
 * Collect clicks send a network request. The shared callback reads isBelong, which was set at
 * click time, to decide whether to add the line to the local favorite manager or remove it.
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
import com.telnolix.api.maps.model.LatLng;
import com.telnolix.api.services.busline.search.BusLineSearch;
import com.telnolix.api.services.busline.search.imp.BusLineInfo;
import com.telnolix.api.services.busline.search.imp.BusSearchStation;
import com.midavia.R;
import com.midavia.bean.FavoriteRouteInfo;
import com.midavia.bean.FavoriteRouteInfoBean;
import com.midavia.bean.FavoriteRouteInfoList;
import com.midavia.bean.PositionAttribute;
import com.midavia.fragment.BusLineDetailFragment;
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
import com.midavia.util.SharePreferencesUtil;
import com.midavia.util.ToastUtil;
import com.midavia.view.LoadingDialog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Reached with a "tag" extra naming the calling screen. That tag decides where back navigation
 * goes and whether the map screen shows its detail button.
 */
public class BuslineDetailsActivity extends BaseActivity implements View.OnClickListener {

	private BusLineInfo mBusLineInfo;

	private TextView mTiltleView;
	private TextView mMapTextView;
	private TextView mStationView;
	private TextView mFirstTimeView;
	private TextView mLastTimeView;
	private TextView mPriceView;
	private ImageView mReverseView;
	private ListView mDetailListView;
	private ImageView mBackView;
	private LinearLayout mCollectionLL;
	private TextView mCollectionTV;
	private ImageView mCollectionIV;

	/**
	 * Holds the ids from the last successful collect response; only the first one is used as
	 * mFavoriteRouteId.
	 */
	private List<Integer> idLists;

	private String mFirstStationName;
	private String mLastStationName;
	private String mFirstBusTime;
	private String mLastBusTime;

	private FavoriteRouteInfo mFavoriteBusLineInfo;
	protected BaseRequest mNetUtilRequest;
	/**
	 * -1 means no server id is known for this line as a favorite. isBelongFavoriteRoute rewrites
	 * it on each check, and a successful removal resets it.
	 */
	protected int mFavoriteRouteId = -1;
	/**
	 * One of "BusSearchActivity", "StationDetailActivity" or "favoriteManagerActivity" is handled;
	 * any other value gets no back target.
	 */
	private String mTag;
	private LoadingDialog mDealingLoadingDialog;
	private String mBusLineName;
	/**
	 * Set when the collect button is clicked and read later by the network callback, so the
	 * response is treated as a removal or an addition to match the click.
	 */
	private boolean isBelong;
	private String mUuid;
	/**
	 * True once this screen has installed a listener on the shared BusLineSearch instance, so
	 * onDestroy knows to clear it.
	 */
	private boolean mReverseListenerSet;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_busline_details;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		mBackView = (ImageView) findViewById(R.id.title_back);
		mTiltleView = (TextView) findViewById(R.id.tv_title_name);
		mMapTextView = (TextView) findViewById(R.id.tv_map);
		mStationView = (TextView) findViewById(R.id.tv_station_name);
		mFirstTimeView = (TextView) findViewById(R.id.tv_first_time);
		mLastTimeView = (TextView) findViewById(R.id.tv_last_time);
		mPriceView = (TextView) findViewById(R.id.tv_price);
		mReverseView = (ImageView) findViewById(R.id.iv_reverse);
		mDetailListView = (ListView) findViewById(R.id.lv_line_detail);
		mCollectionLL = (LinearLayout) findViewById(R.id.ll_collection);
		mCollectionTV = (TextView) findViewById(R.id.tv_collection);
		mCollectionIV = (ImageView) findViewById(R.id.iv_star);
	}

	@Override
	protected void initData() {
		// The start intent carries a list under "busLineInfos", but onNewIntent reads a single
		// object under "busLineInfo".
		ArrayList<BusLineInfo> busLineInfos = (ArrayList<BusLineInfo>) getIntent()
				.getSerializableExtra("busLineInfos");
		mTag = getIntent().getStringExtra("tag");
		mUuid = getIntent().getStringExtra("uuid");
		// Without a list, no click listeners are set and the dealing dialog is never created. The
		// null checks in the show and hide helpers cover that case.
		if (busLineInfos == null) {
			return;
		}
		// Only the first entry of the list is shown.
		mBusLineInfo = busLineInfos.get(0);
		updateUI(mBusLineInfo);
		setWeightClick();

		mDealingLoadingDialog = new LoadingDialog(this, "正在处理", true);
		// Closing the dialog also cancels the pending collect or cancel request, so its callback
		// does not run.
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

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Redraws with a line delivered to this already running screen, for example after a
		// reorder-to-front start.
		mBusLineInfo = (BusLineInfo) intent.getSerializableExtra("busLineInfo");
		if (mBusLineInfo == null) {
			return;
		}

		updateUI(mBusLineInfo);

	}

	private void updateUI(BusLineInfo busLineInfo) {
		String busLineName = busLineInfo.getBusLineName();
		// The name looks like "12路(A站-B站)". The part before the first "(" is the line name.
		// The rest, minus its last character, is split on "-" into first and last stop. A name
		// without "(" or "-" leaves the stops it lacks empty.
		String[] splitArr = busLineName.split("\\(", 2);
		mBusLineName = splitArr[0];
		mTiltleView.setText(splitArr[0] + "详情");
		// With "12路(A站-B站)", splitArr[1] is "A站-B站)". Dropping the last character gives "A站-B站",
		// which splits into "A站" and "B站". If more than one "-" appears, only the first two parts
		// are used.
		String line = splitArr.length > 1 ? splitArr[1].substring(0, splitArr[1].length() - 1) : "";
		String[] split = line.split("-");
		if (split.length < 2) {
			split = new String[]{line, ""};
		}
		mStationView.setText(split[0] + " → " + split[1]);
		mFirstStationName = split[0];
		mLastStationName = split[1];
		mFirstBusTime = busLineInfo.getFirstBusTime();
		mFirstTimeView.setText(mFirstBusTime);
		mLastBusTime = busLineInfo.getLastBusTime();
		mLastTimeView.setText(mLastBusTime);
		int startPrice = busLineInfo.getStartPrice();
		// The fare is in cents. For example, 250 shows as "票价：2.5元".
		mPriceView.setText("票价：" + new BigDecimal(startPrice).movePointLeft(2).stripTrailingZeros().toPlainString() + "元");

		// 计算离当前位置最近的站点的位置
		int distancePos = getNearestStationPos(busLineInfo);
		// A new adapter is set on every redraw, so the nearest-station marker is recomputed for
		// the line now shown.
		DetailAdapter detailAdapter = new DetailAdapter(busLineInfo, distancePos);
		mDetailListView.setAdapter(detailAdapter);
		detailAdapter.notifyDataSetChanged();

		mDetailListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Opens the map view of this line focused on the tapped station index. The map
				// button sends position -1 instead.
				Intent intent = new Intent(BuslineDetailsActivity.this, MainActivity.class);
				intent.putExtra("goto", BusLineDetailFragment.class.getName());
				intent.putExtra("busLineInfo", mBusLineInfo);
				intent.putExtra("fromTag", "fromItem");
				intent.putExtra("position", position);

				if ("BusSearchActivity".equals(mTag) || "favoriteManagerActivity".equals(mTag)) {
					intent.putExtra("showDetatilBtn", true);
				} else if ("StationDetailActivity".equals(mTag)) {
					intent.putExtra("showDetatilBtn", false);
				}
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
			}
		});
		// Order matters. initCollectionView reads the favorite record that initFavoriteBusLine has
		// just built from the newly parsed stop names and times.
		initFavoriteBusLine();
		initCollectionView();
	}

	/**
	 * Finds the index of the station closest to the user with a linear scan. The comparison is
	 * strict, so ties keep the earlier index. For example, distances [500, 120, 120, 300] give 1.
	 * The line must have at least one station, because distanceArray[0] seeds the minimum.
	 */
	private int getNearestStationPos(BusLineInfo busLineInfo) {
		List<BusSearchStation> busStationInfos = busLineInfo.getBusStationInfos();
		// 获取与当前位置最近的站点所的位置
		int distancePos = 0;
		int[] distanceArray = new int[busStationInfos.size()];
		for (int i = 0; i < busStationInfos.size(); i++) {
			BusSearchStation busSearchStation = busStationInfos.get(i);
			LatLng latLng = busSearchStation.getLatLng();
			int len = CommonUtil.calculateDistanceFromMyLocation2Other(this, latLng);
			distanceArray[i] = len;
		}
		int tempLen = distanceArray[0];
		for (int i = 0; i < distanceArray.length; i++) {
			if (distanceArray[i] < tempLen) {
				tempLen = distanceArray[i];
				distancePos = i;
			}
		}

		return distancePos;
	}

	/**
	 * Also refreshes mFavoriteRouteId as a side effect of the membership check. A later cancel
	 * click depends on that id.
	 */
	private void initCollectionView() {
		if (mFavoriteBusLineInfo != null) {
			boolean belong = isBelongFavoriteRoute(mFavoriteBusLineInfo);
			if (belong) {
				mCollectionTV.setText("已收藏");
				mCollectionIV.setImageResource(R.drawable.icon_collect_main);
			} else {
				mCollectionTV.setText("收藏");
				mCollectionIV.setImageResource(R.drawable.favorite_blue_star);
			}
		}

	}

	/**
	 * Builds the favorite record from the first and last station coordinates, named after the
	 * stops parsed from the line name. Its description looks like "first-last time first → last",
	 * and it carries the line name and the uuid from the start intent.
	 */
	private void initFavoriteBusLine() {
		List<PositionAttribute> positionList = new ArrayList<PositionAttribute>();
		List<BusSearchStation> busStationInfos = mBusLineInfo.getBusStationInfos();
		BusSearchStation firstBusSearchStation = busStationInfos.get(0);
		positionList.add(new PositionAttribute(mFirstStationName, mFirstStationName, "其他", "", firstBusSearchStation
				.getLatLng().latitude, firstBusSearchStation.getLatLng().longitude, 1, "其他"));

		BusSearchStation lastBusSearchStation = busStationInfos.get(busStationInfos.size() - 1);
		positionList.add(new PositionAttribute(mLastStationName, mLastStationName, "其他", "", lastBusSearchStation
				.getLatLng().latitude, lastBusSearchStation.getLatLng().longitude, 1, "其他"));

		mFavoriteBusLineInfo = new FavoriteRouteInfo(positionList, mFirstBusTime + "-" + mLastBusTime + " "
				+ mFirstStationName + " → " + mLastStationName, 14, -1, -1);
		// 设置公交路线的uuid和name
		mFavoriteBusLineInfo.name = mBusLineName;
		mFavoriteBusLineInfo.mUuid = mUuid;
	}

	private void setWeightClick() {
		mBackView.setOnClickListener(this);
		mMapTextView.setOnClickListener(this);
		mReverseView.setOnClickListener(this);
		mCollectionLL.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_map:
			Intent intent = new Intent(BuslineDetailsActivity.this, MainActivity.class);
			intent.putExtra("goto", BusLineDetailFragment.class.getName());
			intent.putExtra("busLineInfo", mBusLineInfo);
			intent.putExtra("fromTag", "fromMap");
			intent.putExtra("position", -1);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
			break;
		case R.id.iv_reverse:
			if (mBusLineInfo == null) {
				ToastUtil.showToast(BuslineDetailsActivity.this, "正在查询反向线路，请稍等！");
				return;
			}
			// Only 0 (one-way) and 1 (two-way) are handled; any other value does nothing.
			int isBidirectional = mBusLineInfo.getIsBidirectional();
			if (isBidirectional == 0) {
				ToastUtil.showToast(BuslineDetailsActivity.this, "此线路为单向行驶！");
				return;
			}
			if (isBidirectional == 1) {
				final LoadingDialog loadingDialog = new LoadingDialog(this, "正在获取数据...", false);
				loadingDialog.show();
				BusLineSearch busLineSearch = BusLineSearch.getInstance();
				// The listener lives on a shared singleton. The flag lets onDestroy detach it so a
				// late result is not delivered to a finished screen.
				mReverseListenerSet = true;
				busLineSearch.setOnBusLineSearchListener(new BusLineSearch.OnBusLineSearchListener() {

					@Override
					public void onBusLineSearched(ArrayList<BusLineInfo> busLineInfos, int resultID) {
						loadingDialog.dismiss();

						// mBusLineInfo is replaced before updateUI, because the item and map
						// clicks read the field, not the argument. Any nonzero resultID only
						// closes the dialog and keeps the current direction.
						if (resultID == 0) {
							BusLineInfo busLineInfo = busLineInfos.get(0);
							mBusLineInfo = busLineInfo;
							updateUI(busLineInfo);
						}
					}
				});
				String stationUuid = mBusLineInfo.getBusStationInfos().get(0).getUuid();
				// The reverse search is keyed by this line's id and the uuid of its first station.
				busLineSearch.reverseBusLine(mBusLineInfo.getByUUID() + "", stationUuid);
			}
			break;
		case R.id.ll_collection:
			if (ConstantUtil.IS_LOGIN) {
				dealCollectionClick();
			} else {
				ToastUtil.showToast(BuslineDetailsActivity.this, "用户尚未登录，请先登录后再收藏！");
			}
			break;
		case R.id.title_back:
			// With an unknown tag the back button does nothing.
			if ("BusSearchActivity".equals(mTag)) {
				goToActivity(BusSearchActivity.class, true);
			} else if ("StationDetailActivity".equals(mTag)) {
				goToActivity(StationDetailActivity.class, true);
			} else if ("favoriteManagerActivity".equals(mTag)) {
				goToActivity(FavoriteManagerActivity.class, true);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 处理收藏按钮的点击事件
	 * */
	private void dealCollectionClick() {
		// The check runs again at click time instead of trusting the button label, and it stores
		// both isBelong and the server id for the callback.
		isBelong = isBelongFavoriteRoute(mFavoriteBusLineInfo);
		if (isBelong) {
			// A favorite known locally without a server id cannot be canceled, so the click is
			// ignored and no dialog appears.
			if (mFavoriteRouteId != -1) {
				showDealingLoadingDialog();
				mNetUtilRequest = new CancelCollectionRequest(ConstantUtil.getCollectionRouteURL(this),
						mFavoriteRouteId + "");
				NetUtil.sendRequest(mNetUtilRequest, CancelCollectionResponse.class, callback);
			}
		} else {
			// The stored credentials go with the request. If none are stored, the empty-string
			// defaults are sent.
			String username = SharePreferencesUtil.readString(BuslineDetailsActivity.this, "username", "");
			String password = SharePreferencesUtil.readString(BuslineDetailsActivity.this, "password", "");
			ArrayList<FavoriteRouteInfoBean> arrayList = new ArrayList<FavoriteRouteInfoBean>();
			arrayList.add(new FavoriteRouteInfoBean(mFavoriteBusLineInfo));

			Gson gson = new Gson();
			// The single favorite is wrapped in a list object before Gson serializes it into the
			// request body.
			String jsonStr = gson.toJson(new FavoriteRouteInfoList(arrayList));
			showDealingLoadingDialog();
			mNetUtilRequest = new CollectionRequest(ConstantUtil.getCollectionRouteURL(BuslineDetailsActivity.this),
					username, password, jsonStr);
			NetUtil.sendRequest(mNetUtilRequest, CollectionResponse.class, callback);
		}
	}

	private void addFavoriteBusLine() {
		// The server-assigned id is stored on the record before it is added locally, so later
		// membership checks return that id for cancellation.
		mFavoriteBusLineInfo.id = mFavoriteRouteId;
		GlobalVar.GetFavoriteTraceManager().Add(mFavoriteBusLineInfo);
	}

	private void removeFavoriteBusLine() {
		GlobalVar.GetFavoriteTraceManager().remove(mFavoriteBusLineInfo);
	}

	/**
	 * Answers whether the line is already a favorite and updates mFavoriteRouteId: the matching
	 * entry's id, or -1 when there is none.
	 */
	private boolean isBelongFavoriteRoute(FavoriteRouteInfo favoriteRouteInfo) {
		FavoriteRouteInfo famRouteInfo = GlobalVar.GetFavoriteTraceManager().bExist(favoriteRouteInfo);
		mFavoriteRouteId = (null == famRouteInfo) ? -1 : famRouteInfo.id;
		return famRouteInfo != null;
	}

	@Override
	protected void onDestroy() {
		if (mReverseListenerSet) {
			BusLineSearch.getInstance().setOnBusLineSearchListener(null);
			mReverseListenerSet = false;
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Back does not call super, so with any other tag the back press is consumed and the
		// screen stays open.
		if ("BusSearchActivity".equals(mTag)) {
			goToActivity(BusSearchActivity.class, true);
		} else if ("StationDetailActivity".equals(mTag)) {
			goToActivity(StationDetailActivity.class, true);
		} else if ("favoriteManagerActivity".equals(mTag)) {
			goToActivity(FavoriteManagerActivity.class, true);
		}
	}

	/**
	 * Lists the stations in order and shows the distance label only on the row at the
	 * nearest-station index.
	 */
	class DetailAdapter extends BaseAdapter {
		private List<BusSearchStation> busStationInfos;
		private int mPosition;

		public DetailAdapter(BusLineInfo busLineInfo, int pos) {
			busStationInfos = busLineInfo.getBusStationInfos();
			mPosition = pos;
		}

		@Override
		public int getCount() {
			return busStationInfos.size();
		}

		@Override
		public Object getItem(int position) {

			// Returns null for every position, so callers cannot get a station from the adapter.
			// The item click uses the position index instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A new row is inflated on each call and convertView is never reused.
			View view = LayoutInflater.from(BuslineDetailsActivity.this).inflate(R.layout.detail_busline_item, null);
			TextView stationNameView = (TextView) view.findViewById(R.id.tv_station_name);
			TextView stationDistanceView = (TextView) view.findViewById(R.id.tv_station_distance);
			// The first row hides view1 and the last row hides view2 and view3. With a single
			// station, only view1 is hidden, because the checks form an else-if chain.
			if (position == 0) {
				View view1 = view.findViewById(R.id.view1);
				view1.setVisibility(View.INVISIBLE);
			} else if (position == getCount() - 1) {
				View view2 = view.findViewById(R.id.view2);
				View view3 = view.findViewById(R.id.view3);
				view2.setVisibility(View.INVISIBLE);
				view3.setVisibility(View.INVISIBLE);
			}
			if (position == mPosition) {
				stationDistanceView.setVisibility(View.VISIBLE);
			} else {
				stationDistanceView.setVisibility(View.GONE);
			}
			BusSearchStation busSearchStation = busStationInfos.get(position);
			busSearchStation.getLatLng();
			String stationName = busSearchStation.getName();
			stationNameView.setText(stationName);
			return view;
		}

	}

	public void showDealingLoadingDialog() {
		// The dialog exists only if initData received a line list.
		if (mDealingLoadingDialog != null) {
			mDealingLoadingDialog.show();
		}
	}

	Callback callback = new Callback() {

		@Override
		public void onSuccess(BaseRequest request, BaseResponse reponse) {
			hideDealingLoadingDialog();
			// isBelong still holds its value from the click. Removal clears the local entry,
			// resets the button to "收藏" and forgets the server id.
			if (isBelong) {
				removeFavoriteBusLine();
				mCollectionIV.setImageResource(R.drawable.favorite_blue_star);
				mCollectionTV.setText("收藏");
				mFavoriteRouteId = -1;
			} else {
				// The cast assumes the addition path, where the request was sent with
				// CollectionResponse as its response type.
				CollectionResponse collectionResponse = (CollectionResponse) reponse;
				idLists = collectionResponse.getIds();
				// If the response has no ids, the line is not added locally and the button keeps
				// showing "收藏".
				if (collectionResponse.ids != null && collectionResponse.ids.size() >= 1) {
					mFavoriteRouteId = collectionResponse.ids.get(0);
					addFavoriteBusLine();
					mCollectionTV.setText("已收藏");
					mCollectionIV.setImageResource(R.drawable.icon_collect_main);
				}
			}
		}

		@Override
		public void onOther(BaseRequest request, BaseResponse reponse) {
			hideDealingLoadingDialog();
			ToastUtil.showToast(BuslineDetailsActivity.this, "网络请求失败！");
		}

		@Override
		public void onError(BaseRequest request, Exception e) {
			hideDealingLoadingDialog();
			ToastUtil.showToast(BuslineDetailsActivity.this, "网络请求失败！");
		}
	};

	public void hideDealingLoadingDialog() {
		if (mDealingLoadingDialog != null) {
			// Uses cancel rather than dismiss. It runs after success, failure and a user close
			// alike.
			mDealingLoadingDialog.cancel();
		}
	}
}
