/*
 * Binds a list of TraceInfo records to rows of the layout_history_track_item layout, one row per
 * record. getView formats distance, duration, date range and speed or calorie figures from the
 * record, fills in start, up to three pass points and end names, and wires four click targets to a
 * TraceAdapterCallback set through setmCallback. CommonViewHolder inflates a row only when no view
 * is offered for recycling, and caches child lookups on the row's tag. The list reference is
 * shared with the caller, and setList refills it in place.
 */
package com.midavia.adapter;

import android.content.Context;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.midavia.R;
import com.midavia.bean.TraceInfo;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 导航历史记录 adapter
 */
public class TrackAdapter extends BaseAdapter implements ListAdapter {

	private Context mContext;
	/**
	 * Held by reference, not copied, so setList and the caller's own changes act on this one list.
	 */
	private List<TraceInfo> mTrackList;

	public TrackAdapter(Context context, List<TraceInfo> trackList) {
		mContext = context;
		mTrackList = trackList;
	}

	@Override
	public int getCount() {
		// A null list reads as empty, so the list view shows no rows.
		return mTrackList == null ? 0 : mTrackList.size();
	}

	@Override
	public TraceInfo getItem(int position) {
		return mTrackList == null ? null : mTrackList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports the same id 0, so ids cannot tell records apart.
		return 0;
	}

	
	/**
	 * Read at click time, not bind time, so a callback set after rows are drawn still receives
	 * clicks; while null, clicks do nothing.
	 */
	private TraceAdapterCallback mCallback;
	
	
	@Override
	public View getView(final int position, View convertView,
			ViewGroup parent) {
		final TraceInfo traceInfo = mTrackList.get(position);
		
		// 里程
		float dis = traceInfo.getDistance();
		String distance;
		String distanceUnit;
		// Above 1000 m the value is shown in km with at most one decimal, e.g. 1234 becomes "1.2"
		// km; exactly 1000 stays "1000" m.
		if (dis > 1000) {
			distance = new DecimalFormat("#.#").format(dis / 1000);
			distanceUnit = "里程(km)";
		} else {
			distance = new DecimalFormat("#.#").format(dis);
			distanceUnit = "里程(m)";
		}
		// 总共时间
		int guideTime = (int) (traceInfo.getEndDate().getTimeInMillis() - traceInfo.getStartDate().getTimeInMillis()) / 1000;
		// guideTime holds whole seconds from start to end; the millisecond difference is cast to
		// int before the division by 1000.
		String time;
		// Shown as hours:minutes, e.g. 3725 s gives 1 and 125/60 = 2, so "1:02"; 61 to 119 s gives
		// "0:01", and 60 s or less gives the text label.
		if (guideTime > 60) {
			time = String.format("%d:%02d", guideTime / 3600, (guideTime % 3600) / 60);
		} else {
			time = "<1分钟";
		}
		//日期和时间
		String startDate = String.format("%04d-%02d-%02d", traceInfo.getStartDate().get(Calendar.YEAR), 
				traceInfo.getStartDate().get(Calendar.MONTH) + 1,  traceInfo.getStartDate().get(Calendar.DAY_OF_MONTH));
		// The date above adds 1 because Calendar.MONTH counts from 0; HOUR_OF_DAY gives 24-hour
		// times such as "08:05-17:30".
		String startEndTime = String.format("%02d:%02d-%02d:%02d", 
				traceInfo.getStartDate().get(Calendar.HOUR_OF_DAY), traceInfo.getStartDate().get(Calendar.MINUTE),
				traceInfo.getEndDate().get(Calendar.HOUR_OF_DAY), traceInfo.getEndDate().get(Calendar.MINUTE));
		//平均速度
		String averageSpeed = new DecimalFormat("#.#").format(traceInfo.getAverageSpeed());
		
		// Reuses the recycled row and its cached lookups when the list offers one, otherwise
		// inflates a new row.
		CommonViewHolder holder = CommonViewHolder.createCVH(convertView,
				parent, R.layout.layout_history_track_item);
		holder.getTv(R.id.tvTopLine);
		TextView tvRecordingTime = holder.getTv(R.id.tvAcceptTime);
		TextView tvDelete = holder.getTv(R.id.tv_delete_track);
		// The five point layouts share the child ids iv_pa and tv, so their children are found
		// inside each container rather than through the holder, whose cache is keyed by id alone.
		View startViewLayout = holder.getView(R.id.layout_start);
		ImageView ivstart= (ImageView) startViewLayout.findViewById(R.id.iv_pa);
		TextView tvStart =  (TextView) startViewLayout.findViewById(R.id.tv);
		
		View pass1ViewLayout = holder.getView(R.id.layout_passpoint_1);
		ImageView ivpass1= (ImageView) pass1ViewLayout.findViewById(R.id.iv_pa);
		TextView tvpass1 =  (TextView) pass1ViewLayout.findViewById(R.id.tv);
		
		View pass2ViewLayout = holder.getView(R.id.layout_passpoint_2);
		ImageView ivpass2= (ImageView) pass2ViewLayout.findViewById(R.id.iv_pa);
		TextView tvpass2 =  (TextView) pass2ViewLayout.findViewById(R.id.tv);
		
		View pass3ViewLayout = holder.getView(R.id.layout_passpoint_3);
		ImageView ivpass3= (ImageView) pass3ViewLayout.findViewById(R.id.iv_pa);
		TextView tvpass3 =  (TextView) pass3ViewLayout.findViewById(R.id.tv);
		
		View endViewLayout = holder.getView(R.id.layout_end);
		ImageView ivend= (ImageView) endViewLayout.findViewById(R.id.iv_pa);
		TextView tvend =  (TextView) endViewLayout.findViewById(R.id.tv);
		
		TextView cb = (TextView) holder.getTv(R.id.dialogue_cb_collect);
		TextView tvDistance = holder.getTv(R.id.tv_distance);
		TextView tvDistanceUnit = holder.getTv(R.id.tv_distance_unit);
		TextView tvTime = holder.getTv(R.id.tv_time);
		TextView tvAverageSpeed = holder.getTv(R.id.tv_average_speed);
		TextView tvMaxSpeed = holder.getTv(R.id.tv_highest_speed);
		TextView tvCal = holder.getTv(R.id.tv_cal);
		View llTraceDetail = holder.getView(R.id.ll_trace_detail);
		View llpoints = holder.getView(R.id.ll_points);
		View llCal = holder.getView(R.id.ll_cal);
		View llHighSpeed = holder.getView(R.id.ll_high_speed);
		View llAverageSpeed = holder.getView(R.id.ll_average_speed);
		
		// 数据设置
		tvRecordingTime.setText(Html.fromHtml("<font color=\"#333333\">" + startDate + "</font> " 
				+ "<font color=\"#999999\">" + startEndTime + "</font>"));
		Log.i("text", "traceInfo.getPositionList().size: " + traceInfo.getPositionList().size());
	    // With no positions both ends read as unknown and all pass points are hidden.
	    if(traceInfo.getPositionList().size() == 0) {
	    	tvStart.setText("未知位置");
	    	ivstart.setImageResource(R.drawable.guide_start_point);
	    	tvend.setText("未知位置");
	    	ivend.setImageResource(R.drawable.guide_end_point);
	    	pass1ViewLayout.setVisibility(View.GONE);
	    	pass2ViewLayout.setVisibility(View.GONE);
	    	pass3ViewLayout.setVisibility(View.GONE);
	    } else {
	    	tvStart.setText(traceInfo.getPositionList().get(0).name);
	    	ivstart.setImageResource(R.drawable.guide_start_point);
	    	tvend.setText(traceInfo.getPositionList().get(traceInfo.getPositionList().size() - 1).name);
	    	ivend.setImageResource(R.drawable.guide_end_point);
	    	
	    	// Pass points are indices 1 to 3 and are shown only when the list still has a later
	    	// entry for the end: 3 positions show one pass point, 5 show three, and with 7 the
	    	// entries at 4 and 5 are not shown. Each branch sets visibility both ways because a
	    	// recycled row may carry the previous record's state.
	    	if(traceInfo.getPositionList().size() < 3) {
	    		pass1ViewLayout.setVisibility(View.GONE);
	    	} else {
	    		pass1ViewLayout.setVisibility(View.VISIBLE);
	    		tvpass1.setText(traceInfo.getPositionList().get(1).name);
		    	ivpass1.setImageResource(R.drawable.guide_way_point);
	    	}
	    	
	    	if(traceInfo.getPositionList().size() < 4) {
	    		pass2ViewLayout.setVisibility(View.GONE);
	    	} else {
	    		pass2ViewLayout.setVisibility(View.VISIBLE);
	    		tvpass2.setText(traceInfo.getPositionList().get(2).name);
		    	ivpass2.setImageResource(R.drawable.guide_way_point);
	    	}
	    	
	    	if(traceInfo.getPositionList().size() < 5) {
	    		pass3ViewLayout.setVisibility(View.GONE);
	    	} else {
	    		pass3ViewLayout.setVisibility(View.VISIBLE);
	    		tvpass3.setText(traceInfo.getPositionList().get(3).name);
		    	ivpass3.setImageResource(R.drawable.guide_way_point);
	    	}
	    }
		tvDistance.setText(distance);
		tvDistanceUnit.setText(distanceUnit);
		tvTime.setText(time);
		
		// Route type 4 shows average and top speed, 5 shows calories; any other value leaves these
		// three rows as the reused row last had them.
		if(traceInfo.getRouteType() == 4) {
			llCal.setVisibility(View.GONE);
			llHighSpeed.setVisibility(View.VISIBLE);
			llAverageSpeed.setVisibility(View.VISIBLE);
			tvAverageSpeed.setText(averageSpeed);
			tvMaxSpeed.setText("" + traceInfo.getHighestSpeed()); //最大速度
		} else if(traceInfo.getRouteType() == 5) {
			llCal.setVisibility(View.VISIBLE);
			llHighSpeed.setVisibility(View.GONE);
			llAverageSpeed.setVisibility(View.GONE);
			tvCal.setText("" + traceInfo.getCalorie());
		}
		
		//再次导航
		cb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mCallback != null) {
					mCallback.onRestartNavi(position, traceInfo);
				}
			}
		});
		// Listeners are replaced on every bind so each captures this row's current position and
		// record.
		tvDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mCallback != null) {
					mCallback.onDelete(position, traceInfo);
				}
			}
		});
		
		//跳转到导航详情页面
		llTraceDetail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mCallback != null) {
					mCallback.onGo2ArriveDestinationFragment(position, traceInfo);
				}
			}
		});
		
		// The points area leads to the same callback as the detail area.
		llpoints.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mCallback != null) {
					mCallback.onGo2ArriveDestinationFragment(position, traceInfo);
				}
			}
		});
		
		// The holder stays reachable from this view through its tag.
		return holder.convertView;
	}

	/**
	 * Pairs an inflated row with a per-id cache of its child views, stored as the row's tag.
	 */
	static class CommonViewHolder {
		public final View convertView;
		private Map<Integer, View> views = new HashMap<Integer, View>();

		private CommonViewHolder(View convertView) {
			this.convertView = convertView;
		}

		public static CommonViewHolder createCVH(View convertView,
				ViewGroup parent, int layoutRes) {
			// attachToRoot is false so the row gets the parent's layout params while the list view
			// attaches it itself.
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						layoutRes, parent, false/* 不会马上加入View tree */);
				CommonViewHolder cvh = new CommonViewHolder(convertView);
				convertView.setTag(cvh);
			}
			// A non-null convertView must carry a CommonViewHolder tag, which holds for rows this
			// class inflated.
			CommonViewHolder cvh = (CommonViewHolder) convertView.getTag();
			return cvh;
		}

		public View getView(int id) {
			// A lookup that finds no view caches null and is searched again on the next call.
			if (views.get(id) == null) {
				views.put(id, convertView.findViewById(id));
			}
			return views.get(id);
		}

		/**
		 * Throws ClassCastException if the id names a view that is not a TextView.
		 */
		public TextView getTv(int id) {
			return (TextView) getView(id);
		}

		public ImageView getIv(int id) {
			return (ImageView) getView(id);
		}
	}
	
	public void setmCallback(TraceAdapterCallback mCallback) {
		this.mCallback = mCallback;
	}
	
	/**
	 * Receives the row position and record for the three row actions; the adapter performs no
	 * action itself.
	 */
	public interface TraceAdapterCallback {
		public void onRestartNavi(int position, TraceInfo traceInfo);
		public void onDelete(int position, TraceInfo traceInfo);
		public void onGo2ArriveDestinationFragment(int position, TraceInfo traceInfo);

	}	
	
	/**
	 * Clears first and then copies, and does not call notifyDataSetChanged, so the caller must do
	 * that for rows to redraw.
	 */
	public void setList(List<TraceInfo> mList) {
		mTrackList.clear();
		mTrackList.addAll(mList);
		
	}
	
}
