/*
 * Shows a two-page favorites panel inside a LinearLayout. One page holds saved points, with home
 * and company rows and area/type filters; the other holds saved routes. setPager switches between
 * them, inflating each page only on first use and keeping it in mPagers. Both pages copy the
 * global favorite managers' lists into adapter-backed lists. In edit mode, tapped items collect in
 * mToDeleteList or mDeleteRouteList, and mFavoriteCount decides whether the sync or the delete
 * button responds. setPager must run before the edit, filter and delete methods, because they use
 * views that only it binds.
 */
package com.midavia.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonParseException;
import com.telnolix.api.maps.model.LatLng;
import com.midavia.R;
import com.midavia.adapter.ChoiceAdapter;
import com.midavia.adapter.FavoritePointAdapterNew;
import com.midavia.adapter.FavoriteRouteAdapterNew;
import com.midavia.bean.AreaChoiceInfo;
import com.midavia.bean.FavoritePosition;
import com.midavia.bean.FavoritePositionBean;
import com.midavia.bean.FavoritePositionList;
import com.midavia.bean.FavoriteRouteInfo;
import com.midavia.bean.FavoriteRouteInfoBean;
import com.midavia.bean.FavoriteRouteInfoList;
import com.midavia.bean.PositionAttribute;
import com.midavia.historyrecord.FavoritePositionManager;
import com.midavia.historyrecord.FavoriteTraceManager;
import com.midavia.net.BaseRequest;
import com.midavia.net.BaseResponse;
import com.midavia.net.Callback;
import com.midavia.net.NetUtil;
import com.midavia.net.request.CancelCollectionRequest;
import com.midavia.net.request.SyncRequest;
import com.midavia.net.response.CancelCollectionResponse;
import com.midavia.util.ConstantUtil;
import com.midavia.util.GlobalVar;
import com.midavia.util.MapUtil;
import com.midavia.util.SharePreferencesUtil;
import com.midavia.util.ToastUtil;
import com.midavia.util.TransfromUtil;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Implements the item-view, adapter, scroll and loading-dialog callbacks so that every child
 * reports to this one object. That object keeps the shared selection, filter and scroll state, and
 * forwards navigation to mCallback.
 */
public class PagerContainer extends LinearLayout implements View.OnClickListener, FavoriteItemView.FavoriteItemCallback,
        FavoritePointAdapterNew.OnFavoritePositionCallback, FavoriteRouteAdapterNew.OnFavoriteRouteCallback,
        FavoriteMiddleItemView.FavoriteMiddleItemViewCallback, StickyScrollView.OnScrollChanged,
        AbsListView.OnScrollListener, LoadingDialog.ClickListener {
    /**
     * Set as the view tag on the route and point lists so that onScrollStateChanged can tell which
     * list stopped scrolling and where to save its position.
     */
    private static final String TAG_RIGHT = "right";
    private static final String TAG_LEFT = "left";
    /**
     * Set only by setPager. It selects the point or route branch in onClick, in the sync callback
     * and in onEditStateChange.
     */
    private boolean mIsLeft;

    /**
     * Lives inside the popup content and is created in the first showChoiceDialog call.
     * initPopWindowView dereferences it, so that method works only after a popup has been shown
     * once.
     */
    private MaxListView mChoiceLV;
    private StickyScrollView mLeftPager;
    private View mRightPager;
    private View mDeleteContainer;
    private View mDividerView, mAllDivider;
    private LinearLayout mPagerView;
    private TextView mDeleteBtn;
    private ListViewForScrollView mPositionListView;
    private FavoriteItemView mCompanyItemView, mHomeItemView;
    private FavoriteMiddleItemView mPointStickyView;
    private ListView mRouteListView;
    private TextView mSyncBtn;

    private PopupWindow mPopupWindow;
    private View mChoiceDialogView, mRouteFooterView;

    private Context mContext;
    private ChoiceAdapter mAreaAdapter, mTypeAdapter;

    /**
     * Page cache: key 0 holds the point page and key 1 the route page, both filled in setPager.
     */
    private HashMap<Integer, View> mPagers = new HashMap<Integer, View>();

    /**
     * Backs the point adapter, which was built over this exact instance in
     * initFavoritePositionList. It is therefore cleared and refilled, never reassigned. It holds
     * the filtered subset of mPositionList.
     */
    private List<FavoritePosition> mFavoritePositionList = new ArrayList<FavoritePosition>();
    /**
     * Points picked for deletion in edit mode. Entries are matched to displayed items by
     * latitude/longitude rather than by object identity.
     */
    private List<FavoritePosition> mToDeleteList = new ArrayList<FavoritePosition>();
    private FavoritePointAdapterNew mFavoritePositionAdapter;
    private FavoriteRouteAdapterNew mFavoriteRouteAdapter;
    /**
     * Routes picked for deletion in edit mode. Entries are matched to displayed routes by
     * routeType, name and time.
     */
    private List<FavoriteRouteInfo> mDeleteRouteList = new ArrayList<FavoriteRouteInfo>();

    /**
     * Sorted copy of mRouteList that backs the route adapter. Like the point list, it is refilled
     * in place.
     */
    private List<FavoriteRouteInfo> mFavoriteRouteList = new ArrayList<FavoriteRouteInfo>();

    /**
     * Area filter options. initChoiceData puts the select-all entry at index 0, and the later
     * entries are distinct city values. The filter-pruning loops start at index 1 so that the
     * select-all entry is never removed.
     */
    private List<AreaChoiceInfo> mAreaList = new ArrayList<AreaChoiceInfo>();
    private List<AreaChoiceInfo> mTypeList = new ArrayList<AreaChoiceInfo>();

    private FavoritePositionManager mFavoritePositionManager;
    /**
     * The point manager's own list, read again after each change to the manager so the filters see
     * current data.
     */
    private LinkedList<FavoritePosition> mPositionList;
    private FavoriteTraceManager mFavoriteTraceManager;
    private LinkedList<FavoriteRouteInfo> mRouteList;
    private LoadingDialog mDealingLoadingDialog;
    /**
     * The latest sync request, kept so that closeLoad can cancel it.
     */
    private BaseRequest tempRequest;

    public PagerContainer(Context context) {
        this(context, null);
    }

    public PagerContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The root layout is inflated and added as a child before initView runs. The findViewById
     * calls in initView search this container's children, so they would return null if the order
     * were reversed.
     */
    public PagerContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        if (mRootView == null) {
            mRootView = View.inflate(mContext, R.layout.pager_container_layout, null);
        }

        // These manager lists are the persistent stores. The displayed lists are copies taken from
        // them, and sync and delete write back into the managers.
        mFavoritePositionManager = GlobalVar.GetFavoritePositionManager();
        mPositionList = mFavoritePositionManager.getList();
        mFavoriteTraceManager = GlobalVar.GetFavoriteTraceManager();
        mRouteList = mFavoriteTraceManager.getList();

        addView(mRootView);
        initView();
        initData();
        setListener();
    }

    private void setListener() {
    }

    private View mRootView;
    /**
     * Number of items selected in edit mode, counting points, routes and the home/company rows. It
     * rises and falls in setCountFavorite and is reset to zero on each edit toggle and after each
     * delete.
     */
    private int mFavoriteCount;
    private View mEmptyView;

    /**
     * Binds only the controls shared by both pages. The page-specific views are bound in
     * initLeftPage and initRightPage when setPager runs.
     */
    private void initView() {
        mPagerView = (LinearLayout) findViewById(R.id.pager_container);
        mDeleteContainer = findViewById(R.id.ll_delete_favorite);
        mDeleteBtn = (TextView) findViewById(R.id.btn_delete);
        mAllDivider = mRootView.findViewById(R.id.favorite_divider);
        mSyncBtn = (TextView) findViewById(R.id.btn_sync);
    }

    private void initData() {
        mSyncBtn.setOnClickListener(this);
    }

    /**
     * A sync click reloads whichever page mIsLeft names. A delete click removes nothing here and
     * only notifies the host through onDeleteClick. Both clicks show a toast and stop when
     * ConstantUtil.IS_LOGIN is false. Any other view id reaches the default branch and does
     * nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sync:
                if (ConstantUtil.IS_LOGIN) {
                    String username = SharePreferencesUtil.readString(mContext, "username", "");
                    // The loading dialog is built on the first sync click and reused afterwards.
                    // It is registered with this object so that closeLoad runs from it.
                    if (mDealingLoadingDialog == null) {
                        mDealingLoadingDialog = new LoadingDialog(mContext, "正在处理", true);
                        mDealingLoadingDialog.setClicklistener(this);
                    }
                    showDealingLoadingDialog();
                    // The response class matches the page shown, because the shared callback casts
                    // the response by checking mIsLeft again.
                    if (mIsLeft) {
                        tempRequest = new SyncRequest(ConstantUtil.getCollectionPOIURL(mContext), username);
                        NetUtil.sendRequest(tempRequest, FavoritePositionList.class, callback);
                    } else {
                        tempRequest = new SyncRequest(ConstantUtil.getCollectionRouteURL(mContext), username);
                        NetUtil.sendRequest(tempRequest, FavoriteRouteInfoList.class, callback);
                    }
                } else {
                    ToastUtil.showToast(mContext, "用户尚未登录，请先登录后再收藏！");
                }

                break;

            case R.id.btn_delete:
                if (ConstantUtil.IS_LOGIN) {
                    if (mCallback != null) {
                        mCallback.onDeleteClick();
                    }
                } else {
                    ToastUtil.showToast(mContext, "用户尚未登录，请先登录后再收藏！");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Showing or hiding the delete bar always resets the delete label to its lighter color.
     */
    public void setDeleteViewVisible(boolean isVisible) {
        mDeleteContainer.setVisibility(isVisible ? VISIBLE : GONE);
        setDeleteTextColor(false);
    }

    /**
     * isDark picks one of two fixed font colors for the delete label. setCountView writes the same
     * label with its own pair of colors.
     */
    public void setDeleteTextColor(boolean isDark) {
        mDeleteBtn.setText(Html.fromHtml(isDark ? "<font color=\"#ff4647\">删除</font>"
                : "<font color=\"#7ffeadad\">删除</font>"));
    }

    /**
     * Shared by both sync requests. It decides how to read the response from mIsLeft at the moment
     * the response arrives.
     */
    Callback callback = new Callback() {

        @Override
        public void onSuccess(BaseRequest request, BaseResponse reponse) {
            hideDealingLoadingDialog();
            if (mIsLeft) {
                FavoritePositionList list = (FavoritePositionList) reponse;
                List<FavoritePositionBean> newFavoritePositionBeans = list.getPois();
                // The displayed list and the manager are both emptied before the server data is
                // copied in. The server's list therefore replaces the local favorites entirely
                // rather than merging with them.
                mFavoritePositionList.clear();
                mFavoritePositionManager.Clear();
                // On an empty or null list, only the adapter refresh and the save run. The filter
                // options and the sticky bar keep their previous state.
                if (newFavoritePositionBeans != null && newFavoritePositionBeans.size() > 0) {
                    for (FavoritePositionBean newFavoritePositionBean : newFavoritePositionBeans) {
                        FavoritePosition poi = newFavoritePositionBean.getPoi();
                        mFavoritePositionList.add(poi);
                        mFavoritePositionManager.Add(poi);
                    }
                    mPointStickyView.setVisibility(mFavoritePositionList.size() == 0 ? View.GONE : View.VISIBLE);
                    // The manager list is read again and the filter options rebuilt, then both
                    // choice adapters are reset to index 0, the select-all entry. The displayed
                    // list now holds every point, whatever filter was active.
                    mPositionList = mFavoritePositionManager.getList();
                    initChoiceData();
                    mAreaAdapter.setChoicePostion(0);
                    mTypeAdapter.setChoicePostion(0);
                    mAreaAdapter.notifyDataSetChanged();
                    mTypeAdapter.notifyDataSetChanged();
                }
                mFavoritePositionAdapter.notifyDataSetChanged();
                // Writes the replaced favorites to persistent storage through the manager, after
                // the adapter has been told of the change.
                mFavoritePositionManager.SaveFile();
            } else {
                FavoriteRouteInfoList favoriteRouteInfoList = (FavoriteRouteInfoList) reponse;
                List<FavoriteRouteInfoBean> newFavoriteRouteInfos = favoriteRouteInfoList.getRoutes();
                mFavoriteRouteList.clear();
                mFavoriteTraceManager.Clear();
                if (newFavoriteRouteInfos != null && newFavoriteRouteInfos.size() > 0) {
                    for (FavoriteRouteInfoBean newFavoriteRouteInfo : newFavoriteRouteInfos) {
                        // Each bean carries its route in the public route field. That route is
                        // added both to the display list and to the trace manager.
                        mFavoriteRouteList.add(newFavoriteRouteInfo.route);
                        mFavoriteTraceManager.Add(newFavoriteRouteInfo.route);
                    }
                }
                mFavoriteRouteAdapter.notifyDataSetChanged();
                mFavoriteTraceManager.SaveFile();
            }
            ToastUtil.showToast(mContext, "同步成功");
        }

        @Override
        public void onOther(BaseRequest request, BaseResponse reponse) {
            hideDealingLoadingDialog();
        }

        // ConnectException and SocketTimeoutException are tested before IOException because both
        // are IOException subclasses. If IOException were tested first, the two specific messages
        // could never appear.
        @Override
        public void onError(BaseRequest request, Exception e) {
            hideDealingLoadingDialog();
            if (e instanceof ConnectException) {
                ToastUtil.showToast(mContext, "网络连接异常");
            } else if (e instanceof SocketTimeoutException) {
                ToastUtil.showToast(mContext, "请求服务器超时异常");
            } else if (e instanceof IOException) {
                ToastUtil.showToast(mContext, "流异常");
            } else if (e instanceof JsonParseException) {
                ToastUtil.showToast(mContext, "Json解析异常");
            } else {
                ToastUtil.showToast(mContext, "其他异常");
            }
        }
    };

    /**
     * Every forward to the host checks for null, so a container with no callback set ignores
     * navigation and count updates.
     */
    public void setPagerContainerCallback(PagerContainerCallback l) {
        mCallback = l;
    }

    /** Shows the favorite point pager when isLeft is true, otherwise the favorite route pager. */
    public void setPager(boolean isLeft) {
        // Only one page is attached at a time. The detached page stays in mPagers with its views
        // intact and is added back on the next switch.
        mPagerView.removeAllViews();
        mIsLeft = isLeft;

        if (isLeft) {
            // The page is inflated only on the first call; later calls take the same instance back
            // from mPagers.
            if (mLeftPager == null) {
                mLeftPager = (StickyScrollView) View.inflate(mContext, R.layout.favorite_point_pager, null);
                mPagers.put(0, mLeftPager);
            } else {
                mLeftPager = (StickyScrollView) mPagers.get(0);
            }
            mPagerView.addView(mLeftPager);
            // The bind and init steps run again on every switch, so each setPager(true) creates
            // fresh ChoiceAdapter objects over the same area and type lists.
            initLeftPage();
            initLeftData();
        } else {
            if (mRightPager == null) {
                mRightPager = View.inflate(mContext, R.layout.favorite_route_pager, null);
                mPagers.put(1, mRightPager);
            } else {
                mRightPager = mPagers.get(1);
            }
            mPagerView.addView(mRightPager);
            initRightPage();
            initRightData();
        }
    }

    /**
     * Binds the route list and its footer, then refreshes the sync and delete buttons for the
     * current count.
     */
    private void initRightPage() {
        mRouteListView = (ListView) mRightPager.findViewById(R.id.lv_right_favorite);
        mRouteFooterView = mRightPager.findViewById(R.id.footer);
        setCountView();

    }

    /**
     * The route adapter is created once over mFavoriteRouteList. Each call refills that list from
     * the manager and sorts it with FavoriteRouteInfo's natural ordering.
     */
    private void initRightData() {
        mFavoriteRouteList.clear();
        if (mFavoriteRouteAdapter == null) {
            mFavoriteRouteAdapter = new FavoriteRouteAdapterNew(mContext, mFavoriteRouteList);
            mRouteListView.setAdapter(mFavoriteRouteAdapter);
        }
        mFavoriteRouteList.addAll(mRouteList);
        Collections.sort(mFavoriteRouteList);
        mFavoriteRouteAdapter.notifyDataSetChanged();

        mRouteListView.setOnScrollListener(this);
        mRouteListView.setTag(TAG_RIGHT);

        mFavoriteRouteAdapter.setmCallback(this);

    }

    /**
     * Binds the point-page views and routes their callbacks to this object. In only-favorite mode,
     * the home and company rows are hidden when the manager has no entry for them. Otherwise, both
     * rows stay in their layout visibility.
     */
    private void initLeftPage() {
        mHomeItemView = (FavoriteItemView) mLeftPager.findViewById(R.id.item_home);
        mCompanyItemView = (FavoriteItemView) mLeftPager.findViewById(R.id.item_company);
        mPointStickyView = (FavoriteMiddleItemView) mLeftPager.findViewById(R.id.middle_view);
        mPositionListView = (ListViewForScrollView) mLeftPager.findViewById(R.id.lv_favorite_point);
        mDividerView = mLeftPager.findViewById(R.id.v_divider);
        mEmptyView = mLeftPager.findViewById(R.id.tv_info);
        mPositionListView.setOnScrollListener(this);
        mPositionListView.setTag(TAG_LEFT);
        mLeftPager.setOnScrollChanged(this);

        mHomeItemView.setOnClickListener(this);
        mCompanyItemView.setOnClickListener(this);
        mHomeItemView.setFavoriteItemCallback(this);
        mCompanyItemView.setFavoriteItemCallback(this);
        mPointStickyView.setFavoriteMiddleItemViewCallback(this);
        // isOnlyFavorite is read here, so setOnlyFavorite must be called before setPager(true) for
        // it to take effect on these rows.
        mHomeItemView.setOnlyFavorite(isOnlyFavorite);
        mCompanyItemView.setOnlyFavorite(isOnlyFavorite);
        PositionAttribute companyPos = GlobalVar.GetFavoritePositionManager().GetCompany();
        PositionAttribute homePos = GlobalVar.GetFavoritePositionManager().GetHome();
        if (isOnlyFavorite) {
            if (companyPos == null) {
                mCompanyItemView.setVisibility(View.GONE);
            } else {
                mCompanyItemView.setVisibility(View.VISIBLE);
                mCompanyItemView.setOnClickListener(this);
            }
            if (homePos == null) {
                mHomeItemView.setVisibility(View.GONE);
            } else {
                mHomeItemView.setVisibility(View.VISIBLE);
                mHomeItemView.setOnClickListener(this);
            }
        } else {
            mCompanyItemView.setOnClickListener(this);
            mHomeItemView.setOnClickListener(this);
        }
    }

    private void initLeftData() {
        mHomeItemView.setName("家");
        mHomeItemView.setLabel(R.drawable.favorite_home);
        mCompanyItemView.setLabel(R.drawable.favorite_company);

        mTypeAdapter = new ChoiceAdapter(mContext, mTypeList);
        mAreaAdapter = new ChoiceAdapter(mContext, mAreaList);
        initHomeOrCompanyInfo();
        initFavoritePositionList();
        initChoiceData();

        mPointStickyView.setVisibility(mPositionList.size() == 0 ? View.GONE : View.VISIBLE);
        mFavoritePositionAdapter.setmCallback(this);
        setCountView();
    }

    /**
     * Rebuilds both option lists from scratch. An empty or null point list returns early and
     * leaves the old options in place. Example: three points with cities A, B, A and classify X,
     * empty, X give areas [all, A, B] and types [all, X, fallback].
     */
    private void initChoiceData() {
        if (mPositionList == null || mPositionList.size() <= 0) {
            return;
        }
        mAreaList.clear();
        AreaChoiceInfo areaChoiceInfo = new AreaChoiceInfo();
        areaChoiceInfo.area = "全部区域";
        areaChoiceInfo.selected = true;
        mAreaList.add(areaChoiceInfo);

        mTypeList.clear();
        AreaChoiceInfo typeChoiceInfo = new AreaChoiceInfo();
        typeChoiceInfo.area = "全部类型";
        typeChoiceInfo.selected = true;
        mTypeList.add(typeChoiceInfo);
        for (int i = 0; i < mPositionList.size(); i++) {
            FavoritePosition position = mPositionList.get(i);
            addAreaData(position);
            addTypeData(position);
        }
    }

    /**
     * When classify is empty, this writes the fallback label into the point itself. The type
     * filter in setFavoriteList can then match that point against its option. Index 0 is skipped
     * in the search, so each new label is compared only with real types.
     */
    private void addTypeData(FavoritePosition position) {
        if (TextUtils.isEmpty(position.classify)) {
            position.classify = "其他";
        }
        // While only the select-all entry exists, the label is added without a search. Both paths
        // add an entry with selected = false.
        if (mTypeList.size() != 1) {
            boolean isContained = false;
            for (int j = 1; j < mTypeList.size(); j++) {
                AreaChoiceInfo info = mTypeList.get(j);
                if (info.area != null) {
                    if (info.area.equals(position.classify)) {
                        isContained = true;
                        break;
                    }
                }
            }
            if (!isContained) {
                AreaChoiceInfo info = new AreaChoiceInfo();
                info.area = position.classify;
                info.selected = false;
                mTypeList.add(info);
            }
        } else {
            AreaChoiceInfo info = new AreaChoiceInfo();
            info.area = position.classify;
            info.selected = false;
            mTypeList.add(info);
        }

    }

    /**
     * Only a null city is replaced with the fallback. An empty city string is kept as is and
     * becomes its own area option.
     */
    private void addAreaData(FavoritePosition position) {
        if (position.city == null) {
            position.city = "其他";
        }
        if (mAreaList.size() != 1) {
            boolean isContained = false;
            for (int j = 1; j < mAreaList.size(); j++) {
                AreaChoiceInfo info = mAreaList.get(j);
                if (info.area != null) {
                    if (info.area.equals(position.city)) {
                        isContained = true;
                        break;
                    }
                }
            }
            if (!isContained) {
                AreaChoiceInfo info = new AreaChoiceInfo();
                info.area = position.city;
                info.selected = false;
                mAreaList.add(info);
            }
        } else {
            AreaChoiceInfo info = new AreaChoiceInfo();
            info.area = position.city;
            info.selected = false;
            mAreaList.add(info);
        }

    }

    /**
     * Fills the company row first, then the home row. A null entry from the manager clears the
     * corresponding row.
     */
    private void initHomeOrCompanyInfo() {
        PositionAttribute homePos = GlobalVar.GetFavoritePositionManager().GetHome();
        PositionAttribute companyPos = GlobalVar.GetFavoritePositionManager().GetCompany();
        setHomeOrCompanyInfo(companyPos, false);
        setHomeOrCompanyInfo(homePos, true);
    }

    /**
     * The adapter is created only once and bound to mFavoritePositionList. setFavoriteList then
     * fills that list according to the current filters.
     */
    private void initFavoritePositionList() {
        if (mFavoritePositionAdapter == null) {
            mFavoritePositionAdapter = new FavoritePointAdapterNew(mContext, mFavoritePositionList);
            mPositionListView.setAdapter(mFavoritePositionAdapter);
        }
        setFavoriteList();
    }

    private boolean mEditedState;

    /**
     * When the filter popup is open, the call only closes the popup and leaves the edit state
     * unchanged. Otherwise it applies the new state to the delete bar, the rows and the current
     * page's adapter.
     */
    public void onEditStateChange(boolean bEditting) {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            hideChoiceDialog();
        } else {
            mEditedState = bEditting;
            setDeleteViewVisible(bEditting);
            mCompanyItemView.onEditStateChange(bEditting);
            mHomeItemView.onEditStateChange(bEditting);
            if (mIsLeft) {
                setPositionAdapter();
                mFavoritePositionAdapter.setEditState(bEditting);
                // The adapter is set again and the scroll position saved by onScrollStateChanged
                // is restored. Without this, setAdapter would return the list to the top.
                mPositionListView.setAdapter(mFavoritePositionAdapter);
                mFavoritePositionAdapter.notifyDataSetChanged();
                mPositionListView.setSelectionFromTop(firstVisiblePointPos, pointOffsetY);

            } else {
                setRouteAdapter();
                mFavoriteRouteAdapter.setEditState(bEditting);
                mRouteListView.setAdapter(mFavoriteRouteAdapter);
                mFavoriteRouteAdapter.notifyDataSetChanged();
                mRouteListView.setSelectionFromTop(firstVisibleRoutPos, routOffsetY);
                mRouteFooterView.setVisibility(bEditting ? VISIBLE : GONE);
            }
            // Entering edit mode clears the home and company marks and reports a count of zero to
            // the host. Leaving edit mode empties both pending-delete lists, after setRouteAdapter
            // and setPositionAdapter have already read them.
            mFavoriteCount = 0;

            if (mEditedState) {
                if (mIsLeft) {
                    mCompanyItemView.setChooseViewSelected(false);
                    mHomeItemView.setChooseViewSelected(false);
                }
                if (mCallback != null) {
                    mCallback.setCountFavorite(mFavoriteCount);
                }
            } else {
                mDeleteRouteList.clear();
                mToDeleteList.clear();
            }
        }
    }

    /**
     * Rebuilds the route list in place. Each route gets the current edit flag and loses its
     * selection, unless it matches a pending delete by routeType, name and time. Example: a
     * pending route (type 1, "R", "t") re-selects every displayed route with the same three
     * values.
     */
    private void setRouteAdapter() {
        List<FavoriteRouteInfo> tempList = new ArrayList<FavoriteRouteInfo>();
        tempList.addAll(mFavoriteRouteList);
        mFavoriteRouteList.clear();
        for (int i = 0; i < tempList.size(); i++) {
            FavoriteRouteInfo favoriteRouteInfo = tempList.get(i);
            favoriteRouteInfo.mEdited = mEditedState;
            favoriteRouteInfo.mSelected = false;
            for (int j = 0; j < mDeleteRouteList.size(); j++) {
                FavoriteRouteInfo deleteRoute = mDeleteRouteList.get(j);
                if (deleteRoute.routeType == favoriteRouteInfo.routeType
                        && deleteRoute.name.equals(favoriteRouteInfo.name)
                        && deleteRoute.time.equals(favoriteRouteInfo.time)) {
                    favoriteRouteInfo.mSelected = true;
                    break;
                }
            }
            mFavoriteRouteList.add(favoriteRouteInfo);
        }
        Collections.sort(mFavoriteRouteList);
    }

    /**
     * For each pending delete, every displayed point with the same coordinates takes that entry's
     * mEdited flag and is shown unselected. An empty pending list changes nothing.
     */
    private void setPositionAdapter() {
        if (mToDeleteList.size() != 0) {
            for (int i = 0; i < mToDeleteList.size(); i++) {
                FavoritePosition deleteFavorite = mToDeleteList.get(i);
                LatLng deleteLatLng = new LatLng(deleteFavorite.latitude, deleteFavorite.longitude);
                for (int j = 0; j < mFavoritePositionList.size(); j++) {
                    FavoritePosition favoritePosition = mFavoritePositionList.get(j);
                    LatLng latLng = new LatLng(favoritePosition.latitude, favoritePosition.longitude);
                    if (deleteLatLng.equals(latLng)) {
                        favoritePosition.mEdited = deleteFavorite.mEdited;
                        favoritePosition.mSelected = false;
                    }
                }
            }
        }
    }

    /**
     * Read only by initLeftPage and onTextClick. It decides whether tapping a point starts path
     * planning or a multi-point search.
     */
    public void setOnlyFavorite(boolean isOnlyFavorite) {
        this.isOnlyFavorite = isOnlyFavorite;
    }

    /**
     * While the filter popup is open, a tap on the home or company edit control only closes the
     * popup.
     */
    @Override
    public void onEditViewClick(boolean isHome, FavoritePosition favoritePosition) {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            hideChoiceDialog();
        } else if (mCallback != null) {
            mCallback.onHomeOrCompanyEditViewClick(isHome, favoritePosition);
        }
    }

    @Override
    public void go2PathPlanActivity(PositionAttribute postionAttribute) {
        if (mCallback != null) {
            mCallback.go2PathPlanActivity(postionAttribute);
        }
    }

    @Override
    public void go2MultiPoiSearch(FavoritePosition favoritePosition) {
        if (mCallback != null) {
            mCallback.go2MultiPoiSearch(favoritePosition);
        }
    }

    @Override
    public void go2SearchPosActivity(String name) {
        if (mCallback != null) {
            mCallback.go2SearchPosActivity(name);
        }
    }

    /**
     * A null attribute passes null to the row so that the row clears. Otherwise the attribute's
     * fields are copied into a new FavoritePosition with 0 as its seventh argument. The two
     * branches differ only in which row receives it.
     */
    public void setHomeOrCompanyInfo(PositionAttribute positionAttribute, boolean isHome) {
        FavoritePosition position = null;
        if (isHome) {
            position = (positionAttribute == null ? position : new FavoritePosition(positionAttribute.city,
                    positionAttribute.name, positionAttribute.address, positionAttribute.mDistrict,
                    positionAttribute.latitude, positionAttribute.longitude, 0, positionAttribute.classify));
            mHomeItemView.setInfo(position);
        } else {
            position = (positionAttribute == null ? position : new FavoritePosition(positionAttribute.city,
                    positionAttribute.name, positionAttribute.address, positionAttribute.mDistrict,
                    positionAttribute.latitude, positionAttribute.longitude, 0, positionAttribute.classify));
            mCompanyItemView.setInfo(position);
        }
    }

    /**
     * Focus moves to the divider first; making it focusable in touch mode lets requestFocus
     * succeed. In edit mode, the tap toggles the item's selection and updates the count before the
     * pending list changes.
     */
    @Override
    public void onTextClick(FavoritePosition favoritePosition, int position) {
        mDividerView.setFocusableInTouchMode(true);
        mDividerView.setFocusable(true);
        mDividerView.requestFocus();
        favoritePosition.mEdited = mEditedState;
        if (mEditedState) {
            favoritePosition.mSelected = !favoritePosition.mSelected;
            mFavoritePositionAdapter.notifyDataSetChanged();
            setCountFavorite(favoritePosition.mSelected);
            // On deselection, only the first pending entry with equal coordinates is removed and
            // the method returns. On selection, the point is appended to the pending list.
            if (!favoritePosition.mSelected) {
                for (int i = 0; i < mToDeleteList.size(); i++) {
                    FavoritePosition deleteInfo = mToDeleteList.get(i);
                    LatLng deleteLatLng = new LatLng(deleteInfo.latitude, deleteInfo.longitude);
                    LatLng latLng = new LatLng(favoritePosition.latitude, favoritePosition.longitude);
                    if (deleteLatLng.equals(latLng)) {
                        mToDeleteList.remove(i);
                        return;
                    }
                }
            } else {
                mToDeleteList.add(favoritePosition);
            }
        } else {
            if(isOnlyFavorite){
                // PositionAttribute's constructor starts with name, then address, then city. This
                // differs from the FavoritePosition constructor in setHomeOrCompanyInfo, which
                // starts with city. The point is added to the history manager before path planning
                // opens.
                PositionAttribute postionAttribute = new PositionAttribute(favoritePosition.name, 
                        favoritePosition.address, favoritePosition.city, favoritePosition.district, favoritePosition.latitude,
                        favoritePosition.longitude, 1,favoritePosition.classify);
                postionAttribute.city = favoritePosition.city;
                GlobalVar.GetHistoryPositionManager().Add(postionAttribute);
                if (mCallback != null) {
                    mCallback.go2PathPlanActivity(postionAttribute);
                }
            }else if (mCallback != null) {
                mCallback.go2MultiPoiSearch(favoritePosition);
            }
        }
    }

    /**
     * Moves focus to the divider the same way onTextClick does, then hands the point and its list
     * index to the host's edit screen.
     */
    @Override
    public void onOtherPositionEditBtnClick(FavoritePosition favoritePosition, int position) {
        mDividerView.setFocusableInTouchMode(true);
        mDividerView.setFocusable(true);
        mDividerView.requestFocus();
        if (mCallback != null) {
            mCallback.go2EditFavoriteFrag(favoritePosition, position);
        }
    }

    /**
     * Each selection adds one and each deselection subtracts one. For example, selecting two items
     * and deselecting one leaves 1, which is sent to the host and puts the buttons into their
     * delete-enabled state.
     */
    private void setCountFavorite(boolean isSelected) {
        if (isSelected) {
            mFavoriteCount++;
        } else {
            mFavoriteCount--;
        }
        if (mCallback != null) {
            mCallback.setCountFavorite(mFavoriteCount);
        }
        setCountView();
    }

    /**
     * The two buttons are used in turn. With a count above zero, sync has no listener and delete
     * listens; at zero or below, the reverse holds. Sync therefore works only when nothing is
     * selected.
     */
    private void setCountView() {
        if (mFavoriteCount > 0) {
            mSyncBtn.setOnClickListener(null);
            mSyncBtn.setText(Html.fromHtml("<font color=\"#85CEEE\">立即同步</font>"));
            mDeleteBtn.setOnClickListener(this);
            mDeleteBtn.setText(Html.fromHtml("<font color=\"#ff4647\">删除</font>"));
        } else {
            mSyncBtn.setOnClickListener(this);
            mSyncBtn.setText(Html.fromHtml("<font color=\"#0091ff\">立即同步</font>"));
            mDeleteBtn.setOnClickListener(null);
            mDeleteBtn.setText(Html.fromHtml("<font color=\"#feadad\">删除</font>"));
        }
    }

    /**
     * A home or company row marked as selected is deleted from the manager and the map, and its
     * row is cleared. This relies on the manager still holding that entry, because its coordinates
     * are read before deleteCompany or deleteHome runs.
     */
    public void deleteFavoritePosition() {
        if (mCompanyItemView.hasSelected()) {
            PositionAttribute company = GlobalVar.GetFavoritePositionManager().GetCompany();
            LatLng latLng = new LatLng(company.latitude, company.longitude);
            MapUtil.removeSingleFavoriteStarMarker(latLng, company.name);
            GlobalVar.GetFavoritePositionManager().deleteCompany();
            mCompanyItemView.setInfo(null);
        }
        if (mHomeItemView.hasSelected()) {
            PositionAttribute home = GlobalVar.GetFavoritePositionManager().GetHome();
            LatLng latLng = new LatLng(home.latitude, home.longitude);
            MapUtil.removeSingleFavoriteStarMarker(latLng, home.name);
            GlobalVar.GetFavoritePositionManager().deleteHome();
            mHomeItemView.setInfo(null);
        }
        mFavoritePositionList.clear();
        // Pending ids are joined with a trailing comma, so ids 3 and 7 are sent as "3,7,". Each
        // point is removed from the manager and its map marker before the request is sent, so
        // local removal does not wait for the server.
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < mToDeleteList.size(); i++) {
            FavoritePosition deleteposition = mToDeleteList.get(i);
            stringBuilder.append(deleteposition.id);
            stringBuilder.append(",");
            GlobalVar.GetFavoritePositionManager().remove(deleteposition);
            LatLng latLng = new LatLng(deleteposition.latitude, deleteposition.longitude);
            MapUtil.removeSingleFavoriteStarMarker(latLng, deleteposition.name);
        }
        NetUtil.sendRequest(new CancelCollectionRequest(ConstantUtil.getCollectionPOIURL(mContext), stringBuilder
                .toString()), CancelCollectionResponse.class, new Callback() {

            @Override
            public void onSuccess(BaseRequest request, BaseResponse reponse) {
                hideDealingLoadingDialog();
                ToastUtil.showToast(mContext, "删除成功！");
            }

            @Override
            public void onOther(BaseRequest request, BaseResponse reponse) {
                hideDealingLoadingDialog();
            }

            @Override
            public void onError(BaseRequest request, Exception e) {
                hideDealingLoadingDialog();
                if (e instanceof ConnectException) {
                    ToastUtil.showToast(mContext, "网络连接异常");
                } else if (e instanceof SocketTimeoutException) {
                    ToastUtil.showToast(mContext, "请求服务器超时异常");
                } else if (e instanceof IOException) {
                    ToastUtil.showToast(mContext, "流异常");
                } else if (e instanceof JsonParseException) {
                    ToastUtil.showToast(mContext, "Json解析异常");
                } else {
                    ToastUtil.showToast(mContext, "其他异常");
                }
            }
        });
        // The list is cleared before the loop. If no points remain, it stays empty and the filter
        // bar is hidden. Otherwise the list is refiltered and filter options that no point uses
        // any more are pruned.
        mPositionList = GlobalVar.GetFavoritePositionManager().getList();
        if (mPositionList.size() == 0) {
            mPointStickyView.setVisibility(GONE);
            mPointStickyView.setVisibility(View.GONE);
        } else {
            setFavoriteList();
            checkArealist();
            checkTypelist();
        }
        mFavoritePositionAdapter.notifyDataSetChanged();
        // After a delete, the pending list and the counter are reset and the host is told that the
        // count is zero.
        mToDeleteList.clear();
        mFavoriteCount = 0;
        if (mCallback != null) {
            mCallback.setCountFavorite(mFavoriteCount);
        }
        setCountView();
    }

    /**
     * Filters the manager list by the sticky bar's current area and type labels. Example: area A
     * with the select-all type keeps only points whose city equals A. The sticky bar must already
     * be bound by initLeftPage, because its texts are read here.
     */
    private void setFavoriteList() {
        mPositionList = GlobalVar.GetFavoritePositionManager().getList();
        String area = mPointStickyView.getAreaChoiceText();
        String type = mPointStickyView.getTypeChoiceText();
        mFavoritePositionList.clear();
        if (area.equals("全部区域")) {
            if (type.equals("全部类型")) {
                mFavoritePositionList.addAll(mPositionList);
            } else {
                for (int i = 0; i < mPositionList.size(); i++) {
                    FavoritePosition favoritePosition = mPositionList.get(i);
                    if (type.equals(favoritePosition.classify)) {
                        mFavoritePositionList.add(favoritePosition);
                    }
                }
            }
        } else {
            if (type.equals("全部类型")) {
                for (int i = 0; i < mPositionList.size(); i++) {
                    FavoritePosition favoritePosition = mPositionList.get(i);
                    if (area.equals(favoritePosition.city)) {
                        mFavoritePositionList.add(favoritePosition);
                    }
                }
            } else {
                for (int i = 0; i < mPositionList.size(); i++) {
                    FavoritePosition favoritePosition = mPositionList.get(i);
                    if (area.equals(favoritePosition.city) && type.equals(favoritePosition.classify)) {
                        mFavoritePositionList.add(favoritePosition);
                    }
                }
            }
        }
        mFavoritePositionAdapter.notifyDataSetChanged();
        // After refiltering, displayed points whose coordinates match a pending delete are marked
        // selected again, so the selection survives a filter change.
        if (mToDeleteList.size() != 0) {
            for (int i = 0; i < mToDeleteList.size(); i++) {
                FavoritePosition deleteFavorite = mToDeleteList.get(i);
                LatLng deleteLatLng = new LatLng(deleteFavorite.latitude, deleteFavorite.longitude);
                for (int j = 0; j < mFavoritePositionList.size(); j++) {
                    FavoritePosition favoritePosition = mFavoritePositionList.get(j);
                    LatLng latLng = new LatLng(favoritePosition.latitude, favoritePosition.longitude);
                    if (deleteLatLng.equals(latLng)) {
                        favoritePosition.mEdited = deleteFavorite.mEdited;
                        favoritePosition.mSelected = true;
                    }
                }
            }
        }
    }

    /**
     * Removes every area option that no remaining point uses. The index steps back after each
     * removal, so the entry that shifts into slot i is also checked. Each removal resets the area
     * filter to index 0 through the area callback, which refilters and closes the popup. Example:
     * in [all, A, B], deleting the last B point removes B and returns the filter to all.
     */
    private void checkArealist() {
        for (int i = 1; i < mAreaList.size(); i++) {
            AreaChoiceInfo info = mAreaList.get(i);
            int count = 0;
            for (int j = 0; j < mPositionList.size(); j++) {
                FavoritePosition favoritePosition = mPositionList.get(j);
                if (info.area.equals(favoritePosition.city)) {
                    count++;
                }
            }
            if (count == 0) {
                mAreaList.remove(i);
                mAreaAdapterCallback.onChoiceSelected(0, mAreaList.get(0));
                mPointStickyView.setAreaText(mAreaList.get(0).area);
                i--;
                mAreaAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Same pruning as checkArealist, applied to the type options and each point's classify.
     */
    private void checkTypelist() {
        for (int i = 1; i < mTypeList.size(); i++) {
            AreaChoiceInfo info = mTypeList.get(i);
            int count = 0;
            for (int j = 0; j < mPositionList.size(); j++) {
                FavoritePosition favoritePosition = mPositionList.get(j);
                if (info.area.equals(favoritePosition.classify)) {
                    count++;
                }
            }
            if (count == 0) {
                mTypeList.remove(i);
                mTypeAdapterCallback.onChoiceSelected(0, mTypeList.get(0));
                mPointStickyView.setTypeText(mTypeList.get(0).area);
                i--;
                mTypeAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Removes each pending route from the manager and from the displayed list through
     * List.remove(Object), which compares with equals. The ids are joined as in
     * deleteFavoritePosition, and local removal happens before the request is sent.
     */
    public void deleteFavoriteRoute() {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < mDeleteRouteList.size(); i++) {
            FavoriteRouteInfo favoriteRouteInfo = mDeleteRouteList.get(i);
            stringBuilder.append(favoriteRouteInfo.id);
            stringBuilder.append(",");
            GlobalVar.GetFavoriteTraceManager().remove(favoriteRouteInfo);
            mFavoriteRouteList.remove(favoriteRouteInfo);
        }

        NetUtil.sendRequest(new CancelCollectionRequest(ConstantUtil.getCollectionRouteURL(mContext), stringBuilder
                .toString()), CancelCollectionResponse.class, new Callback() {

            @Override
            public void onSuccess(BaseRequest request, BaseResponse reponse) {
                hideDealingLoadingDialog();
                ToastUtil.showToast(mContext, "删除成功！");
            }

            @Override
            public void onOther(BaseRequest request, BaseResponse reponse) {
                hideDealingLoadingDialog();
            }

            @Override
            public void onError(BaseRequest request, Exception e) {
                hideDealingLoadingDialog();
                if (e instanceof ConnectException) {
                    ToastUtil.showToast(mContext, "网络连接异常");
                } else if (e instanceof SocketTimeoutException) {
                    ToastUtil.showToast(mContext, "请求服务器超时异常");
                } else if (e instanceof IOException) {
                    ToastUtil.showToast(mContext, "流异常");
                } else if (e instanceof JsonParseException) {
                    ToastUtil.showToast(mContext, "Json解析异常");
                } else {
                    ToastUtil.showToast(mContext, "其他异常");
                }

            }
        });
        mFavoriteRouteAdapter.notifyDataSetChanged();
        mDeleteRouteList.clear();
        mFavoriteCount = 0;
        if (mCallback != null) {
            mCallback.setCountFavorite(mFavoriteCount);
        }
        setCountView();
    }

    @Override
    public void setHomeOrCompanyCountFavorite(boolean isSeleted) {
        setCountFavorite(isSeleted);
    }

    /**
     * In edit mode, the tap toggles the route's selection and updates the count. Deselection
     * removes the first pending route with the same type, name and time, skipping null entries.
     * Outside edit mode, the tap opens the route's guide list through the host.
     */
    @Override
    public void OnRouteTextClick(FavoriteRouteInfo favoriteRouteInfo, int position) {
        favoriteRouteInfo.mEdited = mEditedState;
        if (mEditedState) {
            favoriteRouteInfo.mSelected = !favoriteRouteInfo.mSelected;
            mFavoriteRouteAdapter.notifyDataSetChanged();
            setCountFavorite(favoriteRouteInfo.mSelected);
            if (!favoriteRouteInfo.mSelected) {
                for (int i = 0; i < mDeleteRouteList.size(); i++) {
                    FavoriteRouteInfo deleteInfo = mDeleteRouteList.get(i);
                    if (deleteInfo != null && favoriteRouteInfo.routeType == deleteInfo.routeType
                            && favoriteRouteInfo.name.equals(deleteInfo.name)
                            && favoriteRouteInfo.time.equals(deleteInfo.time)) {
                        mDeleteRouteList.remove(i);
                        return;
                    }
                }
            } else {
                mDeleteRouteList.add(favoriteRouteInfo);
            }
        } else if (mCallback != null) {
            mCallback.go2GuideListFrag(favoriteRouteInfo);
        }
    }

    /**
     * Forwards the route and its list index to the host's edit screen.
     */
    @Override
    public void onRouteEditBtnClick(FavoriteRouteInfo favoriteRouteInfo, int position) {
        if (mCallback != null) {
            mCallback.go2EditFavoriteFrag(favoriteRouteInfo, position);
        }
    }

    @Override
    public void dismissAreaDialog() {
        hideChoiceDialog();
    }

    /**
     * The anchor choice must be computed before the popup is shown, because showChoiceDialog reads
     * mNeedChangeRelative.
     */
    @Override
    public void showTypeDialog() {
        resetDialogShowLocation();
        showChoiceDialog(mTypeAdapter, mTypeAdapterCallback);
    }

    @Override
    public void dismissTypeDialog() {
        hideChoiceDialog();
    }

    @Override
    public void showAreaDialog() {
        resetDialogShowLocation();
        showChoiceDialog(mAreaAdapter, mAreaAdapterCallback);
    }

    /**
     * Reads the point page's scroll, so it is meaningful only once the left page exists. Example:
     * at 2 pixels per dp, 152 dp is 304 px, so the threshold is 308. A scrollY of 310 anchors the
     * popup to mAllDivider with a 40 dp offset; a scrollY of 300 anchors it to mDividerView.
     */
    private void resetDialogShowLocation() {
        float fl = mLeftPager.getScrollY();
        int dip = TransfromUtil.dipToPixel(mContext, 152);
        if (fl > dip + 4) {
            mNeedChangeRelative = true;
        } else {
            mNeedChangeRelative = false;
        }
    }

    /**
     * Swaps the popup list's adapter and callback without showing or dismissing the popup.
     */
    @Override
    public void updateTypeDataNoDismiss() {
        initPopWindowView(mTypeAdapter, mTypeAdapterCallback);
    }

    @Override
    public void updateAreaDataNoDismiss() {
        initPopWindowView(mAreaAdapter, mAreaAdapterCallback);
    }

    private boolean mNeedChangeRelative;

    /**
     * A single popup is built the first time and shared by both filters. The list adapter and
     * callback are swapped in on each show, so the popup shows whichever filter asked last.
     */
    private void showChoiceDialog(final ChoiceAdapter adapter, final ChoiceAdapter.OnChoiceAdapterCallback callback) {
        if (mPopupWindow == null && mChoiceDialogView == null) {
            mPopupWindow = new PopupWindow(mContext);
            mChoiceDialogView = LayoutInflater.from(mContext).inflate(R.layout.layout_show_all_choice_dialogue, null);
            mChoiceLV = (MaxListView) mChoiceDialogView.findViewById(R.id.lv_choice);
            mChoiceLV.setListViewHeight(TransfromUtil.dipToPixel(mContext, 300));
            mPopupWindow.setWidth(LayoutParams.MATCH_PARENT);
            mPopupWindow.setHeight(LayoutParams.WRAP_CONTENT);
            mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            // Runs on every dismiss, including those from hideChoiceDialog. It resets the sticky
            // bar and tells the host that the popup has closed.
            mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    mPointStickyView.resetView();
                    if (mCallback != null) {
                        mCallback.hideChoiceDialog();
                    }
                }
            });
        }
        initPopWindowView(adapter, callback);
        mPopupWindow.setContentView(mChoiceDialogView);
        mPopupWindow.showAsDropDown(mNeedChangeRelative ? mAllDivider : mDividerView, 0,
                mNeedChangeRelative ? TransfromUtil.dipToPixel(mContext, 40) : 0);
        if (mCallback != null) {
            mCallback.isShowingChoiceDialog();
        }
    }

    /**
     * Points the shared popup list at the given adapter and attaches the callback that handles the
     * tapped option.
     */
    private void initPopWindowView(final ChoiceAdapter adapter, final ChoiceAdapter.OnChoiceAdapterCallback callback) {
        mChoiceLV.setAdapter(adapter);
        adapter.setmCallback(callback);
    }

    /**
     * Marks only the tapped index as selected, shows its label in the sticky bar, refilters the
     * points and closes the popup. checkTypelist also calls it with index 0 to return the filter
     * to select-all.
     */
    private ChoiceAdapter.OnChoiceAdapterCallback mTypeAdapterCallback = new ChoiceAdapter.OnChoiceAdapterCallback() {

        @Override
        public void onChoiceSelected(int position, AreaChoiceInfo areaChoiceInfo) {
            for (int i = 0; i < mTypeList.size(); i++) {
                AreaChoiceInfo info = mTypeList.get(i);
                if (i == position) {
                    if (!info.selected) {
                        info.selected = true;
                    }
                } else {
                    if (info.selected) {
                        info.selected = false;
                    }
                }
            }
            mTypeAdapter.notifyDataSetChanged();
            mPointStickyView.setTypeText(areaChoiceInfo.area);
            mFavoritePositionList.clear();
            setFavoriteList();
            mAreaAdapter.notifyDataSetChanged();
            mTypeAdapter.notifyDataSetChanged();
            mFavoritePositionAdapter.notifyDataSetChanged();
            hideChoiceDialog();
        }
    };
    /**
     * Area counterpart of mTypeAdapterCallback. It keeps exactly one area option selected and
     * filters through setFavoriteList.
     */
    private ChoiceAdapter.OnChoiceAdapterCallback mAreaAdapterCallback = new ChoiceAdapter.OnChoiceAdapterCallback() {

        @Override
        public void onChoiceSelected(int position, AreaChoiceInfo areaChoiceInfo) {
            for (int i = 0; i < mAreaList.size(); i++) {
                AreaChoiceInfo info = mAreaList.get(i);
                if (i == position) {
                    if (!info.selected) {
                        info.selected = true;
                    }
                } else {
                    if (info.selected) {
                        info.selected = false;
                    }
                }
            }
            mAreaAdapter.notifyDataSetChanged();
            mPointStickyView.setAreaText(areaChoiceInfo.area);
            mFavoritePositionList.clear();
            setFavoriteList();
            mAreaAdapter.notifyDataSetChanged();
            mTypeAdapter.notifyDataSetChanged();
            mFavoritePositionAdapter.notifyDataSetChanged();
            hideChoiceDialog();
        }
    };
    /**
     * Scroll positions saved by onScrollStateChanged and restored in onEditStateChange after each
     * adapter reset.
     */
    private int firstVisibleRoutPos, routOffsetY;
    private int firstVisiblePointPos, pointOffsetY;
    private boolean isOnlyFavorite;

    /**
     * dismiss triggers the popup's dismiss listener, so the host is notified here as well.
     */
    public void hideChoiceDialog() {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
    }

    public boolean isShowPopWin() {

        return mPopupWindow != null && mPopupWindow.isShowing();
    }

    /**
     * Any scroll of the sticky page closes the filter popup, so the popup does not stay anchored
     * while the content moves.
     */
    @Override
    public void onScroll(int l, int t, int oldl, int oldt) {
        hideChoiceDialog();
    }

    /**
     * When scrolling stops, this saves the first visible index and that row's top offset, which is
     * negative when the row is partly scrolled off. Example: row 5 at top -30 is later restored by
     * setSelectionFromTop(5, -30).
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE) {
            int firstVisibleItemPos = view.getFirstVisiblePosition();
            View item = view.getChildAt(0);
            int offsetY = item.getTop();
            String tag = (String) view.getTag();
            if (TAG_LEFT.equals(tag)) {
                firstVisiblePointPos = firstVisibleItemPos;
                pointOffsetY = offsetY;
            } else if (TAG_RIGHT.equals(tag)) {
                firstVisibleRoutPos = firstVisibleItemPos;
                routOffsetY = offsetY;
            }
        }
    }

    /**
     * Required by OnScrollListener. The position is saved only when scrolling stops, not on each
     * scroll event.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    /**
     * The host receiver for navigation, count and popup events. Every call through it here is
     * null-checked.
     */
    public PagerContainerCallback mCallback;

    /**
     * Contract the hosting screen implements. The container never navigates itself: it passes the
     * selected item or count out through these methods.
     */
    public static interface PagerContainerCallback {

        public void go2EditFavoriteFrag(FavoritePosition info, int position);

        public void go2EditFavoriteFrag(FavoriteRouteInfo info, int position);

        public void go2GuideListFrag(FavoriteRouteInfo info);

        public void hideChoiceDialog();

        public void isShowingChoiceDialog();

        public void go2PathPlanActivity(PositionAttribute attribute);

        public void go2SearchPosActivity(String input);

        public void setCountFavorite(int count);

        public void onDeleteClick();

        public void go2MultiPoiSearch(FavoritePosition attribute);

        public void onHomeOrCompanyEditViewClick(boolean isHomeType, FavoritePosition favoritePosition);

    }

    /**
     * The dialog exists only after the first sync click, so both helpers do nothing until then.
     */
    private void showDealingLoadingDialog() {
        if (mDealingLoadingDialog != null) {
            mDealingLoadingDialog.show();
        }
    }

    private void hideDealingLoadingDialog() {
        if (mDealingLoadingDialog != null) {
            mDealingLoadingDialog.cancel();
        }
    }

    /**
     * Called through LoadingDialog's click listener. It cancels the latest sync request, then
     * hides the dialog. tempRequest is set only by sync, so delete requests are not cancelled
     * here.
     */
    @Override
    public void closeLoad() {
        if (tempRequest != null) {
            NetUtil.cancelRequest(tempRequest);
        }
        hideDealingLoadingDialog();
    }

}
