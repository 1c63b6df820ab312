/*
 * Shows bus cities (type 0) and their districts (type 1) as one flat list, expanding a city by
 * inserting BusCityInfo rows built from its districtList right after it and collapsing by removing
 * them. Rows are recycled with AllCityAdapter.CommonViewHolder. Listeners are rebound in
 * setOnClick on every getView: the arrow toggles a city, a city name reports clickCityItem and a
 * district name reports clickAreaItem. Both callbacks pass the item's name and strRect.
 */
package com.midavia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.midavia.R;
import com.midavia.adapter.AllCityAdapter.CommonViewHolder;
import com.midavia.bean.BusCityInfo;
import com.midavia.bean.BusDistrictInfo;

import java.util.List;

public class BusCityAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * The caller's list is stored, not copied, so inserted and removed district rows change it for
	 * the caller too.
	 */
	private List<BusCityInfo> mCityList;
	private Callback mCallback;

	public BusCityAdapter(Context context, List<BusCityInfo> districtList) {
		mContext = context;
		mCityList = districtList;
	}

	public void setCallback(Callback c) {
		mCallback = c;
	}

	@Override
	public int getCount() {
		return mCityList == null ? 0 : mCityList.size();
	}

	@Override
	public Object getItem(int position) {
		return mCityList == null ? null : mCityList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Must be 0 or 1 to match getViewTypeCount and the two branches in getView.
		return mCityList == null ? 0 : mCityList.get(position).type;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CommonViewHolder holder = null;
		int type = getItemViewType(position);
		if (type == 0) {
			holder = CommonViewHolder.createCVH(convertView, parent,
					R.layout.layout_area_parent_item);

			TextView tvCityName = holder.getTv(R.id.tv_city_name);
			holder.getIv(R.id.iv_open);

			tvCityName.setText(mCityList.get(position).name);

		} else if (type == 1) {
			holder = CommonViewHolder.createCVH(convertView, parent,
					R.layout.layout_area_child_item);
			TextView tvDistrictName = holder.getTv(R.id.tv_city_name);

			tvDistrictName.setText(mCityList.get(position).name);
		}

		// Listeners are set on each bind so a recycled row acts on its current position.
		setOnClick(type, holder, position);

		return holder.convertView;
	}

	/**
	 * Reads isOpen after the click flipped it. A city at 2 with three districts gains rows at 3, 4
	 * and 5 when opened, and loses index 3 three times when closed.
	 */
	private void addOrRemoveChildView(int position) {

		BusCityInfo info = mCityList.get(position);

		// With no districts, the list is unchanged even though isOpen was toggled.
		if (null == info.districtList || info.districtList.size() <= 0)
			return;

		if (info.isOpen) {
			for (int i = 0; i < info.districtList.size(); i++) {
				BusDistrictInfo busDistrictInfo = info.districtList.get(i);
				BusCityInfo busCityInfo = new BusCityInfo();
				// Type 1 makes getView draw the row with the child layout and the district click
				// listener.
				busCityInfo.type = 1;
				busCityInfo.name = busDistrictInfo.name;
				busCityInfo.strRect = busDistrictInfo.strRect;
				mCityList.add(position + 1 + i, busCityInfo);
			}
		} else {
			for (int i = 0; i < info.districtList.size(); i++) {
				// Removing at position + 1 each time works because the list shifts up. This relies
				// on the district rows still sitting directly after their city.
				mCityList.remove(position + 1);
			}
		}

		// The refresh rebinds every row, so the positions held by listeners follow the new list
		// order.
		notifyDataSetChanged();
	}

	private void setOnClick(int type, CommonViewHolder holder, final int position) {
		final BusCityInfo info = mCityList.get(position);
		if (type == 0) {
			holder.getIv(R.id.iv_open).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Toggled first so addOrRemoveChildView sees the new state.
							info.isOpen = !info.isOpen;
							addOrRemoveChildView(position);
						}
					});

			holder.getTv(R.id.tv_city_name).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (mCallback != null) {
								mCallback.clickCityItem(info.name, info.strRect);
							}
						}
					});

		} else {
			holder.getTv(R.id.tv_city_name).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (mCallback == null || mCallback == null)
								return;

							mCallback.clickAreaItem(info.name, info.strRect);
						}
					});
		}
	}

	public interface Callback {
		void clickAreaItem(String name, String strRect);

		void clickCityItem(String name, String strRect);
	}
}
