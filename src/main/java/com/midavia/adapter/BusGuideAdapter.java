/*
 * Renders each segment of one transit route as a list row. Segment types 1 and 4 (walking or
 * in-station transfer) get a walk layout with time and distance, and every other type gets a ride
 * layout with line names, direction, boarding and alighting stops and a stop count. Tapping the
 * stop count toggles an expandable stop list: on a cache miss the shared line search is queried by
 * the line's byuuid, and on a hit parseView rebuilds the list from mBusLineMap. mStationView keeps
 * one expanded flag per position, so a row that getView builds again can be redrawn expanded.
 */
package com.midavia.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telnolix.api.services.busline.search.BusLineSearch;
import com.telnolix.api.services.busline.search.imp.BusLineInfo;
import com.telnolix.api.services.busline.search.imp.BusSearchStation;
import com.telnolix.api.services.route.imp.BusRouteLine;
import com.telnolix.api.services.route.imp.BusSegment;
import com.telnolix.api.services.route.imp.SegmentLine;
import com.midavia.R;
import com.midavia.util.CommonUtil;
import com.midavia.util.TimeUtil;
import com.midavia.util.ToastUtil;
import com.midavia.view.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BusGuideAdapter extends BaseAdapter {
	private BusRouteLine mBusLine;
	private List<BusSegment> mSegments;
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Anchor view: the alternative-lines popup drops down below it.
	 */
	private View mView;
	/**
	 * Shared search instance; each expansion registers a new listener on it, capturing that row's
	 * views.
	 */
	private BusLineSearch mBusLineSearch;
	/**
	 * Holds exactly one entry per index of mSegments, filled in the constructor, so get and set by
	 * position never go out of range.
	 */
	private List<Boolean> mStationView; // 用于判断站内信息布局位置是否可见

	/**
	 * Line details keyed by byuuid. An entry is only added after a successful search for a segment
	 * with more than one stop, so single-stop segments query again on every expansion.
	 */
	private HashMap<String, BusLineInfo> mBusLineMap;
	/**
	 * One non-cancelable dialog shared by every row; shown before a search and dismissed when its
	 * result arrives.
	 */
	private LoadingDialog mLoadingDialog;

	/**
	 * busLine must be non-null, since its segments are read at once. Every flag starts false, so
	 * all rows begin collapsed.
	 */
	public BusGuideAdapter(Context context, BusRouteLine busLine, View view) {
		mContext = context;
		mBusLine = busLine;
		mView = view;
		mSegments = mBusLine.getSegments();
		mInflater = LayoutInflater.from(context);
		mBusLineSearch = BusLineSearch.getInstance();
		mStationView = new ArrayList<Boolean>();
		for (int i = 0; i < mSegments.size(); i++) {
			mStationView.add(i, false);
		}

		mBusLineMap = new HashMap<String, BusLineInfo>();
		mLoadingDialog = new LoadingDialog(context, "正在加载", false);
	}

	@Override
	public int getCount() {
		return this.mSegments.size();
	}

	@Override
	public Object getItem(int position) {
		return mSegments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// convertView is never reused; every call inflates a fresh layout.
		View view = null;

		final BusSegment busSegment = this.mSegments.get(position);
		final int segmentType = busSegment.getSegmentType();
		// Only the first SegmentLine feeds time, direction, stop count and byuuid, so every
		// segment must carry at least one.
		final SegmentLine segmentLine = busSegment.getSegmentLine().get(0);

		// 1: 步行, 4: 站内换乘
		if (segmentType == 1 || segmentType == 4) {
			view = mInflater.inflate(R.layout.bus_guide_item_walk, null);
			TextView mWalkTimeView = (TextView) view
					.findViewById(R.id.tv_walk_time);
			TextView mWalkDistanceView = (TextView) view
					.findViewById(R.id.tv_walk_distance);

			int segmentTime = segmentLine.getSegmentTime();
			String segmentTimeStr = TimeUtil.minToTime(segmentTime);
			mWalkTimeView.setText(segmentTimeStr);

			// Type 4 shows fixed transfer text in place of a distance.
			if (segmentType == 1) {
				int segmentDistance = segmentLine.getSegmentDistance();
				String distanceStr = CommonUtil.changeUnite(segmentDistance);
				mWalkDistanceView.setText("步行" + distanceStr);
			} else {
				mWalkDistanceView.setText("站内换乘");
			}
		} else {
			view = mInflater.inflate(R.layout.bus_guide_item_bus, null);
			// 控件
			final ImageView mBusStyleView = (ImageView) view
					.findViewById(R.id.iv_bus_style);
			final TextView mBusTimeView = (TextView) view
					.findViewById(R.id.tv_bus_time);
			final TextView mBusLineNameView = (TextView) view
					.findViewById(R.id.tv_line_name);
			final TextView mBusOtherNameView = (TextView) view
					.findViewById(R.id.tv_other_name);
			final TextView mBusDirectionView = (TextView) view
					.findViewById(R.id.tv_direction);
			final TextView mBusStartNameView = (TextView) view
					.findViewById(R.id.tv_start_name);
			final TextView mBusEndNameView = (TextView) view
					.findViewById(R.id.tv_end_name);
			final TextView mBusStationCountView = (TextView) view
					.findViewById(R.id.tv_station_count);
			final ImageView mCircleView1 = (ImageView) view
					.findViewById(R.id.iv_circle1);
			final ImageView mCircleView2 = (ImageView) view
					.findViewById(R.id.iv_circle2);
			final View mLineView = view.findViewById(R.id.view_line);
			final ImageView mUpView = (ImageView) view.findViewById(R.id.iv_up);
			final ImageView mDownView = (ImageView) view
					.findViewById(R.id.iv_down);
			final LinearLayout mLL = (LinearLayout) view.findViewById(R.id.ll);
			final LinearLayout mGroupLL = (LinearLayout) view
					.findViewById(R.id.ll_group);
			final TextView mFirstTimeView = (TextView) view
					.findViewById(R.id.tv_first_time);
			final TextView mLastTimeView = (TextView) view
					.findViewById(R.id.tv_last_time);
			LinearLayout mLineLayout = (LinearLayout) view
					.findViewById(R.id.ll_line);

			// 设置默认数据（2: 公交, 其他: 地铁）
			if (segmentType == 2) {
				mBusStyleView.setImageResource(R.drawable.bus_item_icon);
				mBusTimeView.setTextColor(mContext.getResources().getColor(
						R.color.enlight_blue));
				mCircleView1.setImageResource(R.drawable.bus_circle);
				mCircleView2.setImageResource(R.drawable.bus_circle);
				mUpView.setImageResource(R.drawable.go_on_bus);
				mDownView.setImageResource(R.drawable.go_off_bus);
				mLineView.setBackgroundColor(mContext.getResources().getColor(
						R.color.enlight_blue));
				mBusLineNameView
						.setBackgroundResource(R.drawable.shape_blue_block);
			} else {
				mBusStyleView.setImageResource(R.drawable.subway_item_icon);
				mBusTimeView.setTextColor(mContext.getResources().getColor(
						R.color.light_green));
				mCircleView1.setImageResource(R.drawable.subway_circle);
				mCircleView2.setImageResource(R.drawable.subway_circle);
				mUpView.setImageResource(R.drawable.go_on_subway);
				mDownView.setImageResource(R.drawable.go_off_subway);
				mLineView.setBackgroundColor(mContext.getResources().getColor(
						R.color.light_green));
				mBusLineNameView
						.setBackgroundResource(R.drawable.shape_green_block);
			}

			int segmentTime = segmentLine.getSegmentTime();
			mBusTimeView.setText(TimeUtil.minToTime(segmentTime));

			// The first name is the primary line. Any others go to mBusOtherNameView, and only
			// then is the popup listener attached.
			List<String> segmentLineNames = busSegment.getSegmentLineNames();
			String lineName = segmentLineNames.get(0);
			mBusLineNameView.setText(lineName);

			if (segmentLineNames.size() != 1) {
				mBusOtherNameView.setVisibility(View.VISIBLE);
				String str = "";
				// Names are joined with a trailing " / ", which the substring then drops, e.g. [A,
				// B, C] gives "B / C / ", then "B / C", shown as "或B / C".
				for (int i = 1; i < segmentLineNames.size(); i++) {
					str += segmentLineNames.get(i) + " / ";
				}
				String substring = str.substring(0, str.length() - 3);
				mBusOtherNameView.setText("或" + substring);

				// 展示其他线路信息
				mLineLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						final PopupWindow mPopupWindow = new PopupWindow(
								mContext);
						View contentView = mInflater.inflate(
								R.layout.pop_other_lines, null);
						ListView listView = (ListView) contentView
								.findViewById(R.id.lv_other_lines);
						View alphaView = contentView
								.findViewById(R.id.alpha_view);

						mPopupWindow.setContentView(contentView);
						mPopupWindow
								.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
						mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
						// A background drawable, outside-touchable and focusable together let a
						// touch outside the popup or the back key close it.
						mPopupWindow
								.setBackgroundDrawable(new BitmapDrawable());
						mPopupWindow.setOutsideTouchable(true);
						mPopupWindow.setFocusable(true);
						mPopupWindow.showAsDropDown(mView, 0, 0);

						// 透明背景
						alphaView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (mPopupWindow != null) {
									mPopupWindow.dismiss();
								}
							}
						});

						List<SegmentLine> segmentLines = busSegment
								.getSegmentLine();
						// Lists every SegmentLine of this segment, including the primary one.
						listView.setAdapter(new OtherLinesAdapter(mContext,
								segmentLines));
					}
				});
			} else {
				mBusOtherNameView.setVisibility(View.GONE);
			}

			String directionStr = segmentLine.getDirection();
			// The part between the first and second dash is kept and ")" removed, e.g.
			// "5(North-South)" gives "South" and then "South方向". Without a dash the layout's
			// default text remains.
			if (directionStr.contains("-")) {
				String tempStr = directionStr.split("-")[1];
				String replaceStr = tempStr.replace(")", "");
				mBusDirectionView.setText(replaceStr + "方向");
			}

			final String startName = busSegment.getStartStation()
					.getStationName();
			mBusStartNameView.setText(startName);

			final String endName = busSegment.getEndStation().getStationName();
			mBusEndNameView.setText(endName);

			final int segmentStationCount = segmentLine
					.getSegmentStationCount();
			mBusStationCountView.setText(segmentStationCount + "站");

			// Copy of the position used as the key into mStationView from the listeners.
			final int tempPosition = position;
			mBusStationCountView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Collapse: station rows are cleared only when there are two or more stops,
					// because only then were any added. The arrow reverts to down.
					if (mStationView.get(tempPosition) == true) {
						mStationView.set(tempPosition, false);
						mLL.setVisibility(View.GONE);
						if (segmentStationCount > 1) {
							mGroupLL.removeAllViews();
							mGroupLL.setVisibility(View.GONE);
						}
						
						Drawable drawable = mContext.getResources().getDrawable(
								R.drawable.route_list_down);
						mBusStationCountView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable,
								null);
					} else {
						// The flag is set before the search starts; a failed search sets it back
						// to false.
						mStationView.set(tempPosition, true);
						String byuuid = segmentLine.getByuuid();
						if (!mBusLineMap.containsKey(byuuid)) {
							mLoadingDialog.show();
							showStationView(segmentLine, mLL, mGroupLL,
									mFirstTimeView, mLastTimeView, startName,
									endName);
						} else {
							parseView(mBusStationCountView, mLL, mFirstTimeView,
									mLastTimeView, segmentStationCount,
									mGroupLL, startName, endName, segmentType,
									byuuid);
						}
					}
				}

				// Sends the search, then registers a listener bound to this row's views and names.
				private void showStationView(final SegmentLine segmentLine,
						final LinearLayout mLL, final LinearLayout mGroupLL,
						final TextView mFirstTimeView,
						final TextView mLastTimeView, final String startName,
						final String endName) {
					final String byuuid = segmentLine.getByuuid();
					mBusLineSearch.searchBusLine(byuuid);
					mBusLineSearch.setOnBusLineSearchListener(new BusLineSearch.OnBusLineSearchListener() {
						@Override
						public void onBusLineSearched(
								ArrayList<BusLineInfo> busLineInfos, int resultID) {
							// The dialog closes whatever the result code.
							mLoadingDialog.dismiss();
							// A resultID of 0 is taken as success; any other value shows a toast,
							// marks the row collapsed again and leaves the stop views hidden.
							if (resultID == 0) {
								Drawable drawable = mContext
										.getResources()
										.getDrawable(
												R.drawable.route_list_up);
								mBusStationCountView
										.setCompoundDrawablesWithIntrinsicBounds(
												null,
												null,
												drawable,
												null);

								mLL.setVisibility(View.VISIBLE);

								// Only the first BusLineInfo is used, so a successful result must
								// contain at least one.
								BusLineInfo busLineInfo = busLineInfos
										.get(0);
								String firstBusTime = busLineInfo
										.getFirstBusTime();
								String lastBusTime = busLineInfo
										.getLastBusTime();
								mFirstTimeView.setText(firstBusTime);
								mLastTimeView.setText(lastBusTime);

								if (segmentStationCount > 1) {

									mGroupLL.setVisibility(View.VISIBLE);

									List<BusSearchStation> busStationInfos = busLineInfo
											.getBusStationInfos();
									// Stop names are joined with a trailing comma each. splitData
									// gets the start name with a trailing comma and the end name
									// wrapped in commas, and its result is split back on commas
									// into one row per name.
									StringBuffer buffer = new StringBuffer();
									for (BusSearchStation busSearchStation : busStationInfos) {
										String stationName = busSearchStation
												.getName();
										buffer.append(stationName);
										buffer.append(",");
									}

									String splitData = CommonUtil
											.splitData(buffer.toString(),
													startName + ",",
													"," + endName + ",");
									String[] splitArr = splitData
											.split(",");
									for (int i = 0; i < splitArr.length; i++) {
										View ItemView = LayoutInflater
												.from(mContext)
												.inflate(
														R.layout.station_item,
														null);
										TextView stationTextView = (TextView) ItemView
												.findViewById(R.id.tv_station_name);
										stationTextView.setText(splitArr[i]);
										ImageView pointView = (ImageView) ItemView
												.findViewById(R.id.iv_point);
										// Type 2 uses the bus point and type 3 the subway point;
										// other types keep the layout default.
										if (segmentType == 2) {
											pointView
													.setImageResource(R.drawable.bus_point);
										} else if (segmentType == 3) {
											pointView
													.setImageResource(R.drawable.subway_point);
										}
										// Inserting at index i keeps the rows in the same order as
										// splitArr.
										mGroupLL.addView(ItemView, i);
									}

									// Caching happens only here, after the stop rows are built, so
									// later taps and rebuilt rows skip the search.
									mBusLineMap.put(byuuid, busLineInfo);
								}
							} else {
								mStationView.set(tempPosition, false);
								ToastUtil.showToast(mContext,"获取数据失败！");
							}
						}
					});
				}
			});
			
			// Restores an expanded row only when its line data is already cached; otherwise the
			// new views keep their collapsed defaults.
			if (mStationView.get(tempPosition) == true) {
				String byuuid = segmentLine.getByuuid();
				if (mBusLineMap.containsKey(byuuid)) {
					parseView(mBusStationCountView, mLL,
							mFirstTimeView, mLastTimeView,
							segmentStationCount, mGroupLL,
							startName, endName, segmentType,
							byuuid);
				}
			}
		}

		return view;
	}

	/**
	 * Rebuilds the expanded section from mBusLineMap without a search. It appends stop rows
	 * without clearing mGroupLL, so it relies on the group being empty, either freshly inflated or
	 * cleared by the last collapse.
	 */
	private void parseView(TextView mBusStationCountView, LinearLayout mLL,
			TextView mFirstTimeView, TextView mLastTimeView,
			int segmentStationCount, LinearLayout mGroupLL,
			String startName, String endName, int segmentType, String byuuid) {
		Drawable drawable = mContext.getResources().getDrawable(
				R.drawable.route_list_up);
		mBusStationCountView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable,
				null);
		
		mLL.setVisibility(View.VISIBLE);

		// Callers check containsKey first, so the entry is present here.
		BusLineInfo busLineInfo = mBusLineMap.get(byuuid);
		String firstBusTime = busLineInfo.getFirstBusTime();
		String lastBusTime = busLineInfo.getLastBusTime();
		mFirstTimeView.setText(firstBusTime);
		mLastTimeView.setText(lastBusTime);

		// Same filtering and row building as the search-success path, using cached data.
		if (segmentStationCount > 1) {

			mGroupLL.setVisibility(View.VISIBLE);

			List<BusSearchStation> busStationInfos = busLineInfo
					.getBusStationInfos();
			StringBuffer buffer = new StringBuffer();
			for (BusSearchStation busSearchStation : busStationInfos) {
				String stationName = busSearchStation.getName();
				buffer.append(stationName);
				buffer.append(",");
			}
			
			String splitData = CommonUtil.splitData(buffer.toString(),
					startName + ",", "," + endName + ",");
			String[] splitArr = splitData.split(",");
			for (int i = 0; i < splitArr.length; i++) {
				View ItemView = LayoutInflater.from(mContext).inflate(
						R.layout.station_item, null);
				TextView stationTextView = (TextView) ItemView
						.findViewById(R.id.tv_station_name);
				stationTextView.setText(splitArr[i]);
				ImageView pointView = (ImageView) ItemView
						.findViewById(R.id.iv_point);
				if (segmentType == 2) {
					pointView.setImageResource(R.drawable.bus_point);
				} else if (segmentType == 3) {
					pointView.setImageResource(R.drawable.subway_point);
				}
				mGroupLL.addView(ItemView, i);
			}

		}
	}
}
