/*
 * Shows cities (type 0) and their districts (type 1) as one flat list. Opening a city inserts one
 * row per district right after it, and closing removes that many rows. Row views come from
 * AllCityAdapter.CommonViewHolder. setOnClick rebinds the listeners on every getView. A city's
 * arrow toggles it, a city name reports clickCityItem, and a district name reports clickAreaItem,
 * each with the item's name and pac.
 */
package com.midavia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telnolix.api.services.poi.search.core.DataSourceResult;
import com.midavia.R;
import com.midavia.adapter.AllCityAdapter.CommonViewHolder;
import com.midavia.bean.AreaItemInfo;

import java.util.List;

public class AreaAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * The caller's list is stored, not copied, so expanding and collapsing edit the caller's list
	 * as well.
	 */
	private List<AreaItemInfo> mCityList;
	private Callback mCallback;

	public AreaAdapter(Context context, List<AreaItemInfo> districtList) {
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

		// Listeners are set again on each bind because a recycled row may have belonged to another
		// position.
		setOnClick(type, holder, position);

		return holder.convertView;
	}

	/**
	 * Reads isOpen after the click has already flipped it. A city at 3 with four districts gains
	 * rows at 4 to 7 when opened, and loses index 4 four times when closed.
	 */
	private void addOrRemoveChildView(int position) {

		AreaItemInfo info = mCityList.get(position);

		// With no districts, nothing is added or removed, though isOpen has already been toggled.
		if (null == info.list || info.list.size() <= 0)
			return;

		if (info.isOpen) {
			for (int i = 0; i < info.list.size(); i++) {
				DataSourceResult.District district = info.list.get(i);
				AreaItemInfo areaItemInfo = new AreaItemInfo(district.name,
						district.pac, null, 1, false);
				mCityList.add(position + 1 + i, areaItemInfo);
			}
		} else {
			for (int i = 0; i < info.list.size(); i++) {
				// Removing at position + 1 each time works because later rows shift up. This
				// relies on the district rows still sitting directly after their city.
				mCityList.remove(position + 1);
			}
		}

		// The refresh rebinds every row, so the positions captured by listeners match the changed
		// list.
		notifyDataSetChanged();
	}

	private void setOnClick(int type, CommonViewHolder holder, final int position) {
		final AreaItemInfo info = mCityList.get(position);
		if (type == 0) {
			holder.getIv(R.id.iv_open).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Toggled before the call, so addOrRemoveChildView sees the new state.
							info.isOpen = !info.isOpen;
							addOrRemoveChildView(position);
						}
					});

			holder.getTv(R.id.tv_city_name).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (mCallback != null) {
								mCallback.clickCityItem(info.name, info.pac);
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

							mCallback.clickAreaItem(info.name, info.pac);
						}
					});
		}
	}

	public interface Callback {
		void clickAreaItem(String name, String pac);

		void clickCityItem(String name, String pac);
	}
}
