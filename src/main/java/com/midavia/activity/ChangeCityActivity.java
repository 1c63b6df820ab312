/*
 * Lets the user pick a city or district from the data PoiSearchUtil supplies, filtered live by
 * what is typed in the search box. initData builds a master list, mCityList, from the source
 * cities and copies it into mAreaList, the list the AreaAdapter displays. Each later filter clears
 * and refills mAreaList in place and then notifies the adapter. onTextChanged sends the trimmed
 * query to either a pinyin search or a Chinese-character search; both scan mPoiDataSourceResult
 * directly and put district matches ahead of city matches.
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
import com.midavia.util.CommonUtil;
import com.midavia.util.PinYinUtil;
import com.midavia.util.PoiSearchUtil;

import java.util.ArrayList;
import java.util.List;

public class ChangeCityActivity extends BaseActivity implements View.OnClickListener, TextWatcher, AreaAdapter.Callback, AbsListView.OnScrollListener{
	private EditText mSearchEditView;
	private View mDeleteView;
	private ListView mCityListView;
	/**
	 * mAreaList is the adapter's own backing list, so it is cleared and refilled rather than
	 * replaced; mCityList keeps the unfiltered entries for when the query is emptied.
	 */
	private ArrayList<AreaItemInfo> mAreaList;
	private ArrayList<AreaItemInfo> mCityList;
	private AreaAdapter mAreaAdapter;
	private PoiSearchUtil mPoiSearchUtil;
	private List<DataSourceResult.City> mPoiDataSourceResult;
	private TextView mDiJiShiView;
	private TextView mAreaText;
	private ImageView mTitleBack;
	private View mEmptyView;
	@Override
	protected int getLayoutId() {
		return R.layout.activity_change_city;
	}

	@Override
	protected void initView(Bundle state) {
		mAreaText = (TextView) findViewById(R.id.tv_area);
		mDiJiShiView = (TextView) findViewById(R.id.tv_dijishi);
		mCityListView = (ListView) findViewById(R.id.elv_city);
		mSearchEditView = (EditText) findViewById(R.id.et_search_off);
		mDeleteView = findViewById(R.id.iv_menu_off);
		mTitleBack = (ImageView) findViewById(R.id.title_back);
		mEmptyView = findViewById(R.id.tv_info_off);
		((TextView) findViewById(R.id.tv_title_name)).setText("切换城市");
	}

	@Override
	protected void initData() {
		mPoiSearchUtil = PoiSearchUtil.getInstance();
		mPoiDataSourceResult = mPoiSearchUtil.getPoiDataSourceResult(false);
		mAreaList = new ArrayList<AreaItemInfo>();
		mCityList = new ArrayList<AreaItemInfo>();
		for (int i = 0; i < mPoiDataSourceResult.size(); i++) {
			DataSourceResult.City city = mPoiDataSourceResult.get(i);
			// Top-level entries use type 0 and carry their district list; district search results
			// use type 1 with no children.
			mCityList.add(new AreaItemInfo(city.name, city.pac, city.list, 0));
		}
		mAreaList.addAll(mCityList);

		mAreaAdapter = new AreaAdapter(this, mAreaList);
		mCityListView.setAdapter(mAreaAdapter);
		mAreaAdapter.setCallback(this);
		
		setOnWeightClick();
	}

	private void setOnWeightClick() {
		mSearchEditView.addTextChangedListener(this);
		mDeleteView.setOnClickListener(this);
		mTitleBack.setOnClickListener(this);
		mCityListView.setOnScrollListener(this);
	}

	@Override
	public void clickAreaItem(String name, String pac) {
		
	}

	@Override
	public void clickCityItem(String name, String pac) {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_menu_off:
			// Clearing the text fires onTextChanged, which restores the full list and hides this
			// button.
			mSearchEditView.setText("");
			break;
		case R.id.title_back:
			finish();
			break;

		default:
			break;
		}
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Trimming means a query of only spaces counts as empty and restores the full list.
		String search = s.toString().trim();
		boolean emptySearch = search.isEmpty();
		setDeleteViewVisible(emptySearch);

		mAreaList.clear();
		if (!emptySearch) {
			// A query that is neither all ASCII letters nor all Chinese characters, such as "bj1",
			// makes getAreaList return null, so mAreaList stays empty and the empty view shows.
			List<AreaItemInfo> city_list = getAreaList(search);
			if (city_list!= null && !city_list.isEmpty()) {
				mAreaList.addAll(city_list);
				mAreaAdapter.notifyDataSetChanged();
			}
		} else {
			mAreaList.addAll(mCityList);
			mAreaAdapter.notifyDataSetChanged();
		}

		// Runs after either branch; an empty list here means no match.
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

	private List<AreaItemInfo> getAreaList(String key) {
		List<AreaItemInfo> list = null;
		// Letter-only keys go to the pinyin search; the second pattern covers the CJK unified
		// ideograph range, and any other key returns null.
		if (key.matches("[a-zA-Z]+")) // 是字母
		{
			list= searchByPinYin(key);
		} else if (key.matches("^[\u4e00-\u9fa5]*$")) // 是汉字
		{
			list= searchByByCharacter(key);
		}
		
		return list;
	}

	private List<AreaItemInfo> searchByByCharacter(String key) {
		List<AreaItemInfo> citylist = new ArrayList<AreaItemInfo>();
		List<AreaItemInfo> districtlist = new ArrayList<AreaItemInfo>();
		for (int i = 0; i < mPoiDataSourceResult.size(); i++) {
			DataSourceResult.City city = mPoiDataSourceResult.get(i);
			// Null entries and empty names are skipped; the city name and each district name are
			// matched independently, so a city and its districts can both appear.
			if (city != null && !TextUtils.isEmpty(city.name)) {
				// 判断城市名是否包含
				if(city.name.contains(key))
				{
					citylist.add(new AreaItemInfo(city.name, city.pac,
							city.list, 0));
				}
				
				if (!city.list.isEmpty()) {
					for (int j = 0; j < city.list.size(); j++) {
						DataSourceResult.District district = city.list.get(j);
						// 判断行政区是否包含
						if (district != null
								&& !TextUtils.isEmpty(district.name)) 
						{
							if(district.name.contains(key) )
							{							
							
							districtlist.add(new AreaItemInfo(district.name,
									district.pac, null, 1));
							}
						}
					}
				}

			}
		}
		// Inserting at index 0 puts every district match before every city match, each group kept
		// in source order.
		citylist.addAll(0, districtlist);
		return citylist;
	}

	/**
	 * 拼音检索
	 */
	private List<AreaItemInfo> searchByPinYin(String key) {
		List<AreaItemInfo> citylist = new ArrayList<AreaItemInfo>();
		List<AreaItemInfo> districtlist = new ArrayList<AreaItemInfo>();
		for (int i = 0; i < mPoiDataSourceResult.size(); i++) {
			DataSourceResult.City city = mPoiDataSourceResult.get(i);
			if (city != null && !TextUtils.isEmpty(city.name)) {
				// 获取到简拼
				String jianpin = PinYinUtil.toJP(city.name.substring(0,
						city.name.length() - 1));
				// The last character of the name is dropped before conversion, and the non-empty
				// check above keeps the substring in range. The key is upper-cased, so "bj" and
				// "BJ" find the same entries.
				if (jianpin.contains(key.toUpperCase())) {

					citylist.add(new AreaItemInfo(city.name, city.pac,
							city.list, 0));
				}

				if (!city.list.isEmpty()) {
					for (int j = 0; j < city.list.size(); j++) {
						DataSourceResult.District district = city.list.get(j);
						if (district != null
								&& !TextUtils.isEmpty(district.name)) {
							// Districts follow the same rule: the name without its last character
							// is converted, then searched for the upper-cased key.
							String jianpin_dist = PinYinUtil.toJP(district.name.substring(0,
									district.name.length() - 1));
							if (jianpin_dist.contains(key.toUpperCase())) {

								districtlist.add(new AreaItemInfo(
										district.name, district.pac, null, 1));
							}
						}
					}

				}
			}
		}
		citylist.addAll(0, districtlist);
		return citylist;
	}
	
	private void setDeleteViewVisible(boolean emptySearch) {
		// While a query is present the clear button shows and the two header labels hide; with an
		// empty query it is the reverse.
		mDeleteView.setVisibility(emptySearch ? View.GONE:View.VISIBLE);
		mDiJiShiView.setVisibility(emptySearch ? View.VISIBLE:View.GONE);
		mAreaText.setVisibility(emptySearch ? View.VISIBLE:View.GONE);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Any change of scroll state hides the soft keyboard.
		CommonUtil.setInputMethodDismiss(this);	
	}
	
}
