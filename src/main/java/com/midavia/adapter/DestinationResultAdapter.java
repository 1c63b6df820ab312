/*
 * Adapts search results to rows, reusing each inflated row through a Holder kept in its tag.
 * getView is the only place data reaches the views.
 */
package com.midavia.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.midavia.R;
import com.midavia.bean.SearchResultItemInfo;

import java.util.List;

/**
 * Numbered search results to pick a destination from; taps go to the list's item click listener.
 */
public class DestinationResultAdapter extends BaseAdapter {

	private List<SearchResultItemInfo> mList;
	private Context mContext;

	public DestinationResultAdapter(List<SearchResultItemInfo> list, Context context) {
		mList = list;
		mContext = context;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public SearchResultItemInfo getItem(int position) {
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
			convertView = View.inflate(mContext, R.layout.item_destination_result, null);
			holder = new Holder();
			holder.name = (TextView) convertView.findViewById(R.id.tv_destination_name);
			holder.address = (TextView) convertView.findViewById(R.id.tv_destination_address);
			holder.distance = (TextView) convertView.findViewById(R.id.tv_destination_distance);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		SearchResultItemInfo info = mList.get(position);
		// Numbering is 1-based: position 0 shows as "1." before the name.
		holder.name.setText((position + 1) + "." + info.getName());
		holder.address.setText(info.getAddress());
		holder.distance.setText(info.distance);
		// An empty distance hides its view; setting VISIBLE otherwise undoes that on reused rows.
		holder.distance.setVisibility(TextUtils.isEmpty(info.distance) ? View.GONE : View.VISIBLE);
		return convertView;
	}

	static class Holder {
		TextView name;
		TextView address;
		TextView distance;
	}
}
