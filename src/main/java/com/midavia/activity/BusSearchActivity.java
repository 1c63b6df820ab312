/*
 * Searches bus lines and bus stations within the current city range, and shows saved search
 * history while the search box is empty. Each edit of the box sends the filtered keyword to a line
 * search if it contains a digit, or to a station search if it does not. The result callbacks then
 * replace the list adapter with an inner BusPoiAdapter built for that result type. That adapter's
 * constructor also installs the ListView's row click handler, so each new adapter decides what a
 * tap does: open line details, open a station on the main screen, or refill the box from history.
 * A city-change event swaps the title and range and reruns the current keyword, and history is
 * saved through SaveFile on back and on destroy.
 */
package com.midavia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telnolix.api.services.busline.buspoi.BusLinePoi;
import com.telnolix.api.services.busline.buspoi.BusStationPoi;
import com.telnolix.api.services.busline.buspoi.bean.KBusLinePoi;
import com.telnolix.api.services.busline.buspoi.bean.KBusStationPoi;
import com.telnolix.api.services.busline.buspoi.bean.KLineData;
import com.telnolix.api.services.busline.buspoi.bean.KPois;
import com.telnolix.api.services.busline.buspoi.bean.kStationData;
import com.telnolix.api.services.busline.search.BusLineSearch;
import com.telnolix.api.services.busline.search.imp.BusLineInfo;
import com.telnolix.api.services.poi.search.core.DataSourceResult;
import com.midavia.R;
import com.midavia.bean.AreaMessageEvent;
import com.midavia.bean.SearchResultItemInfo;
import com.midavia.fragment.BusStationDetailFragment;
import com.midavia.util.CommonUtil;
import com.midavia.util.GlobalVar;
import com.midavia.util.PoiSearchUtil;
import com.midavia.util.ToastUtil;
import com.midavia.view.ConfirmDialog;
import com.midavia.view.LoadingDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BusSearchActivity extends BaseActivity implements View.OnClickListener,
		TextWatcher, BusLinePoi.OnBusLinePoiListener, BusStationPoi.OnBusStationPoiListener,
		LoadingDialog.ClickListener {

	private ImageView mTitleBack;// 返回
	private TextView mTitleNameView, mChangeCityView;

	/**
	 * Shown as the title until a city-change event replaces it.
	 */
	private String mSearchCityName = "成都市";
	/**
	 * Passed as the range argument of both the line and station searches; onMainEvent overwrites
	 * it with the event's getPac value.
	 */
	private String mSearchStrRect = "102.751468,29.965018,104.890625,31.437875";// 范围
	private EditText mSearchEdit;// 搜索输入框
	private ImageView mDeleteView;// 搜索框“×”，删除搜索框内所有内容

	private ListView mSearchView;// 搜索后listview

	private BusStationPoi mBusStationPoi;
	private BusLinePoi mBusLinePoi;

	/**
	 * Holds the adapter for the latest line (type 1) or station (type 2) result; a new one is
	 * built on every callback rather than the old one being updated.
	 */
	private BusPoiAdapter mBusPoiAdapter;// 根据搜索出的不同结果分别调用该适配器不同的类型

	private BusPoiAdapter mBusHistoryAdapter;

	private List<SearchResultItemInfo> mPoiSearchResultList;

	private List<DataSourceResult.City> mPoiDataSourceResult;

	private PoiSearchUtil mPoiSearchUtil;
	private LoadingDialog mLoadingDialog;

	/**
	 * Backs the type 3 adapter; when non-empty, its last element is the clear-history label, which
	 * the adapter treats as a button row.
	 */
	private ArrayList<String> mBusHistoryList;// 搜索历史记录

	@Override
	protected int getLayoutId() {
		return R.layout.activity_bus_search;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		// Pairs with the unregister in onDestroy; without this registration onMainEvent never
		// receives city changes.
		EventBus.getDefault().register(this);
		mTitleNameView = (TextView) findViewById(R.id.tv_title_name);
		mChangeCityView = (TextView) findViewById(R.id.tv_change_city);
		mTitleBack = (ImageView) findViewById(R.id.title_back);

		mSearchEdit = (EditText) findViewById(R.id.et_search);
		mDeleteView = (ImageView) findViewById(R.id.iv_menu_off);
		mSearchView = (ListView) findViewById(R.id.lv_search);
	}

	@Override
	protected void initData() {
		mTitleNameView.setText(mSearchCityName);

		// Must exist before getHistorySearchData runs, since that method clears and refills it.
		mBusHistoryList = new ArrayList<String>();// 初始化历史记录数据集合
		getHistorySearchData();// 获取搜索历史数据

		// 得到对象
		mBusLinePoi = BusLinePoi.getInstance();
		// Both POI helpers are shared singletons, so setting this activity as their listener
		// routes their results to onBusLinePoiResult and onBusStationPoiResult.
		mBusLinePoi.setOnBusLinePoiListener(this);

		mBusStationPoi = BusStationPoi.getInstance();
		mBusStationPoi.setOnBusStationPoiListener(this);

		mPoiSearchUtil = PoiSearchUtil.getInstance();
		mPoiSearchResultList = mPoiSearchUtil.getSearchResultList(true);
		mPoiDataSourceResult = mPoiSearchUtil.getPoiDataSourceResult(true);

		mLoadingDialog = new LoadingDialog(BusSearchActivity.this, "正在加载", true);

		// Runs last because it attaches a listener to mLoadingDialog, which is only created on the
		// line above.
		setWeightClick();

	}

	/**
	 * 获取历史数据
	 */
	private void getHistorySearchData() {
		// Clearing first means a null or empty stored list leaves zero rows, so no clear-history
		// row appears either.
		mBusHistoryList.clear();
		LinkedList<String> list = GlobalVar.GetBusHistoryManager().getList();
		if (list != null && list.size() != 0) {
			mBusHistoryList.addAll(list);
			// The label becomes the last row; with three stored entries the list holds four items,
			// and position 3 opens the clear dialog.
			mBusHistoryList.add("清除历史记录");
		} else if (list != null && list.size() == 0) {
			mBusHistoryList.clear();
		}
		// A fresh adapter is set each time, so its constructor also reinstalls the history row
		// click handler.
		mBusHistoryAdapter = new BusPoiAdapter(3, mBusHistoryList);
		mSearchView.setAdapter(mBusHistoryAdapter);
	}

	private void setWeightClick() {
		mTitleBack.setOnClickListener(this);
		mChangeCityView.setOnClickListener(this);
		mLoadingDialog.setClicklistener(this);
		mDeleteView.setOnClickListener(this);
		mSearchEdit.addTextChangedListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_menu_off:
			// Emptying the text fires onTextChanged, which hides this button, shows history and
			// cancels pending searches.
			mSearchEdit.setText("");
			break;
		case R.id.tv_change_city:// 切换城市
			goToActivity(SwitchCityActivity.class, false);
			hideLoadingDialog();
			break;
		case R.id.title_back:
			goToActivity(PathPlanActivity.class, true);
			break;
		default:
			break;
		}

	}

	/**
	 * 显示进度框
	 */
	public void showLoadingDialog() {
		if (mLoadingDialog != null) {
			mLoadingDialog.show();
		}
	}

	/**
	 * 隐藏进度框
	 */
	public void hideLoadingDialog() {
		if (mLoadingDialog != null) {
			mLoadingDialog.cancel();
		}
	}

	/*
	 * 当搜索耗时较长时关闭请求按钮的回调
	 */
	@Override
	public void closeLoad() {
		// Cancels through PoiSearchUtil and then hides the dialog, letting the user stop waiting
		// on a slow search.
		mPoiSearchUtil.cancelSearch();
		hideLoadingDialog();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String keyWord = s.toString().trim();// 得到搜索输入框内容

		if (keyWord.isEmpty()) {// 若搜索框内没有内容时，使listview组件显示历史记录数据
			mDeleteView.setVisibility(View.GONE);
			getHistorySearchData();

			// Pending line and station searches are cancelled once the box is emptied; the result
			// callbacks also ignore results while the box is empty.
			mBusLinePoi.cancleBusLinePoi();
			mBusStationPoi.cancleBusStationPoi();
		} else {
			String filtration = CommonUtil.filtration(keyWord);// 过滤掉特殊字符
			mDeleteView.setVisibility(View.VISIBLE);
			// Example: "1路" goes to the line search, while "火车站" has no digit and goes to the
			// station search.
			boolean hasDigit = hasDigit(filtration);
			if (hasDigit == true) {
				mBusLinePoi.searchBusLinePoi(filtration, mSearchStrRect);
			} else {// 若不包含数字
				mBusStationPoi.searchBusStationPoi(filtration, mSearchStrRect);
			}
		}
	}

	/*
	 * 公交线路搜索回调
	 */
	@Override
	public void onBusLinePoiResult(KBusLinePoi kBusLinePoi) {
		// 搜索框有内容时，再展示listview的内容
		if (!TextUtils.isEmpty(mSearchEdit.getText().toString().trim())) {
			// The box check stops a result that arrives after the user cleared the text from
			// replacing the history list.
			mBusPoiAdapter = new BusPoiAdapter(1, kBusLinePoi);
			mSearchView.setAdapter(mBusPoiAdapter);
		}

	}

	/*
	 * 公交站搜索回调
	 */
	@Override
	public void onBusStationPoiResult(KBusStationPoi kBusStationPoi) {
		// 搜索框内有内容时，再展示listview的内容
		if (!TextUtils.isEmpty(mSearchEdit.getText().toString().trim())) {
			// Same guard as for lines; the type 2 adapter then keeps only some of these POIs as
			// rows.
			mBusPoiAdapter = new BusPoiAdapter(2, kBusStationPoi);
			mSearchView.setAdapter(mBusPoiAdapter);
		}

	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	/**
	 * 判断搜索条件中是否包含数字
	 * 
	 * @param content 搜索条件
	 * @return 包含数字时为true
	 */
	private boolean hasDigit(String content) {
		boolean flag = false;
		// The pattern must match the whole string, so the surrounding .* allow a digit anywhere:
		// "k1" and "12" match, "abc" does not.
		Pattern p = Pattern.compile(".*\\d+.*");
		Matcher m = p.matcher(content);
		if (m.matches())
			flag = true;
		return flag;
	}

	// 添加返回键时需执行的操作
	@Override
	public void onBackPressed() {
		// History is saved before leaving, so entries added through row taps persist.
		GlobalVar.GetBusHistoryManager().SaveFile();
		goToActivity(PathPlanActivity.class, true);
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		hideLoadingDialog();
		// Saved here as well, covering exits that do not pass through onBackPressed.
		GlobalVar.GetBusHistoryManager().SaveFile();
		super.onDestroy();
	}

	/**
	 * Runs on the main thread, so it may touch views. Only result code 10 is handled: it takes the
	 * new city name and range from the event and reruns the current keyword against them.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMainEvent(AreaMessageEvent msgEvent) {
		if (msgEvent != null) {
			int resultCode = msgEvent.getResultCode();
			switch (resultCode) {
			case 10:
				mSearchCityName = msgEvent.getName();
				mTitleNameView.setText(mSearchCityName);
				mSearchStrRect = msgEvent.getPac();
				search();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 在切换城市后，根据之前搜索的关键字重新搜索
	 */
	private void search() {
		// Uses the same branching as onTextChanged, but the empty case does not cancel pending
		// searches.
		String keyWord = mSearchEdit.getText().toString().trim();// 得到搜索输入框内容

		if (keyWord.isEmpty()) {// 若搜索框内没有内容时，使listview组件显示历史记录数据
			mDeleteView.setVisibility(View.GONE);
			getHistorySearchData();
		} else {
			String filtration = CommonUtil.filtration(keyWord);// 过滤掉特殊字符
			mDeleteView.setVisibility(View.VISIBLE);
			boolean hasDigit = hasDigit(filtration);
			if (hasDigit == true) {
				mBusLinePoi.searchBusLinePoi(filtration, mSearchStrRect);
			} else {// 若不包含数字
				mBusStationPoi.searchBusStationPoi(filtration, mSearchStrRect);
			}
		}
	}

	/**
	 * 清空历史对话框
	 */
	protected void showDeleteDialog() {
		final ConfirmDialog dialog = new ConfirmDialog(BusSearchActivity.this,
				"确定清空历史记录吗?", null, "确定", "取消");
		dialog.show();
		dialog.setClicklistener(new ConfirmDialog.ClickListenerInterface() {
			@Override
			public void doConfirm() {
				// Clearing the list gives the new adapter a count of zero, so no rows remain,
				// including the clear row.
				mBusHistoryList.clear();
				mBusHistoryAdapter = new BusPoiAdapter(3, mBusHistoryList);
				mSearchView.setAdapter(mBusHistoryAdapter);
				mBusHistoryAdapter.notifyDataSetChanged();// 直接刷新历史记录列表
				GlobalVar.GetBusHistoryManager().Clear();// 清空历史记录
				dialog.dismiss();
			}

			@Override
			public void doCancel() {
				dialog.dismiss();

			}
		});

	}

	/**
	 * Adapter whose rows and tap handling depend on searchType: 1 lists bus lines from a
	 * KBusLinePoi, 2 lists stations from a KBusStationPoi, and 3 lists history strings. The
	 * constructor reads the data, sets count and installs the ListView item click listener for
	 * that type. When a line or station result is empty it shows a toast and returns early,
	 * leaving count at 0 so the list shows no rows.
	 */
	class BusPoiAdapter extends BaseAdapter {

		// 搜索到公交线路KBusLinePoi
		private List<KLineData> lineData;
		// 搜索到公交站KBusStationPoi
		private List<KPois> mPois;
		private List<KPois> kPoiList;

		// 历史记录
		private List<String> historyList;

		/**
		 * Returned by getCount; stays 0 unless the constructor reaches an assignment.
		 */
		private int count;
		// 搜索关键字含数字（公交线路）时为1，否则（公交站）为2，查看历史记录为3
		private int searchType;

		public BusPoiAdapter(int type, Object obj) {
			searchType = type;
			if (type == 1) {
				KBusLinePoi poiData = ((KBusLinePoi) obj);
				lineData = poiData.getLineData();
				if (null != lineData && lineData.size() > 0) {// 当搜索有数据时
					// The row count comes from the size of lineData.
					count = lineData.size();
				} else {
					ToastUtil.showToast(BusSearchActivity.this, "未搜索到结果！");
					return;
				}
				mSearchView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							final int position, long id) {
						// 显示加载框
						showLoadingDialog();

						// position indexes lineData directly, since rows map one to one onto that
						// list.
						final String uuid = lineData.get(position).getUuid();// 获取uuid

						BusLineSearch busLineSearch = BusLineSearch
								.getInstance();
						// The listener is set on the shared BusLineSearch before searchBusLine is
						// called, so it is in place for the result; each tap replaces the previous
						// listener.
						busLineSearch
								.setOnBusLineSearchListener(new BusLineSearch.OnBusLineSearchListener() {

									@Override
									public void onBusLineSearched(
											ArrayList<BusLineInfo> busLineInfos,
											int resultID) {
										hideLoadingDialog();// 隐藏进度框
										// Only resultID 0 leads on; otherwise the dialog is just
										// hidden and the user stays on this screen.
										if (resultID == 0) {// 搜索成功时才跳转
											KLineData linedata = lineData
													.get(position);
											// 获取之前完整名称
											String oldName = linedata.getName();
											// 分割字符串（得到公交线路名称
											String[] split = oldName.split(
													"\\(", 2);
											// Only the part before the first "(" is saved as
											// history; for example, "1路(A站-B站)" is stored as "1路".
											GlobalVar.GetBusHistoryManager()
													.Add(split[0]);// 保存历史记录
											Intent linedetail = new Intent(
													BusSearchActivity.this,
													BuslineDetailsActivity.class);
											linedetail.putExtra("busLineInfos",
													busLineInfos);
											linedetail.putExtra("uuid", uuid);
											linedetail.putExtra("tag",
													"BusSearchActivity");
											startActivity(linedetail);
										}
									}
								});
						busLineSearch.searchBusLine(uuid);

					}
				});

			} else if (type == 2) {
				KBusStationPoi busPoiData = ((KBusStationPoi) obj);
				mPois = busPoiData.getPois();
				if (mPois != null && mPois.size() > 0) {
					kPoiList = new ArrayList<KPois>();
					for (KPois k : mPois) {
						// Only POIs whose type string equals "102" are kept; kPoiList, not mPois,
						// then backs both count and the row positions.
						if ("102".equals(k.getPoiType())) {
							kPoiList.add(k);
						}
					}
					if (kPoiList.size() > 0) {
						count = kPoiList.size();
					} else {
						ToastUtil.showToast(BusSearchActivity.this, "未搜索到结果！");
						return;
					}
				} else {
					ToastUtil.showToast(BusSearchActivity.this, "未搜索到结果！");
					return;
				}

				mSearchView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Rows index kPoiList, so the tapped station's name is added to history
						// before the main screen opens.
						GlobalVar.GetBusHistoryManager().Add(
								kPoiList.get(position).getName());
						Intent mMapIntent = new Intent(BusSearchActivity.this,
								MainActivity.class);
						mMapIntent.putExtra("goto",
								BusStationDetailFragment.class.getName());
						mMapIntent.putExtra("obj", (Serializable) kPoiList
								.get(position));
						mMapIntent.putExtra("fromTag", "bussearchAct");
						// FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing MainActivity instance
						// to the front instead of stacking another one.
						mMapIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						startActivity(mMapIntent);
					}
				});

			} else if (type == 3) {
				// Unchecked cast: for type 3, obj must be a List<String>.
				historyList = (List<String>) obj;
				if (historyList != null && kPoiList != null
						&& kPoiList.size() <= 0) {
					return;
				} else if (historyList != null) {
					count = historyList.size();
					mSearchView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							// The last row is the clear label appended by getHistorySearchData.
							if (position == (count - 1)) {// 单击了一键清空
								showDeleteDialog();
							} else {
								String s = historyList.get(position);
								// Setting the text triggers onTextChanged, which starts a line or
								// station search for the chosen entry.
								mSearchEdit.setText(s + "");
								// Puts the cursor after the inserted text.
								mSearchEdit.setSelection(s.length());// 定位光标
							}
						}
					});
				}

			}
		}

		@Override
		public int getCount() {
			return count;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Types 1 and 2 share the bus_poi_item layout and differ only in icon and text; type 3
			// picks between two layouts by position.
			if (searchType == 1) {
				convertView = LayoutInflater.from(BusSearchActivity.this)
						.inflate(R.layout.bus_poi_item, parent, false);
				ImageView imgView = (ImageView) convertView
						.findViewById(R.id.iv_icon);
				TextView topView = (TextView) convertView
						.findViewById(R.id.tv_top);
				TextView downView = (TextView) convertView
						.findViewById(R.id.tv_down);

				if (lineData != null) {
					imgView.setImageResource(R.drawable.line_icon);
					KLineData linedata = lineData.get(position);
					// 获取之前完整名称
					String oldName = linedata.getName();
					// 分割字符串（得到公交线路名称
					String[] split = oldName.split("\\(", 2);
					// Example: "1路(A站-B站)" splits into "1路" and "A站-B站)", and the trailing ")" is
					// dropped for the second line; a name without "(" gives one part and an empty
					// second line.
					String newName = split[0];
					String startAndEndStationName = split.length > 1 ? split[1]
							.substring(0, split[1].length() - 1) : "";
					topView.setText(newName);
					downView.setText(startAndEndStationName);
				}
			} else if (searchType == 2) {

				convertView = LayoutInflater.from(BusSearchActivity.this)
						.inflate(R.layout.bus_poi_item, parent, false);
				ImageView imgView = (ImageView) convertView
						.findViewById(R.id.iv_icon);
				TextView topView = (TextView) convertView
						.findViewById(R.id.tv_top);
				TextView downView = (TextView) convertView
						.findViewById(R.id.tv_down);
				if (!kPoiList.isEmpty()) {
					imgView.setImageResource(R.drawable.poi_list);

					KPois pois = kPoiList.get(position);
					topView.setText(pois.getName());
					List<kStationData> stationData = pois.getStationData();
					String s = "";
					// Joins every line serving the station, adding " ; " after each name.
					for (kStationData kStationData : stationData) {
						s = s + kStationData.getLineName() + " ; ";
					}
					// Drops the trailing three-character " ; "; for example, "1 ; 2 ; " becomes "1
					// ; 2", and an empty string is left as is.
					String newS = s.length() >= 3 ? s.substring(0, s.length() - 3) : s;
					downView.setText(newS);
				}
			} else if (searchType == 3) {
				// The last position uses the clear-history layout instead of a text row, matching
				// the label added in getHistorySearchData.
				if (position == (count - 1)) {
					convertView = View.inflate(BusSearchActivity.this,
							R.layout.layout_clear_history, null);
				} else {
					convertView = LayoutInflater.from(BusSearchActivity.this)
							.inflate(R.layout.layout_bus_history_record_item,
									parent, false);
					TextView tvPoiTitle = (TextView) convertView
							.findViewById(R.id.title);
					String his = historyList.get(position);
					tvPoiTitle.setText(his);
				}
			}
			return convertView;
		}

	}
}
