/*
 * Adapts the stops of a finished trip to list rows. Rows are reused through a Holder kept in the
 * view tag, and each row's icon follows its place in the list.
 */
package com.midavia.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.midavia.R;
import com.midavia.bean.PositionAttribute;

import java.util.List;

/**
 * Start, waypoints and end of a finished trip.
 */
public class ArriveAdapter extends BaseAdapter {

	private Context mContext;
	private List<PositionAttribute> mList;

	public ArriveAdapter(Context context, List<PositionAttribute> list) {
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public PositionAttribute getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_arrive, null);
			holder = new Holder();
			holder.icon = (ImageView) convertView.findViewById(R.id.iv_arrive_icon);
			holder.name = (TextView) convertView.findViewById(R.id.tv_arrive_name);
			holder.address = (TextView) convertView.findViewById(R.id.tv_arrive_address);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		PositionAttribute pos = mList.get(position);
		// With 4 entries, row 0 gets the start icon, rows 1 and 2 the pass icon and row 3 the end
		// icon. With a single entry, the first test wins and it shows as the start.
		holder.icon.setImageResource(position == 0 ? R.drawable.select_start
				: position == mList.size() - 1 ? R.drawable.select_end : R.drawable.select_pass);
		holder.name.setText(pos.name);
		holder.address.setText(pos.address);
		// Visibility is set on every bind, so a reused row that hid an empty address shows the
		// next one again.
		holder.address.setVisibility(TextUtils.isEmpty(pos.address) ? View.GONE : View.VISIBLE);
		return convertView;
	}

	static class Holder {
		ImageView icon;
		TextView name;
		TextView address;
	}
}
