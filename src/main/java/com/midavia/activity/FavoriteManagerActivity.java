/*
 * Runs the favorites screen, which pages between saved positions and saved routes, and turns each
 * pager and title bar callback into a screen change or a search. Launch extras under "bundle" set
 * the position type and whether the screen was opened from search. Both initView and onNewIntent
 * read these extras, and onNewIntent applies them to the views again. Most callbacks first check
 * the pager's choice popup and, if it is showing, only close it, so the action needs a second tap.
 * Home and company positions arrive as EventBus messages on the main thread, which save them and
 * refresh the pager; opening a saved route either queries a bus line by its id or replans the path
 * from the stored points.
 */
package com.midavia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.telnolix.api.services.busline.search.BusLineSearch;
import com.telnolix.api.services.busline.search.imp.BusLineInfo;
import com.telnolix.api.services.route.imp.BusRouteResult;
import com.telnolix.api.services.route.imp.RouteResult;
import com.melveria.android.navi.MapNavi;
import com.melveria.android.navi.model.NaviLatLng;
import com.midavia.R;
import com.midavia.bean.EnumPositionType;
import com.midavia.bean.FavoritePosition;
import com.midavia.bean.FavoriteRouteInfo;
import com.midavia.bean.MessageEvent;
import com.midavia.bean.PathPlanStrategy;
import com.midavia.bean.PositionAttribute;
import com.midavia.bean.SearchResultItemInfo;
import com.midavia.fragment.GuideListFragment;
import com.midavia.fragment.MultiPOISearchResultFragment;
import com.midavia.historyrecord.FavoritePositionManager;
import com.midavia.util.ConstantUtil;
import com.midavia.util.GlobalVar;
import com.midavia.util.MapUtil;
import com.midavia.util.PathPlanUtil;
import com.midavia.util.PoiSearchUtil;
import com.midavia.util.PositionListManager;
import com.midavia.util.SharePreferencesUtil;
import com.midavia.util.ToastUtil;
import com.midavia.view.ConfirmDialog;
import com.midavia.view.LoadingDialog;
import com.midavia.view.PagerContainer;
import com.midavia.view.SwitchTitleBar;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 收藏管理Activity
 */
public class FavoriteManagerActivity extends BaseActivity implements SwitchTitleBar.SwitchTitleBarCallback, PagerContainer.PagerContainerCallback {

    /**
     * Value of the "from" launch extra; only "searchFrag" matters, and it switches the screen into
     * favorites-only mode.
     */
    private String mFromStr;
    /**
     * Position type from the launch extra, or -1 when the key is absent; it is forwarded in the
     * event that go2PathPlanActivity posts.
     */
    private int mPositionType;
    private SwitchTitleBar mSwitchTitleBar;
    private PagerContainer mPagerContainer;
    /**
     * True while the left page is shown. It selects positions or routes for delete and for the
     * selection count text, and it is passed on to the edit screen.
     */
    private boolean mIsLeft;

    private int mFavoriteCount;
    private PoiSearchUtil mPoiSearchUtil;
    /**
     * Result list taken from the search helper; go2MultiPoiSearch replaces its contents with a
     * single item.
     */
    private List<SearchResultItemInfo> mPoiSearchResultList;
    private LinkedList<FavoritePosition> mFavoritePositionList;

    private boolean mEditedState;           //保存"编辑"的状态

    //是否只显示收藏
    private boolean isOnlyFavorite;

    private LoadingDialog mLoadingDialog;  //数据加载旋转小圈

    @Override
    protected int getLayoutId() {
        return R.layout.activity_favorite_manager;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        FavoritePositionManager.InitSharePref(this);
        // Launch extras are read before the pager receives isOnlyFavorite further down, so the
        // pager gets the value for this launch.
        getBundle(getIntent());
        // Registration lets onMainEvent receive home and company messages; onDestroy undoes it.
        EventBus.getDefault().register(this);
        MapNavi mapNavi = MapNavi.getInstance(this);
        MapUtil.setMapNavi(mapNavi);
        mPoiSearchUtil = PoiSearchUtil.getInstance();
        mPoiSearchResultList = mPoiSearchUtil.getSearchResultList(true);
        mSwitchTitleBar = (SwitchTitleBar) findViewById(R.id.switchTitleBar);
        mPagerContainer = (PagerContainer) findViewById(R.id.pagerContainer);
        mPagerContainer.setOnlyFavorite(isOnlyFavorite);
        mLoadingDialog = new LoadingDialog(this, "正在加载", true);
    }

    @Override
    protected void initData() {
        mFavoritePositionList = GlobalVar.GetFavoritePositionManager().getList();
        mSwitchTitleBar.setCanEdit(isOnlyFavorite);
        // Shows the left page first. The listeners are attached only after this, so this first
        // switch is a direct call and not a title bar callback.
        onSwitchChanged(true);
        setListener();
    }

    private void getBundle(Intent intent) {
        if (intent != null) {
            Bundle bundle = intent.getBundleExtra("bundle");
            if (bundle != null) {
                // Defaults to -1 when the bundle has no "positionType" key.
                mPositionType = bundle.getInt("positionType", -1);
                mFromStr = bundle.getString("from");
                // Only "searchFrag" turns favorites-only on; null or any other value turns it off.
                // When the intent or bundle is null, the fields keep their previous values, which
                // matters when onNewIntent calls this.
                if (mFromStr != null && mFromStr.equals("searchFrag")) {
                    isOnlyFavorite = true;
                } else {
                    isOnlyFavorite = false;
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(MessageEvent msgEvent) {
        int msgType = msgEvent.getMsgType();
        int positionType = msgEvent.getPositionType();
        PositionAttribute positionAttribute = msgEvent.getPositionAttribute();
        // Only message type 8 is handled; any other type is ignored.
        if (msgType == 8) {
            if (positionType == EnumPositionType.eHomePosition.value()) {
                // A coordinate equal to -1 counts as unset, so the position is neither saved nor
                // shown. For example, latitude 39.9 with longitude -1 is dropped.
                if (positionAttribute.latitude != -1 && positionAttribute.longitude != -1) {
                    GlobalVar.GetFavoritePositionManager().SaveHome(positionAttribute);
                    // The boolean picks the pager's slot: true for home, false for company.
                    mPagerContainer.setHomeOrCompanyInfo(positionAttribute, true);
                }

            } else if (positionType == EnumPositionType.eCompanyPosition.value()) {
                if (positionAttribute.latitude != -1 && positionAttribute.longitude != -1) {
                    GlobalVar.GetFavoritePositionManager().SaveCompany(positionAttribute);
                    mPagerContainer.setHomeOrCompanyInfo(positionAttribute, false);
                }
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        getBundle(intent);
        // Re-selects the side the title bar currently shows, so a new intent does not reset the
        // page to the left.
        onSwitchChanged(mSwitchTitleBar.isLeftSelected());
        mPagerContainer.setOnlyFavorite(isOnlyFavorite);
        mSwitchTitleBar.setCanEdit(isOnlyFavorite);
    }

    private void setListener() {
        mSwitchTitleBar.setSwitchTitleBarCallback(this);
        mPagerContainer.setPagerContainerCallback(this);
    }

    @Override
    public void onClickBack() {
        dealBackClick();
    }

    /**
     * 按下标题栏中的返回键 或 按系统导航栏中的back键
     */
    private void dealBackClick(){
        // Checks run in a fixed order: an open popup is closed first, then a search-origin launch
        // returns to search, then edit mode is left, and otherwise the user goes to the Mine page.
        if (mPagerContainer.isShowPopWin()) {
            mPagerContainer.hideChoiceDialog();
        } else {
            //从搜索页过来时返回搜索页
            if (isOnlyFavorite) {
                goToActivity(SearchPosActivity.class, true);
            } else {
                //编辑状态下返回键返回到正常状态
                if (mEditedState) {
                    mSwitchTitleBar.changeEditState();
                } else {
                    //否则返回“我的”页面
                    goToActivity(MineActivity.class, true);
                }
            }
        }
    }

    // 编辑状态切换
    @Override
    public void onEditStateChange(boolean bEditting) {
        // Stored so that the back key can leave edit mode instead of leaving the screen.
        mEditedState = bEditting;
        mPagerContainer.onEditStateChange(bEditting);
    }

    @Override
    public void onSwitchChanged(boolean isLeftSelected) {
        // While the popup is open, the switch only closes it; mIsLeft and the shown page stay
        // unchanged.
        if (mPagerContainer.isShowPopWin()) {
            mPagerContainer.hideChoiceDialog();
        } else {
            mIsLeft = isLeftSelected;
            mPagerContainer.setPager(isLeftSelected);
        }
    }

    @Override
    public void onDeleteClick() {
        showDeleteConfirmDialog("是否删除?");
    }

    private void showDeleteConfirmDialog(String text) {
        final ConfirmDialog confirmDialog = new ConfirmDialog(FavoriteManagerActivity.this, text, null, "删除", "取消");
        confirmDialog.show();
        confirmDialog.setClicklistener(new ConfirmDialog.ClickListenerInterface() {
            @Override
            public void doConfirm() {
                // Deletion acts on whichever page is shown. Both buttons dismiss the dialog.
                if (mIsLeft) {
                    mPagerContainer.deleteFavoritePosition();
                } else {
                    mPagerContainer.deleteFavoriteRoute();
                }
                confirmDialog.dismiss();
            }

            @Override
            public void doCancel() {
                confirmDialog.dismiss();
            }
        });
    }

    @Override
    public void go2MultiPoiSearch(FavoritePosition pos) {
        if (mPagerContainer.isShowPopWin()) {
            mPagerContainer.hideChoiceDialog();
        } else {
            //未显示收藏星标时，把收藏点标记加到地图上
            boolean mbShowStar = SharePreferencesUtil.readBool(FavoriteManagerActivity.this, "isShowStar", true);
            if (!mbShowStar) {
                MapUtil.addAllFavoritePositionMarkers();
            }

            // Builds a single search result from the saved position's fields.
            SearchResultItemInfo searchResultItemInfo = new SearchResultItemInfo(pos.city, pos.name,
                    pos.address, pos.district, pos.classify, 0, pos.latitude, pos.longitude);
            //把原来的数据清除放新的数据
            mPoiSearchResultList.clear();
            // A maximum of 1 makes totalPoiNum below report one result, which matches the one-item
            // list.
            mPoiSearchUtil.setMaxCount(1);
            mPoiSearchResultList.add(searchResultItemInfo);

            Bundle bundle = new Bundle();
            bundle.putSerializable("detailAddress", searchResultItemInfo);
            bundle.putInt("tag", ConstantUtil.FROM_FAVORITE_TO_MULTI_SINGLE);
            // The region values come from static fields of SearchResultItemInfo, not from pos.
            bundle.putString("diQu", SearchResultItemInfo.mDiQu);
            bundle.putString("quXian", SearchResultItemInfo.mQuXian);
            bundle.putSerializable("surroundInfo", null);
            bundle.putString("keyword", pos.name);
            bundle.putInt("totalPoiNum", mPoiSearchUtil.getMaxCount());
            bundle.putInt("totalPageNum", mPoiSearchUtil.getPageNum());

            // The same bundle is posted on EventBus and carried in the intent. REORDER_TO_FRONT
            // brings an existing MainActivity forward, and "goto" names the fragment to show.
            EventBus.getDefault().post(bundle);
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("bundle", bundle);
            intent.putExtra("goto", MultiPOISearchResultFragment.class.getName());
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
        }
    }

    @Override
    public void go2PathPlanActivity(PositionAttribute postionAttribute) {
        if (mPagerContainer.isShowPopWin()) {
            mPagerContainer.hideChoiceDialog();
        } else {
            // This activity is itself registered for this event. When mPositionType is the home or
            // company type and the coordinates are not -1, its own onMainEvent saves the position
            // while the post runs on the main thread.
            EventBus.getDefault().post(new MessageEvent(8, mPositionType, postionAttribute));
            goToActivity(PathPlanActivity.class, true);
        }
    }

    @Override
    public void onBackPressed() {
        dealBackClick();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    // 进入家或者公司位置的设置界面
    @Override
    public void onHomeOrCompanyEditViewClick(boolean isHome, FavoritePosition favoritePosition) {
        // Maps the flag to the home or company type and uses the saved address as the search
        // keyword, or null when no position is saved yet.
        go2SearchPosActivity(isHome?EnumPositionType.eHomePosition.value():EnumPositionType.eCompanyPosition.value(),
                favoritePosition==null?null:favoritePosition.address);
    }

    // 进入搜索页面
    @Override
    public void go2SearchPosActivity(String name) {
        if (mPagerContainer.isShowPopWin()) {
            mPagerContainer.hideChoiceDialog();
        } else {
            // Examples: "家" gives the home type and an empty keyword, "公司" gives the company type
            // and an empty keyword, and any other name keeps id -1 and its text. name must be
            // non-null because equals is called on it.
            int id = -1;
            if (name.equals("家")) {
                name = "";
                id = EnumPositionType.eHomePosition.value();
            }
            if (name.equals("公司")) {
                name = "";
                id = EnumPositionType.eCompanyPosition.value();
            }
            go2SearchPosActivity(id, name);
        }
    }

    // 进入搜索页面
    private void go2SearchPosActivity(int id, String name) {
        // Checked here again because onHomeOrCompanyEditViewClick reaches this overload without
        // its own popup check.
        if (mPagerContainer.isShowPopWin()) {
            mPagerContainer.hideChoiceDialog();
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt("positionType", id);
            // Uses the same "favoriteFrag" tag under mTagStr that the route paths pass to
            // MainActivity.
            bundle.putString("mTagStr", "favoriteFrag");
            bundle.putString("keyword", name);
            Intent intent = new Intent(this, SearchPosActivity.class);
            intent.putExtra("bundle", bundle);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
        }
    }

    @Override
    public void go2EditFavoriteFrag(FavoritePosition favoritePosition, int position) {
        if (mPagerContainer.isShowPopWin()) {
            mPagerContainer.hideChoiceDialog();
        } else {
            go2EditFavoriteFrag(favoritePosition.name, position);
        }
    }

    protected void go2EditFavoriteFrag(String name, int position) {
        Bundle bundle = new Bundle();
        // Sends the current side, the display name and the list position to EditInfoActivity;
        // "index" is fixed at 4.
        bundle.putBoolean("mIsLeft", mIsLeft);
        bundle.putString("name", name);
        bundle.putInt("position", position);
        bundle.putInt("index", 4);
        Intent intent = new Intent(this, EditInfoActivity.class);
        intent.putExtra("bundle", bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }

    @Override
    public void setCountFavorite(int favoriteCount) {
        mFavoriteCount = favoriteCount;
        // For example, 3 selected on the left shows "选择了3个收藏点" and on the right "选择了3个收藏路线"; the
        // label follows mIsLeft at the time of the call.
        mSwitchTitleBar.setCountFavorite("选择了" + favoriteCount + "个" + (mIsLeft ? "收藏点" : "收藏路线"));
    }

    @Override
    public void go2EditFavoriteFrag(FavoriteRouteInfo favoriteRouteInfo, int position) {
        if (mPagerContainer.isShowPopWin()) {
            mPagerContainer.hideChoiceDialog();
        } else {
            // A non-empty nickname is shown in place of the route name.
            go2EditFavoriteFrag(TextUtils.isEmpty(favoriteRouteInfo.nickname) ? favoriteRouteInfo.name : favoriteRouteInfo.nickname, position);
        }
    }

    @Override
    public void isShowingChoiceDialog() {
        // The title bar loses focus while the popup is showing and gets it back in
        // hideChoiceDialog.
        mSwitchTitleBar.setForcus(false);
    }

    @Override
    public void hideChoiceDialog() {
        mSwitchTitleBar.setForcus(true);
    }

    @Override
    public void go2GuideListFrag(FavoriteRouteInfo favoriteRouteInfo) {
        // A route without a point list is rejected with a toast and nothing is planned.
        if (favoriteRouteInfo.positionList == null) {
            ToastUtil.showToast(this, "数据有误");
            return;
        } else {
            // Route type 14 or an empty point list goes to the bus line query by uuid. Past this
            // check the list has at least one point.
            if (favoriteRouteInfo.routeType == 14 || favoriteRouteInfo.positionList.size() == 0) {//类型14或没有坐标列表时按公交线路查询
                searchBusLine(favoriteRouteInfo);
                return;
            }
        }

        List<PositionAttribute> list = favoriteRouteInfo.positionList;
        PositionListManager.clearPositionList();
        ArrayList<PositionAttribute> mPositionList = PositionListManager.getPositionList();
        // The global position list is replaced with the route's points before planning.
        mPositionList.addAll(list);

        List<NaviLatLng> mFromLatLngList = new ArrayList<NaviLatLng>();
        List<NaviLatLng> mToLatLngList = new ArrayList<NaviLatLng>();
        List<NaviLatLng> mWayPointLatLngList = new ArrayList<NaviLatLng>();

        //起点和终点
        mFromLatLngList.add(new NaviLatLng(list.get(0).latitude, list.get(0).longitude));
        // The first point is the start and the last is the destination; with one point both are
        // the same place.
        mToLatLngList.add(new NaviLatLng(list.get(list.size() - 1).latitude, list.get(list.size() - 1).longitude));
        int size=list.size();
        // Only inner points become waypoints. For example, 4 points give waypoints from indices 1
        // and 2, and 2 or fewer points give none.
        for(int i=1;i<size-1;i++){//处理途经点
            PositionAttribute positionAttribute=list.get(i);
            mWayPointLatLngList.add(new NaviLatLng(positionAttribute.latitude,positionAttribute.longitude));
        }

        int routeType = favoriteRouteInfo.routeType;
        int curIndex = favoriteRouteInfo.curIndex;
        int strategyType = favoriteRouteInfo.strategyType;
        calculateRoad(mPositionList, mFromLatLngList, mToLatLngList, mWayPointLatLngList, routeType, curIndex, strategyType);
    }

    private void searchBusLine(FavoriteRouteInfo favoriteRouteInfo) {
        // The dialog is shown before the uuid check, so the empty-uuid path has to hide it again.
        showLoadingDialog();
        final String uuid = favoriteRouteInfo.mUuid;
        if (TextUtils.isEmpty(uuid)) {
            hideLoadingDialog();
            ToastUtil.showToast(this, "请求参数有误");
            return;
        }
        BusLineSearch busLineSearch = BusLineSearch.getInstance();
        // The listener is set on the instance from getInstance before the search starts. Result 0
        // opens the line details with the lines and uuid, any other result shows a toast, and the
        // dialog is hidden either way.
        busLineSearch.setOnBusLineSearchListener(new BusLineSearch.OnBusLineSearchListener() {
            @Override
            public void onBusLineSearched(ArrayList<BusLineInfo> busLineInfos, int resultID) {
                if (resultID == 0) {
                    Intent intent = new Intent(FavoriteManagerActivity.this, BuslineDetailsActivity.class);
                    intent.putExtra("busLineInfos", busLineInfos);
                    intent.putExtra("uuid", uuid);
                    intent.putExtra("tag", "favoriteManagerActivity");
                    startActivity(intent);
                } else {
                    ToastUtil.showToast(FavoriteManagerActivity.this, "请求失败");
                }
                hideLoadingDialog();
            }
        });
        busLineSearch.searchBusLine(uuid);
    }

    /**
     * Stores the route type in preferences and the strategy in PathPlanStrategy.PATHPLANCOND,
     * starts the calculation, then registers a finish callback. Type 6, marked as bus, gets the
     * bus result callback and every other type gets the generic one; both open MainActivity's
     * guide list with curIndex and the "favoriteFrag" tag.
     */
    private void calculateRoad(ArrayList<PositionAttribute> mPositionList, List<NaviLatLng> mFromLatLngList, List<NaviLatLng> mToLatLngList, List<NaviLatLng> mWayPointLatLngList, int routeType, final int curIndex, int strategyType) {
        //写入请求方式
        SharePreferencesUtil.writeInt(FavoriteManagerActivity.this, "routeType", routeType);
        //写入规划条件
        PathPlanStrategy.PATHPLANCOND = strategyType;
        PathPlanUtil roadPlanUtil = PathPlanUtil.getInstance();
        roadPlanUtil.roadCalculate(this, mFromLatLngList, mToLatLngList, mWayPointLatLngList, strategyType, routeType, curIndex, true);
        if (routeType == 6) {//公交
            roadPlanUtil.setOnBusRouteFinishCallback(new PathPlanUtil.OnBusRouteFinishCallback() {
                @Override
                public void onFinish(BusRouteResult busRouteResult, int resultCode) {
                    // Codes 0 and 5 count as success and forward the first bus result. Codes 1 to
                    // 4 and 6 to 12 each show their own toast, and any other code shows nothing.
                    if (resultCode == 0 || resultCode == 5) {
                        RouteResult routeResult = busRouteResult.getBusRouteResults().get(0);
                        Intent intent = new Intent(FavoriteManagerActivity.this, MainActivity.class);
                        intent.putExtra("routeResult", routeResult);
                        intent.putExtra("curIndex", curIndex);
                        intent.putExtra("mTagStr", "favoriteFrag");
                        intent.putExtra("goto", GuideListFragment.class.getName());
                        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        startActivity(intent);
                    } else if (resultCode == 1) {
                        ToastUtil.showToast(FavoriteManagerActivity.this, "找不到起点");
                    } else if (resultCode == 2) {
                        ToastUtil.showToast(FavoriteManagerActivity.this, "找不到终点");
                    } else if (resultCode == 3) {
                        ToastUtil.showToast(FavoriteManagerActivity.this, "规划线路失败");
                    } else if (resultCode == 4) {
                        ToastUtil.showToast(FavoriteManagerActivity.this, "起终点距离200米以内，不规划线路，建议步行");
                    } else if (resultCode == 6) {
                        ToastUtil.showToast(FavoriteManagerActivity.this, "输入参数错误");
                    } else if (resultCode == 7) {
                        ToastUtil.showToast(FavoriteManagerActivity.this, "返回结果为空");
                    } else if (resultCode == 8) {
                        ToastUtil.showToast(FavoriteManagerActivity.this, "网络连接异常");
                    } else if (resultCode == 9) {
                        ToastUtil.showToast(FavoriteManagerActivity.this, "请求超时异常");
                    } else if (resultCode == 10) {
                        ToastUtil.showToast(FavoriteManagerActivity.this, "流异常");
                    } else if (resultCode == 11) {
                        ToastUtil.showToast(FavoriteManagerActivity.this, "Json解析异常");
                    } else if (resultCode == 12) {
                        ToastUtil.showToast(FavoriteManagerActivity.this, "其他异常");
                    }
                }
            });

        } else {//其他出行方式
            roadPlanUtil.setOnRouteFinishCallback(new PathPlanUtil.OnRouteFinishCallback() {
                @Override
                public void onSuccess(int routeType, int curIndex) {
                    // Unlike the bus branch, no route object is passed here, only curIndex.
                    Intent intent = new Intent(FavoriteManagerActivity.this, MainActivity.class);
                    intent.putExtra("curIndex", curIndex);
                    intent.putExtra("mTagStr", "favoriteFrag");
                    intent.putExtra("goto", GuideListFragment.class.getName());
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(intent);
                }

                @Override
                public void onFailure(int routeType, int curIndex) {

                }
            });
        }
    }
    public void showLoadingDialog() {
        // Null-guarded because the dialog is created in initView; before that, calls do nothing.
        if (mLoadingDialog != null) {
            mLoadingDialog.show();
        }
    }

    public void hideLoadingDialog() {
        if (mLoadingDialog != null) {
            // Called on the success path, the failure path and the empty-uuid path of the bus line
            // search.
            mLoadingDialog.cancel();
        }
    }
}
