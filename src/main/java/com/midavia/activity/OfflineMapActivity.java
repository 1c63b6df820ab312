/*
 * Drives a two-page offline map screen: one page lists every city and district for download and
 * can search them, the other manages downloads in progress and finished. An OfflineMapManager
 * supplies the area lists and reports progress and removals through onDownload and onRemove, which
 * patch the row lists held here and redraw the matching adapter rows. The manage page shows
 * mLoadInfos, which is rebuilt from mLoadingInfos followed by mLoadedInfos, each led by a header
 * row once it has content. initData must run after initView, because it caches the manager's lists
 * before the pager inflates pages that read them.
 */
package com.midavia.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telnolix.api.maps.offlinemap.OfflineMapCity;
import com.telnolix.api.maps.offlinemap.OfflineMapDistrict;
import com.telnolix.api.maps.offlinemap.OfflineMapManager;
import com.telnolix.api.maps.offlinemap.OfflineMapProvince;
import com.midavia.R;
import com.midavia.adapter.AllCityAdapter;
import com.midavia.adapter.LoadManageAdapter;
import com.midavia.bean.AllCityInfo;
import com.midavia.bean.DownloadingInfo;
import com.midavia.util.CommonUtil;
import com.midavia.util.GlobalVar;
import com.midavia.util.NetworkUtil;
import com.midavia.util.ToastUtil;
import com.midavia.view.ConfirmDialog;
import com.midavia.view.ListViewForScrollView;
import com.midavia.view.SegmentButton;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class OfflineMapActivity extends BaseActivity implements
        ViewPager.OnPageChangeListener, View.OnClickListener,
        SegmentButton.OnSegmentButtonSelectedListener, OfflineMapManager.OfflineMapDownloadListener,
        AllCityAdapter.AllCityAdapterCallback, LoadManageAdapter.OnLoadManagerAdapterCallback, TextWatcher {


    private ViewPager mViewPager;
    private ListView mLoadManageLV;
    private LoadManageAdapter mLoadManageAdapter;
    private ListViewForScrollView mAllAreaListView;
    private ListViewForScrollView mSearchListView;
    private ImageView mOffBackView;
    private OfflineMapManager mOffManager;
    private List<AllCityInfo> mAllCityInfos;
    private AllCityAdapter mAllCityAdapter;
    private List<OfflineMapCity> mCityList;
    private List<OfflineMapDistrict> mDistrictList;
    private List<OfflineMapProvince> mProvinceList;
    private SegmentButton mSegmentBtn;
    /**
     * Page views keyed by pager position: 0 is the download manager page and 1 is the all-area and
     * search page. instantiateItem stores each inflated view here and then reads it back.
     */
    private HashMap<Integer, View> mPagers;
    /**
     * Always reports two pages with blank titles. Page views are inflated and wired in
     * instantiateItem, and destroyItem only detaches them from the container.
     */
    private PagerAdapter mPageAdapter = new PagerAdapter() {

        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if (null == null) {
                View pageView;
                // Position 1 gets the all-area layout and initAllCityView, and any other position
                // gets the manage layout and initLoadManageView. Each inflation therefore rebinds
                // the activity's shared view fields and adapters for that page.
                if (position == 1) {
                    pageView = LayoutInflater.from(OfflineMapActivity.this)
                            .inflate(R.layout.map_activity_off_group_1, null);
                    initAllCityView(pageView);
                } else {
                    pageView = LayoutInflater.from(OfflineMapActivity.this)
                            .inflate(R.layout.map_activity_off_group_2, null);
                    initLoadManageView(pageView);
                }
                // The view is stored before the two reads below, so the container receives the
                // view that was just inflated and the same view is returned.
                mPagers.put(position, pageView);
            }
            container.addView(mPagers.get(position));
            return mPagers.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    };

    private View mDeleteView;

    private EditText mSearchEditView;
    /**
     * Rows for the search list. searchCity clears and refills it, and cityItemfoldClick grows or
     * shrinks it in place when a result city is folded open or shut.
     */
    private List<AllCityInfo> mSearchResultInfos = new ArrayList<>();
    private ConfirmDialog mConfirmDialog;
    /**
     * Rows of the download manager list: the contents of mLoadingInfos followed by those of
     * mLoadedInfos, rebuilt after each change to either list.
     */
    private List<AllCityInfo> mLoadInfos = new ArrayList<>();
    /**
     * Header row plus finished districts. The header is added by addGroupHeader, and
     * mHasLoadedHeader records whether it is present.
     */
    private List<AllCityInfo> mLoadedInfos = new ArrayList<>();
    /**
     * Header row plus rows being downloaded. onRemove starts its search at index 1 because the
     * header sits at index 0.
     */
    private List<AllCityInfo> mLoadingInfos = new ArrayList<>();
    private AllCityAdapter mSearchCityAdapter;
    private PopupWindow mPopupWindow;
    private View mRootView;
    /**
     * Window content view that the dim layer is added to while the popup is open, kept so
     * removeTransparentLayer detaches the layer from the same parent.
     */
    private ViewGroup contentView;

    private TextView mNetStateView;
    private View mLayerView;
    /**
     * These two flags are true while the loaded or loading group holds its header row, so a second
     * header is not appended.
     */
    private boolean mHasLoadedHeader;
    private boolean mHasLoadingHeader;
    private View mRlSearchView;
    private View mEmptyView;
    private TextView mSpaceView;
    private boolean mIsAddSpecialCity;
    private ConnectivityManager mConnectivityManager;
    private NetworkInfo netInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_offline_map;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        // The receiver is registered before any page exists, so setNetworkStateView has to allow
        // for a missing status view. onDestroy unregisters it.
        registBroadcast();
        mRootView = findViewById(R.id.root_view);
        mViewPager = (ViewPager) findViewById(R.id.off_viewpager);
        mOffBackView = (ImageView) findViewById(R.id.off_back);
        mSegmentBtn = (SegmentButton) findViewById(R.id.segment_btn);
        // Must exist before initData sets the pager adapter, because instantiateItem writes into
        // this map.
        mPagers = new HashMap<>();
        setListener();
    }

    /**
     * Listens for connectivity changes so the status line on the manage page follows the current
     * network.
     */
    private void registBroadcast() {
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(myNetReceiver, mFilter);
    }

    @Override
    protected void initData() {
        // The activity passes itself as both context and download listener, so progress and
        // removal callbacks arrive in onDownload and onRemove.
        mOffManager = new OfflineMapManager(this, this);
        mOffManager.update("四川省");
        downloadingOfflineMap();
        // The lists are cached before setAdapter, because page inflation reads mProvinceList and
        // searchCity reads mCityList and mDistrictList.
        mCityList = mOffManager.getCityList();
        mDistrictList = mOffManager.getDistrictList();
        mProvinceList = mOffManager.getProvinceList();
        mViewPager.setAdapter(mPageAdapter);
        // Passing false selects page 1, the all-area page, as the first view. onPageSelected then
        // sets the segment button to match.
        onLeftSelected(false);
    }

    /**
     * Restarts the downloads recorded by saveDownloadingInfo, but only on Wi-Fi. On other networks
     * nothing restarts and the saved list is left untouched. Each saved name goes to the manager's
     * download in list order, and an empty list does nothing.
     */
    private void downloadingOfflineMap() {
        boolean state = NetworkUtil.isWifiConnected(this);
        if (state) {
            LinkedList<DownloadingInfo> list = GlobalVar
                    .GetOfflineMapManager().getList();
            int size = list.size();
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    DownloadingInfo downloadingInfo = list.get(i);
                    mOffManager.download(downloadingInfo.name);
                }
            }
        }
    }

    private void setListener() {
        mOffBackView.setOnClickListener(this);
        mSegmentBtn.setOnSegmentButtonSelectedListener(this);
        mViewPager.addOnPageChangeListener(this);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    /**
     * Keeps the segment button in step when the user swipes: page 0 selects the left segment and
     * page 1 the right.
     */
    @Override
    public void onPageSelected(int position) {
        //关闭输入法
        CommonUtil.setInputMethodDismiss(this);
        mSegmentBtn.setLeftSelected(position == 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.off_back:
                //关闭输入法
                CommonUtil.setInputMethodDismiss(this);
                finish();
                break;
            case R.id.iv_menu_off:
                // Clearing the text fires onTextChanged, which runs searchCity on an empty string.
                // showDeleteView(false) then brings the full area list back.
                mSearchEditView.setText("");
                showDeleteView(false);
                break;

            default:
                break;
        }
    }

    /**
     * The left segment maps to page 0 (download manager) and the right to page 1 (all areas). The
     * input method is closed first so the keyboard does not stay up over the other page.
     */
    @Override
    public void onLeftSelected(boolean isLeftSelected) {
        //关闭输入法
        CommonUtil.setInputMethodDismiss(this);
        mViewPager.setCurrentItem(isLeftSelected ? 0 : 1);
    }

    /**
     * 初始化全部地区和搜索界面
     */
    protected void initAllCityView(View pageView) {
        mSearchListView = (ListViewForScrollView) pageView.findViewById(R.id.serach_list);
        mAllAreaListView = (ListViewForScrollView) pageView.findViewById(R.id.hot_area);
        mSearchEditView = (EditText) pageView.findViewById(R.id.et_search_off);
        mDeleteView = pageView.findViewById(R.id.iv_menu_off);
        mRlSearchView = pageView.findViewById(R.id.rl_search);
        mEmptyView = pageView.findViewById(R.id.tv_info_off);

        mAllCityInfos = new ArrayList<>();
        // The last constructor argument is the tag that comes back in cityItemfoldClick and
        // cityItemLoadClick: 0 for the all-area list and 1 for the search list.
        mAllCityAdapter = new AllCityAdapter(this, mAllCityInfos, 0);
        mAllAreaListView.setAdapter(mAllCityAdapter);
        mAllCityAdapter.setmAllCityAdapterCallback(this);

        mSearchCityAdapter = new AllCityAdapter(this, mSearchResultInfos, 1);
        mSearchCityAdapter.setmAllCityAdapterCallback(this);
        mSearchListView.setAdapter(mSearchCityAdapter);
        initAllAreaListView();
        mSearchEditView.addTextChangedListener(this);

        mDeleteView.setOnClickListener(this);

    }

    /**
     * Builds the all-area rows in this order: overview rows taken from province entries with that
     * exact name, then a header row titled with the province, then one row per city except the
     * overview entry. If the manager reports no cities, it returns before adding anything and the
     * list stays empty.
     */
    private void initAllAreaListView() {
        List<OfflineMapCity> hotCitys = mOffManager.getCityList();
        if (hotCitys == null || hotCitys.isEmpty()) {
            return;
        }
        for (int i = 0; i < mProvinceList.size(); i++) {
            OfflineMapProvince offlineMapProvince = mProvinceList.get(i);
            // Rows made here have isProvince false and no belongToProv, so
            // whenRemoveUpdateCityStatus never matches them.
            if ("全国概要图".equals(offlineMapProvince.getName())) {
                AllCityInfo allCityInfo = new AllCityInfo();
                allCityInfo.itemType = 1;
                allCityInfo.isProvince = false;
                allCityInfo.name = "全国概要图";
                allCityInfo.size = formatSize(offlineMapProvince.getSize());
                allCityInfo.state = offlineMapProvince.getState();
                allCityInfo.jianpin = (offlineMapProvince.getJianpin());
                mAllCityInfos.add(allCityInfo);
            }

        }
        // itemType 0 marks a header row, which carries a title and no name.
        AllCityInfo allCityInfoGroupHeader2 = new AllCityInfo();
        allCityInfoGroupHeader2.title = "四川省";
        allCityInfoGroupHeader2.itemType = 0;
        mAllCityInfos.add(allCityInfoGroupHeader2);
        for (int i = 0; i < hotCitys.size(); i++) {
            OfflineMapCity offlineMapCity = hotCitys.get(i);
            if ("全国概要图".equals(offlineMapCity.getName())) {
                continue;
            }
            AllCityInfo allCityInfo = new AllCityInfo();
            allCityInfo.name = offlineMapCity.getName();
            allCityInfo.isProvince = true;
            allCityInfo.itemType = 1;
            allCityInfo.size = formatSize(offlineMapCity.getSize());
            allCityInfo.state = offlineMapCity.getState();
            allCityInfo.jianpin = offlineMapCity.getJianpin();
            allCityInfo.bShowLoadBtn = getCityShowLoad(offlineMapCity);
            // belongToProv keeps the first four characters of the adcode; for example "510100"
            // gives "5101". whenRemoveUpdateCityStatus matches rows on this prefix. The adcode
            // needs at least four characters, otherwise substring throws.
            allCityInfo.belongToProv = offlineMapCity.getAdcode().substring(0, 4);// 得到其归属省的编号
            mAllCityInfos.add(allCityInfo);
        }
        mAllCityAdapter.notifyDataSetChanged();
    }

    /**
     * Decides whether a city row still shows its download button. It returns true when the city is
     * null or when any district has state 0, and false when every district has another state. An
     * empty district list therefore gives false.
     */
    private boolean getCityShowLoad(OfflineMapCity offlineMapCity) {
        if (offlineMapCity != null) {
            ArrayList<OfflineMapDistrict> districtList = offlineMapCity.getDistrictList();
            for (int i = 0; i < districtList.size(); i++) {
                OfflineMapDistrict offlineMapDistrict = districtList.get(i);
                int state = offlineMapDistrict.getState();
                if (state == 0) {
                    return true;
                }
            }
        } else {
            return true;
        }
        return false;
    }

    /**
     * Turns a byte count into text with one decimal place: values from 1,048,576 up are shown in M
     * and smaller ones in Kb. For example 3,145,728 gives "3.0M", 512 gives "0.5Kb" and zero gives
     * "0.0Kb".
     */
    private String formatSize(double mbSize) {
        String size;
        if (mbSize >= 1024 * 1024) {
            DecimalFormat df = new DecimalFormat("#0.0");
            String sizei = String.valueOf(df.format(mbSize * 1.0 / 1024 / 1024));
            size = new StringBuilder(sizei).append("M").toString();
        } else {
            DecimalFormat df = new DecimalFormat("#0.0");
            String sizei = String.valueOf(df.format(mbSize * 1.0 / 1024));
            size = new StringBuilder(sizei).append("Kb").toString();
        }
        return size;
    }

    /**
     * Builds the download manager page. The storage footer is added before setAdapter with
     * isSelectable false, so it cannot be clicked. After that the network line and both row groups
     * are filled.
     */
    protected void initLoadManageView(View pageView) {
        mNetStateView = (TextView) pageView.findViewById(R.id.tv_netState_off);
        mLoadManageLV = (ListView) pageView.findViewById(R.id.lv_load_manage_off);
        View footer = View.inflate(this, R.layout.off_load_manage_footer, null);
        mSpaceView = (TextView) footer.findViewById(R.id.tv_haveSpace_off);
        mSpaceView.setText(getHaveSpace());
        mLoadInfos = new ArrayList<>();
        mLoadManageAdapter = new LoadManageAdapter(this, mLoadInfos);
        mLoadManageLV.addFooterView(footer, null, false);
        mLoadManageLV.setAdapter(mLoadManageAdapter);
        mLoadManageAdapter.setmOnLoadManagerAdapterCallback(this);
        setNetworkStateView();
        initLoadManageListView();
    }

    /**
     * Rebuilds both groups from the manager. Downloading districts become itemType 3 rows and
     * downloaded ones become itemType 2 rows. Each group gets its header only when the manager
     * reports at least one district, so an empty group shows no header.
     */
    private void initLoadManageListView() {
        mLoadInfos.clear();
        mLoadingInfos.clear();
        mHasLoadingHeader = false;
        List<OfflineMapDistrict> downloadingDistrictList = mOffManager.getDownloadingDistrictList();
        if (downloadingDistrictList != null && downloadingDistrictList.size() > 0) {
            addGroupHeader("正在下载");
            for (int i = 0; i < downloadingDistrictList.size(); i++) {
                OfflineMapDistrict offlineMapDistrict = downloadingDistrictList.get(i);
                AllCityInfo allCityInfo = new AllCityInfo();
                allCityInfo.itemType = 3;
                allCityInfo.isProvince = false;
                allCityInfo.progress = offlineMapDistrict.getCompleteCode();
                // The completion code can go above 100, so it is capped; for example 105 is stored
                // as 100.
                if (allCityInfo.progress > 100) {
                    allCityInfo.progress = 100;
                }
                allCityInfo.name = offlineMapDistrict.getName();
                allCityInfo.size = formatSize(offlineMapDistrict.getSize());
                allCityInfo.state = offlineMapDistrict.getState();
                allCityInfo.jianpin = offlineMapDistrict.getJianpin();
                allCityInfo.belongToProv = offlineMapDistrict.getAdcode().substring(0, 4);
                mLoadingInfos.add(allCityInfo);
            }
            mLoadInfos.addAll(mLoadingInfos);
            mLoadManageAdapter.notifyDataSetChanged();
        }
        // mLoadInfos is not cleared again here, so the loaded rows are appended after the loading
        // rows added above.
        mLoadedInfos.clear();
        mHasLoadedHeader = false;
        List<OfflineMapDistrict> downloadedDistrictList = mOffManager.getDownloadedDistrictList();
        if (downloadedDistrictList != null && downloadedDistrictList.size() > 0) {
            addGroupHeader("已下载");
            if (downloadedDistrictList != null && downloadedDistrictList.size() > 0) {
                for (int i = 0; i < downloadedDistrictList.size(); i++) {
                    OfflineMapDistrict offlineMapDistrict = downloadedDistrictList.get(i);
                    AllCityInfo allCityInfo = new AllCityInfo();
                    allCityInfo.itemType = 2;
                    allCityInfo.isProvince = false;
                    allCityInfo.state = offlineMapDistrict.getState();
                    allCityInfo.name = offlineMapDistrict.getName();
                    allCityInfo.size = formatSize(offlineMapDistrict.getSize());
                    allCityInfo.belongToProv = offlineMapDistrict.getAdcode().substring(0, 4);
                    mLoadedInfos.add(allCityInfo);
                }
                mLoadInfos.addAll(mLoadedInfos);
            }
            mLoadManageAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 获取本机sd卡存储空间
     */
    private String getHaveSpace() {
        // Reports the free and total space of external storage in GiB with two decimals, computed
        // as block size times block count divided by 1024 three times. For example, 4096-byte
        // blocks with 1,310,720 available give "5.00".
        File sdcardDir = Environment.getExternalStorageDirectory();
        StatFs sf = new StatFs(sdcardDir.getPath());
        double blockSize = sf.getBlockSize();
        double blockCount = sf.getBlockCount();
        double availCount = sf.getAvailableBlocks();
        double lastHave = (blockSize * availCount) / 1024 / 1024 / 1024;/* 剩余存储空间的大小 */
        double saveHave = (blockSize * blockCount) / 1024 / 1024 / 1024;
        DecimalFormat df = new DecimalFormat("0.00");
        return "剩余空间" + df.format(lastHave) + "G/共:" + df.format(saveHave) + "G";
    }

    @Override
    public void onCheckUpdate(boolean arg0, String arg1) {

    }

    /**
     * Progress callback from the manager for one area name. It updates the state of the first
     * matching row in the all-area list and in the search list, but only when the state changed.
     * It then updates the progress and state of the matching manage row. If no manage row has that
     * name, the manage list is rebuilt from the manager.
     */
    @Override
    public void onDownload(int status, int completeCode, String name) {
        Log.i("TAG", "status=" + status + "completeCode=" + completeCode
                + "name=" + name);
        // Nothing is updated until page 1 has been inflated, because initAllCityView creates both
        // city adapters.
        if (mAllCityAdapter != null) {
            List<AllCityInfo> allCityInfos = mAllCityAdapter.getItemList();
            if (allCityInfos != null && allCityInfos.size() > 0) {
                for (int i = 0; i < allCityInfos.size(); i++) {
                    AllCityInfo allCityInfo = allCityInfos.get(i);
                    if (name.equals(allCityInfo.name)) {
                        if (allCityInfo.state != status) {
                            allCityInfo.state = status;
                            mAllCityAdapter.updataView(i, mAllAreaListView);
                            // A changed district state may mean no sibling is left in state 0, and
                            // in that case the parent city's download button is hidden.
                            whenDistrictDownloadUpdateCityState(allCityInfos, allCityInfo, mAllCityAdapter, mAllAreaListView);
                        }
                        break;
                    }
                }
            }

            List<AllCityInfo> searchCityInfos = mSearchCityAdapter.getItemList();
            if (searchCityInfos != null && searchCityInfos.size() > 0) {
                for (int i = 0; i < searchCityInfos.size(); i++) {
                    AllCityInfo searchCityInfo = searchCityInfos.get(i);
                    if (name.equals(searchCityInfo.name)) {
                        if (searchCityInfo.state != status) {
                            searchCityInfo.state = status;
                            mSearchCityAdapter.updataView(i, mSearchListView);
                            whenDistrictDownloadUpdateCityState(searchCityInfos, searchCityInfo, mSearchCityAdapter, mSearchListView);
                        }
                        break;
                    }
                }
            }
            boolean isContian = false;
            // The district is read only inside the name match below, so it is used only when a
            // manage row has that name.
            OfflineMapDistrict district = mOffManager.getDistrict(name);
            int size = mLoadInfos.size();
            for (int i = 0; i < size; i++) {
                AllCityInfo allCityInfo = mLoadInfos.get(i);
                if (name.equals(allCityInfo.name)) {
                    if (district.getCompleteCode() > 100) {
                        allCityInfo.progress = 100;
                    } else {
                        allCityInfo.progress = district.getCompleteCode();
                    }
                    // Status 6 moves the row from the loading group to the loaded group as an
                    // itemType 2 row, adding the loaded header the first time. The state check
                    // stops a repeated status 6 report from moving the row twice.
                    if (status == 6 && allCityInfo.state != status) {
                        mLoadingInfos.remove(allCityInfo);
                        allCityInfo.state = status;
                        allCityInfo.itemType = 2;
                        if (!mHasLoadedHeader) {
                            addGroupHeader("已下载");
                            mHasLoadedHeader = true;
                        }
                        mLoadedInfos.add(allCityInfo);
                        // A size of 1 here means only the header is left. For example, a header
                        // plus one district becomes the header alone once that district moves, so
                        // the whole group goes.
                        if (mHasLoadingHeader && mLoadingInfos.size() == 1) {//清除正在下载的head头
                            mLoadingInfos.clear();
                            mHasLoadingHeader = false;
                        }
                        // mLoadInfos is rebuilt as the loading group followed by the loaded group,
                        // so the moved row appears at the end of the loaded group.
                        mLoadInfos.clear();
                        mLoadInfos.addAll(mLoadingInfos);
                        mLoadInfos.addAll(mLoadedInfos);
                        mLoadManageAdapter.notifyDataSetChanged();
                    } else {
                        // For any other status only this one row view is redrawn, with no full
                        // list refresh.
                        allCityInfo.state = status;
                        mLoadManageAdapter.updataView(i, mLoadManageLV);
                    }
                    isContian = true;
                    break;
                }
            }
            // A name with no manage row triggers a full rebuild of both groups from the manager.
            if (!isContian) {
                initLoadManageListView();
            }
        }
    }

    /**
     * 根据其下面的城市状态来更新二级城市的状态
     */
    private void whenDistrictDownloadUpdateCityState(List<AllCityInfo> allCityInfos,
                                                     AllCityInfo allCityInfo, AllCityAdapter allCityAdapter,
                                                     ListViewForScrollView allAreaListView) {
        // Only child rows have a parent. Children sit directly after their parent, as
        // cityItemfoldClick inserts them, so the siblings are the size rows after parentIndex. For
        // a parent at 4 with 3 districts, rows 5, 6 and 7 are checked. If none has state 0, the
        // parent's button is hidden and its row is redrawn.
        if (allCityInfo.isChild) {
            AllCityInfo cityInfo = allCityInfos.get(allCityInfo.parentIndex);
            OfflineMapCity city = mOffManager.getCity(cityInfo.name);
            if (city != null) {
                ArrayList<OfflineMapDistrict> districtList = city.getDistrictList();
                if (districtList != null) {
                    int size = districtList.size();
                    if (cityInfo.bShowLoadBtn) {
                        boolean isDownloading = true;
                        for (int i = allCityInfo.parentIndex + 1; i <= allCityInfo.parentIndex + size; i++) {
                            AllCityInfo allCityInfo2 = allCityInfos.get(i);
                            if (allCityInfo2.state == 0) {
                                isDownloading = false;
                                break;
                            }
                        }
                        if (isDownloading) {
                            cityInfo.bShowLoadBtn = false;
                            allCityAdapter.updataView(allCityInfo.parentIndex, allAreaListView);
                        }
                    }
                }
            }
        }

    }

    private void updataCityStatus(List<AllCityInfo> allCityInfos,
                                  AllCityInfo allCityInfo, AllCityAdapter allCityAdapter,
                                  ListViewForScrollView allAreaListView) {
        AllCityInfo parentCityInfo = allCityInfos.get(allCityInfo.parentIndex);
        Log.i("TAG", "parentCityInfo 0=" + parentCityInfo);
        if (parentCityInfo != null) {
            Log.i("TAG", "parentCityInfo =" + parentCityInfo.name);
            OfflineMapCity city = mOffManager.getCity(parentCityInfo.name);
            if ("全国概要图".equals(parentCityInfo.name)) {
                int index = allCityInfos.indexOf(allCityInfo);
                OfflineMapCity city2 = mOffManager.getCity(allCityInfo.name);
                if (index != -1 && city2 != null) {
                    if (allCityInfo.bShowLoadBtn) {
                        boolean bCityShowLoad = (getCityShowLoad(city2));
                        if (allCityInfo.bShowLoadBtn != bCityShowLoad) {
                            allCityInfo.bShowLoadBtn = bCityShowLoad;
                            allCityAdapter.updataView(index, allAreaListView);
                            Log.i("TAG", "parentCityInfo 1=");
                        }
                    }
                }
            } else {
                if (city != null) {
                    boolean bCityShowLoad = (getCityShowLoad(city));
                    if (parentCityInfo.bShowLoadBtn) {
                        if (parentCityInfo.bShowLoadBtn != bCityShowLoad) {
                            parentCityInfo.bShowLoadBtn = bCityShowLoad;
                            allCityAdapter.updataView(allCityInfo.parentIndex, allAreaListView);
                        }
                    }
                }
            }
        }
    }


    @Override
    public void onRemove(boolean success, String name, String arg2) {
        // Only successful removals change the lists.
        if (success) {
            // Index 0 holds the loading header, so the search starts at 1. A size of 2 means the
            // header plus the one row being removed, and in that case the whole group, header
            // included, is dropped from mLoadInfos.
            if (mLoadingInfos.size() > 1) {//注意索引
                for (int i = 1; i < mLoadingInfos.size(); i++) {
                    AllCityInfo allCityInfo = mLoadingInfos.get(i);
                    if (name.equals(allCityInfo.name)) {
                        if (mLoadingInfos.size() == 2) {
                            mLoadInfos.removeAll(mLoadingInfos);
                            mLoadingInfos.clear();
                            mHasLoadingHeader = false;
                        } else {
                            mLoadingInfos.remove(allCityInfo);
                            mLoadInfos.remove(allCityInfo);
                        }
                        mLoadManageAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
            // Same rule for the loaded group. addGroupHeader sets no name on the header row at
            // index 0, so starting the search at 0 does not match it.
            if (mLoadedInfos.size() > 1) {
                for (int i = 0; i < mLoadedInfos.size(); i++) {
                    AllCityInfo allCityInfo = mLoadedInfos.get(i);
                    if (name.equals(allCityInfo.name)) {
                        if (mLoadedInfos.size() == 2) {
                            mLoadInfos.removeAll(mLoadedInfos);
                            mLoadedInfos.clear();
                            mHasLoadedHeader = false;
                        } else {
                            mLoadedInfos.remove(allCityInfo);
                            mLoadInfos.remove(allCityInfo);
                        }
                        mLoadManageAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
            // Every all-area row up to the removed one goes through whenRemoveUpdateCityStatus,
            // which can show its city's download button again. The matching row then takes its
            // state fresh from the manager.
            OfflineMapDistrict district = mOffManager.getDistrict(name);
            if (mAllCityInfos != null && mAllCityInfos.size() > 0) {
                for (int i = 0; i < mAllCityInfos.size(); i++) {
                    AllCityInfo allCityInfo = mAllCityInfos.get(i);
                    whenRemoveUpdateCityStatus(district, allCityInfo, i);
                    if (name.equals(allCityInfo.name)) {
                        allCityInfo.state = district.getState();
                        mAllCityAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        }
    }

    /**
     * 根据当前的delete update Adaper
     */
    private boolean whenRemoveUpdateCityStatus(OfflineMapDistrict district, AllCityInfo allCityInfo, int index) {
        // Compares the first four adcode characters of the removed district with a row's
        // belongToProv. A matching non-child row whose download button is hidden gets the button
        // back, and the list refreshes unless that row is expanded. The return value tells whether
        // the row changed.
        String adCode = district.getAdcode().subSequence(0, 4).toString();
        String cityAdCode = allCityInfo.belongToProv;
        if (adCode.equals(cityAdCode) && !allCityInfo.isChild) {
            if (!allCityInfo.bShowLoadBtn) {
                allCityInfo.bShowLoadBtn = true;
                if (!allCityInfo.isExpand) {
                    mAllCityAdapter.notifyDataSetChanged();
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Download request for a district row. It acts only while page 1 is showing and the row's
     * state is 0 or 7. On Wi-Fi it starts the download at once and adds a loading row. On any
     * other connection it asks first through showAskLoadDialog.
     */
    @Override
    public void districtItemClick(int position, AllCityInfo allCityInfo, int mTag) {
        if (mViewPager.getCurrentItem() == 1) {
            if (allCityInfo.state == 0 || allCityInfo.state == 7) {//这两种状态可以进行下载
                if (!NetworkUtil.isNetworkConnected(this)) {
                    ToastUtil.showToast(this, "请检查网络状态");
                } else {
                    ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                    NetworkInfo info = cm.getActiveNetworkInfo();
                    int type = info.getType();
                    if (type == ConnectivityManager.TYPE_WIFI) {
                        mOffManager.download(allCityInfo.name);
                        // The loading group is taken out of mLoadInfos, given a header if it has
                        // none and the new row, then put back at the front. For example, [loadHdr,
                        // A, doneHdr, B] becomes [doneHdr, B], the group becomes [loadHdr, A, C],
                        // and the result is [loadHdr, A, C, doneHdr, B].
                        mLoadInfos.removeAll(mLoadingInfos);
                        if (!mHasLoadingHeader) {//装上正在下载的head
                            addGroupHeader("正在下载");
                        }
                        OfflineMapDistrict district = mOffManager.getDistrict(allCityInfo.name);
                        AllCityInfo allCityInfoLoading = new AllCityInfo();
                        allCityInfoLoading.name = allCityInfo.name;
                        allCityInfoLoading.progress = district.getCompleteCode();
                        allCityInfoLoading.size = formatSize(district.getSize());
                        allCityInfoLoading.itemType = 3;
                        allCityInfoLoading.state = district.getState();
                        // belongToProv is written on the clicked row, not on the new loading row.
                        allCityInfo.belongToProv = district.getAdcode().substring(0, 4);
                        mLoadingInfos.add(allCityInfoLoading);
                        mLoadInfos.addAll(0, mLoadingInfos);
                        mLoadManageAdapter.notifyDataSetChanged();
                    } else {//其他
                        showAskLoadDialog(allCityInfo);
                    }
                }
            }
        }
    }

    /**
     * Confirmation for downloading over a non-Wi-Fi network. On confirm the download starts and
     * the loading group is put back at the front of mLoadInfos. A district row gets a new loading
     * row, while a city row instead loses its download button in the all-area list.
     */
    private void showAskLoadDialog(final AllCityInfo allCityInfo) {
        mConfirmDialog = new ConfirmDialog(this, "当前为非Wi-Fi网络，下载离线数据将产生流量费用，是否继续下载？", null, "继续", "取消");
        mConfirmDialog.setClicklistener(new ConfirmDialog.ClickListenerInterface() {

            @Override
            public void doConfirm() {
                mConfirmDialog.dismiss();
                mOffManager.download(allCityInfo.name);
                mLoadInfos.removeAll(mLoadingInfos);
                if (!mHasLoadingHeader) {//装上正在下载的head
                    addGroupHeader("正在下载");
                }
                if (allCityInfo.isChild) {
                    OfflineMapDistrict district = mOffManager
                            .getDistrict(allCityInfo.name);
                    AllCityInfo allCityInfoLoading = new AllCityInfo();
                    allCityInfoLoading.name = allCityInfo.name;
                    allCityInfoLoading.progress = district.getCompleteCode();
                    allCityInfoLoading.size = formatSize(district.getSize());
                    allCityInfoLoading.itemType = 3;
                    allCityInfoLoading.state = district.getState();
                    allCityInfo.belongToProv = district.getAdcode().substring(0, 4);
                    mLoadingInfos.add(allCityInfoLoading);
                } else {//是省
                    mOffManager.getCity(allCityInfo.name);
                    allCityInfo.bShowLoadBtn = (false);
                    List<AllCityInfo> itemList = mAllCityAdapter.getItemList();
                    int index = itemList.indexOf(allCityInfo);
                    // indexOf gives -1 when the row exists only in the search results, and then no
                    // all-area row is redrawn.
                    if (index != -1) {
                        mAllCityAdapter.updataView(index, mAllAreaListView);
                    }
                }
                mLoadInfos.addAll(0, mLoadingInfos);
                mLoadManageAdapter.notifyDataSetChanged();
            }

            @Override
            public void doCancel() {
                mConfirmDialog.dismiss();
            }
        });
        mConfirmDialog.show();
    }

    /**
     * Folds a city row open or shut in the list named by tag (0 for all areas, 1 for search).
     * Opening inserts one child row per district right after the city, each with parentIndex set
     * to position. Closing removes the row at position+1 once per district. For a city at 5 with 3
     * districts, opening fills 6, 7 and 8, and closing removes index 6 three times.
     */
    @Override
    public void cityItemfoldClick(int position, AllCityInfo allCityInfo, int tag) {
        if (tag == 0) {
            // Giving the list focus takes it off the search field.
            mAllAreaListView.setFocusableInTouchMode(true);
            mAllAreaListView.setFocusable(true);
            mAllAreaListView.requestFocus();
        } else if (tag == 1) {
            mSearchListView.setFocusableInTouchMode(true);
            mSearchListView.setFocusable(true);
            mSearchListView.requestFocus();
        }
        OfflineMapCity city = mOffManager.getCity(allCityInfo.name);
        ArrayList<OfflineMapDistrict> districtList = city.getDistrictList();//有可能为空，
        // The flag is flipped before the branch, so isExpand now tells which way to fold.
        allCityInfo.isExpand = (!allCityInfo.isExpand);
        if (allCityInfo.isExpand) {//展开
            if (districtList != null && districtList.size() > 0) {
                for (int i = 0; i < districtList.size(); i++) {
                    OfflineMapDistrict offlineMapDistrict = districtList.get(i);
                    AllCityInfo allCityChildInfo = new AllCityInfo();
                    allCityChildInfo.isProvince = false;
                    allCityChildInfo.name = (offlineMapDistrict.getName());
                    allCityChildInfo.size = formatSize(offlineMapDistrict.getSize());
                    allCityChildInfo.state = offlineMapDistrict.getState();
                    allCityChildInfo.jianpin = (offlineMapDistrict.getJianpin());
                    allCityChildInfo.isChild = true;
                    allCityChildInfo.belongToProv = city.getAdcode().substring(0, 4);
                    allCityChildInfo.itemType = 1;
                    allCityChildInfo.parentIndex = position;
                    if (tag == 0) {
                        mAllCityInfos.add(position + 1 + i, allCityChildInfo);//子项插在父项之后
                    } else if (tag == 1) {
                        mSearchResultInfos.add(position + 1 + i, allCityChildInfo);
                    }
                }
            }
        } else {//收缩
            // Closing relies on the district count matching the count when the city was opened. A
            // different count would remove rows that belong to other entries.
            if (districtList != null && districtList.size() > 0) {
                for (int i = 0; i < districtList.size(); i++) { //每次删除都是删除position+1的位置
                    if (tag == 0) {
                        mAllCityInfos.remove(position + 1);
                    } else if (tag == 1) {
                        mSearchResultInfos.remove(position + 1);
                    }
                }
            }
        }
        if (tag == 0) {
            mAllCityAdapter.notifyDataSetChanged();
        } else if (tag == 1) {
            mSearchCityAdapter.notifyDataSetChanged();
            // Scrolls the search list so the folded city sits at the top.
            mSearchListView.setSelection(position);
            mSearchListView.setSelectionFromTop(position, 0);
        }
    }


    /**
     * Download request for a whole city, handled only on page 1. On Wi-Fi the city's download
     * button is hidden and its row redrawn in the list named by mTag, and then the download
     * starts. On other networks the user is asked first.
     */
    @Override
    public void cityItemLoadClick(int position, AllCityInfo allCityInfo, int mTag) {
        if (mViewPager.getCurrentItem() == 1) {
            if (!NetworkUtil.isNetworkConnected(this)) {
                ToastUtil.showToast(this, "请检查网络状态");
            } else {
                ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                NetworkInfo info = cm.getActiveNetworkInfo();
                int type = info.getType();
                if (type == ConnectivityManager.TYPE_WIFI) {
                    allCityInfo.bShowLoadBtn = false;
                    if (mTag == 1) {
                        mSearchCityAdapter.updataView(position, mSearchListView);
                    } else {
                        mAllCityAdapter.updataView(position, mAllAreaListView);
                    }
                    mOffManager.download(allCityInfo.name);
                    // The loading group is removed from the manage list and its header is made
                    // sure of. onDownload rebuilds the manage list when it reports a name that has
                    // no manage row.
                    mLoadInfos.removeAll(mLoadingInfos);
                    if (!mHasLoadingHeader) {//装上正在下载的head
                        addGroupHeader("正在下载");
                    }
                } else {//其他
                    showAskLoadDialog(allCityInfo);
                }
            }
        }
    }

    /**
     * 加上标题
     */
    private void addGroupHeader(String text) {
        // Only the two group titles are recognised: the loaded header goes to mLoadedInfos and the
        // loading header to mLoadingInfos, and each sets its flag. The header is appended, so
        // callers add it while the group is empty to keep it at index 0.
        AllCityInfo downloadedHeaderInfo = new AllCityInfo();
        downloadedHeaderInfo.itemType = 0;
        downloadedHeaderInfo.title = text;
        if ("已下载".equals(text)) {
            mLoadedInfos.add(downloadedHeaderInfo);
            mHasLoadedHeader = true;
        } else if ("正在下载".equals(text)) {
            mHasLoadingHeader = true;
            mLoadingInfos.add(downloadedHeaderInfo);
        }

    }

    @Override
    public void onDownLoadedItemClick(int position, AllCityInfo allCityInfo) {
        // Finished rows open the popup with delete confirmation turned on.
        boolean isShowDialog = true;
        showDownLoadingPop(allCityInfo, isShowDialog);
    }

    private void showDownLoadingPop(final AllCityInfo allCityInfo, final boolean isShowDialog) {
        // Shows the popup from the bottom of the root view. A dim layer covers the window content
        // while the popup is open, and the dismiss listener removes it.
        mPopupWindow = new PopupWindow(this);
        View contentView = LayoutInflater.from(this).inflate(R.layout.layout_offline_map_dialogue, null);
        mPopupWindow.setContentView(contentView);
        mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Sets a background drawable so that, together with setOutsideTouchable, a touch outside
        // the popup dismisses it.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
        initPopWindowView(contentView, allCityInfo, isShowDialog);
        mPopupWindow.showAtLocation(mRootView, Gravity.BOTTOM, 0, 0);
        addTransparentLayer();
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                removeTransparentLayer();
            }
        });
    }

    protected void removeTransparentLayer() {
        // Both references are null until a popup has been shown once, so a dismiss with no layer
        // does nothing.
        if (contentView != null && mLayerView != null) {
            contentView.removeView(mLayerView);
        }
    }

    private void addTransparentLayer() {
        // The layer is added as the last child of the window content, so it draws over the screen
        // behind the popup.
        contentView = (ViewGroup) getWindow().findViewById(android.R.id.content);
        mLayerView = View.inflate(this, R.layout.layout_transparent_layout, null);
        contentView.addView(mLayerView);
    }


    /**
     * 弹框设置pop view
     */
    private void initPopWindowView(View contentView, final AllCityInfo allCityInfo, final boolean isShowDialog) {
        // Sets up the popup from the row state. States 6 and 4 label the first action as delete
        // and hide the second. States 0, 2 and 9 make the second action resume, at once on Wi-Fi
        // or after asking on mobile data. States 1 and 3 make it pause. Other states keep the
        // layout's own texts.
        TextView tvCity = (TextView) contentView.findViewById(R.id.tv_city_dialog);
        TextView cancelLoading = (TextView) contentView.findViewById(R.id.off_cancel_loading);
        View cancel = contentView.findViewById(R.id.off_cancel);
        TextView continueLoading = (TextView) contentView.findViewById(R.id.off_continue_loading);
        tvCity.setText(allCityInfo.name);
        if (allCityInfo.state == 6) {
            cancelLoading.setText("删除");
            continueLoading.setVisibility(View.GONE);
        } else if (allCityInfo.state == 0 || allCityInfo.state == 2 || allCityInfo.state == 9) {
            continueLoading.setText("继续下载");
            continueLoading.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mPopupWindow.dismiss();
                    if (!NetworkUtil.isNetworkConnected(OfflineMapActivity.this)) {
                        ToastUtil.showToast(OfflineMapActivity.this, "请检查网络");
                    } else {
                        if (NetworkUtil.isWifiConnected(OfflineMapActivity.this)) {
                            mOffManager.getDownloadingCityList();
                            if (mLoadingInfos.size() > 2) {
                                mLoadingInfos.indexOf(allCityInfo);
                            }
                            mOffManager.download(allCityInfo.name);
                        } else if (NetworkUtil.isMobileConnected(OfflineMapActivity.this)) {
                            showAskLoadDialog(allCityInfo);
                        }
                    }
                }
            });
        } else if (allCityInfo.state == 1 || allCityInfo.state == 3) {
            continueLoading.setText("暂停下载");
            continueLoading.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    mPopupWindow.dismiss();
                    mOffManager.pause(allCityInfo.name);
                }
            });
        } else if (allCityInfo.state == 4) {
            cancelLoading.setText("删除");
            continueLoading.setVisibility(View.GONE);
        }
        // Closes the popup without doing anything else.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopupWindow.dismiss();
            }
        });
        // isShowDialog is true for finished rows and false for rows still downloading; rows still
        // downloading are removed without a prompt.
        cancelLoading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopupWindow.dismiss();
                if (isShowDialog) {
                    showDeleteConfirmDialog(allCityInfo);
                } else {
                    mOffManager.remove(allCityInfo.name);
                }
            }
        });
    }

    private void showDeleteConfirmDialog(final AllCityInfo city) {
        // On confirm the area is removed from the manager, and a DownloadingInfo carrying only its
        // name is passed to the global pending list's remove.
        final ConfirmDialog confirmDialog = new ConfirmDialog(this, "确定删除" + city.name + "的离线包吗?", null, "确定", "取消");
        confirmDialog.show();
        confirmDialog.setClicklistener(new ConfirmDialog.ClickListenerInterface() {
            @Override
            public void doConfirm() {
                mOffManager.remove(city.name);
                DownloadingInfo downloadingInfo = new DownloadingInfo();
                downloadingInfo.name = city.name;
                GlobalVar.GetOfflineMapManager().remove(downloadingInfo);
                confirmDialog.dismiss();
            }

            @Override
            public void doCancel() {
                confirmDialog.dismiss();
            }
        });
    }

    @Override
    public void onDownLoadingItemClick(int position, AllCityInfo allCityInfo) {
        // Rows still downloading open the popup without delete confirmation.
        showDownLoadingPop(allCityInfo, false);
    }

    @Override
    public void onDownLoadingButtonClick(int position, AllCityInfo city) {
        Log.d("tag", "==========listener=" + this + " manager=" + mOffManager);
        // States 3 and 1 pause. State 2 resumes on Wi-Fi, asks first on other networks, and shows
        // a toast when there is no active network. Other states do nothing.
        if (city.state == 3) {
            mOffManager.pause(city.name);
        } else if (city.state == 1) {
            mOffManager.pause(city.name);
        } else if (city.state == 2) {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info == null) {
                ToastUtil.showToast(this, "请检查网络状态");
                return;
            }
            int type = info.getType();
            if (type == ConnectivityManager.TYPE_WIFI) {
                mOffManager.download(city.name);
            } else {
                showAskForDownloading(city.name);
            }
        }
    }

    /**
     * Same prompt as showAskLoadDialog, but it only starts the named download and leaves the row
     * lists to onDownload.
     */
    private void showAskForDownloading(final String name) {
        mConfirmDialog = new ConfirmDialog(this, "当前为非Wi-Fi网络，下载离线数据将产生流量费用，是否继续下载？", null, "继续", "取消");
        mConfirmDialog.setClicklistener(new ConfirmDialog.ClickListenerInterface() {

            @Override
            public void doConfirm() {
                mConfirmDialog.dismiss();
                mOffManager.download(name);
            }

            @Override
            public void doCancel() {
                mConfirmDialog.dismiss();
            }
        });
        mConfirmDialog.show();
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pending downloads are written to the global list each time the system saves this
        // activity's state.
        saveDownloadingInfo();
    }

    /**
     * Replaces the global list with every city the manager reports in state 1, 5 or 3. If the
     * manager reports no downloading cities, the earlier list is kept, not cleared.
     */
    private void saveDownloadingInfo() {
        List<OfflineMapCity> list = mOffManager.getDownloadingCityList();
        if (list != null && list.size() > 0) {
            GlobalVar.GetOfflineMapManager().Clear();
            for (int i = 0; i < list.size(); i++) {
                OfflineMapCity city = list.get(i);
                if (city.getState() == 1 || city.getState() == 5 || city.getState() == 3) {
                    DownloadingInfo downloadingInfo = new DownloadingInfo();
                    downloadingInfo.name = (city.getName());
                    downloadingInfo.state = city.getState();
                    GlobalVar.GetOfflineMapManager().Add(downloadingInfo);
                }
            }
            Log.d("TAG", "saveDownloadingInfo save=" + GlobalVar.GetOfflineMapManager().getList().size());
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Each change runs a new search on the trimmed text. Text made only of spaces counts as
        // empty, which hides the search pane and shows the full area list.
        String searchText = s.toString().trim();
        if (searchText.length() > 0) {
            showDeleteView(true);
        } else {
            showDeleteView(false);
        }
        mIsAddSpecialCity = false;
        searchCity(searchText);

    }

    /**
     * Search mode shows the clear button and the search pane and hides the area list; leaving
     * search mode does the reverse.
     */
    private void showDeleteView(Boolean bShow) {
        mDeleteView.setVisibility(bShow ? View.VISIBLE : View.GONE);
        mAllAreaListView.setVisibility(bShow ? View.GONE : View.VISIBLE);
        mRlSearchView.setVisibility(bShow ? View.VISIBLE : View.GONE);
    }

    /**
     * Rebuilds mSearchResultInfos from scratch. Text of letters only matches on jianpin, ignoring
     * case. Text of Chinese characters only matches by substring of the name. Districts are listed
     * before cities. Text mixing scripts, or holding digits or symbols, matches neither pattern,
     * so the list stays empty and the empty view shows.
     */
    private void searchCity(final String searchText) {
        mSearchResultInfos.clear();
        if (searchText.matches("[a-zA-Z]+")) {
            if (mDistrictList != null && mDistrictList.size() > 0) {
                for (int i = 0; i < mDistrictList.size(); i++) {
                    OfflineMapDistrict offlineMapDistrict = mDistrictList.get(i);
                    String jianpin = offlineMapDistrict.getJianpin();
                    searchDistrictByJianPin(searchText, jianpin, offlineMapDistrict);
                }
            }
            if (mCityList != null && mCityList.size() > 0) {
                for (int i = 0; i < mCityList.size(); i++) {
                    OfflineMapCity offlineMapCity = mCityList.get(i);
                    String jianpin = offlineMapCity.getJianpin();
                    String pinyin = offlineMapCity.getPinyin();
                    searchCityByJianPinAndPinyin(searchText, jianpin, pinyin, offlineMapCity);
                }
            }
        } else if (searchText.matches("^[\u4e00-\u9fa5]*$")) {
            if (mDistrictList != null && mDistrictList.size() > 0) {
                for (int i = 0; i < mDistrictList.size(); i++) {
                    OfflineMapDistrict offlineMapDistrict = mDistrictList.get(i);
                    String name = offlineMapDistrict.getName();
                    searchDistrictByCharacter(searchText, name, offlineMapDistrict);
                }
            }
            if (mCityList != null && mCityList.size() > 0) {
                for (int i = 0; i < mCityList.size(); i++) {
                    OfflineMapCity offlineMapCity = mCityList.get(i);
                    String name = (offlineMapCity.getName());
                    searchCityByCharacter(searchText, name, offlineMapCity);
                }
            }
        }
        // When there are no results the adapter is not notified, and the empty view covers the
        // list.
        if (mSearchResultInfos.size() == 0) {
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mEmptyView.setVisibility(View.GONE);
            mSearchCityAdapter.notifyDataSetChanged();
        }
    }


    private void searchDistrictByCharacter(String searchText, String name,
                                           OfflineMapDistrict offlineMapDistrict) {
        // District results are plain rows: isChild stays unset and no parentIndex is given, so
        // they are not treated as children of a city row.
        if (name.contains(searchText)) {
            AllCityInfo allCityChildInfo = new AllCityInfo();
            allCityChildInfo.isProvince = false;
            allCityChildInfo.name = (offlineMapDistrict.getName());
            allCityChildInfo.size = formatSize(offlineMapDistrict.getSize());
            allCityChildInfo.state = offlineMapDistrict.getState();
            allCityChildInfo.jianpin = (offlineMapDistrict.getJianpin());
            allCityChildInfo.itemType = 1;
            allCityChildInfo.belongToProv = offlineMapDistrict.getAdcode().substring(0, 4);
            mSearchResultInfos.add(allCityChildInfo);
        }
    }

    private void searchDistrictByJianPin(String searchText, String jianpin,
                                         OfflineMapDistrict offlineMapDistrict) {
        // Both sides are upper-cased with the same locale, so "cd" and "CD" match the same
        // jianpin.
        if (jianpin.toUpperCase(Locale.CHINESE).contains(
                searchText.toUpperCase(Locale.CHINESE))) {
            AllCityInfo allCityChildInfo = new AllCityInfo();
            allCityChildInfo.isProvince = false;
            allCityChildInfo.name = (offlineMapDistrict.getName());
            allCityChildInfo.size = formatSize(offlineMapDistrict.getSize());
            allCityChildInfo.state = offlineMapDistrict.getState();
            allCityChildInfo.jianpin = (offlineMapDistrict.getJianpin());
            allCityChildInfo.itemType = 1;
            allCityChildInfo.belongToProv = offlineMapDistrict.getAdcode().substring(0, 4);
            mSearchResultInfos.add(allCityChildInfo);
        }
    }

    private void searchCityByJianPinAndPinyin(String searchText, String jianpin, String pinyin,
                                              OfflineMapCity offlineMapCity) {
        // Only the jianpin is compared; the pinyin argument takes no part in the match.
        if (jianpin.toUpperCase(Locale.CHINESE).contains(
                searchText.toUpperCase(Locale.CHINESE))) {
            AllCityInfo allCityChildInfo = new AllCityInfo();
            allCityChildInfo.isProvince = true;
            allCityChildInfo.name = (offlineMapCity.getName());
            allCityChildInfo.size = formatSize(offlineMapCity.getSize());
            allCityChildInfo.state = offlineMapCity.getState();
            allCityChildInfo.jianpin = (offlineMapCity.getJianpin());
            allCityChildInfo.itemType = 1;
            allCityChildInfo.bShowLoadBtn = getCityShowLoad(offlineMapCity);
            allCityChildInfo.belongToProv = offlineMapCity.getAdcode().substring(0, 4);
            mSearchResultInfos.add(allCityChildInfo);
        }
    }

    private void searchCityByCharacter(String searchText, String name,
                                       OfflineMapCity offlineMapCity) {
        // City results get bShowLoadBtn from getCityShowLoad, so their button reflects the current
        // district states.
        if (name.contains(searchText)) {
            AllCityInfo allCityChildInfo = new AllCityInfo();
            allCityChildInfo.isProvince = true;
            allCityChildInfo.name = (offlineMapCity.getName());
            allCityChildInfo.size = formatSize(offlineMapCity.getSize());
            allCityChildInfo.state = offlineMapCity.getState();
            allCityChildInfo.jianpin = (offlineMapCity.getJianpin());
            allCityChildInfo.itemType = 1;
            allCityChildInfo.bShowLoadBtn = getCityShowLoad(offlineMapCity);
            allCityChildInfo.belongToProv = offlineMapCity.getAdcode().substring(0, 4);
            mSearchResultInfos.add(allCityChildInfo);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in initView.
        unregisterReceiver(myNetReceiver);
    }


    private BroadcastReceiver myNetReceiver = new BroadcastReceiver() {
        /**
         * 网络状态改变时刷新网络状态提示
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Reacts only to connectivity broadcasts and just refreshes the status line.
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                setNetworkStateView();
            }
        }
    };

    /**
     * Chooses the status text from the active network: Wi-Fi, mobile, or none or unavailable. Any
     * other available type leaves the text empty. The text holds font tags, so it goes through
     * Html.fromHtml. The view stays null until page 0 has been inflated, which is why it is
     * checked.
     */
    protected void setNetworkStateView() {
        mConnectivityManager = (ConnectivityManager) getSystemService(
                CONNECTIVITY_SERVICE);
        netInfo = mConnectivityManager.getActiveNetworkInfo();

        String netState = "";
        if (netInfo != null && netInfo.isAvailable()) {
            netInfo.getTypeName();
            if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                netState = "当前网络为<font color=\"#000000\">wi-fi</font>,支持下载";
            } else if (netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                netState = "当前网络为<font color=\"#000000\">运营商" + "网络</font>,建议切换至wi-fi下载";
            }
        } else {
            netState = "当前<font color=\"#000000\">无网络</font>,无法下载";
        }
        if (mNetStateView != null) {
            mNetStateView.setText(Html.fromHtml(netState));
        }
    }

}
