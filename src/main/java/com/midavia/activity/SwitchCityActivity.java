/*
 * Lets the user pick a city or district from the offline map manager's city list and reports the
 * choice over EventBus. initData turns every city except the one named 全国概要图 into a BusCityInfo
 * that carries its districts, and caches these in mBusCityList. mCityList, the list handed to the
 * adapter, is refilled in place on each keystroke, either from that cache or from search results.
 * Input made only of letters is matched against the string PinYinUtil.toJP returns, and input made
 * only of Chinese characters is matched by substring. A tap posts an AreaMessageEvent and closes
 * the screen.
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

import com.telnolix.api.maps.offlinemap.OfflineMapCity;
import com.telnolix.api.maps.offlinemap.OfflineMapDistrict;
import com.telnolix.api.maps.offlinemap.OfflineMapManager;
import com.midavia.R;
import com.midavia.adapter.BusCityAdapter;
import com.midavia.bean.AreaMessageEvent;
import com.midavia.bean.BusCityInfo;
import com.midavia.bean.BusDistrictInfo;
import com.midavia.util.CommonUtil;
import com.midavia.util.PinYinUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as its own text watcher, click listener, scroll listener and adapter callback; setListener
 * wires all four after initData has built the adapter.
 */
public class SwitchCityActivity extends BaseActivity implements
	TextWatcher, View.OnClickListener, AbsListView.OnScrollListener, BusCityAdapter.Callback {
	/**
	 * Backing list of mCityAdapter; it is cleared and refilled rather than replaced, so the
	 * adapter keeps seeing the same instance.
	 */
	private ArrayList<BusCityInfo> mCityList;
	private EditText mSearchEditView;
	private View mDeleteView;
	private ImageView mTitleBack;
	private ListView mCityListView;
	/**
	 * Full city list, built once in initData; it restores mCityList when the search box is
	 * emptied.
	 */
	private ArrayList<BusCityInfo> mBusCityList;
	/**
	 * Both search methods re-read getCityList from this manager on every query instead of
	 * searching mBusCityList.
	 */
	private OfflineMapManager mOfflineMapManager;
	private TextView mDiJiShiView;
	private View mEmptyView;
	private BusCityAdapter mCityAdapter;
	private TextView mAreaText;
	@Override
	protected int getLayoutId() {
		return R.layout.activity_change_city;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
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
	        mOfflineMapManager = new OfflineMapManager(this, null);
	        List<OfflineMapCity> cityList = mOfflineMapManager.getCityList();
	        mCityList = new ArrayList<BusCityInfo>();
	        mBusCityList = new ArrayList<BusCityInfo>();
	        if(null != cityList && !cityList.isEmpty()){
	        		for (int i = 0; i < cityList.size(); i++) {
	        			OfflineMapCity offlineMapCity = cityList.get(i);
	        			//过滤全国概要图
	        			if (offlineMapCity.getName().equals("全国概要图")) {
						continue;
					}
	        			else {
						BusCityInfo busCityInfo = new BusCityInfo();
						// Type 0 marks a city row and type 1 a district row, the same values the
						// search methods pass to the BusCityInfo constructor.
						busCityInfo.type = 0;
						busCityInfo.name = offlineMapCity.getName();
						List<BusDistrictInfo> list = new ArrayList<BusDistrictInfo>();
						ArrayList<OfflineMapDistrict> districtList = offlineMapCity.getDistrictList();
						for (int j = 0; j < districtList.size(); j++) {
							OfflineMapDistrict offlineMapDistrict = districtList.get(j);
							BusDistrictInfo busDistrictInfo = new BusDistrictInfo();
							busDistrictInfo.type = 1;
							busDistrictInfo.name = offlineMapDistrict.getName();
							busDistrictInfo.strRect = offlineMapDistrict.getStrCoordRect();
							list.add(busDistrictInfo);
						}
						// Each city keeps its own coordinate rectangle string as well as its
						// district entries, so both levels carry a strRect.
						busCityInfo.strRect = offlineMapCity.getStrCoordRect();
						busCityInfo.districtList = list;
						mBusCityList.add(busCityInfo);
					}
	        		}
	        } 
	        // Copies the entries rather than sharing the list, so clearing mCityList during a
	        // search leaves mBusCityList intact.
	        mCityList.addAll(mBusCityList);
		mCityAdapter = new BusCityAdapter(this, mCityList);
		mCityListView.setAdapter(mCityAdapter);
		// Listeners are attached only after mCityAdapter exists, because setListener registers
		// this activity as the adapter's callback.
		setListener();
	}

	private void setListener() {
		mSearchEditView.addTextChangedListener(this);
		mDeleteView.setOnClickListener(this);
		mTitleBack.setOnClickListener(this);
		mCityListView.setOnScrollListener(this);
		mCityAdapter.setCallback(this);
	}
	
	@Override
	public void afterTextChanged(Editable arg0) {
		
	}

	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
			int arg3) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Rebuilds the visible list on every change. Empty text restores the full cache; any other
		// text goes through getAreaList. Example: typing "bj" runs the letter search, while typing
		// "1" matches neither pattern, so getAreaList returns null, the list stays cleared and
		// mEmptyView is shown.
		String keyWord = s.toString().trim();
		boolean isEmpty = keyWord.isEmpty();
		// An empty box hides the clear button and shows the two header views; any text does the
		// opposite.
		setDeleteViewVisible(isEmpty);
		// Cleared before either branch so the rows of the previous query never mix with new
		// results.
		mCityList.clear();
		if (!isEmpty) {
			List<BusCityInfo> areaList = getAreaList(keyWord);
			if (null != areaList && !areaList.isEmpty()) {
				mCityList.addAll(areaList);
				mCityAdapter.notifyDataSetChanged();
			}
		} else {
			mCityList.addAll(mBusCityList);
			mCityAdapter.notifyDataSetChanged();
		}
		// This check runs after both branches, so a search with no hits and an empty offline city
		// list both show mEmptyView.
		if (mCityList.size() == 0) {
			mEmptyView.setVisibility(View.VISIBLE);
			mCityAdapter.notifyDataSetChanged();
		} else {
			mEmptyView.setVisibility(View.GONE);
			mCityAdapter.notifyDataSetChanged();
		}
	}

	private void setDeleteViewVisible(boolean isEmpty) {
		mDeleteView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
		mDiJiShiView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
		mAreaText.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
	}

	/**
	 * Chooses the search by the character class of the whole trimmed keyword: only ASCII letters
	 * selects the letter search, and only characters in U+4E00–U+9FA5 selects the name search.
	 * Mixed input such as "b京", or digits, returns null, which onTextChanged treats as no results.
	 */
	private List<BusCityInfo> getAreaList(String keyWord) {
		List<BusCityInfo> searcresult = null;
		if (keyWord.matches("[a-zA-Z]+")) {
			searcresult = searchByPinYin(keyWord);
		} else if (keyWord.matches("^[\u4E00-\u9FA5]*$")) {
			searcresult = searchByByCharacter(keyWord);
		} 
		return searcresult;
	}

	/**
	 * Matches city and district names that contain the keyword. A matching city comes with all its
	 * districts attached. A matching district becomes a standalone type 1 entry with no district
	 * list. A city and one of its own districts can both match and both appear.
	 */
	private List<BusCityInfo> searchByByCharacter(String keyWord) {
		List<BusCityInfo> citylist = new ArrayList<BusCityInfo>();
		List<BusCityInfo> districtlist = new ArrayList<BusCityInfo>();
		List<OfflineMapCity> cities = mOfflineMapManager.getCityList();
		if (null != cities && !cities.isEmpty()) {
			for (int i = 0; i < cities.size(); i++) {
				// 城市名称
				OfflineMapCity offlineMapCity = cities.get(i);
				if (offlineMapCity == null
						|| TextUtils.isEmpty(offlineMapCity.getName())) {
					continue;
				}
				if ("全国概要图".equals(offlineMapCity.getName()))
					continue;
				if (offlineMapCity.getName().contains(keyWord)) {
					List<BusDistrictInfo> list = new ArrayList<BusDistrictInfo>();
					ArrayList<OfflineMapDistrict> districtList = offlineMapCity.getDistrictList();
					for (int j = 0; j < districtList.size(); j++) {
						OfflineMapDistrict offlineMapDistrict = districtList.get(j);
						BusDistrictInfo busDistrictInfo = new BusDistrictInfo();
						busDistrictInfo.type = 1;
						busDistrictInfo.name = offlineMapDistrict.getName();
						busDistrictInfo.strRect = offlineMapDistrict.getStrCoordRect();
						list.add(busDistrictInfo);
					}
					BusCityInfo busCityInfo = new BusCityInfo(
							0, offlineMapCity.getName(),
							list);
					busCityInfo.strRect = offlineMapCity.getStrCoordRect();
					citylist.add(busCityInfo);
				}
				// 城市下区县辖区操作
				if (!offlineMapCity.getDistrictList().isEmpty()) {
					ArrayList<OfflineMapDistrict> districts = offlineMapCity.getDistrictList();
					for (int j = 0; j < offlineMapCity.getDistrictList().size(); j++) {
						OfflineMapDistrict district = districts.get(j);
						if (district == null
								|| TextUtils.isEmpty(district.getName())) {
							continue;
						}
						if (district.getName().contains(keyWord)) {
							BusCityInfo busCityInfo = new BusCityInfo(
									1, district.getName(), null);
							busCityInfo.strRect = district.getStrCoordRect();
							districtlist.add(busCityInfo);
						}
					}
				}
			}

		}
		// District hits are moved to the front. If city C1 and districts D1 and D2 match, the
		// result is [D1, D2, C1].
		citylist.addAll(0, districtlist);
		return citylist;
	}

	/**
	 * Follows the same structure as searchByByCharacter but compares letter strings. Each name
	 * loses its last character, the rest goes through PinYinUtil.toJP, and a hit is any result
	 * that contains the upper-cased keyword.
	 */
	private List<BusCityInfo> searchByPinYin(String keyWord) {
		List<BusCityInfo> citylist = new ArrayList<BusCityInfo>();
		List<BusCityInfo> districtlist = new ArrayList<BusCityInfo>();
		List<OfflineMapCity> cities = mOfflineMapManager.getCityList();
		if (null != cities && !cities.isEmpty()) {
			for (int i = 0; i < cities.size(); i++) {
				// 城市名称
				OfflineMapCity offlineMapCity = cities.get(i);
				if (offlineMapCity == null
						|| TextUtils.isEmpty(offlineMapCity.getName())) {
					continue;
				}
				if ("全国概要图".equals(offlineMapCity.getName()))
					continue;
				String cityName = offlineMapCity.getName();
				// Drops the final character before conversion, so for a three-character name only
				// the first two characters are converted; a one-character name becomes an empty
				// string here.
				String substring = cityName.substring(0, cityName.length() - 1);
				String jianpin = PinYinUtil.toJP(substring);
				// Upper-casing the keyword makes "bj" and "BJ" give the same result.
				if (jianpin.contains(keyWord.toUpperCase())) {
					List<BusDistrictInfo> list = new ArrayList<BusDistrictInfo>();
					ArrayList<OfflineMapDistrict> districtList = offlineMapCity.getDistrictList();
					for (int j = 0; j < districtList.size(); j++) {
						OfflineMapDistrict offlineMapDistrict = districtList.get(j);
						BusDistrictInfo busDistrictInfo = new BusDistrictInfo();
						busDistrictInfo.type = 1;
						busDistrictInfo.name = offlineMapDistrict.getName();
						busDistrictInfo.strRect = offlineMapDistrict.getStrCoordRect();
						list.add(busDistrictInfo);
					}
					BusCityInfo busCityInfo = new BusCityInfo(
							0, offlineMapCity.getName(),
							list);
					busCityInfo.strRect = offlineMapCity.getStrCoordRect();
					citylist.add(busCityInfo);
				}
				// 城市下区县辖区操作
				if (!offlineMapCity.getDistrictList().isEmpty()) {
					ArrayList<OfflineMapDistrict> districts = offlineMapCity.getDistrictList();
					for (int j = 0; j < offlineMapCity.getDistrictList().size(); j++) {
						OfflineMapDistrict district = districts.get(j);
						if (district == null
								|| TextUtils.isEmpty(district.getName())) {
							continue;
						}
						String name = district.getName();
						String substring1 = name.substring(0,
								name.length() - 1);
						String jianpin1 = PinYinUtil.toJP(substring1);
						if (jianpin1.contains(keyWord.toUpperCase())) {
							BusCityInfo busCityInfo = new BusCityInfo(
									1, name, null);
							busCityInfo.strRect = district.getStrCoordRect();
							districtlist.add(busCityInfo);
						}
					}
				}
			}
		}
		// Same ordering as the character search: district hits first, then cities.
		citylist.addAll(0, districtlist);
		return citylist;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_menu_off:
			// Clearing the text fires onTextChanged with empty input, which restores the full list
			// and hides this button.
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
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Runs on every scroll state change, so it is called both when a scroll starts and when it
		// stops.
		CommonUtil.setInputMethodDismiss(this);
	}

	@Override
	public void clickAreaItem(String name, String pac) {
		// District taps pass false as the last argument and city taps pass true; both use code 10.
		// Only subscribers registered at post time receive the event, and then the screen closes.
		EventBus.getDefault()
			              .post(new AreaMessageEvent(10 , name, pac,false) );
		finish();
	}

	@Override
	public void clickCityItem(String name, String pac) {
		EventBus.getDefault()
			                .post(new AreaMessageEvent(10 , name, pac,true) );
		finish();
	}
	
}
