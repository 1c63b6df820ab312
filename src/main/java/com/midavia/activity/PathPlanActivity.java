/*
 * Lets the user build an ordered list of positions (a start, optional way points and an end),
 * choose driving (route type 4), walking (5) or bus (6), and request a route. initView and
 * initData bind the views, read the saved route type and strategy flags, and show home and
 * company. onResume reloads the position list from PositionListManager, can run setOut once
 * without user action, and then calls initOutingStyle to lay out the page for the current mode.
 * setOut checks the list, turns it into from, to and way-point NaviLatLng lists, and passes them
 * to the PathPlanUtil singleton; a driving or walking success opens MainActivity, while bus
 * results fill a list on this page. Positions chosen on other screens come back as EventBus
 * MessageEvents to onMainEvent, which can start routing itself, and each mode keeps its own
 * history through CommonUtil.getHistoryTraceManager.
 */
package com.midavia.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.telnolix.api.location.DefalutLocationManager;
import com.telnolix.api.location.KLocation;
import com.telnolix.api.services.route.imp.BusRouteLine;
import com.telnolix.api.services.route.imp.BusRouteResult;
import com.telnolix.api.services.route.imp.BusSegment;
import com.telnolix.api.services.route.imp.RouteResult;
import com.melveria.android.navi.MapNavi;
import com.melveria.android.navi.model.NaviLatLng;
import com.midavia.R;
import com.midavia.adapter.BusLineAdapter;
import com.midavia.adapter.HistoryListAdapter;
import com.midavia.adapter.PositionListAdapter;
import com.midavia.bean.EnumPositionType;
import com.midavia.bean.HistoryListItem;
import com.midavia.bean.MessageEvent;
import com.midavia.bean.PathPlanStrategy;
import com.midavia.bean.PositionAttribute;
import com.midavia.fragment.GuideListFragment;
import com.midavia.historyrecord.FavoritePositionManager;
import com.midavia.historyrecord.HistoryTrace;
import com.midavia.historyrecord.HistoryTraceManager;
import com.midavia.util.CommonUtil;
import com.midavia.util.ConstantUtil;
import com.midavia.util.GlobalVar;
import com.midavia.util.MapUtil;
import com.midavia.util.PathPlanUtil;
import com.midavia.util.PositionListManager;
import com.midavia.util.SharePreferencesUtil;
import com.midavia.util.ToastUtil;
import com.midavia.view.ConfirmDialog;
import com.midavia.view.CustomPopWindow;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements PositionCallBackListener so the position list adapter can report row taps
 * (onItemClick) and way-point changes (noWayPoint, existWayPoint, removeWayPoint) back to this
 * screen.
 */
public class PathPlanActivity extends BaseActivity implements View.OnClickListener,
		PositionListAdapter.PositionCallBackListener {
	private ImageView mBackView;
	private TextView mSetOutView;
	private ImageView mChangePositionView;
	private ImageView mAddPositionView;
	private ImageView mDriveView;
	private ImageView mWalkView;
	private ImageView mBusView;
	private LinearLayout mLLChoice;
	private LinearLayout mLLSpace;
	private LinearLayout mLLHeader;
	private ListView mPositionListView;
	private LinearLayout mLLSetHome;
	private LinearLayout mLLSetCompany;
	private LinearLayout mLLEditHome;
	private LinearLayout mLLEditCompany;
	private TextView mHomeAddressView;
	private TextView mCompanyAddressView;
	private TextView mAvoidCostView;
	private TextView mAvoidHighSpeedView;
	private TextView mHighSpeedView;
	private TextView mAvoidCongestView;
	private LinearLayout mSearchBusView;
	private LinearLayout mLLRouteBus;
	private ListView mBuslineLv;
	private LinearLayout mLLRecommend;
	private ListView mHistoryRecordListView;
	private HistoryListAdapter mHistoryListAdapter;
	/**
	 * One row list per mode; initHistoryListView rebuilds only the current mode's list, and when a
	 * mode has traces its last row is a type-1 footer with no image or title that opens the
	 * clear-history dialog.
	 */
	private ArrayList<HistoryListItem> mDriveHistoryRecordList;
	private ArrayList<HistoryListItem> mWalkHistoryRecordList;
	private ArrayList<HistoryListItem> mBusHistoryRecordList;
	
	/**
	 * Separator between position names in a history row title, e.g. names A, B, C give "A  →  B  →
	 * C".
	 */
	private String mNameSpin = "  →  ";
	
	private MapNavi mMapNavi;
	private DefalutLocationManager mLocationManager; 
	
	private PositionListAdapter mPositionListAdpter;
	/**
	 * Ordered positions: index 0 is the start, the last index is the end, and anything between is
	 * a way point. setLatLngDataList reads coordinates (0,0) as the current location and (-1,-1)
	 * as not chosen yet.
	 */
	private ArrayList<PositionAttribute> mPositionList;
	/**
	 * The from list and the to list each hold exactly one point after setLatLngDataList or the
	 * home and company shortcuts fill them; all three lists go to roadCalculate.
	 */
	private List<NaviLatLng> mFromLatLngList;
	private List<NaviLatLng> mToLatLngList;
	private List<NaviLatLng> mWayPointLatLngList;
	/**
	 * Set from the launching bundle; onResume uses it once, resetting it to false before it calls
	 * setOut with toasts on.
	 */
	private boolean mbAutoRun; // 是否需要自动规划线路
	/**
	 * Read by dealBackClick to choose where back leads and whether markers show, and passed on to
	 * SearchPosActivity.
	 */
	private int mPathPlanTag;  // 路线规划标签，从哪个界面跳转到路线规划界面
	/**
	 * 4 drive, 5 walk, 6 bus, as the switch in initOutingStyle marks them; stored under
	 * "routeType" in shared preferences with 4 as the default.
	 */
	private int mRouteType;
	
	/**
	 * The popup content is inflated once in showRecommendPop and reused; mCustomPopWindow is
	 * created from the builder on each show and dismissed in setCkechedChange.
	 */
	private View mDialogContentView;
	private CustomPopWindow.PopupWindowBuilder mPopupWindowBuilder;
	private CustomPopWindow mCustomPopWindow;
	
	private TextView mRecommendTextView;
	
	/**
	 * Role of the last tapped position row, set in onItemClick and passed as the positionType to
	 * SearchPosActivity.
	 */
	private EnumPositionType mPositionType;
	
	/**
	 * Semi-transparent white for strategy labels that are off; labels that are on use Color.WHITE.
	 */
	private String transColor = "#55FFFFFF";
	
	/**
	 * Set whenever a route callback reports back; in bus mode it decides whether the result area
	 * or the bus search entry and history are shown. onMainEvent clears it on a map-point event.
	 */
	private boolean isBusRouted = false;
	/**
	 * True after a bus result code of 0 or 5; initOutingStyle shows the bus line list again only
	 * while this is set.
	 */
	private boolean isBusSuccess = false;
	/**
	 * Together with isBusRouted, lets initOutingStyle run bus routing again without a tap when the
	 * page returns to bus mode; refreshBusline clears it after a failed bus result.
	 */
	private boolean tempAutoRun = false;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_pathplan;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		
		// Created before any adapter exists because initHistoryListView clears and fills them by
		// mode.
		mDriveHistoryRecordList = new ArrayList<HistoryListItem>();
		mWalkHistoryRecordList = new ArrayList<HistoryListItem>();
		mBusHistoryRecordList = new ArrayList<HistoryListItem>();
		mBackView = (ImageView) findViewById(R.id.iv_back);
		mSetOutView = (TextView) findViewById(R.id.tv_set_out);
		mChangePositionView = (ImageView) findViewById(R.id.iv_change_position);
		mAddPositionView = (ImageView) findViewById(R.id.iv_add_position);
		mDriveView = (ImageView) findViewById(R.id.iv_drive);
		mWalkView = (ImageView) findViewById(R.id.iv_walk);
		mBusView = (ImageView) findViewById(R.id.iv_bus);
		mLLChoice = (LinearLayout) findViewById(R.id.ll_choice_style);
		mLLSpace = (LinearLayout) findViewById(R.id.ll_space);
		mLLHeader = (LinearLayout) findViewById(R.id.ll_header);
		mPositionListView = (ListView) findViewById(R.id.lv_position);
		
		mLLSetHome = (LinearLayout) findViewById(R.id.ll_set_home);
		mLLSetCompany = (LinearLayout) findViewById(R.id.ll_set_company);
		mLLEditHome = (LinearLayout) findViewById(R.id.ll_edit_home);
		mLLEditCompany = (LinearLayout) findViewById(R.id.ll_edit_company);
		mSearchBusView = (LinearLayout) findViewById(R.id.ll_search_bus);
		
		
		mHomeAddressView = (TextView) findViewById(R.id.tv_home_address);
		mCompanyAddressView = (TextView) findViewById(R.id.tv_company_address);
		mAvoidCostView = (TextView) findViewById(R.id.tv_avoid_cost);
		mAvoidHighSpeedView = (TextView) findViewById(R.id.tv_avoid_highspeed);
		mHighSpeedView = (TextView) findViewById(R.id.tv_highspeed);
		mAvoidCongestView = (TextView) findViewById(R.id.tv_avoid_congestion);
		
		mLLRouteBus = (LinearLayout) findViewById(R.id.ll_route_bus);
		mLLRecommend = (LinearLayout) findViewById(R.id.ll_recommend);
		mBuslineLv = (ListView) findViewById(R.id.lv_busline);
		mRecommendTextView = (TextView)findViewById(R.id.tv_recommend);
		
		mHistoryRecordListView = (ListView) findViewById(R.id.lv_history_record);
		
		
		// The same MapNavi instance is passed to MapUtil, and getPathPlanStrategy later uses it to
		// turn the strategy flags into PATHPLANCOND.
		mMapNavi = MapNavi.getInstance(this);
		MapUtil.setMapNavi(mMapNavi);
		
		mLocationManager = DefalutLocationManager.getInstance(this);
		
		// Read again in onResume, so the mode chosen on an earlier visit comes back.
		mRouteType = SharePreferencesUtil.readInt(this, "routeType", 4);
		
		
		// Paired with unregister in onDestroy; onMainEvent receives picked positions on the main
		// thread.
		EventBus.getDefault().register(this);
		
		// Prepares favorite storage before initHomeAndCompany reads home and company through
		// GlobalVar.
		FavoritePositionManager.InitSharePref(this);	
	}

	@Override
	protected void initData() {
		getBundleData(); // 获取从其他界面跳转过来的数据
		
		initPathPlanStrategy(); // 初始化路线规划策略
		initHomeAndCompany();
		// Only creates empty coordinate lists; the visible position list is loaded in onResume.
		initPositionList(); // 初始化位置列表

		// initOutingStyle ends with mHistoryListAdapter.notifyDataSetChanged, so an adapter must
		// exist before it runs; this call creates the first one.
		initHistoryListView();
		setOnClickListener();
		
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Bundle bundle = intent.getBundleExtra("bundle");	
		if (bundle != null) {
			mbAutoRun = bundle.getBoolean("mbAutoRun");
			tempAutoRun = mbAutoRun;
			mPathPlanTag = bundle.getInt("pathPlanTag");
		}
		initPathPlanStrategy();
	}
	
	/**
	 * With no intent or no "bundle" extra, mbAutoRun and mPathPlanTag keep their field defaults of
	 * false and 0.
	 */
	private void getBundleData() {
		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = intent.getBundleExtra("bundle");	
			if (bundle != null) {
				mbAutoRun = bundle.getBoolean("mbAutoRun");
				tempAutoRun = mbAutoRun;
				mPathPlanTag = bundle.getInt("pathPlanTag");
			}
		}
	}
	
	/**
	 * mAddPositionView is left out here because initOutingStyle attaches or detaches it by mode.
	 */
	private void setOnClickListener() {
		
		mBackView.setOnClickListener(this);
		mSetOutView.setOnClickListener(this);
		mChangePositionView.setOnClickListener(this);
		mLLSetHome.setOnClickListener(this);
		mLLSetCompany.setOnClickListener(this);
		mLLEditHome.setOnClickListener(this);
		mLLEditCompany.setOnClickListener(this);
		
		mDriveView.setOnClickListener(this);
		mWalkView.setOnClickListener(this);
		mBusView.setOnClickListener(this);
		mAvoidCostView.setOnClickListener(this);
		mAvoidHighSpeedView.setOnClickListener(this);
		mHighSpeedView.setOnClickListener(this);
		mAvoidCongestView.setOnClickListener(this);
		mSearchBusView.setOnClickListener(this);
		mLLRecommend.setOnClickListener(this);
		
	}

	/** 
	 * 初始化路线策略
	 */
	private void initPathPlanStrategy() {
		// Loads the four static flags of PathPlanStrategy from storage before each label is
		// colored from them.
		PathPlanStrategy.readPathPlanStrategy(this);
		
		setStrategyText(PathPlanStrategy.b_avoid_cost, mAvoidCostView);
		setStrategyText(PathPlanStrategy.b_avoid_high_speed, mAvoidHighSpeedView);
		setStrategyText(PathPlanStrategy.b_high_speed, mHighSpeedView);
		setStrategyText(PathPlanStrategy.b_avoid_congestion, mAvoidCongestView);
	}
	
	private void setStrategyText(boolean isChecked, TextView view) {
		if(isChecked) {
			view.setTextColor(Color.WHITE);
		} else {
			view.setTextColor(Color.parseColor(transColor));
		}
	}
	/** 
	 * 读取家与公司的位置
	 */
	private void initHomeAndCompany() {
		// With no saved home or company the label reads as a prompt to tap and set one; tapping
		// then opens the search screen through setHomeAddress or setCompanyAddress.
		PositionAttribute home = GlobalVar.GetFavoritePositionManager().GetHome();
		if(home != null) {
			mHomeAddressView.setText(home.name);
		} else {
			mHomeAddressView.setText("点击设置");
		}
		
		PositionAttribute company = GlobalVar.GetFavoritePositionManager().GetCompany();
		if(company != null) {
			mCompanyAddressView.setText(company.name);
		} else {
			mCompanyAddressView.setText("点击设置");
		}
	}
	
	
	private void initPositionList() {
		// Each old list is emptied before a new one replaces the field, so any other holder of the
		// old reference sees an empty list.
		if (mFromLatLngList != null) {
			mFromLatLngList.clear();
		}
		mFromLatLngList = new ArrayList<NaviLatLng>();
		if (mToLatLngList != null) {
			mToLatLngList.clear();
		}
		mToLatLngList = new ArrayList<NaviLatLng>();
		if (mWayPointLatLngList != null) {
			mWayPointLatLngList.clear();
		}
		mWayPointLatLngList = new ArrayList<NaviLatLng>();
	}
	
	
	/**
	 * Lays out the page for mRouteType: drive shows the strategy header, the add-way-point button
	 * and history; walk hides the strategy parts; bus shows either the search entry with history
	 * or the result area of an earlier search, and may route again. It always ends by refreshing
	 * the history adapter.
	 */
	private void initOutingStyle() {
		// Exactly one mode icon is selected at a time; setRouteTypeChecked relies on this to
		// ignore a tap on the current mode.
		mDriveView.setSelected(mRouteType == 4);
		mWalkView.setSelected(mRouteType == 5);
		mBusView.setSelected(mRouteType == 6);
		switch (mRouteType) {
		case 4: // 驾车
			// Drive and walk clear the event flag here, so only bus mode uses it to skip one
			// automatic setOut.
			tempAutoRun = true;
			ConstantUtil.isFromEventMessage = false; 
			mSetOutView.setText("开车去");
			// The go button is highlighted only when the list passes isValidPosition; passing
			// false suppresses the toasts.
			mSetOutView.setSelected(isValidPosition(false)); 
			mAddPositionView.setImageResource(R.drawable.add_pass);
			mSearchBusView.setVisibility(View.GONE);
			mLLRouteBus.setVisibility(View.GONE);
			mLLChoice.setVisibility(View.VISIBLE);
			mLLHeader.setVisibility(View.VISIBLE);
			mLLSpace.setVisibility(View.VISIBLE);
			mHistoryRecordListView.setVisibility(View.VISIBLE);
			mBuslineLv.setVisibility(View.GONE);
			
			// Only drive mode listens on the add button; walk and bus detach it, so the
			// iv_add_position case in onClick fires only in drive mode.
			mAddPositionView.setOnClickListener(this);  
			mPositionListAdpter.setDrive(true);
			initHistoryListView();
			break;
		case 5: // 步行
			tempAutoRun = true;
			ConstantUtil.isFromEventMessage = false; // 重置事件消息标记
			mSetOutView.setText("走路去");
			mSetOutView.setSelected(isValidPosition(false)); 
			mAddPositionView.setImageResource(R.drawable.route_three_point);
			mSearchBusView.setVisibility(View.GONE);
			mLLRouteBus.setVisibility(View.GONE);
			mLLChoice.setVisibility(View.GONE);
			mLLHeader.setVisibility(View.GONE);
			mLLSpace.setVisibility(View.GONE);
			
			mBuslineLv.setVisibility(View.GONE);
			
			mHistoryRecordListView.setVisibility(View.VISIBLE);
			mAddPositionView.setOnClickListener(null);
			mPositionListAdpter.setDrive(false);
			initHistoryListView();

			break;
		case 6: // 公交
			mSetOutView.setText("乘公交");
			mSetOutView.setSelected(isValidPosition(false));
			
			mAddPositionView.setImageResource(R.drawable.route_three_point);
			// A bus search has already reported back, so its result area replaces the search entry
			// and history.
			if(isBusRouted) {
				mSearchBusView.setVisibility(View.GONE);
				mLLRouteBus.setVisibility(View.VISIBLE);
				mHistoryRecordListView.setVisibility(View.GONE);
				// isSamePositon can show a toast and hide the line list when the start equals the
				// end.
				if(isBusSuccess && !isSamePositon()){
					mBuslineLv.setVisibility(View.VISIBLE);
				}
			} else {
				mSearchBusView.setVisibility(View.VISIBLE);
				mHistoryRecordListView.setVisibility(View.VISIBLE);
				mLLRouteBus.setVisibility(View.GONE);
				mBuslineLv.setVisibility(View.GONE);
			}

			mLLChoice.setVisibility(View.GONE);
			mLLHeader.setVisibility(View.GONE);
			mLLSpace.setVisibility(View.VISIBLE);
			
			mAddPositionView.setOnClickListener(null);
			mPositionListAdpter.setDrive(false);
			// When a bus result exists and re-running is allowed, the route is recalculated
			// quietly. After an EventBus event, onMainEvent runs setOut itself, so the flag is
			// consumed here once instead of starting a second search.
			if(isBusRouted && tempAutoRun ){
				if(!ConstantUtil.isFromEventMessage) { // 由事件消息进来时不自动setOut
					setOut(false); 
				} else { // 重置事件消息标记
					ConstantUtil.isFromEventMessage = false;
				}
				Log.i("TAG", "pathplan ROUTE_BUS click");
			} else {
				if(mHistoryRecordListView.getVisibility() == View.VISIBLE){
					initHistoryListView();
				}

			}
			
			break;
		default:
			break;
		}
		
		// initHistoryListView may have replaced the adapter above; this refresh acts on whichever
		// adapter is current.
		mHistoryListAdapter.notifyDataSetChanged();
		
	}

	
	@Override
	public void onResume() {
		super.onResume();
		
		// Reloaded on every resume. An empty list gets the defaults "我的位置" at (0,0), meaning the
		// current location, and the placeholder "未知位置" at (-1,-1).
		mPositionList = PositionListManager.getPositionList();
		if(mPositionList.isEmpty()) {
			// 默认为我的位置到未知位置
			mPositionList.add(new PositionAttribute("我的位置", null, null, "", 0.0, 0.0, 1, "其他"));
			mPositionList.add(new PositionAttribute("未知位置", null, null, "", -1.0, -1.0, 1, "其他"));
		}
		// A new adapter on each resume because mPositionList may now be a different object;
		// onMainEvent also reassigns it.
		mPositionListAdpter = new PositionListAdapter(this, mPositionList, this);
		mPositionListView.setAdapter(mPositionListAdpter);	
		mPositionListAdpter.notifyDataSetChanged();
		
		// One-shot automatic routing: the flag is cleared before setOut so later resumes do not
		// route again. setOut here uses the mRouteType held before the re-read below.
		if (mbAutoRun) {
			tempAutoRun = mbAutoRun;
			mbAutoRun = false;
			setOut(true);
		}
		
		mRouteType = SharePreferencesUtil.readInt(this, "routeType", 4);
		initOutingStyle();
	}
	/** 
	 * 判断是否为有效的位置列表
	 */
	private boolean isValidPosition(boolean bToast) {
		boolean bValid = false;
		if (mPositionList != null && mPositionList.size() > 0) {
			int size = mPositionList.size();
			if (mRouteType == 4) {
				for (int i = 0; i < size; i++) {
					PositionAttribute position = mPositionList.get(i);
					if (position != null 
							&& (position.latitude < 0 || position.longitude < 0)) {
						String hint;
						if (i == 0) {
							hint = "请输入起点";
						} else if (i == size - 1) {
							hint = "请输入终点";
						} else {
							if (size == 3) {
								hint = "请输入途径地";
							} else {
								// Way points are numbered by index only when there can be more
								// than one: in a list of 4 with index 2 unset the hint is
								// "请输入途径地2", while the single way point of a 3-entry list gets no
								// number.
								hint = "请输入途径地" + i; 
							}
						}
						if(bToast) {
							ToastUtil.showToast(this, hint);
						}
						return bValid;
					}
				}
			} else if (mRouteType == 5
					|| mRouteType == 6) {
				PositionAttribute startPosition = mPositionList.get(0);
				if (startPosition == null
						|| (startPosition.latitude < 0 || startPosition.longitude < 0)) {
					String hint = "请输入起点";
					if(bToast) {
						ToastUtil.showToast(this, hint);
					}
					return bValid;
				}
				
				PositionAttribute endPosition = mPositionList.get(mPositionList.size() - 1);
				if (endPosition == null 
						|| (endPosition.latitude < 0 || endPosition.longitude < 0)) {
					String hint = "请输入终点";
					if(bToast) {
						ToastUtil.showToast(this, hint);
					}
					return bValid;
				}
			}
			bValid = true;
		}
		
		return bValid;
	}
	
	/** 
	 * 初始化历史记录列表
	 */
	private void initHistoryListView() {
		// Only the current mode's rows are rebuilt; the other two lists keep their old rows.
		if(mRouteType == 4) {
			mDriveHistoryRecordList.clear();
		} else if (mRouteType == 5) {
			mWalkHistoryRecordList.clear();
		} else if (mRouteType == 6) {
			mBusHistoryRecordList.clear();
		}
		Resources res = getResources();
		// Each trace becomes a type-0 row whose title joins its non-null position names with
		// mNameSpin, e.g. "我的位置" and "X" give "我的位置  →  X".
		LinkedList<HistoryTrace> historyTraceList = CommonUtil.getHistoryTraceManager(mRouteType).getList();
		if (historyTraceList != null && historyTraceList.size() != 0) {
			for (int i = 0; i < historyTraceList.size(); i++) {
				HistoryTrace trace  = historyTraceList.get(i);
				if(trace != null) { 
					String title = null;
					List<PositionAttribute> posList = trace.getPositionList();
					for(int j = 0; j < posList.size(); j++){
						PositionAttribute position = posList.get(j);
						if(position != null) {
							if(j == 0){
								title = position.name;
							}else {
								title += mNameSpin + position.name;
							}
						}
					}
					HistoryListItem item = new HistoryListItem();
					item.setImage(res.getDrawable(R.drawable.trace_history_record));
					item.setTitle(title);
					item.setType(0);
					if(mRouteType == 4) {
						mDriveHistoryRecordList.add(item);
					} else if (mRouteType == 5) {
						mWalkHistoryRecordList.add(item);
					} else if (mRouteType == 6) {
						mBusHistoryRecordList.add(item);
					}									
				}
			}
			// The footer row goes after all traces, so its index equals the list size minus one,
			// which the click handler checks.
			if(mRouteType == 4) {
				mDriveHistoryRecordList.add(new HistoryListItem(null,null, 1));
			} else if (mRouteType == 5) {
				mWalkHistoryRecordList.add(new HistoryListItem(null,null, 1));
			} else if (mRouteType == 6) {
				mBusHistoryRecordList.add(new HistoryListItem(null,null, 1));
			}
		} else if (historyTraceList != null && historyTraceList.size() == 0){
				if(mRouteType == 4) {
					mDriveHistoryRecordList.clear();
				} else if (mRouteType == 5) {
					mWalkHistoryRecordList.clear();
				} else if (mRouteType == 6) {
					mBusHistoryRecordList.clear();
				}
		}
		
		// A new adapter on every call, bound to the current mode's row list; showConfirmDialog
		// later refreshes whichever adapter is current.
		if(mRouteType == 4) {
			mHistoryListAdapter = new HistoryListAdapter(this, mDriveHistoryRecordList);
		} else if (mRouteType == 5) {
			mHistoryListAdapter = new HistoryListAdapter(this, mWalkHistoryRecordList);
		} else if (mRouteType == 6) {
			mHistoryListAdapter = new HistoryListAdapter(this, mBusHistoryRecordList);
		}
		mHistoryRecordListView.setAdapter(mHistoryListAdapter);
		// The click listener is replaced each time this method runs, so it always sees the current
		// mode.
		mHistoryRecordListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// The list is disabled for 500 ms to ignore quick repeat taps while a route
				// request starts.
				mHistoryRecordListView.setEnabled(false);
				new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
					
					@Override
					public void run() {
						mHistoryRecordListView.setEnabled(true);
						
					}
				}, 500);
				// In every mode the last row is the footer, so tapping it asks to clear history
				// instead of routing.
				if (mRouteType == 4) {
					if (position == mDriveHistoryRecordList.size() -1) {
						showConfirmDialog();
						return;
					}
				} else if (mRouteType == 5) {
					if (position == mWalkHistoryRecordList.size() -1) {
						showConfirmDialog();
						return;
					}
				} else if (mRouteType == 6) {
					if (position == mBusHistoryRecordList.size() -1) {
						showConfirmDialog();
						return;
					}
					// Bus mode highlights the go button before the trace is loaded.
					mSetOutView.setSelected(true);
				}
				
				// Row index maps straight to trace index because rows were built in trace order
				// with the footer added last.
				LinkedList<HistoryTrace> list = CommonUtil.getHistoryTraceManager(mRouteType).getList();
				HistoryTrace trace  = list.get(position);
				if(trace != null) {
					List<PositionAttribute> posList = trace.getPositionList();
					// Traces with fewer than two positions are ignored; otherwise the trace
					// replaces the whole current list.
					if(posList.size() >= 2) {
						mPositionList.clear();
						for (int i = 0; i < posList.size(); i++) {
							PositionAttribute pos = posList.get(i);
							mPositionList.add(pos);
						}
						
						// The add button is hidden once a way point exists (more than two
						// entries), as existWayPoint does.
						mAddPositionView.setVisibility(View.VISIBLE);
						if(mPositionList.size() > 2) {
							mAddPositionView.setVisibility(View.GONE);
						}
						Location myLocation = mLocationManager.getMyLocation();
						// Coordinates are rebuilt against the current location because "我的位置" and
						// (0,0) entries resolve to it; the list goes back to PositionListManager
						// before routing starts.
						if(setLatLngDataList(myLocation)) {
							PositionListManager.setPositionList(mPositionList);
							mPositionListAdpter.notifyDataSetChanged();
							if (mRouteType == 6) {
								routeBusLine(); // 公交线路规划
							} else {
								routeDriveAndWalk(); // 驾车、步行路线规划
							}
						}
					}
				}	
				
				HistoryTrace changedStortTrace = trace;
				// The tapped trace goes to changeSort after any routing attempt, whether or not
				// routing started; a null trace is passed on as well.
				CommonUtil.getHistoryTraceManager(mRouteType).changeSort(changedStortTrace);
			}
		});
		
		
	}
	/** 
	 * 驾车、步行的路线规划
	 */
	private void routeDriveAndWalk() {
		// Starts a drive or walk calculation with the saved PATHPLANCOND strategy and registers
		// the result callback on the shared PathPlanUtil. On success it opens MainActivity on
		// GuideListFragment at the chosen route index and records the list as history; a failure
		// does nothing here.
		PathPlanUtil roadPlanUtil = PathPlanUtil.getInstance();
		roadPlanUtil.roadCalculate(this, mFromLatLngList, mToLatLngList, mWayPointLatLngList, 
				PathPlanStrategy.PATHPLANCOND, mRouteType, 0, true);	
		roadPlanUtil.setOnRouteFinishCallback(new PathPlanUtil.OnRouteFinishCallback() {
			
			@Override
			public void onSuccess(int routeType, int curIndex) {
				// Set on drive and walk success too, so a later switch to bus mode shows the
				// result area.
				isBusRouted = true;
				MapUtil.setPositionMarkerVisibility(false);
				Intent intent = new Intent(PathPlanActivity.this, MainActivity.class);
				intent.putExtra("curIndex", curIndex);	
				intent.putExtra("goto", GuideListFragment.class.getName());
				// REORDER_TO_FRONT brings an existing MainActivity instance forward instead of
				// stacking a new one.
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
				
				// History is recorded only once routing succeeds, then written to that mode's
				// file.
				addHistoryTrace(); // 将路线规划添加到历史记录
				CommonUtil.getHistoryTraceManager(mRouteType).saveFile(mRouteType);
			}
			
			@Override
			public void onFailure(int routeType, int curIndex) {					
				
			}
		});
	}
	/** 
	 * 出发
	 */
	private void setOut(boolean bToast) {
		// Validation (with optional toasts) and the coordinate build must both pass before a
		// request is sent; route type 6 goes to bus routing and every other type to driving or
		// walking.
		if (isValidPosition(bToast)) {
			Location myLocation = mLocationManager.getMyLocation();
			if (setLatLngDataList(myLocation)) {
				if (mRouteType == 6) {
					routeBusLine(); // 公交线路规划
				} else {
					routeDriveAndWalk(); // 驾车、步行路线规划
				}
			}
		}
	}
	/** 
	 * 公交线路规划
	 */
	private void routeBusLine() {
		// Bus routing uses ConstantUtil.bus_plan_strategy, which the popup sets to 1, 100, 10 or
		// 1000 for its four options. Codes 0 and 5 list the lines of the first RouteResult. Code 7
		// can filter the lines already shown locally. Every other code shows a toast and calls
		// refreshBusline.
		PathPlanUtil roadPlanUtil = PathPlanUtil.getInstance();
		roadPlanUtil.roadCalculate(this, mFromLatLngList, mToLatLngList, mWayPointLatLngList, 
				ConstantUtil.bus_plan_strategy, mRouteType, 0, true);	
		roadPlanUtil.setOnBusRouteFinishCallback(new PathPlanUtil.OnBusRouteFinishCallback() {
			
			@Override
			public void onFinish(BusRouteResult busRouteResult, int resultCode) {
				// These run for every result code, so even a failure replaces the search entry
				// with the result area.
				isBusRouted = true;
				mLLRouteBus.setVisibility(View.VISIBLE);	
				mSearchBusView.setVisibility(View.GONE);
				if(resultCode == 0 || resultCode == 5) { // 0、5为规划成功
					isBusSuccess = true;
					tempAutoRun = true;
					// History is saved before the result list is checked, so a success with no
					// RouteResult still records the trace.
					addHistoryTrace(); // 将路线规划添加到历史记录
					CommonUtil.getHistoryTraceManager(mRouteType).saveFile(mRouteType);
					List<RouteResult> busRouteResults = busRouteResult.getBusRouteResults();
					if(busRouteResults == null || busRouteResults.size() <= 0){
						return;
					}
					// Only the first RouteResult is used; each of its lines is a row, and tapping
					// a row sends the whole RouteResult plus the row index to MainActivity.
					final RouteResult routeResult = busRouteResults.get(0);
					List<BusRouteLine> busLines = routeResult.getBusLines();  //获得路线
					mBuslineLv.setVisibility(View.VISIBLE);
					BusLineAdapter busLineAdapter = new BusLineAdapter(PathPlanActivity.this, busLines);
					mBuslineLv.setAdapter(busLineAdapter);
					busLineAdapter.notifyDataSetChanged();
					mBuslineLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
							
							MapUtil.setPositionMarkerVisibility(false);
							Intent intent = new Intent(PathPlanActivity.this, MainActivity.class);
							intent.putExtra("routeResult", routeResult);
							intent.putExtra("curIndex", position);	
							intent.putExtra("goto", GuideListFragment.class.getName());
							intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
							startActivity(intent);
							
						}
					});
				
				} else if(resultCode == 1){
					refreshBusline();
					ToastUtil.showToast(PathPlanActivity.this, "找不到起点");
				} else if(resultCode == 2){
					refreshBusline();
					ToastUtil.showToast(PathPlanActivity.this, "找不到终点");
				} else if (resultCode == 3) {
					refreshBusline();
					ToastUtil.showToast(PathPlanActivity.this, "规划线路失败");
				} else if (resultCode == 4) {
					refreshBusline();
					ToastUtil.showToast(PathPlanActivity.this, "起终点距离200米以内，不规划线路，建议步行");
				} else if (resultCode == 6) {
					refreshBusline();
					ToastUtil.showToast(PathPlanActivity.this, "输入参数错误");
				} else if (resultCode == 7) { // 返回结果为空
					// Code 7 with the no-subway strategy (1000) filters the lines the previous
					// adapter holds through getSubwaryResult; with no earlier adapter only a toast
					// is shown.
					BusLineAdapter busLineAdapter = (BusLineAdapter) mBuslineLv.getAdapter();
					if(busLineAdapter == null) {
						ToastUtil.showToast(PathPlanActivity.this, "返回结果为空");
					} else {
						List<BusRouteLine> busLines = busLineAdapter.getList();
						if(ConstantUtil.bus_plan_strategy == 1000
													&& busLines != null && busLines.size() > 0){
						
							getSubwaryResult(busLines);
						} else {
							refreshBusline();
							ToastUtil.showToast(PathPlanActivity.this, "返回结果为空");
						}
						
					}				
				} else if (resultCode == 8) {
					refreshBusline();
					ToastUtil.showToast(PathPlanActivity.this, "网络连接异常");
				} else if (resultCode == 9) {
					refreshBusline();
					ToastUtil.showToast(PathPlanActivity.this, "请求超时异常");
				} else if (resultCode == 10) {
					refreshBusline();
					ToastUtil.showToast(PathPlanActivity.this, "流异常");
				} else if (resultCode == 11) {
					refreshBusline();
					ToastUtil.showToast(PathPlanActivity.this, "Json解析异常");
				} else if (resultCode == 12) {
					refreshBusline();
					ToastUtil.showToast(PathPlanActivity.this, "其他异常");
				}
			}
		});
	
		
	}
	
	/**
	 * Clears the success and re-run flags and hides both lists; unlike buslineFail it also clears
	 * tempAutoRun, so returning to bus mode does not route again.
	 */
	protected void refreshBusline() {
		isBusSuccess = false;
		tempAutoRun = false;
		mBuslineLv.setVisibility(View.GONE);
		mHistoryRecordListView.setVisibility(View.GONE);
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_back: // 返回按钮
			dealBackClick();
			
			break;
			
		case R.id.iv_drive: // 开车出行
			// setRouteTypeChecked ignores a tap on the mode already selected.
			setRouteTypeChecked(mDriveView, 4);
			break;
			
		case R.id.iv_walk: // 步行出行
			setRouteTypeChecked(mWalkView, 5);
			break;
			
		case R.id.iv_bus: // 乘坐公交出行
			setRouteTypeChecked(mBusView, 6);
			break;
			
		case R.id.tv_set_out: // 出发
			setOut(true);
			break;
			
		case R.id.iv_add_position: // 添加途经地
			// Drive mode only: an unset placeholder goes in at index 1, right after the start. The
			// button is then hidden, and the go button stays off until the new way point is
			// chosen.
			mAddPositionView.setVisibility(View.GONE);
			mPositionList.add(1, new PositionAttribute("未知位置", null, null, "", -1.0, -1.0, 1, "其他"));
			mPositionListAdpter.notifyDataSetChanged();
			mSetOutView.setSelected(isValidPosition(false));
			break;
			
		case R.id.iv_change_position: // 位置列表首尾互换
			// Reverses the whole list by swapping entries i and size-1-i for half the size. For
			// [A, W, B], cnt is 1 and the result is [B, W, A]; the middle entry of an odd-sized
			// list stays in place.
			int cnt = mPositionList.size() / 2;
			for (int i = 0; i < cnt; i++) {
				int start_index = i;
				int end_index = mPositionList.size() - 1 - i;
			
				PositionAttribute startLatLng = mPositionList.get(start_index);
				PositionAttribute endLatLng = mPositionList.get(end_index);
				
				PositionAttribute tempLatLng = startLatLng;
				mPositionList.remove(start_index);
				// Each remove is followed by an add at the same index, so the size, and with it
				// end_index, stays the same during the swap.
				mPositionList.add(start_index, endLatLng); 
				mPositionList.remove(end_index);
				mPositionList.add(end_index, tempLatLng); 
			}
			mPositionListAdpter.notifyDataSetChanged();		
			
			break;
			
		case R.id.tv_avoid_congestion:
			// Avoid-congestion toggles on its own. Each strategy toggle then recomputes
			// PATHPLANCOND and saves the flags.
			if(PathPlanStrategy.b_avoid_congestion) {
				PathPlanStrategy.b_avoid_congestion = false;
				mAvoidCongestView.setTextColor(Color.parseColor(transColor));
			} else {
				PathPlanStrategy.b_avoid_congestion = true;
				mAvoidCongestView.setTextColor(Color.WHITE);
			}
			getPathPlanStrategy(); // 获取规划策略
			break;
			
		case R.id.tv_avoid_cost:
			// Turning avoid-cost on turns high-speed off, as avoid-high-speed does below; the two
			// cannot be on together with high-speed.
			if(PathPlanStrategy.b_avoid_cost) {
				PathPlanStrategy.b_avoid_cost = false;
				mAvoidCostView.setTextColor(Color.parseColor(transColor));
			} else {
				PathPlanStrategy.b_avoid_cost = true;
				PathPlanStrategy.b_high_speed = false;
				mAvoidCostView.setTextColor(Color.WHITE);
				mHighSpeedView.setTextColor(Color.parseColor(transColor));
			}
			getPathPlanStrategy(); // 获取规划策略
			break;
			
		case R.id.tv_avoid_highspeed:
			if(PathPlanStrategy.b_avoid_high_speed) {
				PathPlanStrategy.b_avoid_high_speed = false;
				mAvoidHighSpeedView.setTextColor(Color.parseColor(transColor));
			} else {
				PathPlanStrategy.b_avoid_high_speed = true;
				PathPlanStrategy.b_high_speed = false;
				mAvoidHighSpeedView.setTextColor(Color.WHITE);
				mHighSpeedView.setTextColor(Color.parseColor(transColor));
			}
			getPathPlanStrategy(); // 获取规划策略
			break;
			
		case R.id.tv_highspeed:
			if(PathPlanStrategy.b_high_speed) {
				PathPlanStrategy.b_high_speed = false;
				mHighSpeedView.setTextColor(Color.parseColor(transColor));
			} else {
				// Turning high-speed on turns off both avoid-cost and avoid-high-speed, with their
				// labels dimmed to match.
				PathPlanStrategy.b_high_speed = true;
				PathPlanStrategy.b_avoid_cost = false;
				PathPlanStrategy.b_avoid_high_speed = false;
				mHighSpeedView.setTextColor(Color.WHITE);
				mAvoidCostView.setTextColor(Color.parseColor(transColor));
				mAvoidHighSpeedView.setTextColor(Color.parseColor(transColor));
			}
			getPathPlanStrategy(); // 获取规划策略
			break;
			
		case R.id.ll_search_bus: // 搜索公交
			goToActivity(BusSearchActivity.class, false);
			break;
			
		case R.id.ll_recommend: // 公交策略选择
			showRecommendPop();
			break;
			
		case R.id.ll_edit_company: // 编辑公司
			// Edit always opens the search screen, while the set rows below route at once when a
			// favorite is already saved.
			jumpToSearchPosActivity(EnumPositionType.eCompanyPosition.value());
			break;
			
		case R.id.ll_edit_home: // 编辑家
			jumpToSearchPosActivity(EnumPositionType.eHomePosition.value());
			break;
			
		case R.id.ll_set_home: // 设置家的位置
			setHomeAddress(EnumPositionType.eHomePosition.value());
			break;
			
		case R.id.ll_set_company: // 设置公司的位置
			setCompanyAddress(EnumPositionType.eCompanyPosition.value());
			break;

		default:
			break;
		}
	}
	private void dealBackClick(){
		// Position and favorite markers are shown again only when mPathPlanTag is 12. The shared
		// position list is cleared, and the bus strategy returns to 1, the popup's recommended
		// option, after navigation starts.
		MapUtil.setPositionMarkerVisibility(mPathPlanTag == 12);
		MapUtil.setAllFavoritePositionMarkersVisible(mPathPlanTag == 12);
		PositionListManager.clearPositionList();
		
		if (mPathPlanTag == ConstantUtil.FROM_STATION_DETAIL_TO_SURROUND) {
			goToActivity(StationDetailActivity.class, true);
		} else {
			goToActivity(MainActivity.class, true);
		}
		ConstantUtil.bus_plan_strategy = 1;
	}
	private void showRecommendPop() {
		// Content, builder and radio listeners are set up once; create() is called on each show,
		// and the popup is anchored just below the bus result area.
		if(mDialogContentView == null) {
			mDialogContentView = LayoutInflater.from(this)
	        		.inflate(R.layout.pop_recommend, null);
			mPopupWindowBuilder = new CustomPopWindow.PopupWindowBuilder(this);
			mPopupWindowBuilder.setView(mDialogContentView)
		        	.size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
			        .setFocusable(true)
			        .setOutsideTouchable(true) 
			        .enableBackgroundDark(true)
			        .setBgDarkAlpha(0.7f); // 控制亮度
			
			setPopItemClick(mDialogContentView);
		}

		mCustomPopWindow = mPopupWindowBuilder.create();
		
		mCustomPopWindow.showAsDropDown(mLLRouteBus, 0, 0);
	}
	
	private void setPopItemClick(View contentView) {
		// One listener serves all four radio buttons; each button maps to a strategy code and a
		// label: 1 recommended, 100 less walking, 10 fewer transfers, 1000 no subway.
		CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				
				switch (buttonView.getId()) {
				case R.id.rb_recommend:
					setCkechedChange(buttonView, isChecked, 1, "推荐路线");
					break;
					
				case R.id.rb_walk_less: 
					setCkechedChange(buttonView, isChecked, 100, "步行少");
					break;
						
				case R.id.rb_transfer_less:
					setCkechedChange(buttonView, isChecked, 10, "换乘少");
					break;
					
				case R.id.rb_no_subway:
					setCkechedChange(buttonView, isChecked, 1000, "不坐地铁");
					break;
					
				default:
					break;
				}
			}
		};
		
		RadioButton recommendButton = (RadioButton) contentView.findViewById(R.id.rb_recommend);
		RadioButton walkLessButton = (RadioButton) contentView.findViewById(R.id.rb_walk_less);
		RadioButton transferLessButton = (RadioButton) contentView.findViewById(R.id.rb_transfer_less);
		RadioButton notSubwayButton = (RadioButton) contentView.findViewById(R.id.rb_no_subway);
		
		recommendButton.setOnCheckedChangeListener(listener);
		walkLessButton.setOnCheckedChangeListener(listener);
		transferLessButton.setOnCheckedChangeListener(listener);
		notSubwayButton.setOnCheckedChangeListener(listener);
		
		// 默认选中
		RadioGroup group = (RadioGroup) contentView;
		RadioButton childButton = (RadioButton) group.findViewById(group.getCheckedRadioButtonId());
		Drawable drawable = getResources().getDrawable(R.drawable.checked_icon);
		childButton.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
		
	}
	

	
	/**
	 * Runs for a button being checked or unchecked. An unchecked button only loses its icon, since
	 * drawable stays null. A checked one stores its strategy, updates the label and repeats the
	 * bus calculation with the coordinate lists already built. The popup is dismissed on every
	 * call.
	 */
	private void setCkechedChange(CompoundButton buttonView, boolean isChecked, int strategy, String content) {
		Drawable drawable = null;
		if (isChecked) {
			ConstantUtil.bus_plan_strategy = strategy;
			drawable = getResources().getDrawable(R.drawable.checked_icon);
			mRecommendTextView.setText(content); 
			
			// 重新规划公交路线
			PathPlanUtil roadPlanUtil = PathPlanUtil.getInstance();
			roadPlanUtil.roadCalculate(this, mFromLatLngList, mToLatLngList, mWayPointLatLngList, 
					ConstantUtil.bus_plan_strategy, mRouteType, 0, true);	
			roadPlanUtil.setOnBusRouteFinishCallback(new PathPlanUtil.OnBusRouteFinishCallback() {
				
				
				@Override
				public void onFinish(BusRouteResult busRouteResult, int resultCode) {
					isBusRouted = true;
					mLLRouteBus.setVisibility(View.VISIBLE);	
					mSearchBusView.setVisibility(View.GONE);
					
					// Handled like routeBusLine except that no history is written, and failures go
					// through buslineFail, which keeps tempAutoRun.
					if(resultCode == 0 || resultCode == 5) { // 0、5为规划成功
						isBusSuccess = true;
						List<RouteResult> busRouteResults = busRouteResult.getBusRouteResults();
						if(busRouteResults == null || busRouteResults.size() <= 0){
							return;
						}
						final RouteResult routeResult = busRouteResults.get(0);
						List<BusRouteLine> busLines = routeResult.getBusLines();  //获得路线
						mBuslineLv.setVisibility(View.VISIBLE);

			
						BusLineAdapter busLineAdapter = new BusLineAdapter(PathPlanActivity.this, busLines);
						mBuslineLv.setAdapter(busLineAdapter);
						busLineAdapter.notifyDataSetChanged();
						mBuslineLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
								
								MapUtil.setPositionMarkerVisibility(false);
								Intent intent = new Intent(PathPlanActivity.this, MainActivity.class);
								intent.putExtra("routeResult", routeResult);
								intent.putExtra("curIndex", position);	
								intent.putExtra("goto", GuideListFragment.class.getName());
								intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
								startActivity(intent);
								
							}
						});
					
					} else if(resultCode == 1){
						buslineFail();
						ToastUtil.showToast(PathPlanActivity.this, "找不到起点");
					} else if(resultCode == 2){
						buslineFail();
						ToastUtil.showToast(PathPlanActivity.this, "找不到终点");
					} else if (resultCode == 3) {
						buslineFail();
						ToastUtil.showToast(PathPlanActivity.this, "规划线路失败");
					} else if (resultCode == 4) {
						buslineFail();
						ToastUtil.showToast(PathPlanActivity.this, "起终点距离200米以内，不规划线路，建议步行");
					} else if (resultCode == 6) {
						buslineFail();
						ToastUtil.showToast(PathPlanActivity.this, "输入参数错误");
					} else if (resultCode == 7) {
						BusLineAdapter busLineAdapter = (BusLineAdapter) mBuslineLv.getAdapter();
						if(busLineAdapter == null) {
							ToastUtil.showToast(PathPlanActivity.this, "返回结果为空");
							return;
						}
						List<BusRouteLine> busLines = busLineAdapter.getList();
						if(ConstantUtil.bus_plan_strategy == 1000
													&& busLines != null && busLines.size() > 0){
							
						
							getSubwaryResult(busLines);
						} else {
							buslineFail();
							ToastUtil.showToast(PathPlanActivity.this, "返回结果为空");
						}
						
					} else if (resultCode == 8) {
						buslineFail();
						ToastUtil.showToast(PathPlanActivity.this, "网络连接异常");
					} else if (resultCode == 9) {
						buslineFail();
						ToastUtil.showToast(PathPlanActivity.this, "请求超时异常");
					} else if (resultCode == 10) {
						buslineFail();
						ToastUtil.showToast(PathPlanActivity.this, "流异常");
					} else if (resultCode == 11) {
						buslineFail();
						ToastUtil.showToast(PathPlanActivity.this, "Json解析异常");
					} else if (resultCode == 12) {
						buslineFail();
						ToastUtil.showToast(PathPlanActivity.this, "其他异常");
					}
				}
			});

		}
		// Clears or sets the check icon on the button that changed.
		buttonView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
		mCustomPopWindow.dissmiss();
	}
	
	/**
	 * Keeps only lines with no segment of type 3; type 2 segments do not exclude a line. For
	 * example, segment types [1, 2] keep a line and [2, 3] drop it. If nothing is left, the
	 * failure path and an empty-result toast follow.
	 */
	protected void getSubwaryResult(List<BusRouteLine> busLines) {
		List<BusRouteLine> busLinesResult = new ArrayList<BusRouteLine>();
		for(int j = 0; j < busLines.size(); j++) { // 筛选掉地铁线路
			BusRouteLine busRouteLine = busLines.get(j);
			List<BusSegment> segments = busRouteLine.getSegments();
			boolean isSubway = false;
			for(int i = 0; i < segments.size(); i++) {
				int segmentType = segments.get(i).getSegmentType();
				if (segmentType == 2 
						|| segmentType == 3) {
					if(segmentType != 2){
						isSubway = true;
						break;
					}
				}
			}
			if(!isSubway){
				busLinesResult.add(busRouteLine);
			}
		}
		
		if(!busLinesResult.isEmpty()) {
			mBuslineLv.setVisibility(View.VISIBLE);

			BusLineAdapter busLineAdapter = new BusLineAdapter(PathPlanActivity.this, busLinesResult);
			mBuslineLv.setAdapter(busLineAdapter);
			busLineAdapter.notifyDataSetChanged();
			
		} else {
			buslineFail();
			ToastUtil.showToast(PathPlanActivity.this, "返回结果为空");
		}
	}
	
	/**
	 * Same as refreshBusline but tempAutoRun is left unchanged, so a later return to bus mode may
	 * still route again.
	 */
	protected void buslineFail() {
		isBusSuccess = false;
		mBuslineLv.setVisibility(View.GONE);
		mHistoryRecordListView.setVisibility(View.GONE);
	}
	
	private void setRouteTypeChecked(View view, int routeType) {
		// Only a change of mode is stored and re-laid out, so the next onResume restores it.
		if (!view.isSelected()) {
			mRouteType = routeType;
			SharePreferencesUtil.writeInt(this, 
					"routeType", mRouteType);
			initOutingStyle();	
		}
		
	}
		
	/** 
	 * 公司的位置设置
	 */
	private void setCompanyAddress(int flag) {
		// With no saved company, opens the search screen. Otherwise it needs a location fix with
		// positive latitude and longitude, builds the from and to lists directly, and replaces the
		// list with the current location and the company. It records history and routes through
		// routeDriveAndWalk, whatever mRouteType is.
		PositionAttribute attribute = GlobalVar.GetFavoritePositionManager().GetCompany();
		if(attribute == null) {
			jumpToSearchPosActivity(flag);
		} else {
			Location myLocation = mLocationManager.getMyLocation();
			// A latitude or longitude of zero or below counts as no fix.
			if (myLocation == null || (myLocation.getLatitude() <= 0) 
					|| (myLocation.getLongitude() <= 0)) {
				ToastUtil.showToast(PathPlanActivity.this, 
						"获取当前位置失败");
				return;
			}
			mFromLatLngList.clear();
			
			NaviLatLng from = new NaviLatLng(myLocation.getLatitude(), 
					myLocation.getLongitude());
			mFromLatLngList.add(from);
			
			mToLatLngList.clear();
			
			NaviLatLng to = new NaviLatLng(attribute.latitude, 
					attribute.longitude);
			mToLatLngList.add(to);
			
			mWayPointLatLngList.clear();
			
			mPositionList.clear();
			mPositionList.add(new PositionAttribute("我的位置", null, null, "", 0.0, 0.0, 1, "其他"));
			mPositionList.add(attribute);
			
			// The new list goes back to PositionListManager so the next onResume shows it; the
			// trace is added here but written to file only by a later saveFile.
			PositionListManager.setPositionList(mPositionList);
			mPositionListAdpter.notifyDataSetChanged();
			
			addHistoryTrace(); // 地址记录添加至历史记录下
			routeDriveAndWalk();
		}
		
	}
	
	/** 
	 * 家的地址设置
	 */
	private void setHomeAddress(int flag) {	
		// Same flow as setCompanyAddress, using the saved home instead.
		PositionAttribute attribute = GlobalVar.GetFavoritePositionManager().GetHome();
		if(attribute == null) {
			jumpToSearchPosActivity(flag);
		} else {
			Location myLocation = mLocationManager.getMyLocation();
			if (myLocation == null || (myLocation.getLatitude() <= 0) 
					|| (myLocation.getLongitude() <= 0)) {
				ToastUtil.showToast(PathPlanActivity.this, 
						"获取当前位置失败");
				return;
			}
			mFromLatLngList.clear();
			
			NaviLatLng from = new NaviLatLng(myLocation.getLatitude(), 
					myLocation.getLongitude());
			mFromLatLngList.add(from);
			
			mToLatLngList.clear();
			
			NaviLatLng to = new NaviLatLng(attribute.latitude, 
					attribute.longitude);
			mToLatLngList.add(to);
			
			mWayPointLatLngList.clear();
			
			mPositionList.clear();
			mPositionList.add(new PositionAttribute("我的位置", null, null, "", 0.0, 0.0, 1, "其他"));
			mPositionList.add(attribute);
			
			PositionListManager.setPositionList(mPositionList);
			mPositionListAdpter.notifyDataSetChanged();
			
			addHistoryTrace(); // 地址记录添加至历史记录下
			routeDriveAndWalk();
		}

	}
	/** 
	 * 获取策略
	 */
	private void getPathPlanStrategy() {
		try {
			// If strategyConvert throws, PATHPLANCOND keeps its old value, but the flags are still
			// saved below.
			PathPlanStrategy.PATHPLANCOND = mMapNavi.strategyConvert(
					PathPlanStrategy.b_avoid_congestion,  
					PathPlanStrategy.b_avoid_high_speed, 
					PathPlanStrategy.b_avoid_cost, 
					PathPlanStrategy.b_high_speed, 
					true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		PathPlanStrategy.savePathPlanStrategy(this);
	}
	/** 
	 * 是否是相同位置，列表中有空位置时也视为相同
	 */
	private boolean isSamePositon() {
		// Also returns true for any null entry. Drive compares every pair i<j within 0.000001 on
		// both coordinates and names the pair in a toast; walk and bus compare only the first and
		// last and also hide the bus list. Two (0,0) current-location entries, or two unset
		// (-1,-1) entries, also count as the same.
		boolean bSamePos = false;
		if (mPositionList != null && mPositionList.size() > 0) {	
			if (mRouteType == 4) {
				boolean bMultiWayPoint = false;
				// Way points get numbers only with more than three entries: in [S, W1, W2, E] with
				// W1 equal to W2 the toast reads "途经地1与途经地2相同，请检查后重试", while in [S, W, E] with W
				// equal to E it reads "途经地与终点相同，请检查后重试".
				if (mPositionList.size() > 3) {
					bMultiWayPoint = true;
				}
				for (int i = 0; i < mPositionList.size() - 1; i++) {
					PositionAttribute position = mPositionList.get(i);
					if(position == null) {
						bSamePos = true;
						return bSamePos;
					}
					for (int j = i + 1; j < mPositionList.size(); j++) {
						PositionAttribute nextPosition = mPositionList.get(j);
						if(nextPosition == null) {
							bSamePos = true;
							return bSamePos;
						}
						if (nextPosition != null && position != null
								&& Math.abs(nextPosition.latitude - position.latitude) < 0.000001f
								&& Math.abs(nextPosition.longitude - position.longitude) < 0.000001f) {
							String hint = "";
							if (i == 0) {
								hint += "起点";
							} else  {
								if (bMultiWayPoint) {
									hint += "途经地";
									hint += i;
								} else {
									hint += "途经地";
								}
							}
							if (j == mPositionList.size() - 1) {
								hint += "与终点";
							} else {
								if (bMultiWayPoint) {
									hint += "与途经地";
									hint += j;
								} else {
									hint += "与途经地";
								}
							}
							hint += "相同，请检查后重试";
							ToastUtil.showToast(PathPlanActivity.this, hint);
							bSamePos = true;
							return bSamePos;
						}
					}
				}
			} else if (mRouteType == 5 
					|| mRouteType == 6) {
				PositionAttribute position = mPositionList.get(0);
				PositionAttribute nextPosition = mPositionList.get(mPositionList.size() - 1);
				if (Math.abs(nextPosition.latitude - position.latitude) < 0.000001f
						&& Math.abs(nextPosition.longitude - position.longitude) < 0.000001f) {
					String hint = "起点与终点相同，请检查后重试";
					ToastUtil.showToast(PathPlanActivity.this, hint);
					mBuslineLv.setVisibility(View.GONE);
					bSamePos = true;
					return bSamePos;
				}
			}
		}
		return bSamePos;
	}	
	/** 
	 * 设置经纬度数据集合
	 * @param location 当前定位
	 */
	private boolean setLatLngDataList(Location location) {
		// Turns mPositionList into coordinate lists: the start from index 0, the end from the last
		// index, and in drive mode each middle entry. A (0,0) entry needs a non-zero location fix.
		// A (-1,-1) entry returns false without a toast. An entry named "我的位置" uses the current
		// location. Anything else uses its own coordinates. True only when all lists are filled.
		boolean bSetDataSuccess = false;
		
		/* 判断当前经纬度是否是相同的位置 */
		if (isSamePositon()) {
			bSetDataSuccess = false;
			return bSetDataSuccess;
		}

		/* 设置起点坐标集合 */
		int size = 1;
		
		mFromLatLngList.clear();
		for (int i = 0; i < size; i++) { 
			PositionAttribute startLatLng = mPositionList.get(i);
			if(startLatLng == null) {
				bSetDataSuccess = false;
				return bSetDataSuccess;
			}
			
			NaviLatLng from;
			// (0,0) marks the current location; a missing fix or a zero coordinate fails with a
			// toast.
			if (startLatLng.latitude == 0 && startLatLng.longitude == 0){ 
				if(location == null
						|| location.getLatitude() == 0
						|| location.getLongitude() == 0) {
					ToastUtil.showToast(PathPlanActivity.this, "获取当前位置失败");
					bSetDataSuccess = false;
					return bSetDataSuccess;
				} else {
					from = new NaviLatLng(location.getLatitude(), 
											location.getLongitude());
				}
			} else if (startLatLng.latitude == -1&& startLatLng.longitude == -1) { // 未知
				return bSetDataSuccess;
			} else { // 起点为“我的位置”时使用当前定位
					if(mPositionList.get(i).name.equals("我的位置")){
						from = new NaviLatLng(location.getLatitude(), 
								location.getLongitude());
					} else {
						from = new NaviLatLng(startLatLng.latitude, 
								startLatLng.longitude);
					}
			}
			
			mFromLatLngList.add(from);
		}
		
		/* 设置终点坐标集合 */
		mToLatLngList.clear(); 
		PositionAttribute endLatLng = mPositionList.get(mPositionList.size() - 1);
		if(endLatLng == null) {
			bSetDataSuccess = false;
			return bSetDataSuccess;
		}
		
		NaviLatLng to;
		
		if (endLatLng.latitude == 0 && endLatLng.longitude == 0){
			if(location == null
					|| location.getLatitude() == 0
					|| location.getLongitude() == 0) {
				ToastUtil.showToast(PathPlanActivity.this, "获取当前位置失败");
				bSetDataSuccess = false;
				return bSetDataSuccess;
			} else {
				to = new NaviLatLng(location.getLatitude(), 
									location.getLongitude());
			}
		} else if (endLatLng.latitude == -1&& endLatLng.longitude == -1) { // 未知
					return bSetDataSuccess;
		} else {
			if(mPositionList.get(mPositionList.size() - 1).name.equals("我的位置")){
				to = new NaviLatLng(location.getLatitude(), 
						location.getLongitude());
			} else {
				to = new NaviLatLng(endLatLng.latitude, 
						endLatLng.longitude);
			}
		}
		
		mToLatLngList.add(to);
		
		/* 设置途经地坐标集合 */
		if (mRouteType == 4) {// 仅开车模式允许途经
			// Only drive mode rebuilds way points, from indices 1 to size-2; null entries are
			// skipped rather than failing.
			mWayPointLatLngList.clear();
			for(int j = 1; j < mPositionList.size() - 1; j++) { // 第一个位置永远是起点，最后一个位置永远是终点
				PositionAttribute wayPointLatLng = mPositionList.get(j);
				
				if(wayPointLatLng != null) {
					NaviLatLng wayPoint;
					if (wayPointLatLng.latitude == 0 && wayPointLatLng.longitude == 0){
						if(location == null
								|| location.getLatitude() == 0
								|| location.getLongitude() == 0) {
							ToastUtil.showToast(
									PathPlanActivity.this, "获取当前位置失败");
							bSetDataSuccess = false;
							return bSetDataSuccess;
						} else {
							wayPoint = new NaviLatLng(location.getLatitude(), 
									location.getLongitude());
						}
					} else if (wayPointLatLng.latitude == -1&& wayPointLatLng.longitude == -1) { // 未知
						return bSetDataSuccess;
					} else {
						if(mPositionList.get(j).name.equals("我的位置")){
							wayPoint = new NaviLatLng(location.getLatitude(), 
									location.getLongitude());
						} else {
							wayPoint = new NaviLatLng(wayPointLatLng.latitude, 
									wayPointLatLng.longitude);
						}
						
					}
					
					mWayPointLatLngList.add(wayPoint);
				}
			}
		}
		bSetDataSuccess = true;
		return bSetDataSuccess;
	}


	@Override
	public void onItemClick(int position) {
		// Maps a tapped row to a position type. In walk and bus, row 0 is the start and row 1 the
		// end. In drive, the first row is the start, the last the end, rows 1 and 2 are way points
		// 1 and 2, and any other row is way point 3. Then the search screen opens for that type.
		if(mRouteType == 6
				|| mRouteType == 5) {
			if(position == 0) {
				mPositionType = EnumPositionType.eStartPosition;
			} else if (position == 1) {
				mPositionType = EnumPositionType.eEndPosition;
			}
		} else if(mRouteType == 4) {
			if(position == 0) {
				mPositionType = EnumPositionType.eStartPosition;
			} else if(position == mPositionList.size() - 1) {
				mPositionType = EnumPositionType.eEndPosition;
				Log.i("TAG", "path mPositionList.size: " + mPositionList.size());
			} else {
				if(position == 1) {
					mPositionType = EnumPositionType.eWayPosition_1;
				} else if(position == 2) {
					mPositionType = EnumPositionType.eWayPosition_2;
				} else {
					mPositionType = EnumPositionType.eWayPosition_3;
				}
			}
		}
		
		jumpToSearchPosActivity(mPositionType.value());

	}

	private void jumpToSearchPosActivity(int positionType) {
		// The bundle carries the position type, a prefilled keyword from getItemKeyWord, and the
		// current tag.
		Bundle bundle = new Bundle();
		bundle.putInt("positionType", positionType);
		
		String keyword = getItemKeyWord(positionType);
		bundle.putString("keyword", keyword);
		bundle.putInt("pathPlanTag", mPathPlanTag);
		
		Intent intent = new Intent(this, SearchPosActivity.class);
		intent.putExtra("bundle", bundle);   
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
	}

	@Override
	public void noWayPoint() {
		// Adapter callbacks keep the add button in step with whether a way point exists.
		mAddPositionView.setVisibility(View.VISIBLE);	
	}

	@Override
	public void existWayPoint() {
		mAddPositionView.setVisibility(View.GONE);	
	}
	@Override
	public void removeWayPoint() {
		// After a way point is removed, the go button is checked again against the shorter list.
		mSetOutView.setSelected(isValidPosition(false));		
	}
	/** 
	 * 将路线规划记录添加到历史记录中  
	 */
	private void addHistoryTrace() {
		// Drive records the whole list, way points included; walk and bus record only the first
		// and last entries. The trace is only added to the manager, and callers write the file.
		List<PositionAttribute> positionList = new ArrayList<PositionAttribute>();
		
		int num = mPositionList.size();
		PositionAttribute latlng = null;
		if (mRouteType == 4) {
			for (int i = 0; i < num; i++) {
				latlng = mPositionList.get(i);
				positionList.add(latlng);
			}
		} else if (mRouteType == 5 
				|| mRouteType == 6) {
			positionList.add(mPositionList.get(0));
			positionList.add(mPositionList.get(mPositionList.size() - 1));
		}
		
		HistoryTrace trace = new HistoryTrace(positionList);
		CommonUtil.getHistoryTraceManager(mRouteType).add(trace);
	}
	/** 
	 * 获取项目关键字
	 * @return        
	 */
	private String getItemKeyWord(int positionType) {
		// A positionType of 4 takes the last entry's name. Any other type below the list size is
		// used as a list index, e.g. type 1 in a 3-entry list gives entry 1's name. Types 5 and 6
		// beyond the list size read the saved home and company.
		String nameString = "";
		if (4 == positionType) {
			nameString = mPositionList.get(mPositionList.size() - 1).name;
		} else if (mPositionList.size() > positionType){
			nameString = mPositionList.get(positionType).name;
		} else {
			if(5 == positionType) {
				PositionAttribute attribute = GlobalVar.GetFavoritePositionManager().GetHome();
				if(attribute != null) {
					nameString = attribute.name;
				}
			} else if(6 == positionType) {
				PositionAttribute attribute = GlobalVar.GetFavoritePositionManager().GetCompany();
				if(attribute != null) {
					nameString = attribute.name;
				}				
			}
		}
		// Names containing "我的位置", "未知位置" or "地图上的" give an empty keyword, so placeholders are not
		// prefilled into the search box.
		if (-1 != nameString.indexOf("我的位置")
				|| -1 != nameString.indexOf("未知位置")
				|| -1 != nameString.indexOf("地图上的")) {
			nameString = "";
		}
		return nameString;
	}
	private void showConfirmDialog() {
		// Confirming clears both the displayed rows and the mode's HistoryTraceManager, then saves
		// so the cleared state persists; cancel only closes the dialog.
		final ConfirmDialog confirmDialog = new ConfirmDialog(this, "确定清空历史记录吗?", null, "确定", "取消");
		confirmDialog.show();
		confirmDialog.setClicklistener(new ConfirmDialog.ClickListenerInterface() {
			
			@Override
			public void doConfirm() {
				if(mRouteType == 4) {
					mDriveHistoryRecordList.clear();
				} else if (mRouteType == 5) {
					mWalkHistoryRecordList.clear();
				} else if (mRouteType == 6) {
					mBusHistoryRecordList.clear();
				}
				mHistoryListAdapter.notifyDataSetChanged();
				HistoryTraceManager historyTraceManager = CommonUtil.getHistoryTraceManager(mRouteType);
				historyTraceManager.clear();
				historyTraceManager.saveFile(mRouteType);
				confirmDialog.dismiss();			
			}
			
			@Override
			public void doCancel() {
				confirmDialog.dismiss();	
			}
		});		
		
	}
	
	@Override
	public void onBackPressed() {
		// super.onBackPressed is not called; back follows dealBackClick's navigation and state
		// reset.
		dealBackClick();
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMainEvent(MessageEvent msgEvent) {
		// initOutingStyle's bus branch reads this flag to skip one automatic setOut.
		ConstantUtil.isFromEventMessage = true; // 当前是由事件消息进来的
		boolean isAutoSetOut = true; // 如果点击的是家或者公司，返回路径规划界面填写路径后不能自己规划
		int msgType = msgEvent.getMsgType();
		int positionType = msgEvent.getPositionType();
		// For a home or company target, the current location is saved as a "地图选点" favorite and the
		// method returns without routing. For other targets, the entry at the target index becomes
		// "我的位置" at (0,0), and every other (0,0) entry becomes an unset placeholder.
		if(msgType == 7) { // 地图选点事件
			isBusRouted = false;
			if(positionType == EnumPositionType.eHomePosition.value()
					|| positionType == EnumPositionType.eCompanyPosition.value()) {
				KLocation myLocation = DefalutLocationManager.getInstance(this).getMyLocation();
				if(myLocation != null 
						&& myLocation.getLatitude() != 0 && myLocation.getLongitude() != 0) {
					
					PositionAttribute positionAttribute = new PositionAttribute("地图选点",
							"未知位置", "", "", myLocation.getLatitude(), myLocation.getLongitude(), 1, "其他");

					if(positionType == EnumPositionType.eHomePosition.value()) {
						GlobalVar.GetFavoritePositionManager().SaveHome(positionAttribute);
						mHomeAddressView.setText(positionAttribute.name);
					} else {
						GlobalVar.GetFavoritePositionManager().SaveCompany(positionAttribute);
						mCompanyAddressView.setText(positionAttribute.name);
					}
					return;
				} else {
					ToastUtil.showToast(this, "位置设置错误");
					return;
				}
								
			} else {
				// positionType is used directly as a list index for the start and way points; only
				// the end is mapped to the last index. Example: [我的位置, X] with the end as target
				// becomes [未知位置, 我的位置], and the quiet setOut below then stops at validation.
				int index = positionType;
				if(positionType == EnumPositionType.eEndPosition.value()) {
					index = mPositionList.size() -1;
				}
				
				for(int i = 0; i < mPositionList.size(); i++) {
					if (i != index) {
						PositionAttribute latlng = mPositionList.get(i);
						if (latlng != null && latlng.latitude == 0 && latlng.longitude == 0) {
							mPositionList.remove(i);
							mPositionList.add(i, new PositionAttribute("未知位置", null, null, "", -1.0, -1.0, 1, "其他"));
						}
					} else {
						mPositionList.remove(i);
						mPositionList.add(i, new PositionAttribute("我的位置", null, null, "", 0.0, 0.0, 1, "其他"));
					}
				}
			}
		} else if(msgType == 8) { // 搜索选点事件
			// A search pick with no position is dropped before any list refresh or routing.
			PositionAttribute posAttribute = msgEvent.getPositionAttribute();
			if(posAttribute == null) {
				return;
			}
			
			if(positionType >= EnumPositionType.eStartPosition.value()
					&& positionType <= EnumPositionType.eEndPosition.value()) {
				// Re-fetched from PositionListManager before editing, so the replacement lands in
				// the list the manager returns.
				mPositionList = PositionListManager.getPositionList();

				int index = positionType;
				if(positionType == EnumPositionType.eEndPosition.value()) {
					index = mPositionList.size() -1;
				}
				mPositionList.remove(index);
				
				mPositionList.add(index, posAttribute);				
				
				// getChildAt counts only the rows currently laid out, so this direct text update
				// reaches a row only when it is on screen; the adapter refresh below redraws the
				// rest.
				View view = mPositionListView.getChildAt(index);
				if(view != null){
					TextView positionView = (TextView) view.findViewById(R.id.tv_position);
					if(positionView != null) {
						positionView.setText(posAttribute.name);
						positionView.setTextColor(Color.WHITE);
					}
				}
			} else {				
				if(positionType == EnumPositionType.eHomePosition.value()) {
					// A home or company pick is saved only if it is not the (-1,-1) placeholder;
					// either way no routing follows.
					if((posAttribute.latitude != -1) && (posAttribute.longitude != -1))
					{		
						GlobalVar.GetFavoritePositionManager().SaveHome(posAttribute);
					}
					
				} else if(positionType == EnumPositionType.eCompanyPosition.value()) {
					if((posAttribute.latitude != -1) && (posAttribute.longitude != -1))
					{		
						GlobalVar.GetFavoritePositionManager().SaveCompany(posAttribute);
					}
				}
				
				initHomeAndCompany();
				isAutoSetOut = false;
			}
		}
		
		// Reached by every event that did not return early: the list is redrawn and, unless a
		// favorite was just set, routing is tried quietly.
		mPositionListAdpter.notifyDataSetChanged();
		if(isAutoSetOut) {
			setOut(false);
		}
	}
	@Override
	protected void onDestroy() {
		// Closes any dialog PathPlanUtil is showing and stops event delivery before the activity
		// is destroyed.
		PathPlanUtil.getInstance().cancelDialog();
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

}
