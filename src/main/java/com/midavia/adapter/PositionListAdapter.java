/*
 * Shows the shared stop list, the caller's own ArrayList, for drive, walk or bus planning. isDrive
 * decides both the row count and which entry each row shows. Deleting a waypoint removes it from
 * that list, redraws the rows, tells the listener whether waypoints remain and then reports the
 * removal. setDrive gives the same waypoint report whenever the mode changes.
 */
package com.midavia.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.midavia.R;
import com.midavia.bean.PositionAttribute;

import java.util.ArrayList;

/**
 * Start, waypoint and end rows of the route plan. Walk and bus show only the first and the last
 * entry; in drive mode every entry shows and waypoints can be removed.
 */
public class PositionListAdapter extends BaseAdapter {

	/**
	 * onItemClick gets the row position, not a list index. Outside drive mode row 1 is the last
	 * entry, so callers should resolve it through getItem.
	 */
	public interface PositionCallBackListener {
		void onItemClick(int position);

		void noWayPoint();

		void existWayPoint();

		void removeWayPoint();
	}

	private Context mContext;
	private ArrayList<PositionAttribute> mPositionList;
	private PositionCallBackListener mListener;
	private boolean isDrive = true;

	public PositionListAdapter(Context context, ArrayList<PositionAttribute> positionList,
			PositionCallBackListener listener) {
		mContext = context;
		mPositionList = positionList;
		mListener = listener;
	}

	/**
	 * 设置是否为驾车模式，并通知是否存在途经点
	 */
	public void setDrive(boolean drive) {
		isDrive = drive;
		notifyDataSetChanged();
		// More than two entries means at least one waypoint; outside drive mode noWayPoint is
		// always reported.
		if (isDrive && mPositionList.size() > 2) {
			mListener.existWayPoint();
		} else {
			mListener.noWayPoint();
		}
	}

	@Override
	public int getCount() {
		// With 4 entries, walk mode gives 2 rows and drive mode 4; a list of 1 entry gives 1 row
		// in either mode.
		return isDrive ? mPositionList.size() : Math.min(2, mPositionList.size());
	}

	@Override
	public PositionAttribute getItem(int position) {
		// Outside drive mode row 1 is the end, the last entry.
		if (!isDrive && position == 1) {
			return mPositionList.get(mPositionList.size() - 1);
		}
		return mPositionList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_position, null);
			holder = new Holder();
			holder.icon = (ImageView) convertView.findViewById(R.id.iv_position_icon);
			holder.name = (TextView) convertView.findViewById(R.id.tv_position);
			holder.delete = convertView.findViewById(R.id.tv_position_delete);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		PositionAttribute pos = getItem(position);
		// isLast follows getCount, so in walk mode row 1 gets the end icon even when waypoints
		// exist.
		boolean isLast = position == getCount() - 1;
		holder.icon.setImageResource(position == 0 ? R.drawable.select_start
				: isLast ? R.drawable.select_end : R.drawable.select_pass);
		holder.name.setText(pos.name);
		// An unknown position (-1,-1) is still to be picked.
		boolean unknown = pos.latitude == -1 && pos.longitude == -1;
		holder.name.setTextColor(unknown ? Color.parseColor("#8C9AAD") : Color.WHITE);
		// Delete shows only on middle rows in drive mode, so start and end can never be removed
		// here.
		boolean isWayPoint = position != 0 && !isLast;
		holder.delete.setVisibility(isDrive && isWayPoint ? View.VISIBLE : View.GONE);
		holder.delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Removes from the list handed to the constructor, so the caller's list shrinks
				// too. The position is the one captured at the last bind; notifyDataSetChanged
				// rebinds every row with fresh positions.
				mPositionList.remove(position);
				notifyDataSetChanged();
				if (mPositionList.size() > 2) {
					mListener.existWayPoint();
				} else {
					mListener.noWayPoint();
				}
				// Runs after the existWayPoint or noWayPoint call, so the listener already knows
				// whether waypoints remain.
				mListener.removeWayPoint();
			}
		});
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mListener.onItemClick(position);
			}
		});
		return convertView;
	}

	static class Holder {
		ImageView icon;
		TextView name;
		View delete;
	}
}
