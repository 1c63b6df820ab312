/*
 * Lets the user pick a city or district from the area data held by the POI search helper, with
 * live filtering as text is typed. The full city list is built once in initData. mAreaList is the
 * adapter's backing list and is cleared and refilled in place on each text change, either from the
 * full city list or from a pinyin or character search over cities and their districts. Choosing an
 * item posts an AreaMessageEvent on the default EventBus and closes the screen, and any change in
 * scroll state hides the soft keyboard.
 */
package com.midavia.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telnolix.api.services.poi.search.core.DataSourceResult;
import com.midavia.R;
import com.midavia.adapter.AreaAdapter;
import com.midavia.bean.AreaItemInfo;
import com.midavia.bean.AreaMessageEvent;
import com.midavia.util.CommonUtil;
import com.midavia.util.PinYinUtil;
import com.midavia.util.PoiSearchUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AreaActivity extends BaseActivity implements
        View.OnClickListener, TextWatcher, AreaAdapter.Callback, AbsListView.OnScrollListener {
    //返回
    private ImageView mTitleBack;
    //输入框
    private EditText mSearchEditView;
    //删除视图
    private View mDeleteView;
    //区域布局
    private View mDiJiShiView;
    //周边布局
    private TextView mAreaText;
    //列表view
    private ListView mCityListView;
    //城市列表
    private List<AreaItemInfo> mCityList;
    //数据
    private ArrayList<AreaItemInfo> mAreaList;
    //适配器
    private AreaAdapter mAreaAdapter;
    //区域接口
    private PoiSearchUtil mPoiSearchUtil;
    //区域数据
    private List<DataSourceResult.City> mPoiDataSourceResult;
    //空view
    private View mEmptyView;
    private ImageView mOffBackView;


    //----------------init monitor start------------------
    @Override
    protected int getLayoutId() {
        return R.layout.activity_area;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The area data is fetched here, before initData iterates it; initData calls size() on it,
        // so it must be non-null.
        mPoiSearchUtil = PoiSearchUtil.getInstance();
        mPoiDataSourceResult = mPoiSearchUtil.getPoiDataSourceResult(false);

        mAreaText = (TextView) findViewById(R.id.tv_area);
        mDiJiShiView = findViewById(R.id.tv_dijishi);
        mCityListView = (ListView) findViewById(R.id.elv_city);
        mSearchEditView = (EditText) findViewById(R.id.et_search_off);
        mDeleteView = findViewById(R.id.iv_menu_off);
        mTitleBack = (ImageView) findViewById(R.id.title_back);
        mEmptyView = findViewById(R.id.tv_info_off);
        ((TextView)findViewById(R.id.tv_title_name)).setText("区域");
        setOnClick();
    }

    @Override
    protected void initData() {
        mAreaList = new ArrayList<>();
        mCityList = new ArrayList<>();

        for (int i = 0; i < mPoiDataSourceResult.size(); i++) {
            DataSourceResult.City city
                    = mPoiDataSourceResult.get(i);
            // Cities use level 0 and keep their district list; districts found by search use level
            // 1 with no children.
            mCityList.add(new AreaItemInfo(city.name, city.pac, city.list, 0));
        }
        // mAreaList is cleared on every edit, while mCityList keeps the unfiltered cities for
        // restoring the list.
        mAreaList.addAll(mCityList);
        mAreaAdapter = new AreaAdapter(this, mAreaList);
        mCityListView.setAdapter(mAreaAdapter);
        mAreaAdapter.setCallback(this);
    }

    //设置点击事件
    private void setOnClick() {
        mSearchEditView.addTextChangedListener(this);
        mDeleteView.setOnClickListener(this);
        mTitleBack.setOnClickListener(this);
        mCityListView.setOnScrollListener(this);
    }

    //点击事件
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.iv_menu_off:
                // Clearing the text fires onTextChanged, which restores the full city list.
                mSearchEditView.setText("");
                break;
        }
    }


    //----------------init monitor end------------------

    //----------------update edittext start------------------

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String query = s.toString().trim();
        boolean empty = query.isEmpty();
        setDeleteViewVisible(empty);

        mAreaList.clear();
        // Input that is neither all letters nor all Chinese characters, such as digits or mixed
        // text, gets null back and leaves the list empty, so the empty view is shown.
        if (!empty) {
            List<AreaItemInfo> areaData = getAreaList(query);
            if(areaData != null && !areaData.isEmpty()){
                mAreaList.addAll(areaData);
                mAreaAdapter.notifyDataSetChanged();
            }
        } else {
            mAreaList.addAll(mCityList);
            mAreaAdapter.notifyDataSetChanged();
        }
        // The adapter is notified in both branches so the list redraws even when a search found
        // nothing.
        if (mAreaList.size() == 0) {
            mEmptyView.setVisibility(View.VISIBLE);
            mAreaAdapter.notifyDataSetChanged();
        } else {
            mEmptyView.setVisibility(View.GONE);
            mAreaAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * 根据输入内容搜索区域，既非字母也非汉字时返回null
     * @param query
     */
    private List<AreaItemInfo> getAreaList(String query) {
        List<AreaItemInfo> areaData = null;
        // Letters only, in either case, go to pinyin search; text made only of characters in
        // U+4E00 to U+9FA5 goes to character search. The query is already trimmed and non-empty
        // when this runs.
        if (query.matches("[a-zA-Z]+")) {       //判断query是否由字母组成,支持大小写,按拼音搜索
            areaData = searchByPinYin(query);
        } else if (query.matches("^[\u4e00-\u9fa5]*$")) {   //判断query是否是汉字
            areaData = searchByByCharacter(query);
        }
        return areaData;
    }

    /**
     * 根据汉字方式搜索
     */
    private List<AreaItemInfo> searchByByCharacter(String query) {
        List<AreaItemInfo> citylist = new ArrayList<>();
        List<AreaItemInfo> districtlist = new ArrayList<>();
        for (int i = 0; i < mPoiDataSourceResult.size(); i++) {
            DataSourceResult.City c = mPoiDataSourceResult.get(i);
            // Entries with no name are skipped, but c.list is dereferenced without a null check,
            // so each city must carry a non-null list.
            if (c == null || TextUtils.isEmpty(c.name)) {
                continue;
            }
            // Plain substring match, so one query can return both a city and some of its
            // districts.
            if (c.name.contains(query)) {
                citylist.add(new AreaItemInfo(c.name, c.pac, c.list, 0));
            }

            if (c.list.isEmpty()) {
                continue;
            }

            for (int j = 0; j < c.list.size(); j++) {
                DataSourceResult.District d = c.list.get(j);
                if (d == null || TextUtils.isEmpty(d.name)) {
                    continue;
                }
                if (d.name.contains(query)) {
                    districtlist.add(new AreaItemInfo(d.name, d.pac, null, 1));
                }
            }
        }
        //区域代表了城市的区域，想要在城市上方，所以保证城市在下方，所以区域应该在前面插
        citylist.addAll(0, districtlist);
        // Districts were prepended to the cities before this return; for example, cities [X] and
        // districts [d1, d2] become [d1, d2, X].
        return citylist;
    }

    /**
     * 根据拼音方式搜索
     */
    private List<AreaItemInfo> searchByPinYin(String query) {

        List<AreaItemInfo> citylist = new ArrayList<>();
        List<AreaItemInfo> districtlist = new ArrayList<>();
        for (int i = 0; i < mPoiDataSourceResult.size(); i++) {
            DataSourceResult.City c = mPoiDataSourceResult.get(i);
            if (c == null || TextUtils.isEmpty(c.name)) {
                continue;
            }
            // The last character of the name is dropped before conversion, so it never takes part
            // in matching; the result is compared with the upper-cased query, so lower-case typing
            // still matches upper-case output.
            String pin = PinYinUtil.toJP(c.name.substring(0, c.name.length() - 1));
            if (pin.contains(query.toUpperCase())) {
                citylist.add(new AreaItemInfo(c.name, c.pac, c.list, 0));
            }

            if (c.list.isEmpty()) {
                continue;
            }

            for (int j = 0; j < c.list.size(); j++) {
                DataSourceResult.District d = c.list.get(j);
                if (d == null || TextUtils.isEmpty(d.name)) {
                    continue;
                }
                // Districts get the same last-character trim as cities.
                String pinDist = PinYinUtil.toJP(d.name.substring(0, d.name.length() - 1));
                if (pinDist.contains(query.toUpperCase())) {
                    districtlist.add(new AreaItemInfo(d.name, d.pac, null, 1));
                }
            }
        }
        //区域代表了城市的区域，想要在城市上方，所以保证城市在下方，所以区域应该在前面插
        citylist.addAll(0, districtlist);
        return citylist;

    }

    /**
     * 设置显示隐藏的内容
     *
     * @param visible
     */
    private void setDeleteViewVisible(boolean visible) {
        // True here means the query is empty, so the delete button is hidden and the region labels
        // are shown; false does the reverse.
        mDeleteView.setVisibility(visible ? View.GONE : View.VISIBLE);
        mDiJiShiView.setVisibility(visible ? View.VISIBLE : View.GONE);
        mAreaText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
    //----------------update edittext end------------------

    //----------------callback start------------------

    @Override
    public void clickAreaItem(String name, String pac) {
        // The final flag is false for a district and true for a city; the event is posted before
        // the screen finishes.
        EventBus.getDefault().post(new AreaMessageEvent(10, name, pac, false));
        finish();
    }

    @Override
    public void clickCityItem(String name, String pac) {
        EventBus.getDefault().post(new AreaMessageEvent(10, name, pac, true));
        finish();
    }

//----------------callback end------------------

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Any change in scroll state, whether a drag, a fling or a return to idle, hides the soft
        // keyboard.
        CommonUtil.setInputMethodDismiss(this);
    }

}
