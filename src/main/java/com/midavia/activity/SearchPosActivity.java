/*
 * Lets the user choose a position for a route slot or a favorite in several ways: typing a
 * keyword, tapping a history entry, using the current location, picking on the map, or narrowing
 * the search area. The incoming bundle sets which slot is being filled and where the screen
 * returns. Every edit in the search box starts a suggestion search, and its results replace the
 * history entries in the one list that backs the adapter. A confirmed search first asks for a
 * result count and then fetches the first page. It copies that page into the shared PoiSearchUtil
 * list and opens SelectPoiActivity. Area choices come back as EventBus events that reset the
 * search scope and run the search again.
 */
package com.midavia.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telnolix.api.location.DefalutLocationManager;
import com.telnolix.api.location.KLocation;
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
import com.midavia.bean.EnumPositionType;
import com.midavia.bean.MessageEvent;
import com.midavia.bean.PositionAttribute;
import com.midavia.bean.SearchResultItemInfo;
import com.midavia.fragment.SetPosFragment;
import com.midavia.interfaces.SimplePoiSearchResultListener;
import com.midavia.util.CommonUtil;
import com.midavia.util.GlobalVar;
import com.midavia.util.MapUtil;
import com.midavia.util.NetworkUtil;
import com.midavia.util.PoiSearchUtil;
import com.midavia.util.ToastUtil;
import com.midavia.util.TransfromUtil;
import com.midavia.view.ConfirmDialog;
import com.midavia.view.LoadingDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as its own click listener, as the adapter callback for item taps and item go buttons, and
 * as the loading dialog listener, so closing the dialog can cancel the pending search.
 */
public class SearchPosActivity extends BaseActivity implements View.OnClickListener, SearchResultAdapter.SearchResultAdapterCallback, LoadingDialog.ClickListener{

    /** 位置名称 */
    private String[] mPosTypeNames = new String[] { "起点", "途经地1", "途经地2", "途经地3", "终点", "家的地址", "公司地址","搜索","周边搜索" };
    /**
     * mPosTypeNames is indexed directly by mPositionType, so the position type must stay between 0
     * and 8. Indices 5 and 6 are the home and company entries; selecting either one hides the
     * favorites entry and its dotted line.
     */
    private final int TYPE_HOME_POSITION = 5;
    private final int TYPE_COMPANY_POSITION = 6;
    /** 当前点击的控件的类型 */
    private int mPositionType;
    /** 路径规划类型 */
    private int mPathPlanTag;
    /** 显示的提示字符串 */
    private String mHintStr;
    /**
     * Caller tag read from the bundle. When it equals "favoriteFrag", the screen edits a home or
     * company favorite, returns to FavoriteManagerActivity instead of PathPlanActivity, and list
     * items get isShowGo set to false.
     */
    private String mTagStr;
    /** 是否第一次进入 */
    private boolean mIsFirstEntry = true;
    /** 顶部的区域 */
    private TextView mSurroundView;
    /** 我的位置 */
    private View mMyLocationView;
    /** 收藏位置 */
    private View mSavePositionView;
    /** 在地图选点 */
    private View mSetPositionView;
    /** 返回 */
    private ImageView mBackView;
    /** 搜索框 */
    private EditText mSearchEditView;
    /** 搜索文字 */
    private String mSearchText;
    /** 搜索按钮 */
    private TextView mSearchBtn;
    /** 删除搜索的内容 */
    private ImageView mDeleteText;
    /** 搜索历史记录列表 */
    private ListView mSearchHistoryLV;
    /** 搜索结果适配器 */
    private SearchResultAdapter mSearchResultAdapter;
    /** 搜索结果列表 */
    private ArrayList<SearchResultItemInfo> mSearchResultList;
    /**
     * Layout block hidden for position types 7 and 8. setSearchButtonAndKeywordLayout also hides
     * it whenever the search box holds text. mLLSpace is only toggled when a bundle is read.
     */
    private LinearLayout mLLSpecial;
    private View mLLSpace;
    /** 虚点线 */
    private ImageView mDotted;
    /** 加载Dialog */
    private LoadingDialog mLoadingDialog;
    /**
     * 地区数据，已有数据时直接进入地区界面，否则从网络加载；
     * PoiDataSource: 包含城市-行政区-乡镇结构
     */
    private List<DataSourceResult.City> mPoiDataSourceResult;

    /** poi搜索工具类 */
    private PoiSearchUtil mPoiSearchUtil;
    /** 搜索关键字 */
    private String mSearchKeyword;
    /** 搜索的地区 */
    private String mSearchDiQuPac = "";
    /** 搜索的区县 */
    private String mSearchQuXianPac = "";
    /** 地区中文名称 */
    private String mSearchCityName = "四川";
    /**
     * Used for the distance calculation in saveFirstResultForMultiFrag. dealMyLocationClick gets
     * its own local instance from the same getInstance call.
     */
    private DefalutLocationManager mLocationManager;

    /**
     * Fetched once here. saveFirstResultForMultiFrag clears and refills this same list object
     * instead of creating a new one.
     */
    private List<SearchResultItemInfo> mPoiSearchResultList;

    /**
     * Time in milliseconds of the last accepted map-pick tap. Starting at 0 means the first tap
     * always passes.
     */
    private long lastClickTime = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_pos;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        // Paired with the unregister call in onDestroy. While registered, onMainEvent receives
        // AreaMessageEvent posts on the main thread.
        EventBus.getDefault().register(this);

        mLocationManager = DefalutLocationManager.getInstance(this);

        mPoiSearchUtil = PoiSearchUtil.getInstance();

        mPoiSearchResultList = mPoiSearchUtil.getSearchResultList(true);

        // Serves as a cache of city data. searchPoiDataSource downloads area data only while this
        // list is empty, and whenGetPoiDataSourceResultUpdateView appends to it on success.
        mPoiDataSourceResult = mPoiSearchUtil.getPoiDataSourceResult(true);

        mSurroundView = (TextView) findViewById(R.id.tv_surround);
        mMyLocationView = findViewById(R.id.tv_my_location);
        mSavePositionView = findViewById(R.id.tv_save_position);
        mSetPositionView = findViewById(R.id.tv_set_position);
        mBackView = (ImageView) findViewById(R.id.iv_back);
        mSearchEditView = (EditText) findViewById(R.id.et_search);
        mSearchBtn = (TextView) findViewById(R.id.tv_search);
        mDeleteText = (ImageView) findViewById(R.id.iv_delete);
        mSearchHistoryLV = (ListView) findViewById(R.id.lv_pos_history_record);
        mLLSpecial = (LinearLayout) findViewById(R.id.ll_special);
        mLLSpace = findViewById(R.id.ll_space);
        mDotted = (ImageView) findViewById(R.id.iv_dotted_line);
        // Shown while a count search or an area download is pending. Its close callback reaches
        // closeLoad, which cancels the search.
        mLoadingDialog = new LoadingDialog(this,"正在加载",true);
        mSearchEditView.requestFocus();
    }

    @Override
    protected void initData() {
        Log.i("tag","searchPosAc oncreate");
        // getBundle changes the visibility of mLLSpecial, mSavePositionView and mDotted and writes
        // to the search box, so it depends on initView having looked up those views.
        getBundle(getIntent());
        // The adapter is built on this list. History loading, suggestions and clearing all change
        // it in place and then notify the adapter.
        mSearchResultList = new ArrayList<SearchResultItemInfo>();
        mSearchResultAdapter = new SearchResultAdapter(SearchPosActivity.this, mSearchResultList);
        // Must run after the adapter is constructed just above, because getHistorySearchData ends
        // with mSearchResultAdapter.notifyDataSetChanged().
        getHistorySearchData();
        mSearchHistoryLV.setAdapter(mSearchResultAdapter);

        mSearchResultAdapter.setSearchResultAdapterCallback(this);
        setOnClickListener();
    }

    /**
     * Reads launch parameters from the "bundle" extra. Without the extra nothing changes and the
     * field defaults stay (position type 0, city 四川). The keyword goes to setHintEditText, which
     * may put it in the box.
     */
    private void getBundle(Intent intent) {
        if(intent != null){
            Bundle bundle = intent.getBundleExtra("bundle");
            if(bundle != null){
                mPathPlanTag = bundle.getInt("pathPlanTag");
                mPositionType = bundle.getInt("positionType");
                String str = bundle.getString("keyword");
                mSearchCityName = bundle.getString("searchCityName");
                // The area codes default to empty strings rather than null when missing. They are
                // passed on as they are to every keyword count search.
                mSearchDiQuPac = bundle.getString("diQu","");
                mSearchQuXianPac = bundle.getString("quXian","");
                mTagStr = bundle.getString("mTagStr");
                setHintEditText(str);
                // Types 7 and 8 both hide the block and its spacer; every other type shows them
                // again, which matters when onNewIntent reuses the instance.
                mLLSpecial.setVisibility(mPositionType == 7 || mPositionType == 8 ? View.GONE : View.VISIBLE);
                mLLSpace.setVisibility(mPositionType == 7 || mPositionType == 8 ? View.GONE : View.VISIBLE);
                // && binds tighter than ||, so the favorites entry is hidden in favorite mode, or
                // for the home type, or for the company type, each on its own.
                if(mTagStr != null && mTagStr.equals("favoriteFrag")
                        || mPositionType == TYPE_HOME_POSITION || mPositionType == TYPE_COMPANY_POSITION){
                    mSavePositionView.setVisibility(View.GONE);
                    mDotted.setVisibility(View.GONE);
                }
                // getString without a default returns null for a missing key, so both an absent
                // name and an empty name fall back to 四川 before the area label is drawn.
                if(TextUtils.isEmpty(mSearchCityName))
                    mSearchCityName = "四川";
                setSearchCityView();
            }
        }
    }

    /**
     * Runs when this running instance receives a new intent instead of being recreated. Once
     * onPause has cleared mIsFirstEntry, setHintEditText keeps the typed text rather than applying
     * the new keyword. History is reloaded because the list may still hold suggestions from
     * before.
     */
    @Override
    protected void onNewIntent(Intent newIntent) {
        super.onNewIntent(newIntent);
        Log.i("tag","searchPosAc onNewIntent");
        getBundle(newIntent);
        getHistorySearchData();
    }

    /**
     * Rebuilds the shared list from the global history manager in the manager's order. For
     * example, three stored entries give four rows: the entries plus a trailing item with null
     * name and address, classify 其他, type 2 and coordinates -1. An empty or null history leaves
     * the list empty, because it is cleared first.
     */
    private void getHistorySearchData() {
        mSearchResultList.clear();
        LinkedList<PositionAttribute> posList = GlobalVar.GetHistoryPositionManager().getList();
        if (posList != null && posList.size() != 0) {
            for (int i = 0; i < posList.size(); i++) {
                String mName = posList.get(i).name;
                String mAddress = posList.get(i).address;
                double mLatitude = posList.get(i).latitude;
                double mLongitude = posList.get(i).longitude;
                String city = posList.get(i).city;
                int mPositionType = posList.get(i).mPositionType;
                String classyfy = posList.get(i).classify;
                String mDistrict = posList.get(i).mDistrict;

                SearchResultItemInfo item = new SearchResultItemInfo(city, mName, mAddress,mDistrict,classyfy,mPositionType,mLatitude, mLongitude);
                // In favorite mode rows hide their go button, because onItemGo always leads to
                // PathPlanActivity.
                if(mTagStr != null && mTagStr.equals("favoriteFrag")){
                    item.isShowGo = false;
                }else{
                    item.isShowGo = true;
                }
                mSearchResultList.add(item);
            }
            mSearchResultList.add(new SearchResultItemInfo(null,null,null,"","其他",2,-1,-1));
        } else if (posList != null && posList.size() == 0) {
            mSearchResultList.clear();
        }

        mSearchResultAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Every tap is routed by view id. Views without a case here do nothing, since only the
        // listeners in setOnClickListener point to this method.
        switch (v.getId()) {
            case R.id.iv_back:
                dealBackClick();
                break;
            case R.id.iv_delete:
                // Clearing the text also fires the text watcher. With empty text it hides the
                // buttons, widens the box and reloads history through the empty-keyword branch of
                // searchPoiResult.
                mSearchEditView.setText("");
                mSearchEditView.setHint(mHintStr);
                mSearchEditView.setHintTextColor(Color.parseColor("#bdbdc5"));
                break;
            case R.id.tv_search:
                dealSearchClick();
                break;
            case R.id.tv_surround:
                // Opens area selection. The area data is downloaded first only when the cached
                // list is empty.
                searchPoiDataSource(mDataSourceListener);
                break;
            case R.id.tv_my_location:
                dealMyLocationClick();
                break;
            case R.id.tv_save_position:
                dealCollectionClick();
                break;
            case R.id.tv_set_position:
                // Taps within one second of the last accepted tap are ignored. For example, taps
                // at 5000 ms and 5600 ms open the map picker once, and a third tap at 6100 ms is
                // accepted again.
                long currentTime = Calendar.getInstance().getTimeInMillis();
                if (currentTime - lastClickTime > 1000) {
                    lastClickTime = currentTime;
                    setInputMethodDismiss();
                    // Navigation runs 200 ms after the keyboard hide request. The bundle carries
                    // the slot type, plan tag and caller tag to MainActivity together with the
                    // SetPosFragment name under "goto".
                    new Handler().postDelayed(new Runnable(){
                        public void run() {
                            Bundle bundle = new Bundle();
                            bundle.putInt("positionType", mPositionType);
                            bundle.putInt("pathPlanTag", mPathPlanTag);
                            bundle.putString("mTagStr",mTagStr);
                            Intent intent = new Intent(SearchPosActivity.this, MainActivity.class);
                            intent.putExtra("bundle", bundle);
                            intent.putExtra("goto", SetPosFragment.class.getName());
                            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            startActivity(intent);
                            finish();
                        }

                    }, 200);
                }
                break;
        }
    }

    /**
     * Requires a network connection, otherwise only a toast appears. In favorite mode the current
     * fix becomes the new home or company and the screen returns to favorites. Otherwise it posts
     * MessageEvent code 7 with no position and returns to PathPlanActivity.
     */
    private void dealMyLocationClick() {
        if (NetworkUtil.isNetworkConnected(this)) {
            CommonUtil.setInputMethodDismiss(SearchPosActivity.this);
            if(mTagStr != null && mTagStr.equals("favoriteFrag")){
                DefalutLocationManager mLocationManager = DefalutLocationManager.getInstance(this);
                KLocation myLoc = mLocationManager.getMyLocation();
                // The fix is accepted only when both latitude and longitude are greater than zero.
                // A missing fix, or a zero or negative coordinate, ends in the failure toast.
                if(myLoc != null && myLoc.getLatitude() > 0 && myLoc.getLongitude() > 0){
                    double mLatitude = myLoc.getLatitude();
                    double mLongitude = myLoc.getLongitude();
                    // The stored point uses the placeholder name 地图选点 with address 未知位置, type 1
                    // and classify 其他.
                    PositionAttribute pos = new PositionAttribute("地图选点","未知位置","其他","",mLatitude,mLongitude,1,"其他");
                    // Before a slot is overwritten, its previous map star is removed using the old
                    // coordinates and name. Other position types save nothing here but still
                    // return to favorites.
                    if (mPositionType == EnumPositionType.eHomePosition.value()) {
                        PositionAttribute mHomePosition = GlobalVar.GetFavoritePositionManager().GetHome();
                        if (mHomePosition != null) {
                            LatLng point = new LatLng(mHomePosition.latitude, mHomePosition.longitude);
                            MapUtil.removeSingleFavoriteStarMarker(point, mHomePosition.name);
                        }
                        GlobalVar.GetFavoritePositionManager().SaveHome(pos);
                    } else if (mPositionType == EnumPositionType.eCompanyPosition.value()) {
                        PositionAttribute mCompanyPosition = GlobalVar.GetFavoritePositionManager().GetCompany();
                        if (mCompanyPosition != null) {
                            LatLng point = new LatLng(mCompanyPosition.latitude, mCompanyPosition.longitude);
                            MapUtil.removeSingleFavoriteStarMarker(point, mCompanyPosition.name);
                        }
                        GlobalVar.GetFavoritePositionManager().SaveCompany(pos);
                    }
                    goToActivity(FavoriteManagerActivity.class,true);
                }else
                    ToastUtil.showToast(this, "位置信息获取失败");
            }else{
                // 通过事件总线（EventBus）传递位置信息
                EventBus.getDefault().post(new MessageEvent(7, mPositionType,null));
                goToActivity(PathPlanActivity.class,true);
            }
        } else {
            ToastUtil.showToast(this, "未定位成功,请检查网络");
        }
    }
    /**
     * Chooses the destination by caller tag only. The system back key takes the same route through
     * onBackPressed.
     */
    private void dealBackClick() {
        if(mTagStr != null && mTagStr.equals("favoriteFrag"))
            goToActivity(FavoriteManagerActivity.class,true);
        else
            goToActivity(PathPlanActivity.class,true);
    }

    /**
     * finish() only marks the activity to close after this method returns, so the intent below is
     * still built and started. The bundle sets from to "searchFrag" and passes the current hint
     * and keyword.
     */
    private void dealCollectionClick() {
        finish();
        Bundle bundle = new Bundle();
        bundle.putInt("positionType", mPositionType);
        bundle.putString("hint", mHintStr);
        bundle.putString("keyword", mSearchKeyword);
        bundle.putString("from", "searchFrag");
        Intent intent = new Intent(SearchPosActivity.this, FavoriteManagerActivity.class);
        intent.putExtra("bundle", bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // After the first pause, setHintEditText keeps what is already typed instead of copying in
        // a keyword from a later bundle.
        mIsFirstEntry = false;
    }

    /**
     * 确定类型，然后设置相应的提示字符串
     * @param str
     */
    private void setHintEditText(String str) {
        // Hint example: type 0 gives "请输入起点", while types 7 and 8 keep the bare name, such as
        // "搜索". The hint shows only when both the box and the passed keyword are empty. Otherwise
        // the first entry copies the keyword into the box and later entries put the current text
        // back.
        mSearchText = mSearchEditView.getText().toString().trim();
        mHintStr = mPosTypeNames[mPositionType];
        if(mPositionType == 7 || mPositionType == 8)
            mHintStr = mHintStr;
        else
            mHintStr = "请输入" + mHintStr;
        if (TextUtils.isEmpty(mSearchText) && TextUtils.isEmpty(str)) {
            mSearchEditView.setHint(mHintStr);
            mSearchEditView.setHintTextColor(Color.parseColor("#bdbdc5"));
        } else {
            if (mIsFirstEntry) {
                // setText fires the text watcher, so a passed keyword starts a suggestion search
                // at once. The cursor is moved to the end of the text.
                mSearchEditView.setText(str);
                mSearchEditView.setSelection(str.length());
                mIsFirstEntry = false;
                mSearchKeyword = str;
            } else {
                if(mSearchText != null){
                    mSearchEditView.setText(mSearchText);
                    mSearchEditView.setSelection(mSearchText.length());
                }
            }
            // Button visibility follows the passed keyword, not the current box text.
            showSearchBtn(!TextUtils.isEmpty(str));
        }
    }

    /**
     * 设置控件的点击事件
     */
    private void setOnClickListener() {
        mLoadingDialog.setClicklistener(this);
        mSurroundView.setOnClickListener(this);
        mMyLocationView.setOnClickListener(this);
        mSavePositionView.setOnClickListener(this);
        mSetPositionView.setOnClickListener(this);
        mBackView.setOnClickListener(this);
        mDeleteText.setOnClickListener(this);
        mSearchBtn.setOnClickListener(this);

        // Every text change goes through ClearEditText.onTextChanged, including the setText calls
        // this class makes itself.
        mSearchEditView.addTextChangedListener(new ClearEditText());
        // The keyboard is hidden only when the user starts dragging the list, not on flings or
        // programmatic scrolls.
        mSearchHistoryLV.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    setInputMethodDismiss();
                }
            }

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    /** 隐藏软键盘 */
    private void setInputMethodDismiss(){
        // Uses the decor view's window token, so it works whichever view has focus.
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    /**
     * Refreshes the list, gives the adapter the trimmed text, then asks for 20 suggestions from
     * offset 0 with no area codes. Replies go to mAssociateSearchListener. Empty text falls back
     * to showing history.
     */
    private void associateSearchListView(CharSequence s) {

        mSearchResultAdapter.notifyDataSetChanged();

        mSearchResultAdapter.setmSearchText(mSearchText);

        // 每当用户输入一个字符或删除一个字符，就去执行一次搜索任务的启动
        searchPoiResult(s, "", "", 0,20, true, mAssociateSearchListener);
    }
    /** 检索关键字的监听器 */
    private OnPoiSearchResultListener mAssociateSearchListener = new SimplePoiSearchResultListener(){

        @Override
        public void onGetPoiResult(PoiResult poiResult) {
            whenGetAssociatePoiResultUpdateView(poiResult);
        }

    };
    /**
     * An error from dealError only shows a toast and leaves the list as it is. Otherwise the list
     * is cleared and refilled from the returned points.
     */
    protected void whenGetAssociatePoiResultUpdateView(PoiResult poiResult) {
        String error = mPoiSearchUtil.dealError(this, poiResult.error);
        if(!TextUtils.isEmpty(error)){
            ToastUtil.showToast(this, error);
        }else{
            mSearchResultList.clear();

            List<PoiInfo> poiList = poiResult.getAllPoi();
            if (poiList != null) {

                getAssociateSearchResult(poiList);
            }
        }
    }


    /**
     * The address joins area, district and street, skipping empty parts. For example, 成都, an empty
     * district and X路 give "成都X路". The joined string is never null, so every row gets type 1. r.x
     * and r.y fill the constructor's latitude and longitude slots in that order.
     */
    private void getAssociateSearchResult(List<PoiInfo> resultList) {
        for (int i = 0; i < resultList.size(); i++) {
            PoiInfo r = resultList.get(i);
            String adminfo1 = TextUtils.isEmpty(r.diQu) ? "" : r.diQu;
            String adminfo2 = TextUtils.isEmpty(r.quXian) ? "" : r.quXian;
            String adminfo3 = TextUtils.isEmpty(r.address) ? "" : r.address;
            String address = adminfo1 + adminfo2 + adminfo3;

            SearchResultItemInfo item = new SearchResultItemInfo(
                    r.diQu, r.name, address,
                    r.quXian,r.type,address == null ? 3 : 1, r.x, r.y);

            item.city = r.diQu;

            if(mTagStr != null && mTagStr.equals("favoriteFrag")){
                item.isShowGo = false;
            }else{
                item.isShowGo = true;
            }
            mSearchResultList.add(item);
        }
        mSearchResultAdapter.notifyDataSetChanged();
    }

    /**
     * 根据输入框的内容设置搜索按钮，关键词内容LL布局
     * @param s 要输入的关键词
     */
    private void setSearchButtonAndKeywordLayout(CharSequence s) {
        ViewGroup.LayoutParams lp = mSearchEditView.getLayoutParams();
        mSearchText = s.toString().trim();
        if (mSearchText.length() > 0) {
            showSearchBtn(true);
            lp.width = TransfromUtil.dipToPixel(this, 200);
            mLLSpecial.setVisibility(View.GONE);
        } else {
            showSearchBtn(false);
            lp.width = TransfromUtil.dipToPixel(this, 240);
            mLLSpecial.setVisibility(View.VISIBLE);
        }
        mSearchEditView.setLayoutParams(lp);
    }

    /**
     * The search button and the delete icon are always shown or hidden together.
     */
    private void showSearchBtn(Boolean bShow) {
        if (bShow) {
            mSearchBtn.setVisibility(View.VISIBLE);
            mDeleteText.setVisibility(View.VISIBLE);
        } else {
            mSearchBtn.setVisibility(View.GONE);
            mDeleteText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back handling, so back never simply finishes this screen on its
        // own.
        dealBackClick();
    }

    /**
     * Records the item in history, posts MessageEvent code 8 with the item as a position, and
     * always goes to PathPlanActivity, whatever the caller tag.
     */
    @Override
    public void onItemGo(SearchResultItemInfo item) {
        String name = item.getName();
        String address = item.getAddress();
        String city = item.city;
        String district = item.district;
        double lat = item.latitude;
        double lng = item.longitude;
        int type = item.getType();
        String classify = item.classify;
        addHistoryPosition(name, address, city,district, lat, lng, type,classify);

        PositionAttribute pos = new PositionAttribute(item.getName(),
                item.getAddress(),item.city,item.district,item.latitude,item.longitude,item.getType(),item.classify);
        EventBus.getDefault().post(new MessageEvent(8, mPositionType, pos));
        goToActivity(PathPlanActivity.class,true);
    }
    /**
     * A null item asks to clear history. Otherwise the item is recorded and its name is written
     * into the box, which also fires a suggestion search. Non-zero types are concrete places and
     * are delivered at once. Type 0 rows, the keyword records written by searchPoiResultCount,
     * start a new counted search instead.
     */
    @Override
    public void onItemClick(SearchResultItemInfo item) {
        if (item == null) {
            showConfirmDialog();
        } else {

            String name = item.name;
            String address = item.address;
            String city = item.city;
            String district = item.district;
            double lat = item.latitude;
            double lng = item.longitude;
            int type = item.type;
            String classify = item.classify;
            addHistoryPosition(name, address, city,district, lat, lng, type,classify);


            name = item.getName();
            mSearchEditView.setText(name);
            mSearchEditView.setSelection(name.length());
            // The filtered name becomes mSearchKeyword, which the type 0 branch below passes to
            // searchPoiResultCount.
            mSearchKeyword = filterContentText(name);

            PositionAttribute pos = new PositionAttribute(item.getName(),
                    item.getAddress(),item.city,item.district,item.latitude,item.longitude,item.getType(),item.classify);

            int itemType = item.getType();
            if ( itemType!= 0) {
                EventBus.getDefault().post(new MessageEvent(8, mPositionType, pos));
                // In favorite mode the place also replaces the home or company slot, removing the
                // old star first, before returning to favorites. The code 8 event has already been
                // posted either way.
                if(mTagStr != null && mTagStr.equals("favoriteFrag")){
                    if (mPositionType == EnumPositionType.eHomePosition.value()) {
                        PositionAttribute home = GlobalVar.GetFavoritePositionManager().GetHome();
                        if (home != null)
                            MapUtil.removeSingleFavoriteStarMarker(new LatLng(home.latitude,home.longitude),home.name);
                        GlobalVar.GetFavoritePositionManager().SaveHome(pos);
                    } else if (mPositionType == EnumPositionType.eCompanyPosition.value()) {
                        PositionAttribute company = GlobalVar.GetFavoritePositionManager().GetCompany();
                        if (company != null) {
                            MapUtil.removeSingleFavoriteStarMarker(new LatLng(company.latitude,company.longitude), company.name);
                        }
                        GlobalVar.GetFavoritePositionManager().SaveCompany(pos);
                    }
                    goToActivity(FavoriteManagerActivity.class,true);
                }else{
                    goToActivity(PathPlanActivity.class,true);
                }
            } else {
                searchPoiResultCount(mSearchKeyword, mSearchDiQuPac, mSearchQuXianPac, mSearchCountAndResultListener);
            }
        }
    }

    /**
     * Handles a two-step search. The count reply stores the maximum count, then asks for the first
     * page of 10 from offset 0. The loading dialog shown by searchPoiResultCount stays up across
     * both steps and is hidden on an error, on a request that was not sent, or after the page is
     * handled.
     */
    private OnPoiSearchResultListener mSearchCountAndResultListener = new SimplePoiSearchResultListener() {
        @Override
        public void onGetPoiSearchCountResult(PoiSearchCountResult poiSearchCountResult) {
            String error = mPoiSearchUtil.dealError(SearchPosActivity.this, poiSearchCountResult.error);
            if (!TextUtils.isEmpty(error)) {
                hideLoadingDialog();
                ToastUtil.showToast(SearchPosActivity.this, error);
            } else {
                // 设置最大数
                mPoiSearchUtil.setMaxCount(poiSearchCountResult.maxCount);
                // Passing this sends the page reply back to onGetPoiResult of this same listener.
                boolean searchSuc = searchPoiResult(mSearchKeyword, mSearchDiQuPac, mSearchQuXianPac, 0,10, false,
                        this);
                if (!searchSuc) {
                    hideLoadingDialog();
                }
            }
        }

        @Override
        public void onGetPoiResult(PoiResult poiResult) {
            whenGetUnassociateSearchResultUpdateView(poiResult);
        }
    };

    /**
     * A reply with a point list copies it into the shared result list, opens SelectPoiActivity,
     * and only then hides the loading dialog.
     */
    protected void whenGetUnassociateSearchResultUpdateView(PoiResult poiResult) {
        String error = mPoiSearchUtil.dealError(SearchPosActivity.this, poiResult.error);
        if (!TextUtils.isEmpty(error)) {
            hideLoadingDialog();
            ToastUtil.showToast(SearchPosActivity.this, error);
        } else {
            List<PoiInfo> poiList = poiResult.getAllPoi();
            if (poiList != null) {
                saveFirstResultForMultiFrag(poiList);
                goToPoiSearchResultActivity();
                hideLoadingDialog();
            }
        }
    }

    /**
     * Rebuilds the shared result list from the first page. If area, district and street are all
     * empty, the address becomes the current city name, such as 四川. Distance stays null without a
     * location fix; otherwise it is the calcDistance value passed through changeUnite.
     */
    private void saveFirstResultForMultiFrag(List<PoiInfo> poiList) {
        mPoiSearchResultList.clear();
        for (int i = 0; i < poiList.size(); i++) {
            PoiInfo r = poiList.get(i);
            String adminfo1 = TextUtils.isEmpty(r.diQu) ? "" : r.diQu;
            String adminfo2 = TextUtils.isEmpty(r.quXian) ? "" : r.quXian;
            String adminfo3 = TextUtils.isEmpty(r.address) ? "" : r.address;
            String address = adminfo1 + adminfo2 + adminfo3;
            if (TextUtils.isEmpty(address))
                address = mSearchCityName;
            SearchResultItemInfo item = new SearchResultItemInfo(r.diQu,
                    r.name, address, r.quXian, r.type, address == null ? 3 : 1, r.x,
                    r.y);
            item.city = r.diQu;
            item.distance = null;

            Location location = mLocationManager.getMyLocation();
            if(location != null){
                LatLng start = new LatLng(location.getLatitude(),location.getLongitude());
                LatLng end = new LatLng(item.latitude,item.longitude);
                item.distance = CommonUtil.changeUnite(CommonUtil.calcDistance(start, end));
            }

            mPoiSearchResultList.add(item);
        }
    }
    /** 关键字搜索 */
    private boolean searchPoiResult(CharSequence s, String diQu, String quXian, int primeCount, int countPerPage, boolean cacheFlag,OnPoiSearchResultListener mSearchResultListener) {
        // Returns true only when a search request was sent. The filtered keyword is stored before
        // validation. For example, "咖啡!" filters to "咖啡", differs from the input, shows the
        // illegal-character toast and returns false. Empty input clears the keyword, reloads
        // history and returns false.
        boolean suc = false;
        if (s != null && s.length() > 0) {
            String keyword = s.toString();
            mSearchKeyword = filterContentText(keyword);

            if (keyword != null && keyword.length() > 0) {
                if (!keyword.equals(mSearchKeyword)) {
                    ToastUtil.showToast(this, "含有非法字符");
                    return false;
                } else {
                    if (cacheFlag) {
                        suc = mPoiSearchUtil.searchKeyword(this, mSearchKeyword, diQu, quXian, primeCount,
                                countPerPage, null, mSearchResultListener);
                    } else {
                        suc = mPoiSearchUtil.searchKeyword(this, mSearchKeyword, diQu, quXian, primeCount,
                                countPerPage, null, mSearchResultListener);
                    }
                    if (!suc) {
                        return false;
                    }
                }
            }
            suc = true;

        } else {
            mSearchKeyword = "";
            getHistorySearchData();
        }
        return suc;
    }

    /**
     * Only onTextChanged acts; the other two callbacks are empty.
     */
    class ClearEditText implements TextWatcher {

        @Override
        public void afterTextChanged(Editable arg0) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Must run before associateSearchListView, because it updates mSearchText, which that
            // method hands to the adapter.
            setSearchButtonAndKeywordLayout(s);

            associateSearchListView(s);
        }
    }

    /** 添加历史位置 */
    private void addHistoryPosition(String name, String address,String city,String district, double mLat, double mLng, int mType,String classify) {
        // Every call is passed to the global history manager's Add; nothing is filtered or
        // de-duplicated in this method.
        PositionAttribute p = new PositionAttribute(name, address,city,district, mLat, mLng, mType,classify);
        GlobalVar.GetHistoryPositionManager().Add(p);
    }

    /**
     * Confirming clears both the displayed rows and the stored history. Cancelling only closes the
     * dialog.
     */
    private void showConfirmDialog() {
        final ConfirmDialog dialog = new ConfirmDialog(this, "确定清空历史记录吗?", null, "确定", "取消");
        dialog.show();
        dialog.setClicklistener(new ConfirmDialog.ClickListenerInterface() {
            @Override
            public void doConfirm() {
                mSearchResultList.clear();
                mSearchResultAdapter.notifyDataSetChanged();
                GlobalVar.GetHistoryPositionManager().Clear();
                dialog.dismiss();
            }

            @Override
            public void doCancel() {
                dialog.dismiss();
            }
        });
    }

    /**
     * Removes the ASCII and full-width punctuation in the character class and trims. If the
     * trimmed input still holds a space, the result is instead the trimmed input with all
     * whitespace removed. For example, "a b" gives "ab". Callers treat any difference from the raw
     * input as illegal characters, so a leading or trailing space also makes the input differ.
     */
    private String filterContentText(String content) {
        String regEx = "[`~!@#$%^&*+=|{}':;',\\[\\]<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(content);
        String filter = m.replaceAll("").trim();
        if (content.toString().trim().lastIndexOf(" ") != -1) {
            filter = content.toString().trim().replaceAll("\\s*", "");
        }
        return filter;
    }

    public void showLoadingDialog(){
        if(mLoadingDialog != null){
            mLoadingDialog.show();
        }
    }

    public void hideLoadingDialog(){
        if(mLoadingDialog != null){
            // Uses cancel rather than dismiss; both calls are null-guarded, so they are harmless
            // before initView.
            mLoadingDialog.cancel();
        }
    }

    /**
     * Searches mSearchKeyword, which the most recent text change already set to the filtered box
     * text, within the current area scope.
     */
    private void dealSearchClick() {
        searchPoiResultCount(mSearchKeyword, mSearchDiQuPac, mSearchQuXianPac, mSearchCountAndResultListener);
    }

    /**
     * The bundle uses the same keys that getBundle reads (type, keyword, city name, area codes and
     * caller tag), plus a "hint" entry. The keyboard is dismissed before this screen finishes.
     */
    private void goToPoiSearchResultActivity() {
        CommonUtil.setInputMethodDismiss(SearchPosActivity.this);
        finish();
        Bundle bundle = new Bundle();
        bundle.putInt("positionType", mPositionType);
        bundle.putString("hint", mHintStr);
        bundle.putString("keyword", mSearchKeyword);
        bundle.putString("searchCityName", mSearchCityName);
        bundle.putString("diQu", mSearchDiQuPac);
        bundle.putString("quXian", mSearchQuXianPac);
        bundle.putString("mTagStr",mTagStr);
        Intent intent = new Intent(SearchPosActivity.this, SelectPoiActivity.class);
        intent.putExtra("bundle", bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }

    /**
     * With an empty cache it requests area data and shows the loading dialog only if the request
     * was sent. Otherwise it opens AreaActivity at once. The return value tells whether either
     * path went ahead.
     */
    private boolean searchPoiDataSource(OnPoiSearchResultListener listener) {
        boolean suc = false;
        if(mPoiDataSourceResult.size() == 0){
            suc = mPoiSearchUtil.searchDataSouce(this,listener);
            if (suc) {
                showLoadingDialog();
            } 
        }else{
            goToActivity(AreaActivity.class,false);
            suc = true;
        }
        return suc;
    }

    /**
     * Code 10 carries an area choice: a city code clears the district code and a district code
     * clears the city code, and the display name is updated. Code 11 sets the keyword and falls
     * through to the default break. Any event then refreshes the views and searches again if both
     * the area label and the box have text.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(AreaMessageEvent mainEvent){
        if(mainEvent != null){
            int resultCode = mainEvent.getResultCode();
            switch (resultCode) {
                case 10:
                    boolean isCity = mainEvent.isCity();
                    if (isCity) {
                        mSearchDiQuPac = mainEvent.getPac();
                        mSearchQuXianPac = "";
                    } else {
                        mSearchQuXianPac = mainEvent.getPac();
                        mSearchDiQuPac = "";
                    }
                    mSearchCityName = mainEvent.getName();
                    break;
                case 11:
                    mSearchKeyword = mainEvent.getKeyword();
                default:
                    break;
            }
            // Writing the keyword into the box also fires the text watcher, so a suggestion search
            // runs alongside the counted search below.
            resetSeachKeyViewAndCityView();

            if(checkIsSearching())
            searchPoiResultCount(mSearchKeyword, mSearchDiQuPac, mSearchQuXianPac, mSearchCountAndResultListener);
        }
    }

    private boolean checkIsSearching() {
        // True when both the area label and the search box have text after trimming.
        return !TextUtils.isEmpty(mSurroundView.getText().toString().trim()) && !TextUtils.isEmpty(mSearchEditView.getText().toString().trim());
    }

    private void resetSeachKeyViewAndCityView() {
        setSearchCityView();
        if(!TextUtils.isEmpty(mSearchKeyword)){
            mSearchEditView.setText(mSearchKeyword);
            mSearchEditView.setSelection(mSearchKeyword.length());
        }
    }

    /**
     * Shortens the area label to fit. Two characters or fewer stay as they are, such as 四川.
     * Exactly three keep the first two, so 成都市 becomes 成都. Longer names keep two characters plus
     * "...", so 攀枝花市 becomes "攀枝...".
     */
    private void setSearchCityView() {

        if(!TextUtils.isEmpty(mSearchCityName)){
            String str = mSearchCityName;
            if(mSearchCityName.length() > 2){
                if(mSearchCityName.length() == 3){
                    str = mSearchCityName.substring(0,2);
                }else
                    str = mSearchCityName.substring(0,2)+"...";
            }
            mSurroundView.setText(str);
        }
    }
    /** 关键字搜索 */
    private boolean searchPoiResultCount(String s, String diqu, String xianShi, OnPoiSearchResultListener listener) {
        // Applies the same illegal-character check as searchPoiResult, without sending a request
        // after the toast. When the count request is sent, it shows the loading dialog and records
        // the keyword in history as type 0 with empty district, zero coordinates and classify 其他.
        // onItemClick recognises such rows by that type.
        boolean suc = false;
        if (s != null && s.length() > 0) {
            String keyword = s.toString();
            mSearchKeyword = filterContentText(keyword);

            if (keyword != null && keyword.length() > 0) {
                if (!keyword.equals(mSearchKeyword)) {
                    ToastUtil.showToast(this, "含有非法字符");
                } else {
                    suc = mPoiSearchUtil.searchKeywordCount(this, mSearchKeyword, diqu,
                            xianShi,"", null, listener);
                    if (suc) {
                        showLoadingDialog();
                        addHistoryPosition(mSearchKeyword, null, null, "", 0, 0, 0,"其他");
                    }
                }

            }
        } else {
            mSearchKeyword = "";
            getHistorySearchData();
        }
        return suc;
    }

    /**
     * 周边搜索
     */
    private OnPoiSearchResultListener mDataSourceListener = new SimplePoiSearchResultListener(){
        @Override
        public void onGetPoiDataSourceResult(PoiDataSourceResult poiDataSourceResult) {
            whenGetPoiDataSourceResultUpdateView(poiDataSourceResult);
        }

    };

    /**
     * Appends the returned cities to the cache so later area taps skip the download, then opens
     * AreaActivity and hides the dialog. An error shows a toast and leaves the cache empty.
     */
    protected void whenGetPoiDataSourceResultUpdateView(PoiDataSourceResult poiDataSourceResult) {
        String error = mPoiSearchUtil.dealError(SearchPosActivity.this, poiDataSourceResult.error);
        if(!TextUtils.isEmpty(error)){
            hideLoadingDialog();
            ToastUtil.showToast(SearchPosActivity.this, error);
        }else{
            List<DataSourceResult.City> resultList = poiDataSourceResult.getCities();
            mPoiDataSourceResult.addAll(resultList);
            goToActivity(AreaActivity.class,false);
            hideLoadingDialog();
        }
    }

    @Override
    public void closeLoad() {
        mPoiSearchUtil.cancelSearch();
        hideLoadingDialog();
    }

    @Override
    protected void onDestroy() {
        // Unregisters before the activity is torn down and hides the dialog so it is not left
        // showing over a destroyed window.
        EventBus.getDefault().unregister(this);
        hideLoadingDialog();
        super.onDestroy();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN is examined. The keyboard is hidden when the touch lands outside the
        // focused EditText while the keyboard appears to be up, before the event is dispatched.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, event) && isSoftShowing()) {
                CommonUtil.setInputMethodDismiss(SearchPosActivity.this);
            }

        }
        // Events go to the window's views first, and onTouchEvent runs only when none of them
        // consumed the event.
        if (getWindow().superDispatchTouchEvent(event))
            return true;
        return onTouchEvent(event);
    }

    /**
     * Returns true only when an EditText has focus and the touch falls outside its window bounds.
     * The bounds are strict, so a touch exactly on an edge counts as outside. For example, a box
     * at left 40 and width 600 keeps x values from 41 to 639 inside.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)){
            int[] leftTop = { 0, 0 };
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }
    private boolean isSoftShowing() {
        // Reports the keyboard as showing when the decor height minus the visible frame bottom,
        // less the navigation bar height, is not zero. For example, 2000 − 1200 − 0 = 800 means
        // shown.
        int screenHeight = getWindow().getDecorView().getHeight();
        Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        return screenHeight - rect.bottom -getSoftButtonsBarHeight() != 0;
    }
    private int getSoftButtonsBarHeight() {
        // Subtracts the usable display height from the real display height. For example, 2340 −
        // 2210 = 130 pixels of system buttons; equal heights give 0.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int usableHeight = metrics.heightPixels;
        getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        int realHeight = metrics.heightPixels;
        if(realHeight > usableHeight)
            return realHeight - usableHeight;
        return 0;
    }
}
