/*
 * Shows POI search results from the shared PoiSearchUtil singleton and lets the user pick one for
 * the position slot given by positionType. The launching intent's "bundle" extra supplies the
 * slot, keyword, hint, city, region and tag, and getBundleData must run before initData uses them.
 * Picking a row saves it to history and posts it over EventBus. When the screen was opened from
 * the favorites flow, picking also replaces the stored home or company entry and opens
 * FavoriteManagerActivity; otherwise it opens PathPlanActivity. Back, from the arrow or the system
 * key, reopens SearchPosActivity with the same search values.
 */
package com.midavia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telnolix.api.maps.model.LatLng;
import com.midavia.R;
import com.midavia.adapter.DestinationResultAdapter;
import com.midavia.bean.EnumPositionType;
import com.midavia.bean.MessageEvent;
import com.midavia.bean.PositionAttribute;
import com.midavia.bean.SearchResultItemInfo;
import com.midavia.util.GlobalVar;
import com.midavia.util.MapUtil;
import com.midavia.util.PoiSearchUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 说明：目的地选择搜索
 */

public class SelectPoiActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * 返回键
     */
    private View mBackView;
    /**
     * 点列表
     */
    private ListView mListView;
    /***
     * 空数据显示的View
     */
    private ProgressBar mEmptyView;
    private TextView mTitle;

    /**
     * poi检索工具
     */
    private PoiSearchUtil mPoiSearchUtil;
    /**
     * Results as PoiSearchUtil returns them; initData copies them into mShowResultList, which is
     * the list the screen shows.
     */
    private List<SearchResultItemInfo> mPoiSearchResultList;
    private DestinationResultAdapter mDestinationResultAdapter;
    /**
     * 搜索结果列表
     */
    private List<SearchResultItemInfo> mShowResultList = new ArrayList<SearchResultItemInfo>();

    /**
     * Slot being chosen, compared with EnumPositionType values and sent in the event and the
     * back-navigation bundle. It is -1 when the bundle has no "positionType" key, and stays 0 when
     * there is no bundle at all.
     */
    private int mPositionType;
    private String mKeyword;
    /**
     * Hint from the previous screen; initData trims it to build the title text.
     */
    private String mHintString;
    /**
     * 搜索的城市
     */
    private String mSearchCityName;
    /**
     * 地区
     */
    private String mDiQu;
    /**
     * 区县
     */
    private String mQuXian;
    /**
     * 判断是由什么类型跳转过来的
     */
    private String mTagStr;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_poi;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        //获取上一个activity传递过来的poi搜索词等信息
        getBundleData();

        mBackView = (View) findViewById(R.id.iv_back_destination);
        mListView = (ListView) findViewById(R.id.destination_lv);
        mEmptyView = (ProgressBar) findViewById(R.id.pb_empty);
        mTitle = (TextView) findViewById(R.id.tv_title_select);

        setOnClickListener();
    }

    private void setOnClickListener() {
        mBackView.setOnClickListener(this);
        mListView.setOnItemClickListener(this);
    }

    private void getBundleData() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getBundleExtra("bundle");
            if (bundle != null) {
                // Only the two region keys default to empty strings; the other strings stay null
                // when their key is absent.
                mPositionType = bundle.getInt("positionType", -1);
                mKeyword = bundle.getString("keyword");
                mHintString = bundle.getString("hint");
                mSearchCityName = bundle.getString("searchCityName");
                mDiQu = bundle.getString("diQu", "");
                mQuXian = bundle.getString("quXian", "");
                mTagStr = bundle.getString("mTagStr");
            }
        }
    }

    @Override
    protected void initData() {
        mPoiSearchUtil = PoiSearchUtil.getInstance();
        mPoiSearchResultList = mPoiSearchUtil.getSearchResultList(false);

        // A null or empty hint leaves the layout's own title text unchanged.
        if (!TextUtils.isEmpty(mHintString)) {
            // Drops the first three characters, so "请输入目的地" becomes "目的地" and the title reads
            // "选择目的地".
            if (mHintString.contains("请输入"))
                mHintString = mHintString.substring(3, mHintString.length());
            if (mHintString.contains("途经")) {
                // Removes the last character of the hint.
                mHintString = mHintString.substring(0, mHintString.length() - 1);
            }
            mTitle.setText("选择" + mHintString);
        }

        mShowResultList.clear();
        // onItemClick reads rows back by position from mShowResultList, so the adapter must be
        // built on this same list.
        mDestinationResultAdapter = new DestinationResultAdapter(mShowResultList, this);
        // The progress bar is shown whenever the adapter has no rows.
        mListView.setEmptyView(mEmptyView);
        // The list is filled before setAdapter, so the first layout already has every row.
        mShowResultList.addAll(mPoiSearchResultList);
        mListView.setAdapter(mDestinationResultAdapter);
    }

    /**
     * 点击列表中的响应
     *
     * @param parent
     * @param view
     * @param position
     * @param id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes mShowResultList, which holds the search results in the same order the
        // adapter got them.
        SearchResultItemInfo info = mShowResultList.get(position);
        LatLng destination = new LatLng(info.latitude, info.longitude);
        info.getType();

        /**
         * 保存位置历史
         */
        String name = info.name;
        String address = info.address;
        String city = info.city;
        String district = info.district;
        double mLat = info.latitude;
        double mLng = info.longitude;
        int mType = info.type;
        String classify = info.classify;
        // History is saved before the event is posted or the screen changes.
        addHistoryPosition(name, address, city, district, mLat, mLng, mType, classify);

        PositionAttribute pos = new PositionAttribute(info.getName(), info.getAddress(), info.city, info.district, info.latitude, info.longitude, info.getType(), info.classify);
        // Subscribers receive the chosen place together with the slot type.
        EventBus.getDefault().post(new MessageEvent(8, mPositionType, pos));
        // Any other tag, or none at all, skips the home and company update.
        if (mTagStr != null && mTagStr.equals("favoriteFrag")) {//判断如果是在FavoriteFrag那边跳转过来才会重置家和公司
            if (mPositionType == EnumPositionType.eHomePosition.value()) {
                //如果添加的是家或者公司 就把之前的家和公司找回来 移除之前的图标 重新添加新图标
                PositionAttribute home = GlobalVar.GetFavoritePositionManager().GetHome();//之前的家图标 先从数据库中取出来
                // The old star marker is found by the previous home's coordinates and name, so the
                // old entry must be read before SaveHome overwrites it.
                if (home != null) {
                    MapUtil.removeSingleFavoriteStarMarker(new LatLng(home.latitude, home.longitude), home.name);
                }
                GlobalVar.GetFavoritePositionManager().SaveHome(pos);//重置家位置
            } else if (mPositionType == EnumPositionType.eCompanyPosition.value()) {
                PositionAttribute company = GlobalVar.GetFavoritePositionManager().GetCompany();
                if (company != null) {
                    MapUtil.removeSingleFavoriteStarMarker(new LatLng(company.latitude, company.longitude), company.name);
                }
                GlobalVar.GetFavoritePositionManager().SaveCompany(pos);//重置公司位置
            }

            // Slots other than home or company still go to FavoriteManagerActivity, but no
            // favorite is saved.
            goToActivity(FavoriteManagerActivity.class, true);
        } else {
            goToActivity(PathPlanActivity.class, true);
        }
    }

    /**
     * 保存历史位置
     *
     * @param name
     * @param address
     * @param city
     * @param district
     * @param mLat
     * @param mLng
     * @param mType
     * @param classify
     */
    private void addHistoryPosition(String name, String address, String city, String district, double mLat, double mLng, int mType, String classify) {
        // Builds a new PositionAttribute, separate from the one onItemClick posts.
        PositionAttribute positionAttribute = new PositionAttribute(name, address, city, district, mLat, mLng, mType, classify);
        GlobalVar.GetHistoryPositionManager().Add(positionAttribute);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_destination:
                go2SearchPoiActivity();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // super finishes this screen, and then the search screen is started.
        super.onBackPressed();

        //返回一个搜索的activity
        go2SearchPoiActivity();
    }

    /**
     * 跳转到检索的页面
     */
    private void go2SearchPoiActivity() {

        Bundle bundle = new Bundle();
        // Sends the same keys that getBundleData reads, except "hint", so the search screen gets
        // back the values this screen received.
        bundle.putInt("positionType", mPositionType);
        bundle.putString("keyword", mKeyword);
        bundle.putString("mTagStr", mTagStr);
        bundle.putString("searchCityName", mSearchCityName);
        bundle.putString("diQu", mDiQu);
        bundle.putString("quXian", mQuXian);
        Intent intent = new Intent(this, SearchPosActivity.class);
        intent.putExtra("bundle", bundle);

        // If a SearchPosActivity already exists in the task, it is brought to the front instead of
        // a new one being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }
}
