/*
 * Shows one bus station on the shared map, picked either from a bus search result or from a bus
 * line detail page, with its name, the lines that serve it, and actions for route planning, nearby
 * search, station detail and favoriting. The caller passes a tag and a payload object through the
 * constructor. initData casts the payload according to the tag, fills the station fields (name,
 * address, city, district, coordinates) and drops a marker, and every later action reads those
 * fields. Favoriting checks the global favorite store, then sends an add or cancel request; a
 * shared callback updates the local store and the icon according to isBelong and
 * mFavoritePositionId. onResume and the exit paths shift the margins of the host's compass, locate
 * button and scale text so the panel and the controls do not overlap.
 */
package com.midavia.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telnolix.api.location.DefalutLocationManager;
import com.telnolix.api.maps.CameraUpdateFactory;
import com.telnolix.api.maps.Map;
import com.telnolix.api.maps.model.BitmapDescriptorFactory;
import com.telnolix.api.maps.model.LatLng;
import com.telnolix.api.maps.model.Marker;
import com.telnolix.api.services.busline.buspoi.bean.KPois;
import com.telnolix.api.services.busline.buspoi.bean.kStationData;
import com.telnolix.api.services.busline.search.BusLineSearch;
import com.telnolix.api.services.busline.search.imp.BusLineInfo;
import com.telnolix.api.services.busline.search.imp.BusSearchLine;
import com.telnolix.api.services.busline.search.imp.BusStationInfo;
import com.midavia.R;
import com.midavia.activity.ActivityManager;
import com.midavia.activity.BusSearchActivity;
import com.midavia.activity.MainActivity;
import com.midavia.activity.PathPlanActivity;
import com.midavia.activity.StationDetailActivity;
import com.midavia.activity.SurroundActivity;
import com.midavia.bean.BusLineMessage;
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
import com.midavia.util.TransfromUtil;
import com.midavia.view.LoadingDialog;
import com.midavia.view.ScaleTextView;
import com.midavia.view.SimpleDragLayout;
import com.midavia.view.ZoomBtnView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements click, zoom-button and drag-scale listeners, so one instance handles every panel
 * button and the zoom controls of the shared map.
 */
public class BusStationDetailFragment extends BaseMapFragment implements View.OnClickListener, ZoomBtnView.ZoomViewListener, SimpleDragLayout.DragScaleListener {

    private BusLineSearch mBusLineSearch;
    /**
     * Set only when the payload is a search result; goToStationDetailActivity checks it to decide
     * whether line details can be fetched.
     */
    private KPois kPois;
    /**
     * Set only when the payload comes from the bus line detail source.
     */
    private BusStationInfo mBusStationInfo;
    private ImageView mBackView;
    private ImageView mDeleteView;
    private TextView mTitleNameView;
    private TextView mStationNameView;
    private TextView mLineNameView;
    private LinearLayout mLLStation;
    private LinearLayout mLLGo;
    private LinearLayout mLLCollection;
    private ImageView mIvCollection;
    private TextView mTvCollection;
    private TextView mSurroundView;
    private TextView mStartPointView;
    private View mDetailView;
    private Map mMap;
    private ZoomBtnView mZoomBtnView;
    private SimpleDragLayout mDragScaleLayout;
    private Marker mPositionMarker;
    private LatLng mLatLng;
    /**
     * Filled in initData from the payload and reused by routing, favoriting and nearby search;
     * they stay null if obj is null or the tag matches neither known value.
     */
    private String mStationName, mStationAddress, mStationCity, mStationDistrict;
    /**
     * Decides how initData reads obj and where onBack returns; compared against "bussearchAct" and
     * "buslinedetailfrag".
     */
    private String mTag;
    private LoadingDialog loadDialog;
    /**
     * Collects one line result per station line during the chained search in
     * goToStationDetailActivity.
     */
    private ArrayList<BusLineInfo> mBusLineInfos;
    private List<kStationData> mStationDatas;
    /**
     * Index into mStationDatas of the line whose search is in flight, so the shared listener can
     * tell when the last reply has arrived.
     */
    private int tempIndex;
    /**
     * Records whether the station was already a favorite when the button was clicked; the callback
     * reads it later to tell a cancel reply from an add reply.
     */
    private boolean isBelong;
    /**
     * The request currently in flight, kept so the loading dialog's close handler can cancel it.
     */
    protected BaseRequest mNetUtilRequest;
    private LoadingDialog mDealingLoadingDialog;
    private ImageView mCompassView;
    private ImageView mLocationBtn;
    private ScaleTextView mScaleTextView;
    /**
     * Untyped payload, cast in initData to KPois or BusStationInfo depending on mTag.
     */
    private Object obj;

    /**
     * Leaves obj and mTag null, so initData sets up no station and no marker.
     */
    public BusStationDetailFragment() {
    }

    /**
     * Receives the host's compass, locate button and scale views so this fragment can move them;
     * moveWeight casts their layout params, so they must sit in a RelativeLayout.
     */
    public BusStationDetailFragment(String mTag, Object obj, ImageView mCompassView, ImageView mLocationBtn, ScaleTextView mScaleTextView) {
        this.obj = obj;
        this.mTag = mTag;
        this.mCompassView = mCompassView;
        this.mLocationBtn = mLocationBtn;
        this.mScaleTextView = mScaleTextView;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_station_detail;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        // Needed for onMainEvent; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        mBackView = (ImageView) rootView.findViewById(R.id.iv_back);
        mDeleteView = (ImageView) rootView.findViewById(R.id.iv_delete);
        mTitleNameView = (TextView) rootView.findViewById(R.id.tv_search);
        mStationNameView = (TextView) rootView.findViewById(R.id.tv_address_name);
        mLineNameView = (TextView) rootView.findViewById(R.id.tv_address_detail);
        mLLStation = (LinearLayout) rootView.findViewById(R.id.ll_station);
        mLLGo = (LinearLayout) rootView.findViewById(R.id.ll_go);
        mIvCollection = (ImageView) rootView.findViewById(R.id.iv_collection);
        mTvCollection = (TextView) rootView.findViewById(R.id.tv_collection);
        mSurroundView = (TextView) rootView.findViewById(R.id.tv_surround_search);
        mStartPointView = (TextView) rootView.findViewById(R.id.tv_start_point);
        mLLCollection = (LinearLayout) rootView.findViewById(R.id.ll_collection);
        mDetailView = rootView.findViewById(R.id.tv_detail);
        // The map is the app-wide instance held by MapUtil, not a view in this layout, so camera
        // changes here act on the shared map.
        mMap = MapUtil.getMapView().getMap();
        View dragScaleContainer = rootView.findViewById(R.id.simple_drag);
        mZoomBtnView = (ZoomBtnView) dragScaleContainer.findViewById(R.id.zoombtn);
        mDragScaleLayout = (SimpleDragLayout) dragScaleContainer.findViewById(R.id.drag_scale_layout);
        mDragScaleLayout.responseZoomVisible(true);
        mDragScaleLayout.setDragViewClikable(true);
        // Seeds the drag scale with 20 minus the current zoom, e.g. zoom 15 gives 5.
        mDragScaleLayout.resetValue(20 - mMap.getCameraPosition().zoom);
        mMainActivity.setMyLocationType(1);
    }

    @Override
    protected void initData() {
        // Listeners are attached before the obj check, so the buttons respond even when no station
        // was passed.
        setWeightClick();
        if (obj != null) {
            if (mTag.equals("bussearchAct"))//当前Fragment来自公交搜索Activity
            {
                mDetailView.setVisibility(View.VISIBLE);
                kPois = (KPois) obj;
                mStationName = kPois.getName();//名字
                mStationAddress = kPois.getAddress();//详细地址
                // City and district are cut from the address text by CommonUtil.subString between
                // the given markers, and the suffix marker is appended again.
                mStationCity = CommonUtil.subString(mStationAddress, "省", "市") + "市";//市名
                mStationDistrict = CommonUtil.subString(mStationAddress, "市", "区") + "区";//区名
                // A district that contains the "其他" marker is cleared to an empty string.
                if (mStationDistrict.contains("其他")) {
                    mStationDistrict = "";
                }
                List<kStationData> stationDatas = kPois.getStationData();
                String nameStr = "";
                if (stationDatas != null) {
                    // Line names are joined with " ; " after each one, e.g. lines A and B give "A
                    // ; B ; ".
                    for (kStationData kStationData : stationDatas) {
                        nameStr = nameStr + kStationData.getLineName() + " ; ";
                    }
                }
                // Drops the trailing three-character separator, so "A ; B ; " becomes "A ; B"; an
                // empty string (no lines) is left as it is.
                String substring = nameStr.length() >= 3 ? nameStr.substring(0, nameStr.length() - 3) : nameStr;
                mLineNameView.setText(substring);//公交线路名
                // The lonlat text holds longitude, then latitude, separated by a space, so the
                // parts are swapped into LatLng(lat, lng); e.g. "116.3 39.9" gives latitude 39.9
                // and longitude 116.3.
                String[] split = kPois.getLonlat().split(" ");
                mLatLng = new LatLng(Double.parseDouble(split[1]), Double.parseDouble(split[0]));
            } else if (mTag.equals("buslinedetailfrag"))//当前Fragment来自公交详情
            {
                mDetailView.setVisibility(View.GONE);
                mBusStationInfo = (BusStationInfo) obj;
                mStationName = mBusStationInfo.getBusStationName();//公交站名字
                // This source carries no address, so fixed values fill the address, city and
                // district, and the detail link is hidden.
                mStationAddress = "地图选点";
                mStationCity = "其他";//市名
                mStationDistrict = "";//区名
                String nameStr = "";
                List<BusSearchLine> busLineInfos = mBusStationInfo.getBusLineInfos();
                for (BusSearchLine busSearchLine : busLineInfos) {
                    nameStr = nameStr + busSearchLine.getName() + " ; ";
                }
                String substring = nameStr.length() >= 3 ? nameStr.substring(0, nameStr.length() - 3) : nameStr;
                mLineNameView.setText(substring);
                mLatLng = mBusStationInfo.getBusStationPoint();
            }
            mTitleNameView.setText(mStationName);
            mStationNameView.setText(mStationName);
            // Anchor 0.5, 1.0 puts the bottom center of the icon on the station point.
            mPositionMarker = MapUtil.addMarker(mLatLng, BitmapDescriptorFactory.fromResource(R.drawable.map_location_icon), 0.5F, 1.0F);
            mMap.animateCamera(CameraUpdateFactory.changeLatLng(mLatLng));
            // The dialog exists only when a station was passed, which is why the show and hide
            // helpers check it for null.
            mDealingLoadingDialog = new LoadingDialog(getActivity(), "正在处理", true);
            mDealingLoadingDialog.setClicklistener(new LoadingDialog.ClickListener() {
                @Override
                public void closeLoad() {
                    // Closing the dialog cancels the favorite request still in flight before
                    // hiding it.
                    if (mNetUtilRequest != null) {
                        NetUtil.cancelRequest(mNetUtilRequest);
                    }
                    hideDealingLoadingDialog();
                }
            });

        }
    }

    /**
     * Sets the favorite icon and label from the local favorite store, matching by coordinates in
     * isFavoritePoi, which also updates mFavoritePositionId as a side effect.
     */
    private void initCollection() {
        FavoritePosition favoritePosition = new FavoritePosition();
        favoritePosition.latitude = mLatLng.latitude;
        favoritePosition.longitude = mLatLng.longitude;
        favoritePosition.name = mStationName;
        boolean bExist = isFavoritePoi(favoritePosition);
        if (bExist) {
            mIvCollection.setImageResource(R.drawable.icon_collect_main);
            mTvCollection.setText("已收藏");
        } else {
            mIvCollection.setImageResource(R.drawable.icon_uncollect);
            mTvCollection.setText("收藏");
        }
    }

    private void setWeightClick() {
        mBackView.setOnClickListener(this);
        mTitleNameView.setOnClickListener(this);
        mDeleteView.setOnClickListener(this);
        mDetailView.setOnClickListener(this);
        mLLGo.setOnClickListener(this);
        mZoomBtnView.setZoomViewListener(this);
        mDragScaleLayout.setDragScaleListener(this);
        mSurroundView.setOnClickListener(this);
        mStartPointView.setOnClickListener(this);
        mLLCollection.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The back arrow and the title both leave the same way.
            case R.id.iv_back:
            case R.id.tv_search:
                onBack();
                break;
            case R.id.iv_delete:
                // Saves the current zoom so the main map can restore it.
                MapUtil.setCurCameraZoom(mMap.getCameraPosition().zoom);
                // Posts message code 18 to other subscribers before leaving.
                EventBus.getDefault().post(new BusLineMessage(18));
                if (mPositionMarker != null) {
                    mPositionMarker.remove();
                    mPositionMarker = null;
                }
                // Moves the shared controls back to 10dp margins before returning to the main map.
                moveWeight(mCompassView, TransfromUtil.dipToPixel(getActivity(), 10), TransfromUtil.dipToPixel(getActivity(), 10), 0, 0);
                moveWeight(mLocationBtn, TransfromUtil.dipToPixel(getActivity(), 10), 0, 0, TransfromUtil.dipToPixel(getActivity(), 10));
                moveWeight(mScaleTextView, TransfromUtil.dipToPixel(getActivity(), 10), 0, 0, TransfromUtil.dipToPixel(getActivity(), 10));
                // Asks the location manager for the current position again.
                DefalutLocationManager.getInstance(getActivity()).getMyLocation();
                MapUtil.setPositionMarkerVisibility(true);
                ActivityManager.popActivity(MainActivity.class.getName(), 1);
                // Flag 0 rather than POP_BACK_STACK_INCLUSIVE keeps the MainMapFragment entry and
                // pops everything above it, this fragment included.
                getFragmentManager().popBackStack(MainMapFragment.class.getName(), 0);
                break;
            case R.id.tv_detail:
                goToStationDetailActivity();
                break;
            case R.id.ll_go:
                goToPathPlanActivity(false);
                break;
            case R.id.tv_surround_search:
                goToSurroundActivity();
                break;
            case R.id.tv_start_point:
                goToPathPlanActivity(true);
                break;
            case R.id.ll_collection:
                // Favoriting needs a logged-in user because the request carries the stored
                // username and password.
                if (ConstantUtil.IS_LOGIN) {
                    dealCollectionClick();
                } else {
                    ToastUtil.showToast(getActivity(), "用户尚未登录，请先登录后再收藏！");
                }
                break;
        }
    }

    /**
     * Hides the marker, then fetches full line info for every line at the station before opening
     * StationDetailActivity; only the search-result source (kPois) carries that line data.
     */
    private void goToStationDetailActivity() {
        if (mPositionMarker != null) {
            mPositionMarker.setVisible(false);
        }
        if (kPois != null) {
            loadDialog = new LoadingDialog(getActivity(), "正在获取数据...", false);
            loadDialog.show();
            mBusLineInfos = new ArrayList<BusLineInfo>();
            mBusLineSearch = BusLineSearch.getInstance();
            mStationDatas = kPois.getStationData();
            // With several lines, the searches run one after another through a single listener;
            // e.g. 3 lines: uuid0 is searched, tempIndex becomes 1 and uuid1 is searched, then 2
            // and uuid2, and the reply at index 2 (size - 1) opens the activity with 3 results.
            if (null != mStationDatas && mStationDatas.size() > 1) {
                String uuid = mStationDatas.get(0).getUuid();
                tempIndex = 0;
                mBusLineSearch.setOnBusLineSearchListener(new BusLineSearch.OnBusLineSearchListener() {
                    @Override
                    public void onBusLineSearched(ArrayList<BusLineInfo> businfos, int rCode) {
                        if (rCode == 0) {
                            // Only the first result of each reply is kept.
                            BusLineInfo businfo = businfos.get(0);
                            mBusLineInfos.add(businfo);
                            if (tempIndex == mStationDatas.size() - 1) {
                                loadDialog.dismiss();
                                Intent intent = new Intent(getActivity(), StationDetailActivity.class);
                                intent.putExtra("kPois", kPois);
                                intent.putExtra("busLineInfos", mBusLineInfos);
                                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                startActivity(intent);
                            } else {
                                tempIndex++;
                                if (tempIndex < mStationDatas.size()) {
                                    mBusLineSearch.searchBusLine(mStationDatas.get(tempIndex).getUuid());
                                }
                            }
                        } else {
                            // A failed reply ends the chain; the next attempt builds a new
                            // mBusLineInfos list.
                            loadDialog.dismiss();
                            ToastUtil.showToast(getActivity(), "获取详情列表失败！");
                        }
                    }
                });
                mBusLineSearch.searchBusLine(uuid);
            } else if (null != mStationDatas && mStationDatas.size() == 1) {
                String uuid = mStationDatas.get(0).getUuid();
                mBusLineSearch.setOnBusLineSearchListener(new BusLineSearch.OnBusLineSearchListener() {
                    @Override
                    public void onBusLineSearched(ArrayList<BusLineInfo> businfos, int rCode) {
                        if (rCode == 0) {
                            loadDialog.dismiss();
                            Intent intent = new Intent(getActivity(), StationDetailActivity.class);
                            intent.putExtra("kPois", kPois);
                            intent.putExtra("busLineInfos", businfos);
                            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            startActivity(intent);
                        } else {
                            loadDialog.dismiss();
                            ToastUtil.showToast(getActivity(), "获取详情列表失败！");
                        }
                    }
                });
                mBusLineSearch.searchBusLine(uuid);
            } else {
                // A null or empty station list gets no search.
                loadDialog.dismiss();
                ToastUtil.showToast(getActivity(), "获取详情列表失败！");
            }
        } else {
            ToastUtil.showToast(getActivity(), "获取详情列表失败！");
        }
    }

    /**
     * autoRun true makes the station the start with an unknown end; false makes the user's
     * location the start and the station the end. The mbAutoRun flag passed on is the inverse, so
     * it is true only when the station is the destination.
     */
    private void goToPathPlanActivity(boolean autoRun) {
        if (mPositionMarker != null) {
            mPositionMarker.setVisible(false);
        }
        // The position list is shared, so it is cleared first and holds only the two entries added
        // here.
        PositionListManager.clearPositionList();
        ArrayList<PositionAttribute> mPositionList = PositionListManager.getPositionList();
        if (autoRun) {
            mPositionList.add(new PositionAttribute(mStationName, mStationAddress, mStationCity, mStationDistrict, mLatLng.latitude, mLatLng.longitude, 1, "其他"));
            mPositionList.add(new PositionAttribute("未知位置", null, null, "", -1, -1, 4, "其他"));
        } else {
            mPositionList.add(new PositionAttribute("我的位置", null, null, "", 0, 0, 1, "其他"));
            mPositionList.add(new PositionAttribute(mStationName, mStationAddress, mStationCity, mStationDistrict, mLatLng.latitude, mLatLng.longitude, 4, "其他"));
        }
        Intent intent = new Intent(getActivity(), PathPlanActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("mbAutoRun", !autoRun);
        intent.putExtra("bundle", bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }

    private void dealCollectionClick() {
        // Credentials come from shared preferences and default to empty strings.
        String mUserName = SharePreferencesUtil.readString(getActivity(), "username", "");
        String mPassWord = SharePreferencesUtil.readString(getActivity(), "password", "");
        String mAddress = CommonUtil.getDetailAddr(mStationAddress);
        // Builds the station as a favorite; isFavoritePoi matches it and sets mFavoritePositionId,
        // which the cancel request sends as the server id.
        FavoritePosition favoritePosition = new FavoritePosition(mStationCity, mStationName, mAddress, mStationDistrict, mLatLng.latitude, mLatLng.longitude, 0, "其他");
        isBelong = isFavoritePoi(favoritePosition);
        if (isBelong) {
            // A known favorite without a server id sends nothing and shows no dialog.
            if (-1 != mFavoritePositionId) {
                showDealingLoadingDialog();
                mNetUtilRequest = new CancelCollectionRequest(ConstantUtil.getCollectionPOIURL(getActivity()), mFavoritePositionId + "");
                NetUtil.sendRequest(mNetUtilRequest, CancelCollectionResponse.class, callback);
            }
        } else {
            // An add sends a one-item favorite list, serialized to JSON with Gson, as the request
            // body.
            ArrayList<FavoritePositionBean> mData = new ArrayList<FavoritePositionBean>();
            mData.add(new FavoritePositionBean(favoritePosition));
            FavoritePositionList mList = new FavoritePositionList(mData);
            Gson gson = new Gson();
            String body = gson.toJson(mList);
            showDealingLoadingDialog();
            mNetUtilRequest = new CollectionRequest(ConstantUtil.getCollectionPOIURL(getActivity()), mUserName, mPassWord, body);
            NetUtil.sendRequest(mNetUtilRequest, CollectionResponse.class, callback);
        }
    }

    /**
     * Shared by the add and the cancel requests; it reads isBelong as it was set at click time to
     * know which one replied.
     */
    Callback callback = new Callback() {

        @Override
        public void onSuccess(BaseRequest request, BaseResponse reponse) {
            hideDealingLoadingDialog();
            if (isBelong) {
                mFavoritePositionId = -1;
                // Removes the local entry and its star marker, then shows the uncollected state.
                removeFavoritePosition(mStationCity, mStationName, mStationAddress, mStationDistrict, mLatLng.latitude, mLatLng.longitude, 0, "其他");
                mIvCollection.setImageResource(R.drawable.icon_uncollect);
                mTvCollection.setText("收藏");
            } else {
                CollectionResponse response = (CollectionResponse) reponse;
                // An add reply with no ids leaves the local store and the icon unchanged, though
                // the dialog is already hidden.
                if (response.ids == null || response.ids.size() < 1) {
                    return;
                }
                // Keeps the first returned id so a later cancel can name this favorite.
                mFavoritePositionId = response.ids.get(0);
                addFavoritePosition(mStationCity, mStationName, mStationAddress, mStationDistrict, mLatLng.latitude, mLatLng.longitude, 0, "其他");
                mIvCollection.setImageResource(R.drawable.icon_collect_main);
                mTvCollection.setText("已收藏");
            }
        }

        @Override
        public void onOther(BaseRequest request, BaseResponse reponse) {
            // On failure only the dialog and a toast change; the favorite state stays as it was.
            hideDealingLoadingDialog();
            ToastUtil.showToast(getActivity(), "网络请求失败！");
        }

        @Override
        public void onError(BaseRequest request, Exception e) {
            hideDealingLoadingDialog();
            ToastUtil.showToast(getActivity(), "网络请求失败！");
        }
    };
    /**
     * -1 means no known server id; isFavoritePoi and the callback keep it current.
     */
    private int mFavoritePositionId = -1;

    /**
     * Checks the company entry, then home, then the general favorites. Company and home match when
     * both coordinates differ by at most 1e-6 degrees, e.g. latitude 39.9000005 against 39.9
     * (difference 5e-7) matches. The matched id, or -1, goes into mFavoritePositionId.
     */
    private boolean isFavoritePoi(FavoritePosition friend) {
        LatLng favoritePos = new LatLng(friend.latitude, friend.longitude);
        PositionAttribute company = GlobalVar.GetFavoritePositionManager().GetCompany();
        if (null != company) {
            LatLng companyPos = new LatLng(company.latitude, company.longitude);
            if (Math.abs(favoritePos.latitude - company.latitude) <= 1e-6 && Math.abs(favoritePos.longitude - company.longitude) <= 1e-6) {
                mFavoritePositionId = company.id;
                return true;
            }
        }
        PositionAttribute home = GlobalVar.GetFavoritePositionManager().GetHome();
        if (null != home) {
            LatLng homePos = new LatLng(home.latitude, home.longitude);
            if (Math.abs(favoritePos.latitude - home.latitude) <= 1e-6 && Math.abs(favoritePos.longitude - home.longitude) <= 1e-6) {
                mFavoritePositionId = home.id;
                return true;
            }
        }

        // The general favorites are checked only when neither company nor home matched.
        FavoritePosition mFriend = GlobalVar.GetFavoritePositionManager().bExist(friend);
        mFavoritePositionId = (mFriend == null ? -1 : mFriend.id);

        return mFriend == null ? false : true;
    }

    /**
     * Changes only the local store; the server has already accepted the add.
     */
    private void addFavoritePosition(String mCity, String mName, String mAddress, String mDistrict, double mLat, double mLng, int mType, String mClassify) {
        FavoritePosition mFriend = new FavoritePosition(mCity, mName, mAddress, mDistrict, mLat, mLng, mType, mClassify);
        GlobalVar.GetFavoritePositionManager().Add(mFriend);
    }

    /**
     * Removes the entry from the local store and takes the star marker for that point and name off
     * the map.
     */
    private void removeFavoritePosition(String mCity, String mName, String mAddress, String mDistrict, double mLat, double mLng, int mType, String mClassify) {
        LatLng latLng = new LatLng(mLat, mLng);
        FavoritePosition mFriend = new FavoritePosition(mCity, mName, mAddress, mDistrict, mLat, mLng, mType, mClassify);
        GlobalVar.GetFavoritePositionManager().remove(mFriend);
        MapUtil.removeSingleFavoriteStarMarker(latLng, mName);
    }

    private void goToSurroundActivity() {
        Intent intent = new Intent(getActivity(), SurroundActivity.class);
        Bundle bundle = new Bundle();
        // No detail address is passed; the station data goes in surroundInfo.
        bundle.putSerializable("detailAddress", null);
        bundle.putSerializable("surroundInfo", new SearchResultItemInfo(mStationCity, mStationName, mStationAddress, mStationDistrict, "其他", 1, mLatLng.latitude, mLatLng.longitude));
        bundle.putInt("surroundTag", ConstantUtil.FROM_BUS_STATION_TO_SURROUND);
        intent.putExtra("bundle", bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }

    /**
     * Remembers whether the marker was shown at the last hide change, so onResume does not reshow
     * a marker that should stay hidden.
     */
    private boolean isShowPosMarker = true;

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (mPositionMarker != null) {
            isShowPosMarker = !hidden;
            mPositionMarker.setVisible(!hidden);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Favorite stars are hidden while this station is shown, leaving only its marker.
        MapUtil.setAllFavoritePositionMarkersVisible(false);
        // Moves the controls clear of the panel: compass 70dp from the top, locate button and
        // scale 150dp from the bottom.
        moveWeight(mCompassView, TransfromUtil.dipToPixel(getActivity(), 10), TransfromUtil.dipToPixel(getActivity(), 70), 0, 0);
        moveWeight(mLocationBtn, TransfromUtil.dipToPixel(getActivity(), 10), 0, 0, TransfromUtil.dipToPixel(getActivity(), 150));
        moveWeight(mScaleTextView, TransfromUtil.dipToPixel(getActivity(), 10), 0, 0, TransfromUtil.dipToPixel(getActivity(), 150));
        if (mPositionMarker != null && isShowPosMarker) {
            mPositionMarker.setVisible(true);
        }
        // The favorite state is checked again on each resume because it can change on other
        // screens.
        initCollection();
    }

    /**
     * Replaces all four margins; the cast needs the view's layout params to be
     * RelativeLayout.LayoutParams.
     */
    private void moveWeight(View weight, int left, int top, int right, int bottom) {
        RelativeLayout.LayoutParams params_top = (RelativeLayout.LayoutParams) weight.getLayoutParams();
        params_top.setMargins(left, top, right, bottom);
        weight.setLayoutParams(params_top);
    }


    @Override
    protected void initStatusBar() {
    }

    @Override
    public boolean onBackPressed() {
        onBack();
        // Returning true tells the host the press was handled here.
        return true;
    }

    /**
     * Saves the zoom and removes the marker, then reopens BusSearchActivity for the search source,
     * or puts the controls back at 120dp from the bottom and 60dp from the top for the line detail
     * source, and finally pops this fragment.
     */
    private void onBack() {
        MapUtil.setCurCameraZoom(mMap.getCameraPosition().zoom);
        if (mPositionMarker != null) {
            mPositionMarker.remove();
            mPositionMarker = null;
        }
        if (mTag.equals("bussearchAct")) {
            Intent intent = new Intent(getActivity(), BusSearchActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
        } else if (mTag.equals("buslinedetailfrag")) {
            moveWeight(mLocationBtn, TransfromUtil.dipToPixel(getActivity(), 10), 0, 0, TransfromUtil.dipToPixel(getActivity(), 120));
            moveWeight(mScaleTextView, TransfromUtil.dipToPixel(getActivity(), 10), 0, 0, TransfromUtil.dipToPixel(getActivity(), 120));
            moveWeight(mCompassView, TransfromUtil.dipToPixel(getActivity(), 10), TransfromUtil.dipToPixel(getActivity(), 60), 0, 0);
        }
        getFragmentManager().popBackStack();
    }

    @Override
    public void onZoomClick(boolean bZoomOut) {
        if (bZoomOut) {
            // bZoomOut true zooms out; false zooms in.
            mMap.animateCamera(CameraUpdateFactory.zoomOut());
        } else {
            mMap.animateCamera(CameraUpdateFactory.zoomIn());
        }
    }

    @Override
    public void scaleChanging(float mCameraConstant) {
        // Uses moveCamera without animation because this runs repeatedly while the scale is
        // dragged.
        mMap.moveCamera(CameraUpdateFactory.zoomTo(mCameraConstant));
    }

    @Override
    public void onCaptureView() {
        // Zoom controls are hidden during a capture; onDismiss brings them back.
        mZoomBtnView.setVisibility(View.GONE);
        mDragScaleLayout.responseZoomVisible(false);
    }

    @Override
    public void onDismiss() {
        mZoomBtnView.setVisibility(View.VISIBLE);
        mDragScaleLayout.responseZoomVisible(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(BusLineMessage msgEvent) {
        // Message code 19 removes the station marker while the fragment stays in place.
        if (msgEvent != null && msgEvent.msgCode == 19) {
            if (mPositionMarker != null) {
                mPositionMarker.remove();
                mPositionMarker = null;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView, so events stop reaching a destroyed fragment.
        EventBus.getDefault().unregister(this);
    }

    public void showDealingLoadingDialog() {
        // The dialog exists only when initData received a station, so the show and hide calls do
        // nothing otherwise.
        if (mDealingLoadingDialog != null) {
            mDealingLoadingDialog.show();
        }
    }

    public void hideDealingLoadingDialog() {
        if (mDealingLoadingDialog != null) {
            mDealingLoadingDialog.cancel();
        }
    }
}
