package com.midavia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.melveria.android.navi.model.NaviLatLng;
import com.midavia.R;
import com.midavia.adapter.TrackAdapter;
import com.midavia.bean.PathPlanStrategy;
import com.midavia.bean.PositionAttribute;
import com.midavia.bean.TraceInfo;
import com.midavia.fragment.ArriveDestinationFragment;
import com.midavia.fragment.GuideListFragment;
import com.midavia.historyrecord.TraceInfoManager;
import com.midavia.util.GlobalVar;
import com.midavia.util.PathPlanUtil;
import com.midavia.util.PositionListManager;
import com.midavia.util.SharePreferencesUtil;
import com.midavia.view.ConfirmDialog;
import com.midavia.view.SegmentButton;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Lists the saved traces, split into a drive list and a walk list, and shows one of them according
 * to the segment button. Traces come from the shared TraceInfoManager held by GlobalVar. mList
 * backs the TrackAdapter and is refilled in place, followed by notifyDataSetChanged. Adapter
 * callbacks let the user do three things: delete a trace after confirming, re-plan a route from a
 * trace's points, or open MainActivity on the arrive-destination page. The manager is saved to
 * file on back and in onSaveInstanceState.
 */
public class HistoryTraceActivity extends BaseActivity implements View.OnClickListener,
		SegmentButton.OnSegmentButtonSelectedListener, TrackAdapter.TraceAdapterCallback {
	private View mBackView;
	private ListView mListView;
	private SegmentButton mSegmentView;
	private View mLineView;
	
	private TrackAdapter mAdapter;
	private TraceInfoManager mTraceInfoManager;
	/**
	 * The same list object that the manager holds, so its contents follow the manager.
	 */
	private LinkedList<TraceInfo> mTraceInfoList;
	/**
	 * Shared with mAdapter; it holds a copy of either the drive list or the walk list, in the same
	 * order.
	 */
	private List<TraceInfo> mList;
	private List<TraceInfo> mDriveTraceList;
	
   	private ArrayList<TraceInfo> mWalkTraceList;
	/**
	 * Read once in initData to pick the first tab; onLeftSelected does not update it.
	 */
	private boolean mbLeft = true; //区分驾车轨迹和步行轨迹
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_history_track;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		mBackView = findViewById(R.id.iv_back_track);
		mSegmentView = (SegmentButton)findViewById(R.id.segment_btn_track);
		mListView = (ListView)findViewById(R.id.lvTrace);
		mLineView = findViewById(R.id.tv_line);
	}

	@Override
	protected void initData() {
		mDriveTraceList = new ArrayList<TraceInfo>();
		mWalkTraceList = new ArrayList<TraceInfo>();
		mList  = new ArrayList<TraceInfo>();
		mAdapter = new TrackAdapter(this, mList);
		mListView.setAdapter(mAdapter);
		
		mTraceInfoManager = GlobalVar.getTraceInfoManager();
		mTraceInfoList = mTraceInfoManager.getTraceInfoList();
		// Must run before onLeftSelected so that the first display has data.
		initDriveAndWalkTraceList();
		
		onLeftSelected(mbLeft);
		
		setListener();
	}
	
	private void initDriveAndWalkTraceList() {
		mWalkTraceList.clear();
		mDriveTraceList.clear();
		if(mTraceInfoList == null){
			return;
		}
		
		int i = 0;
		// Null entries are skipped. Traces whose routeType is neither 4 nor 5 appear in neither
		// tab. i counts only the non-null entries, for the log.
		for(TraceInfo traceInfo :mTraceInfoList){
			if(traceInfo == null){
				continue;
			}	
		
			i++;
			Log.i("text","history traceInfo.getPositionList().size: " + traceInfo.getPositionList().size() + i);
		
			if(traceInfo.routeType == 4) {				
				mDriveTraceList.add(traceInfo);
			} else if(traceInfo.routeType == 5){
				mWalkTraceList.add(traceInfo);
			}
		}
	}
	
	private void setListener() {
		mBackView.setOnClickListener(this);
		mSegmentView.setOnSegmentButtonSelectedListener(this);
		mAdapter.setmCallback(this);
	}

	/**
	 * Only the back view registers this listener.
	 */
	@Override
	public void onClick(View view) {
		dealBack();
	}

	@Override
	public void onLeftSelected(boolean isLeftSelected) {
		mList.clear();
		
		if (isLeftSelected) {
			mList.addAll(mDriveTraceList);
			
		} else {
			mList.addAll(mWalkTraceList);		
		}
		// The divider line is hidden while the shown list is empty.
		mLineView.setVisibility((mList.size() == 0) ? View.GONE:View.VISIBLE);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onBackPressed() {
        dealBack();
	}

	private void dealBack() {
		GlobalVar.getTraceInfoManager().saveFile();
		goToActivity(MineActivity.class, true);
	}
	
	/**
	 * position indexes mList, which holds the open tab's list in the same order. For example, on
	 * the walk tab position 2 removes index 2 from both mWalkTraceList and mList. The manager
	 * removes the trace by object.
	 */
	protected void showDeleteDialog(LinkedList<TraceInfo> traceInfos, final int position, final TraceInfo traceInfo) {
		final ConfirmDialog confirmDialog = new ConfirmDialog(this, "确定删除该轨迹的数据吗?", null, "删除", "取消");
		confirmDialog.show();
		confirmDialog.setClicklistener(new ConfirmDialog.ClickListenerInterface() {

			@Override
			public void doConfirm() {
				mTraceInfoManager.remove(traceInfo);
				
				if(traceInfo.routeType == 4){
					mDriveTraceList.remove(position);
				}else if(traceInfo.routeType == 5){
					mWalkTraceList.remove(position);
				}
				mList.remove(position);
				mAdapter.notifyDataSetChanged();
				confirmDialog.dismiss();
				mLineView.setVisibility((mList.size() == 0) ? View.GONE:View.VISIBLE);
			}

			@Override
			public void doCancel() {
				confirmDialog.dismiss();
			}
		});
	}
	
	@Override
	public void onRestartNavi(int position, TraceInfo traceInfo) {
		// Copies all of the trace's points into the shared position list. The first point becomes
		// the start, the last point the destination, and the points in between the waypoints. For
		// example, 5 points give start 0, end 4 and waypoints 1 to 3. A single point gives the
		// same start and end with no waypoints. An empty list throws on get(0).
		List<PositionAttribute> list = traceInfo.getPositionList();
		PositionListManager.clearPositionList();
		ArrayList<PositionAttribute> mPositionList = PositionListManager.getPositionList();
		//坐标点数据
		mPositionList.addAll(list);
		
		//起始点,终点，系统推荐路线中用到的途经点
		List<NaviLatLng> mFromLatLngList = new ArrayList<NaviLatLng>();
		List<NaviLatLng> mToLatLngList = new ArrayList<NaviLatLng>();
				
		List<NaviLatLng> mWayPointLatLngList = new ArrayList<NaviLatLng>();
		mFromLatLngList.add(new NaviLatLng(list.get(0).latitude, list.get(0).longitude));
		mToLatLngList.add(new NaviLatLng(list.get(list.size()-1).latitude, list.get(list.size()-1).longitude));
		
		PositionAttribute positionAttribute = null;
		for (int i = 1; i < list.size() - 1; i++) {
			positionAttribute = list.get(i);
			mWayPointLatLngList.add(new NaviLatLng(positionAttribute.latitude, positionAttribute.longitude));
		}
		
		int routeType = traceInfo.getRouteType();
		int curIndex = traceInfo.getCurrentIndex();
		
		calculateRoad(mPositionList, mFromLatLngList, mToLatLngList, mWayPointLatLngList, routeType, curIndex);
	}

	private void calculateRoad(ArrayList<PositionAttribute> mPositionList, List<NaviLatLng> mFromLatLngList,
			List<NaviLatLng> mToLatLngList, List<NaviLatLng> mWayPointLatLngList, int routeType, int curIndex) {
		// Stores routeType in preferences before planning.
		SharePreferencesUtil.writeInt(this, "routeType", routeType);
		PathPlanUtil roadPlanUtil = PathPlanUtil.getInstance();
		roadPlanUtil.roadCalculate(this, mFromLatLngList, mToLatLngList, mWayPointLatLngList, 
				PathPlanStrategy.PATHPLANCOND, routeType, curIndex, true);
		
		// For routeType 6 no callback is set here, so this screen does not open MainActivity.
		if(routeType != 6){
			roadPlanUtil.setOnRouteFinishCallback(new PathPlanUtil.OnRouteFinishCallback() {

				@Override
				public void onSuccess(int routeType, int curIndex) {
					// Opens MainActivity on the guide list with curIndex and the tag
					// "historyTrace". REORDER_TO_FRONT brings an existing MainActivity forward
					// instead of starting a new one. onFailure does nothing.
					Intent mIntent = new Intent(HistoryTraceActivity.this, MainActivity.class);
					mIntent.putExtra("curIndex", curIndex);
					mIntent.putExtra("mTagStr", "historyTrace");
					mIntent.putExtra("goto", GuideListFragment.class.getName());
					mIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		    		startActivity(mIntent);
				}
				
				@Override
		        public void onFailure(int routeType, int curIndex) {
		        }
			});
		}
	}

	@Override
	public void onDelete(int position,TraceInfo traceInfo) {
		showDeleteDialog(mTraceInfoList, position,traceInfo);
	}

	@Override
	public void onGo2ArriveDestinationFragment(int position,TraceInfo traceInfo) {
		// The trace is serialized under "traceInfo" inside a Bundle, which is passed as the
		// "bundle" extra.
		Bundle data = new Bundle();
        data.putSerializable("traceInfo", traceInfo);
		Intent intent = new Intent(this, MainActivity.class);
		intent.putExtra("goto", ArriveDestinationFragment.class.getName());
		intent.putExtra("bundle", data);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Writes the manager to file when the system saves state, so deletions are kept.
		GlobalVar.getTraceInfoManager().saveFile();
	}
}
