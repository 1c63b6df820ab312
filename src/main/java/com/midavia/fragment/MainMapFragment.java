/*
 * The home map screen, where the user picks a point, sees its details, saves it as a favorite and
 * opens search, surrounding search, route planning, report and map-style screens. A point is
 * picked by long press, a POI tap, a tap on a marker carrying MarkerAdditionalInfo, or the
 * location button. The chosen point is marked on the map, and a nearby keyword search fills the
 * address panel with a name, an address and a distance. Shared fields hold the selection: mLatLng,
 * the mCurrentPoi values, mShowMyLocation and mPositionMarker. Favorite changes go to the server,
 * and the Callback then updates the local favorite manager and the star markers. The map and two
 * activity-owned views come in through the constructor.
 */
package com.midavia.fragment;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telnolix.api.location.KLocation;
import com.telnolix.api.maps.CameraUpdateFactory;
import com.telnolix.api.maps.Map;
import com.telnolix.api.maps.model.BitmapDescriptorFactory;
import com.telnolix.api.maps.model.CameraPosition;
import com.telnolix.api.maps.model.LatLng;
import com.telnolix.api.maps.model.Marker;
import com.telnolix.api.maps.model.MarkerOptions;
import com.telnolix.api.maps.model.Poi;
import com.telnolix.api.services.poi.search.OnPoiSearchResultListener;
import com.telnolix.api.services.poi.search.core.PoiInfo;
import com.telnolix.api.services.poi.search.core.PoiResult;
import com.melveria.android.navi.NaviNetSetting;
import com.midavia.R;
import com.midavia.activity.MainActivity;
import com.midavia.activity.MineActivity;
import com.midavia.activity.PathPlanActivity;
import com.midavia.activity.ReportActivity;
import com.midavia.activity.SearchActivity;
import com.midavia.activity.SurroundActivity;
import com.midavia.bean.FavoritePosition;
import com.midavia.bean.FavoritePositionBean;
import com.midavia.bean.FavoritePositionList;
import com.midavia.bean.MarkerAdditionalInfo;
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
import com.midavia.util.FragmentHelper;
import com.midavia.util.GlobalVar;
import com.midavia.util.MapUtil;
import com.midavia.util.PoiSearchUtil;
import com.midavia.util.PositionListManager;
import com.midavia.util.SharePreferencesUtil;
import com.midavia.util.StatusBarUtil;
import com.midavia.util.ToastUtil;
import com.midavia.util.TransfromUtil;
import com.midavia.view.DragScaleLayout;
import com.midavia.view.LoadingDialog;
import com.midavia.view.SateliteMenu;
import com.midavia.view.ScaleTextView;
import com.midavia.view.ZoomBtnView;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页地图碎片
 */
public class MainMapFragment extends BaseMapFragment implements View.OnClickListener, SateliteMenu.onMenuItemClickListener, DragScaleLayout.DragScaleListener, ZoomBtnView.ZoomViewListener, MainActivity.OnLocationBtnClickListener, LoadingDialog.ClickListener {

    /**
     * Positions that the satellite menu passes to onItemClick, which switches on these values from
     * 1 to 4 to pick the screen to open.
     */
    private static final int SEARCH_ITEM = 1;//功能列表项：搜索
    private static final int ROUTE_ITEM = 2;//功能列表项：路线
    private static final int MAP_EDIT_ITEM = 3;//功能列表项：主题
    private static final int MINE_ITEM = 4;//功能列表项：我的

    /**
     * onDestroy removes mDismissRunnable from this handler.
     */
    private Handler mHandler = new Handler();
    private Runnable mDismissRunnable = null;

    private ScaleTextView mScaleTextView;
    private SateliteMenu mSateliteMenu;
    private ZoomBtnView mZoomBtnView;
    private DragScaleLayout mDragScaleLayout;
    private View mStartPointView, mSurroundView, mReportView;
    private ImageView mSatelliteView;
    private RelativeLayout mRLAddress;
    private LinearLayout mGoLL;
    private TextView mRoadNameView, mPoiNameView, mDistanceView, mGoView;
    private ImageView mLocationBtn;

    private FragmentManager mFragmentManager;

    private Marker mPositionMarker;
    private View mLLCollection;
    private TextView mTvCollection;
    private ImageView mIvCollection;
    private boolean mShowMyLocation;//是否显示我的位置
    private boolean mbPoiClick;//是否点击了poi
    private PoiSearchUtil mPoiSearchUtil;
    /**
     * Details of the selected point. setLatLng first fills them with defaults, and resetPoiView
     * replaces them when the nearby search answers. Favorites, path planning and surrounding
     * search all read these values, so they must describe the point in mLatLng.
     */
    private String mCurrentPoiName, mCurrentPoiCity, mCurrentPoiAddr, mCurrentPoiClassify = "其他", mCurrentPoiDistrict = "";
    private String mAccuracy;
    /**
     * Coordinate of the selected point, or null when nothing is selected. Most handlers set it to
     * null when the address panel is hidden, so a point that is no longer shown is not carried
     * into the next screen.
     */
    private LatLng mLatLng;
    /**
     * Kept up to date by onCameraChange with the latest camera position.
     */
    private CameraPosition mCamerPosition;

    private float mCurCameraZoom;//当前放大级别

    /**
     * Radius passed to the nearby keyword search that setLatLng starts for each newly selected
     * point.
     */
    private int SEARCH_RADIUS = 50;

    /**
     * Shown while a favorite add or cancel request is running. Tapping it calls closeLoad, which
     * cancels mNetUtilRequest.
     */
    private LoadingDialog mDealingLoadingDialog;


    public MainMapFragment() {
    }

    private Map mMap;
    /**
     * Keeps the shared map and the activity's scale text and location button. setWeightEnable
     * later moves these two views above or below the address panel.
     */
    public MainMapFragment(Map map,ScaleTextView scaleTextView,ImageView locationBtn){
        super();
        mMap = map;
        mScaleTextView = scaleTextView;
        mLocationBtn = locationBtn;
    }
    @Override
    public int getLayoutId() {
        return R.layout.fragment_main_map;
    }

    @Override
    protected void initStatusBar() {
        StatusBarUtil.setStatusBar(getActivity());
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        mPoiSearchUtil = PoiSearchUtil.getInstance();
        mSateliteMenu = (SateliteMenu) view.findViewById(R.id.sm_menu);
        mRLAddress = (RelativeLayout) view.findViewById(R.id.rl_address_detail);
        mReportView = view.findViewById(R.id.iv_report);

        mPoiNameView = (TextView) mRootView.findViewById(R.id.tv_poi_name);
        mRoadNameView = (TextView) mRootView.findViewById(R.id.tv_poi_add);
        mDistanceView = (TextView) mRootView.findViewById(R.id.tv_poi_distance);
        mGoView = (TextView) mRootView.findViewById(R.id.tv_go);
        mGoLL = (LinearLayout) mRootView.findViewById(R.id.ll_go);

        mSurroundView = view.findViewById(R.id.tv_surround_search);
        mIvCollection = (ImageView) view.findViewById(R.id.iv_collection);
        mTvCollection = (TextView) view.findViewById(R.id.tv_collection);
        mLLCollection = view.findViewById(R.id.ll_collection);
        mStartPointView = view.findViewById(R.id.tv_start_point);

        mSatelliteView = (ImageView) view.findViewById(R.id.iv_satellite);


        View dragscale = view.findViewById(R.id.drag_scale_container);
        mZoomBtnView = (ZoomBtnView) dragscale.findViewById(R.id.zoombtn);
        mDragScaleLayout = (DragScaleLayout) dragscale.findViewById(R.id.drag_scale_layout);
        mDragScaleLayout.responseZoomVisible(true);
        mDragScaleLayout.setDragViewClikable(true);
        setSettingUrl();

        //地图三维模型的设置
        set3DModel();

        setOnClickListener();
    }

    private void set3DModel() {
        // The preference defaults to true when it has never been written, so a first run shows 3D
        // models.
        boolean bShow3D = SharePreferencesUtil.readBool(getActivity(), "isShow3D", true);//默认显示3D
        mMap.show3DModel(bShow3D);
    }

    private void setOnClickListener() {
        mSateliteMenu.setOnMenuItemClickListener(this);
        mZoomBtnView.setZoomViewListener(this);
        mDragScaleLayout.setDragScaleListener(this);
        mReportView.setOnClickListener(this);
        mSurroundView.setOnClickListener(this);//周边搜索
        mStartPointView.setOnClickListener(this);//起点
        mGoLL.setOnClickListener(this);//去/到这里
        mLLCollection.setOnClickListener(this);//收藏
        mSatelliteView.setOnClickListener(this);
    }

    @Override
    public void onItemClick(View view, int pos) {
        switch (pos) {
            case SEARCH_ITEM:
                if (mRLAddress.getVisibility() == View.GONE)
                    mLatLng = null;
                mMainActivity.resetReadingSignalFileState();
                goToSearchActivity();
                break;
            case ROUTE_ITEM:
                if (mRLAddress.getVisibility() == View.GONE)
                    mLatLng = null;
                Intent intent = new Intent(getActivity(), PathPlanActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("pathPlanTag", 12);
                bundle.putBoolean("mbAutoRun", false);
                intent.putExtra("bundle", bundle);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                break;
            case MAP_EDIT_ITEM:
                if (mRLAddress.getVisibility() == View.GONE)
                    mLatLng = null;
                mMainActivity.resetReadingSignalFileState();
                FragmentHelper.addFragment(mFragmentManager, this, new MapThemeFragment(mMap),
                        MapThemeFragment.class.getName());
                break;
            case MINE_ITEM:
                if (mRLAddress.getVisibility() == View.GONE)
                    mLatLng = null;
                mMainActivity.stopReadSignalFile();
                goToActivity(MineActivity.class);
                break;
            default:
                break;
        }
    }

    /**
     * Hides every favorite star and the position marker before opening search. The bundle starts
     * an empty keyword search tagged as coming from the main screen.
     */
    private void goToSearchActivity() {
        MapUtil.setAllFavoritePositionMarkersVisible(false);
        MapUtil.setPositionMarkerVisibility(false);
        Intent intent = new Intent(getActivity(), SearchActivity.class);
        Bundle bundle = new Bundle();
        //传值
        bundle.putString("keyword", "");
        bundle.putSerializable("surroundInfo", null);
        bundle.putString("searchCityName", "四川");
        bundle.putInt("positionType", ConstantUtil.FROM_MAIN_TO_SEARCH);
        bundle.putInt("searchTag", ConstantUtil.FROM_MAIN_TO_SEARCH);
        bundle.putBoolean("isBack2Surrounding", false);
        intent.putExtra("bundle", bundle);
        startActivity(intent);
    }

    @Override
    protected void initData() {
        mFragmentManager = getFragmentManager();

        mZoomBtnView.setZoomMaxMinLevel(mMap.getMaxZoomLevel(), mMap.getMinZoomLevel());

        //设置底图主题
        int type = SharePreferencesUtil.readInt(mMainActivity, "tileMapType", 10);
        mMap.setTileMapType(type);

        boolean labelState = SharePreferencesUtil.readBool(getActivity(), "labelState", true);
        mMap.showMapText(labelState);
        mDealingLoadingDialog = new LoadingDialog(getActivity(), "正在处理", true);
        mDealingLoadingDialog.setClicklistener(this);

        try {
            // 设置上次选择的地图风格
            int mapMode = SharePreferencesUtil.readInt(getActivity(), "mapMode", -1);
            String customStylepath = SharePreferencesUtil.readString(getActivity(), "customStyle", "");
            if (!TextUtils.isEmpty(customStylepath)) {
                mMap.setCustomStyle(customStylepath);
            } else if (mapMode != -1) {
                mMap.setMapType(mapMode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean onBackPressed() {
        setWeightEnable(false);
        mShowMyLocation = false;
        mSateliteMenu.setVisibility(View.VISIBLE);
        removePositionMaker();
        mLatLng = null;
        return false;
    }


    /****
     * 设置网络接口
     */
    private void setSettingUrl() {

        // Each URL is read from preferences, and an empty string means it was never configured.
        String strURLMapData = SharePreferencesUtil.readString(getActivity(), "strURLMapData", "");
        String strURL3DMapData = SharePreferencesUtil.readString(getActivity(), "strURL3DMapData", "");
        String strURL3DMapDownLoadData = SharePreferencesUtil.readString(getActivity(), "strURL3DMapDownLoadData", "");
        String strDrivingURL = SharePreferencesUtil.readString(getActivity(), "strDrivingURL", "");
        String strURLWalk = SharePreferencesUtil.readString(getActivity(), "strURLWalk", "");
        String strURLSpot = SharePreferencesUtil.readString(getActivity(), "strURLSpot", "");
        String strURLTraffic = SharePreferencesUtil.readString(getActivity(), "strURLTraffic", "");
        String strURLDriveData = SharePreferencesUtil.readString(getActivity(), "strURLDriveData", "");
        String strURLWalkData = SharePreferencesUtil.readString(getActivity(), "strURLWalkData", "");
        String strURLVersion = SharePreferencesUtil.readString(getActivity(), "strURLVersion", "");

        //底图
        if (!TextUtils.isEmpty(strURLMapData)) {
            mMap.setMapServiceUrl(strURLMapData);
        }
        //3D模型
        if (!TextUtils.isEmpty(strURL3DMapData) && !TextUtils.isEmpty(strURL3DMapDownLoadData)) {
            mMap.set3DModelServiceUrl(strURL3DMapData, strURL3DMapDownLoadData);
        }
        //路线
        if (!TextUtils.isEmpty(strDrivingURL)) {
            NaviNetSetting.setDriveServerUrl(strDrivingURL);
        }
        if (!TextUtils.isEmpty(strURLWalk)) {
            NaviNetSetting.setWalkServerUrl(strURLWalk);
        }
        if (!TextUtils.isEmpty(strURLSpot)) {
            NaviNetSetting.setSpotServerUrl(strURLSpot);
        }
        if (!TextUtils.isEmpty(strURLTraffic)) {
            NaviNetSetting.setRttiServerUrl(strURLTraffic);
        }
        if (!TextUtils.isEmpty(strURLDriveData)) {
            NaviNetSetting.setDriveDataRequestUrl(strURLDriveData);
        }
        if (!TextUtils.isEmpty(strURLWalkData)) {
            NaviNetSetting.setWalkDataRequestUrl(strURLWalkData);
        }
        if (!TextUtils.isEmpty(strURLVersion)) {
            NaviNetSetting.setVersionRequestUrl(strURLVersion);
        }
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        boolean visibility = MapUtil.getPositionMarkerVisibility();
        setPositionMarker(visibility);
        if (!hidden) {
            mCurCameraZoom = MapUtil.getCurCameraZoom();
            mMap.moveCamera(CameraUpdateFactory.zoomTo(mCurCameraZoom));
            if (mPositionMarker == null && !mShowMyLocation) {
                setWeightEnable(false);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!isHidden()) {
            mCurCameraZoom = mMap.getCameraPosition().zoom;
            MapUtil.setCurCameraZoom(mCurCameraZoom);
        }
    }


    @Override
    public void onMapTouch(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                mSateliteMenu.setMenuItemDismiss();
                if (mShowMyLocation) {
                    mSateliteMenu.setVisibility(View.VISIBLE);
                    setWeightEnable(false);
                    mShowMyLocation = false;
                }
                break;
        }

    }

    @Override
    public void onClick(View view) {
        boolean isVisited;
        switch (view.getId()) {
            case R.id.ll_collection:
                // Saving a favorite needs ConstantUtil.IS_LOGIN, and without it only a toast is
                // shown.
                if (!ConstantUtil.IS_LOGIN) {
                    ToastUtil.showToast(getActivity(), "用户尚未登录，请先登录后再收藏！");
                    return;
                }
                if (mRLAddress.getVisibility() == View.GONE)
                    mLatLng = null;
                mMainActivity.resetReadingSignalFileState();
                dealCollectionClick();
                break;
            case R.id.tv_surround_search:
                if (mRLAddress.getVisibility() == View.GONE)
                    mLatLng = null;
                mMainActivity.resetReadingSignalFileState();
                mSateliteMenu.setMenuItemDismiss();
                go2SurroundActivity();
                break;
            case R.id.tv_start_point:
                if (mRLAddress.getVisibility() == View.GONE)
                    mLatLng = null;
                mSateliteMenu.setMenuItemDismiss();
                go2PathPlanActivity(true);
                break;
            case R.id.iv_report:
                if (mRLAddress.getVisibility() == View.GONE)
                    mLatLng = null;
                mMainActivity.resetReadingSignalFileState();
                mSateliteMenu.setMenuItemDismiss();
                cancelSearch();
                goToActivity(ReportActivity.class);
                break;
            case R.id.iv_satellite:
                showPopWindow();
                break;
            case R.id.ll_go:
                if (mRLAddress.getVisibility() == View.GONE)
                    mLatLng = null;
                go2PathPlanActivity(false);
                break;
            case R.id.ll_menu_collect:
                isVisited = mCollectBtn.isChecked();
                mbCollectChecked = !isVisited;
                mCollectBtn.setChecked(mbCollectChecked);
                if (mbCollectChecked) {
                    MapUtil.addAllFavoritePositionMarkers();
                } else {
                    MapUtil.removeAllFavoritePositionMarkers();
                }
                break;
            case R.id.ll_menu_label:
                isVisited = mLabelBtn.isChecked();
                mbLabelChecked = !isVisited;
                mLabelBtn.setChecked(mbLabelChecked);
                mMap.showMapText(mbLabelChecked);
                break;
            default:
                break;
        }
    }

    // 地图模式部分
    private PopupWindow mPopupWindow;
    private View mConteneView;
    private RadioGroup mPopWinRg;
    private CheckBox mCollectBtn;
    private CheckBox mLabelBtn;
    private boolean mbCollectChecked;
    private boolean mbLabelChecked;

    /**
     * Builds the popup only once, then reuses it. Each showing dims the activity window to half
     * alpha and anchors the popup below the satellite button, 13.5 dp down. Dismissing restores
     * full alpha and saves the label and star settings.
     */
    private void showPopWindow() {
        if (mPopupWindow == null) {
            mPopupWindow = new PopupWindow(getActivity());

            mConteneView = LayoutInflater.from(getActivity()).inflate(R.layout.pop_satellite, null);
            initPopWindowView(mConteneView);

            mPopupWindow.setContentView(mConteneView);
            mPopupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
            mPopupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
            mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.setFocusable(true);
            mPopupWindow.setAnimationStyle(R.style.popwin_anim_style);// 设置动画
            mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    setBackgroundAlpha(1.0f);
                    mPopupWindow.dismiss();
                    SharePreferencesUtil.writeBool(getActivity(), "labelState", mbLabelChecked);
                    SharePreferencesUtil.writeBool(getActivity(), "isShowStar", mbCollectChecked);
                }
            });
        }
        setBackgroundAlpha(0.5f);
        mPopupWindow.showAsDropDown(mSatelliteView, 0, dip2px(13.5f));

    }

    private void initPopWindowView(View contentView) {
        // The change listener is attached before check() is called, so preselecting a button also
        // runs onCheckedChanged. That writes the same tile type again. A tile type of 10 selects
        // the first child and 0 selects the second. Any other value leaves no button checked.
        mPopWinRg = (RadioGroup) contentView.findViewById(R.id.pop_rg);
        mPopWinRg.setOnCheckedChangeListener(mOnCheckedChangeListener);

        int type = SharePreferencesUtil.readInt(getActivity(), "tileMapType", 10);
        if (type == 10) {
            mPopWinRg.check(mPopWinRg.getChildAt(0).getId());
        } else if (type == 0) {
            mPopWinRg.check(mPopWinRg.getChildAt(1).getId());
        }

        contentView.findViewById(R.id.pop_map_mode_normal).setOnClickListener(this);
        contentView.findViewById(R.id.pop_map_mode_satellite).setOnClickListener(this);

        contentView.findViewById(R.id.ll_menu_label).setOnClickListener(this);
        contentView.findViewById(R.id.ll_menu_collect).setOnClickListener(this);

        mCollectBtn = (CheckBox) contentView.findViewById(R.id.pop_cb_collect);
        mLabelBtn = (CheckBox) contentView.findViewById(R.id.pop_cb_label);

        // The star setting defaults to off and the label setting to on, matching the defaults read
        // in initData and addFavoritePosition.
        mbCollectChecked = SharePreferencesUtil.readBool(getActivity(), "isShowStar", false);
        mCollectBtn.setChecked(mbCollectChecked);
        mbLabelChecked = SharePreferencesUtil.readBool(getActivity(), "labelState", true);
        mLabelBtn.setChecked(mbLabelChecked);
    }


    /**
     * Changes the alpha of the whole activity window, which dims everything behind the popup.
     */
    public void setBackgroundAlpha(float bgAlpha) {
        Window window = getActivity().getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = bgAlpha;
        window.setAttributes(lp);
    }

    /**
     * Adds 0.5 before truncating, which rounds to the nearest pixel. With density 2.0, 13.5 dp
     * gives 13.5 × 2 + 0.5 = 27.5, which becomes 27 px.
     */
    public int dip2px(float dipValue) {
        float scale = getActivity().getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    /*******
     * 处理用户点击收藏
     */
    private boolean isBelong;
    /**
     * The request in flight, kept so closeLoad can cancel it.
     */
    private BaseRequest mNetUtilRequest;

    /**
     * Builds a favorite from the current point details and checks whether it is already saved. If
     * it is, and a matching id was found, a cancel request is sent with that id. Otherwise the
     * favorite is wrapped in a one-item list, serialized with Gson and sent together with the
     * stored credentials. Both requests report to the same Callback.
     */
    private void dealCollectionClick() {
        final String username = SharePreferencesUtil.readString(getActivity(), "username", "");
        final String password = SharePreferencesUtil.readString(getActivity(), "password", "");
        final String address = CommonUtil.getDetailAddr(mCurrentPoiAddr);
        final FavoritePosition favoritePosition = new FavoritePosition(mCurrentPoiCity, mCurrentPoiName, address, mCurrentPoiDistrict, mLatLng.latitude, mLatLng.longitude, 0, mCurrentPoiClassify);
        isBelong = isFavoritePoi(favoritePosition, mCurrentPoiName);

        if (isBelong) {
            /***********
             * 取消收藏
             * **/
            if (mFavoritePositionId != -1) {
                // One cancel request is sent for the id of the matched favorite.
                showDealingLoadingDialog();
                mNetUtilRequest = new CancelCollectionRequest(ConstantUtil.getCollectionPOIURL(getActivity()), mFavoritePositionId + "");
                NetUtil.sendRequest(mNetUtilRequest, CancelCollectionResponse.class, callback);
            }

        } else {
            /*********
             * 添加收藏
             * ****/
            //保存到服务器
            ArrayList<FavoritePositionBean> lists = new ArrayList<>();
            FavoritePositionBean favoritePositionBean = new FavoritePositionBean(favoritePosition);
            lists.add(favoritePositionBean);
            Gson gs = new Gson();
            FavoritePositionList plist = new FavoritePositionList(lists);
            String json = gs.toJson(plist);

            showDealingLoadingDialog();

            mNetUtilRequest = new CollectionRequest(ConstantUtil.getCollectionPOIURL(getActivity()), username, password, json);
            NetUtil.sendRequest(mNetUtilRequest, CollectionResponse.class, callback);

        }

    }

    /**
     * 判断某个poi点是否属于收藏点
     **/
    private boolean isFavoritePoi(FavoritePosition position, String name) {
        boolean isCompany = false;
        boolean isHome = false;
        boolean isInFavorite = false;

        LatLng latLng = new LatLng(position.latitude, position.longitude);
        isCompany = isFavoriteCompany(latLng, name);
        isHome = isFavoriteHome(latLng, name);
        FavoritePosition bExist = GlobalVar.GetFavoritePositionManager().bExist(position);
        if (bExist != null)
            mFavoritePositionId = bExist.id;

        isInFavorite = bExist != null ? true : false;

        return isCompany || isHome || isInFavorite;
    }

    /**
     * 判断某个poi点是否是公司收藏点
     **/
    private boolean isFavoriteCompany(LatLng poiPos, String name) {
        PositionAttribute company = GlobalVar.GetFavoritePositionManager().GetCompany();
        if (company != null) {
            LatLng latLng = new LatLng(company.latitude, company.longitude);
            if ((Math.abs(poiPos.latitude - company.latitude) <= 0.000001)
                    && Math.abs(poiPos.longitude - company.longitude) <= 0.000001) {
                mFavoritePositionId = company.id;
                return true;
            }
        }
        return false;
    }

    /**
     * 判断某个poi点是否是家的收藏点
     **/
    private boolean isFavoriteHome(LatLng poiPos, String name) {
        PositionAttribute home = GlobalVar.GetFavoritePositionManager().GetHome();
        if (home != null) {
            LatLng latLng = new LatLng(home.latitude, home.longitude);
            if ((Math.abs(poiPos.latitude - home.latitude) <= 0.000001)
                    && Math.abs(poiPos.longitude - home.longitude) <= 0.000001) {
                mFavoritePositionId = home.id;
                return true;
            }
        }
        return false;
    }


    /****
     * 添加收藏
     * **/
    private void addFavoritePosition(String cityName, String name, String address, String songHeCode, double latitude, double longitude, int positionType, String classify) {
        FavoritePosition favoritePosition = new FavoritePosition(cityName, name, address, songHeCode, latitude, longitude, positionType, classify);
        favoritePosition.id = mFavoritePositionId;
        GlobalVar.GetFavoritePositionManager().Add(favoritePosition);
        mbCollectChecked = SharePreferencesUtil.readBool(mMainActivity, "isShowStar", false);
        //标记在地图上
        if (mbCollectChecked) {
            LatLng latLng = new LatLng(latitude, longitude);
            MapUtil.addSingleFavoriteStarMarker(latLng, name);
        }
    }

    /****
     * 取消收藏
     * **/
    private void removeFavoritePosition(String cityName, String name, String address, String songHeCode, double latitude, double longitude, int positionType, String classify) {
        LatLng latLng = new LatLng(latitude, longitude);
        FavoritePosition favoritePosition = new FavoritePosition(cityName, name, address, songHeCode, latitude, longitude, positionType, classify);
        GlobalVar.GetFavoritePositionManager().remove(favoritePosition);
        if (isFavoriteCompany(latLng, name)) {
            GlobalVar.GetFavoritePositionManager().deleteCompany();
        }
        if (isFavoriteHome(latLng, name)) {
            GlobalVar.GetFavoritePositionManager().deleteHome();

        }
        MapUtil.removeSingleFavoriteStarMarker(latLng, name);
    }

    /**
     * 跳转到路径规划（mbPlanFromHere为true时以当前选点为起点）
     **/
    private void go2PathPlanActivity(boolean mbPlanFromHere) {
        // Clears the shared position list and fills it with exactly two entries, which
        // PathPlanActivity receives through PositionListManager. With my-location info showing,
        // the list is my location followed by an unknown point. From here, it is the selected
        // point followed by an unknown point. Otherwise it is my location followed by the selected
        // point. Only that last case sets mbAutoRun: with mShowMyLocation false and mbPlanFromHere
        // false, the flag is true.
        cancelSearch();
        MapUtil.setAllFavoritePositionMarkersVisible(false);
        MapUtil.setPositionMarkerVisibility(false);
        PositionListManager.clearPositionList();
        ArrayList<PositionAttribute> mPositionList = PositionListManager.getPositionList();
        if (mShowMyLocation) {//显示我的位置
            mPositionList.add(new PositionAttribute("我的位置", null, null, "", 0, 0, 1, "其他"));
            mPositionList.add(new PositionAttribute("未知位置", null, null, "", -1, -1, 4, "其他"));
        } else {
            if (mbPlanFromHere) {
                mPositionList.add(new PositionAttribute(mCurrentPoiName, mCurrentPoiAddr, mCurrentPoiCity, mCurrentPoiDistrict, mLatLng.latitude, mLatLng.longitude, 1, mCurrentPoiClassify));
                mPositionList.add(new PositionAttribute("未知位置", null, null, "", -1, -1, 4, "其他"));
            } else {
                mPositionList.add(new PositionAttribute("我的位置", null, null, "", 0, 0, 1, "其他"));
                mPositionList.add(new PositionAttribute(mCurrentPoiName, mCurrentPoiAddr, mCurrentPoiCity, mCurrentPoiDistrict, mLatLng.latitude, mLatLng.longitude, 4, mCurrentPoiClassify));
            }
        }

        Intent intent = new Intent(getActivity(), PathPlanActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("pathPlanTag", 12);
        bundle.putBoolean("mbAutoRun", !mbPlanFromHere && !mShowMyLocation);
        intent.putExtra("bundle", bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }

    /**
     * 跳转到搜周边页面
     **/
    private void go2SurroundActivity() {
        // Passes the selected point as the centre of the surrounding search, named as my location
        // when my-location info is showing. This reads mLatLng, so a point must be selected first.
        cancelSearch();
        MapUtil.setAllFavoritePositionMarkersVisible(false);
        MapUtil.setPositionMarkerVisibility(false);
        Intent intent = new Intent(getActivity(), SurroundActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("detailAddress", null);
        bundle.putSerializable("surroundInfo", new SearchResultItemInfo(mCurrentPoiCity, mShowMyLocation ? "我的位置" : mCurrentPoiName, mCurrentPoiAddr, mCurrentPoiDistrict, mCurrentPoiClassify, 1, mLatLng.latitude, mLatLng.longitude));
        bundle.putInt("surroundTag", ConstantUtil.FROM_MAIN_TO_SURROUND);
        intent.putExtra("bundle", bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);

    }

    /**
     * 设置addressDetailView可见性和位置标记的可见性
     **/
    private void setPositionMarker(boolean bVisible) {
        // Shows or hides the marker and the address panel together. For my-location info, which
        // has no marker, only the panel follows. When showing a known point, the camera pans back
        // to it.
        if (mPositionMarker != null) {
            mPositionMarker.setVisible(bVisible);
            mRLAddress.setVisibility(bVisible ? View.VISIBLE : View.GONE);

        }

        if (mShowMyLocation) {
            mRLAddress.setVisibility(bVisible ? View.VISIBLE : View.GONE);
        }

        if (bVisible && mLatLng != null) {
            mMap.animateCamera(CameraUpdateFactory.changeLatLng(mLatLng));

        }
    }


    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        mCamerPosition = cameraPosition;
        mDragScaleLayout.resetValue(20 - cameraPosition.zoom);

    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        mZoomBtnView.updateZoomView(cameraPosition);
    }

    @Override
    public void scaleChanging(float zoom) {
        mMap.moveCamera(CameraUpdateFactory.zoomTo(zoom));
    }

    @Override
    public void onCaptureView() {
        mZoomBtnView.setVisibility(View.GONE);
        mDragScaleLayout.responseZoomVisible(false);
        mSateliteMenu.setMenuItemDismiss();
        mReportView.setVisibility(View.GONE);
        mSatelliteView.setVisibility(View.GONE);
        if (mPositionMarker == null && !mShowMyLocation) {
            mSateliteMenu.setVisibility(View.GONE);
        } else {
            setWeightEnable(false);
        }
    }

    @Override
    public void onDismiss() {
        mZoomBtnView.setVisibility(View.VISIBLE);
        mDragScaleLayout.responseZoomVisible(true);
        mReportView.setVisibility(View.VISIBLE);
        mSatelliteView.setVisibility(View.VISIBLE);
        if (mPositionMarker == null && !mShowMyLocation) {
            mSateliteMenu.setVisibility(View.VISIBLE);
        } else {
            setWeightEnable(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!mShowMyLocation && mPositionMarker == null) {
            setWeightEnable(false);
        } else {
            setWeightEnable(true);
        }

        resetPositionMarkerVisible();
    }

    private void resetPositionMarkerVisible() {
        // Shows the marker again only when the panel is open, the global flag says markers may
        // show, and the marker exists but is hidden.
        boolean bVisible = mRLAddress.getVisibility() == View.VISIBLE
                && MapUtil.getPositionMarkerVisibility();
        if (bVisible && mPositionMarker != null && !mPositionMarker.isVisible()) {
            setPositionMarker(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacks(mDismissRunnable);
    }

    @Override
    public void onZoomClick(boolean zoomOut) {
        if (zoomOut)
            mMap.animateCamera(CameraUpdateFactory.zoomOut());
        else
            mMap.animateCamera(CameraUpdateFactory.zoomIn());
    }


    /**
     * Clears the global marker-visibility flag before leaving, so the marker stays hidden until
     * resetPositionMarkerVisible finds the flag set again.
     */
    protected void goToActivity(Class<? extends Activity> classAct) {
        MapUtil.setPositionMarkerVisibility(false);
        Intent intent = new Intent(getActivity(), classAct);
        startActivity(intent);
    }

    @Override
    public void onLocationBtnClick(KLocation kLocation) {
        // 显示我的位置弹窗
        showMyLocationInfoView(kLocation);
    }

    /**
     * Switches to my-location mode. Any position marker is removed, because the activity's own
     * location marker marks the point. The start-point button is hidden and the go button leads
     * from here. The accuracy is rounded to whole metres, so 12.6 becomes 13.
     */
    private void showMyLocationInfoView(KLocation kLocation) {
        MapUtil.setShowPoi(true);
        mShowMyLocation = true;
        removePositionMaker();
        setWeightEnable(true);
        mSateliteMenu.setMenuItemDismiss();
        mSateliteMenu.setVisibility(View.GONE);
        mStartPointView.setVisibility(View.GONE);
        mGoView.setText("从这走");
        mAccuracy = "精确到" + Math.round(kLocation.getAccuracy()) + "米";

        LatLng latLng = new LatLng(kLocation.getLatitude(), kLocation.getLongitude());
        setLatLng(latLng, "地图选点");
    }

    @Override
    public void onMapLongClick(LatLng latLng) {
        super.onMapLongClick(latLng);
        showOtherLocationInfoView(latLng, "地图选点");
    }

    /**
     * A long press passes the placeholder name, so mbPoiClick is false and the search result's
     * name replaces it. A POI or marker tap passes a real name, which is kept. The method places a
     * new marker, shows the panel with the start-point button, and starts the detail lookup.
     */
    private void showOtherLocationInfoView(LatLng latLng, String poiName) {
        mbPoiClick = !"地图选点".equals(poiName);
        MapUtil.setShowPoi(true);
        mShowMyLocation = false;
        addPositionMarker(latLng);
        setWeightEnable(true);
        mSateliteMenu.setMenuItemDismiss();
        mSateliteMenu.setVisibility(View.GONE);
        mStartPointView.setVisibility(View.VISIBLE);
        mGoView.setText("到这里");
        setLatLng(latLng, poiName);
    }

    @Override
    public void onPOIClick(Poi poi) {
        super.onPOIClick(poi);
        LatLng poiLatLng = poi.coordinate;
        showOtherLocationInfoView(poiLatLng, poi.name);
    }

    /**
     * Opens or closes the address panel. It also moves the location button and scale text: the
     * bottom margin becomes 150 and 155 dp above the panel, or 10 dp when the panel is closed.
     */
    private void setWeightEnable(boolean isEnable) {
        mRLAddress.setVisibility(isEnable ? View.VISIBLE : View.GONE);
        RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) mLocationBtn.getLayoutParams();
        layout.setMargins(TransfromUtil.dipToPixel(getActivity(), 10), 0, 0, TransfromUtil.dipToPixel(getActivity(), isEnable ? 150 : 10));
        mLocationBtn.setLayoutParams(layout);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mScaleTextView.getLayoutParams();
        layoutParams.setMargins(TransfromUtil.dipToPixel(getActivity(), 10), 0, 0, TransfromUtil.dipToPixel(getActivity(), isEnable ? 155 : 10));
        mScaleTextView.setLayoutParams(layoutParams);
    }

    /**
     * Removes any previous marker first, so at most one position marker exists. The marker is
     * anchored at its bottom centre, drawn above others with zIndex 10, and carries its coordinate
     * as its object. The camera then pans to it.
     */
    private void addPositionMarker(LatLng latLng) {
        removePositionMaker();
        if (latLng != null) {
            mPositionMarker = mMap.addMarker(new MarkerOptions()
                    .anchor(0.5f, 1)
                    .icon(BitmapDescriptorFactory
                            .fromResource(R.drawable.map_location_icon))
                    .position(latLng).visible(true).zIndex(10));
            mMap.animateCamera(CameraUpdateFactory.changeLatLng(latLng));
            mPositionMarker.setObject(latLng);
        }
    }

    @Override
    public void onMapClick(LatLng latLng) {
        super.onMapClick(latLng);
        MapUtil.setShowPoi(false);
        mShowMyLocation = false;

        removePositionMaker();
        mSateliteMenu.setVisibility(View.VISIBLE);
        setWeightEnable(false);
        mLatLng = null;
    }

    private void removePositionMaker() {
        if (mPositionMarker != null) {
            mPositionMarker.remove();
            mPositionMarker = null;
        }
    }

    /**
     * Sets placeholder details first, then starts an asynchronous nearby search whose answer goes
     * to mPOISearchListener. While the search runs, the panel shows a loading text. If the search
     * cannot start, the panel is filled with defaults at once. The collect button then shows
     * whether this coordinate is already saved.
     */
    public void setLatLng(LatLng latLng, String poiName) {
        mLatLng = latLng;
        mCurrentPoiName = mShowMyLocation ? "我的位置" : poiName;
        mCurrentPoiCity = "其他";
        mCurrentPoiAddr = "未知位置";
        mCurrentPoiClassify = "其他";

        boolean bFlag = mPoiSearchUtil.searchNearbyKeyword(getActivity(), "", latLng,
                SEARCH_RADIUS, 0, 10, "0,1", mPOISearchListener);
        if (bFlag) {
            mPoiNameView.setText(mShowMyLocation ? "我的位置" : "正在获取地址详情...");
            mRoadNameView.setText("");
            mDistanceView.setText("");
        } else {
            resetPoiView(poiName, "其他", "", "未知位置", mLatLng, "其他");
        }

        final FavoritePosition favoritePosition = new FavoritePosition();
        favoritePosition.latitude = mLatLng.latitude;
        favoritePosition.longitude = mLatLng.longitude;
        favoritePosition.name = mCurrentPoiName;
        boolean isBelong = isFavoritePoi(favoritePosition, mCurrentPoiName);
        if (isBelong) {
            mIvCollection.setImageResource(R.drawable.icon_collect_main);
            mTvCollection.setText("已收藏");
        } else {
            mIvCollection.setImageResource(R.drawable.icon_uncollect);
            mTvCollection.setText("收藏");
        }

    }

    /**
     * In my-location mode the name shown is always my location, and the distance field shows the
     * accuracy text. Otherwise it shows the distance from CommonUtil, or nothing if that distance
     * is null.
     */
    private void resetPoiView(String poiName, String poiCity, String district, String addr,
                              LatLng latLng, String poiClassify) {
        mCurrentPoiName = mShowMyLocation ? "我的位置" : poiName;
        mCurrentPoiCity = poiCity;
        mCurrentPoiDistrict = district;
        mCurrentPoiAddr = addr;
        mCurrentPoiClassify = poiClassify;

        mPoiNameView.setText(mShowMyLocation ? "我的位置" : mCurrentPoiName);
        mRoadNameView.setText(mCurrentPoiAddr);
        String distance = CommonUtil.calculateMyLocation2OtherDistance(mMainActivity, latLng);
        mDistanceView.setText(mShowMyLocation ? "" + mAccuracy : (distance == null ? "" : distance));

    }

    /**
     * Uses only the first result. Its address is built as the diQu, quXian and address values
     * joined in that order, with empty parts skipped. For example, diQu A, quXian B and an empty
     * address give AB. If all three are empty the address is unknown. An error or empty result
     * falls back to defaults while keeping the current name.
     */
    private OnPoiSearchResultListener mPOISearchListener = new SimplePoiSearchResultListener() {

        @Override
        public void onGetPoiResult(PoiResult result) {
            String error = mPoiSearchUtil.dealError(mMainActivity, result.error);
            List<PoiInfo> allPoi = result.getAllPoi();
            if (TextUtils.isEmpty(error) && !allPoi.isEmpty()) {
                PoiInfo poi = allPoi.get(0);
                if (poi != null) {
                    String diQu = TextUtils.isEmpty(poi.diQu) ? "" : poi.diQu;
                    String quXian = TextUtils.isEmpty(poi.quXian) ? "" : poi.quXian;
                    String address = TextUtils.isEmpty(poi.address) ? "" : poi.address;
                    address = diQu + quXian + address;
                    resetPoiView(mbPoiClick ? mCurrentPoiName : poi.name, poi.diQu, poi.quXian,
                            TextUtils.isEmpty(address) ? "未知位置" : address,
                            mLatLng, poi.type);
                } else {
                    resetPoiView(mCurrentPoiName, "其他", "", "未知位置", mLatLng, "其他");
                }
            } else {
                resetPoiView(mCurrentPoiName, "其他", "", "未知位置", mLatLng, "其他");
            }

        }

    };

    /**
     * Stops any pending nearby search. If the panel is still showing the loading text for a
     * selection, it is filled with defaults so it does not stay stuck after leaving the screen.
     */
    private void cancelSearch() {
        mPoiSearchUtil.cancelSearch();
        if ((mShowMyLocation || mPositionMarker != null)
                && "正在获取地址详情...".equals(mPoiNameView.getText().toString().trim())) {
            resetPoiView(mCurrentPoiName, "其他", "", "未知位置", mLatLng, "其他");
        }
    }


    @Override
    public void onMarkerClickListener(Marker marker) {
        super.onMarkerClickListener(marker);
        Object object = marker.getObject();
        if (object instanceof MarkerAdditionalInfo) {
            MarkerAdditionalInfo info = (MarkerAdditionalInfo) marker.getObject();

            if ((!(mMainActivity.mLocationMarker != null && mMainActivity.mLocationMarker.equals(marker))) && (!(mPositionMarker != null && mPositionMarker.equals(marker)))) {
                LatLng latLng = info.latLng;
                showOtherLocationInfoView(latLng, info.name);
            }
        }

    }

    /**
     * 显示忙碌的Dialog
     */
    public void showDealingLoadingDialog() {
        if (mDealingLoadingDialog != null) {
            mDealingLoadingDialog.show();
        }
    }

    /**
     * 隐藏Dialog
     */
    public void hideDealingLoadingDialog() {
        if (mDealingLoadingDialog != null) {
            mDealingLoadingDialog.cancel();
        }
    }

    /**
     * 当点击dialog的时候，如果当前有网络请求，取消网络请求
     */
    @Override
    public void closeLoad() {
        if (mNetUtilRequest != null) {
            NetUtil.cancelRequest(mNetUtilRequest);
        }
        hideDealingLoadingDialog();
    }

    //收藏/取消收藏请求的回调
    Callback callback = new Callback() {

        @Override
        public void onSuccess(BaseRequest request, BaseResponse reponse) {
           hideDealingLoadingDialog();
            if (isBelong) {//如果已经收藏了,现在是取消
                removeFavoritePosition(mCurrentPoiCity, mCurrentPoiName, mCurrentPoiAddr, mCurrentPoiDistrict, mLatLng.latitude, mLatLng.longitude, 0, mCurrentPoiClassify);
                mIvCollection.setImageResource(R.drawable.icon_uncollect);
                mTvCollection.setText("收藏");
                mFavoritePositionId=-1;
            } else {
                CollectionResponse collectionResponse=(CollectionResponse)reponse;
                if(collectionResponse.ids!=null&&collectionResponse.ids.size()>=1){
                    mFavoritePositionId = collectionResponse.ids.get(0);
                    addFavoritePosition(mCurrentPoiCity, mCurrentPoiName, mCurrentPoiAddr, mCurrentPoiDistrict, mLatLng.latitude, mLatLng.longitude, 0, mCurrentPoiClassify);
                    mIvCollection.setImageResource(R.drawable.icon_collect_main);
                    mTvCollection.setText("已收藏");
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

    /**
     * Server id of the favorite matching the selected point, or -1 when none is known.
     * isFavoritePoi and the add reply set it, and a successful cancel resets it.
     */
    protected int mFavoritePositionId = -1;



    /**
     * Maps the checked button's position to a tile type: the first child gives 10 and the second
     * gives 0. The type is applied to the map and saved under the key that initData and
     * initPopWindowView read.
     */
    private RadioGroup.OnCheckedChangeListener mOnCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            int index = group.indexOfChild(group.findViewById(checkedId));
            if (index == 0) {
                mMap.setTileMapType(10);
                SharePreferencesUtil.writeInt(getActivity(), "tileMapType", 10);
            } else if (index == 1) {
                mMap.setTileMapType(0);
                SharePreferencesUtil.writeInt(getActivity(), "tileMapType", 0);
            }
        }
    };


}
