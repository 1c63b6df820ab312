/*
 * Shows one row per SegmentLine, with the line name and direction, the number of stations ridden,
 * and first and last times. Direction and times are taken from hyphen-separated strings. Each call
 * inflates a new row.
 */
package com.midavia.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telnolix.api.services.route.imp.SegmentLine;
import com.midavia.R;

import java.util.List;

public class OtherLinesAdapter extends BaseAdapter {

	private List<SegmentLine> mSegmentLines;
	private LayoutInflater mInflater;

	public OtherLinesAdapter(Context context, List<SegmentLine> segmentLines) {
		mSegmentLines = segmentLines;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// mSegmentLines must not be null. Count and items have no null check.
		return mSegmentLines.size();
	}

	@Override
	public Object getItem(int position) {
		return mSegmentLines.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call and convertView is never reused, so no state
		// carries over from a previous row.
		View view = mInflater.inflate(R.layout.item_other_lines, null);
		TextView mStationNameView = (TextView) view
				.findViewById(R.id.tv_station_name);
		TextView mStationCountView = (TextView) view
				.findViewById(R.id.tv_station_count);
		TextView mFirstTimeView = (TextView) view
				.findViewById(R.id.tv_first_time);
		TextView mLastTimeView = (TextView) view
				.findViewById(R.id.tv_last_time);
		SegmentLine segmentLine = mSegmentLines.get(position);
		String lineName = segmentLine.getLineName();
		String directionStr = segmentLine.getDirection();
		// The second piece after a hyphen, with ")" removed, becomes the destination. For example,
		// "X(A-B)" gives "B". Without a hyphen, the station name view keeps its layout default.
		if (directionStr.contains("-")) {
			String replaceStr = directionStr.split("-")[1].replace(")", "");
			Spanned fromHtml = Html.fromHtml("<font color='#3485ff'>"
					+ lineName + "</font>" + "开往" + replaceStr + "方向");
			mStationNameView.setText(fromHtml);
		}
		int segmentStationCount = segmentLine.getSegmentStationCount();
		// The station count is wrapped in the same blue font tag as the line name.
		Spanned fromHtml = Html.fromHtml("乘坐" + "<font color='#3485ff'>"
				+ segmentStationCount + "站" + "</font>");
		mStationCountView.setText(fromHtml);
		String sEndTime = segmentLine.getSEndTime();
		// A value like "06:00-22:30" gives "06:00" as first time and "22:30" as last time. Without
		// a hyphen, both views keep their layout defaults.
		if (sEndTime.contains("-")) {
			String startTime = sEndTime.split("-")[0];
			String endTime = sEndTime.split("-")[1];
			mFirstTimeView.setText(startTime);
			mLastTimeView.setText(endTime);
		}

		return view;
	}

}
