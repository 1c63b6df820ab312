/*
 * Lists candidate transit routes, one row per BusRouteLine: total time, total walk distance, one
 * chip per bus or subway segment with its joined line names, and a boarding phrase with the total
 * stop count.
 */
package com.midavia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnolix.api.services.route.imp.BusRouteLine;
import com.telnolix.api.services.route.imp.BusSegment;
import com.midavia.R;
import com.midavia.util.CommonUtil;
import com.midavia.util.TimeUtil;
import com.midavia.view.WarpLinearLayout;

import java.util.List;

public class BusLineAdapter extends BaseAdapter {
	private Context mContext;
	private List<BusRouteLine> mBusLines;

	public BusLineAdapter(Context context, List<BusRouteLine> busLines) {
		mContext = context;
		mBusLines = busLines;
	}

	@Override
	public int getCount() {
		return mBusLines.size();
	}

	@Override
	public Object getItem(int position) {
		return mBusLines.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call. Passing parent with false applies its layout params
		// without attaching the view.
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.lv_busline_item, parent, false);
		TextView totleTimeView = (TextView) view
				.findViewById(R.id.tv_totle_time);
		TextView walkView = (TextView) view.findViewById(R.id.tv_walk_distance);
		TextView priceView = (TextView) view.findViewById(R.id.tv_ticket_price);
		TextView startNameView = (TextView) view.findViewById(R.id.tv_start);
		WarpLinearLayout wlLayout = (WarpLinearLayout) view
				.findViewById(R.id.wll);
		View recommendView = view.findViewById(R.id.view_recommend);

		// 第一个显示为推荐样式，后面为默认样式
		if (position != 0) {
			recommendView.setVisibility(View.INVISIBLE);
		}

		// 总时间
		int totalTime = mBusLines.get(position).getTotalTime();
		String minToTime = TimeUtil.minToTime(totalTime);
		totleTimeView.setText(minToTime);

		// 总步行距离
		int totalWalkDistance = mBusLines.get(position)
				.getTotalWalkDistance();
		String changeUnite = CommonUtil.changeUnite(totalWalkDistance);
		walkView.setText("步行" + changeUnite);

		// 各段线路名称（2: 公交, 3: 地铁）
		List<BusSegment> segments = mBusLines.get(position).getSegments();
		for (int i = 0; i < segments.size(); i++) {
			int segmentType = segments.get(i).getSegmentType();
			// Walking and transfer segments add no chip.
			if (segmentType == 2 || segmentType == 3) {
				View busItemInfoView = LayoutInflater.from(mContext).inflate(
						R.layout.bus_item_info, null);
				ImageView busImgView = (ImageView) busItemInfoView
						.findViewById(R.id.iv_bus_style);
				if (segmentType == 2) {
					busImgView.setImageResource(R.drawable.bus_item_icon);
				} else {
					busImgView.setImageResource(R.drawable.subway_item_icon);
				}

				String str = "";
				TextView busNameView = (TextView) busItemInfoView
						.findViewById(R.id.tv_line_name);
				List<String> segmentLineNames = segments.get(i)
						.getSegmentLineNames();
				// All line names are joined and the trailing " / " is cut, e.g. [A, B] gives "A /
				// B / ", then "A / B". The list must be non-empty, or substring fails.
				for (String lineName : segmentLineNames) {
					str = str + lineName + " / ";
				}
				String substring = str.substring(0, str.length() - 3);
				busNameView.setText(substring);
				wlLayout.addView(busItemInfoView);
			}
		}
		// 去掉最后一个箭头图标
		View lastChildView = wlLayout.getChildAt(wlLayout.getChildCount()-1);
		if (lastChildView != null) {
			lastChildView.findViewById(R.id.iv_arrow).setVisibility(View.GONE);
		}

		// 拼接起点
		List<BusSegment> segments2 = mBusLines.get(position)
				.getSegments();
		int segmentType = segments2.get(0).getSegmentType();
		String str = "";
		// When the route opens with a walk, the boarding stop is that walk's end station and the
		// suffix comes from the second segment, so the route needs at least two segments. Any
		// other type leaves the phrase empty.
		if (segmentType == 1) {
			str = segments2.get(0).getEndStation().getStationName();
			int segmentType2 = segments2.get(1).getSegmentType();
				if (segmentType2 == 2) {
					str += "上车";
				} else if (segmentType2 == 3) {
					str += "进站";
				}
		} else if (segmentType == 2) {
			str = segments2.get(0).getStartStation().getStationName() + "上车";
		} else if (segmentType == 3) {
			str = segments2.get(0).getStartStation().getStationName() + "进站";
		}

		// 总站数
		int totalStationCount = mBusLines.get(position)
				.getTotalStationCount();
		// E.g. "X上车" and 12 stops give "X上车   共12站".
		startNameView.setText(str + "   共" + totalStationCount + "站");

		return view;
	}

	public List<BusRouteLine> getList() {
		return mBusLines;
	}
}
