/*
 * Feeds a ListView that mixes group header rows (itemType 0), which show only a title, with city
 * rows that show a name, a size, a fold arrow, a load button and a status label. Rows are recycled
 * through CommonViewHolder, which is stored as the row's tag and caches child views by id. getView
 * binds the row and then settingState picks which of size, button and label are visible from the
 * item's province flag and state. Clicks on a city row's text area or load button carry the row
 * position as the view tag. The shared onClick turns them into AllCityAdapterCallback calls, along
 * with this adapter's mTag. updataView redraws the status of a single visible row without
 * rebinding the whole list.
 */
package com.midavia.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.midavia.R;
import com.midavia.bean.AllCityInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AllCityAdapter extends BaseAdapter implements ListAdapter, View.OnClickListener {
	private Context mContext;
	private List<AllCityInfo> mAllCityInfos;
	private AllCityAdapterCallback mAllCityAdapterCallback;
	/**
	 * Passed unchanged to every callback call, so one callback serving several adapters can tell
	 * them apart.
	 */
	private int mTag;

	public AllCityAdapter(Context context, List<AllCityInfo> allCityInfos,
			int tag) {
		mContext = context;
		mAllCityInfos = allCityInfos;
		mTag = tag;
	}

	@Override
	public int getCount() {
		return mAllCityInfos == null ? 0 : mAllCityInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return mAllCityInfos == null ? null : mAllCityInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getItemViewType(int position) {
		// Must be 0 or 1 to stay within getViewTypeCount. getView uses the header layout for 0 and
		// the city layout for anything else.
		return mAllCityInfos.get(position).itemType;
	}

	@Override
	public int getViewTypeCount() {
		// Two view types make the ListView hand back only a convertView inflated from the same
		// layout, so the ids cached in its holder stay valid.
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CommonViewHolder holder;
		AllCityInfo allCityInfo = mAllCityInfos.get(position);

		if (getItemViewType(position) == 0) {
			holder = CommonViewHolder.createCVH(convertView, parent,
					R.layout.off_line_map_item_group_header);
			TextView tvTitle = holder.getTv(R.id.tv_title_group);
			tvTitle.setText(allCityInfo.title);
		} else {
			holder = CommonViewHolder.createCVH(convertView, parent,
					R.layout.all_city_list_item);

			View llText = holder.getView(R.id.ll_text);
			// The result is discarded; the call only puts the view into the holder's cache.
			holder.getView(R.id.ll_start_loading);

			TextView tvCityName = holder.getTv(R.id.text_cityName);
			TextView tvSize = holder.getTv(R.id.tv_size);
			holder.getTv(R.id.tv_state);

			ImageView ivFold = holder.getIv(R.id.iv_fold);
			ImageView ivStartLoading = holder.getIv(R.id.iv_start_loading);

			tvCityName.setText(allCityInfo.name);
			ivFold.setVisibility(allCityInfo.isProvince ? View.VISIBLE
					: View.INVISIBLE);
			// This text may be replaced or hidden by settingState just below.
			tvSize.setText(allCityInfo.size);
			
			// Rows are recycled, so the position tag is reset on every bind for onClick to find
			// the right item.
			llText.setTag(position);
			ivStartLoading.setTag(position);
			
			llText.setOnClickListener(this);
			ivStartLoading.setOnClickListener(this);
			
			holder.convertView
					.setBackgroundResource(allCityInfo.isChild ? R.color.gray_white
							: R.color.white);

			ivFold.setImageResource(allCityInfo.isExpand ? R.drawable.route_list_up
					: R.drawable.route_list_down);

			settingState(holder, allCityInfo);

		}

		return holder.convertView;
	}

	/**
	 * Province rows are handled first, whatever their state. Other rows branch on state. States 0
	 * and 7 keep the size and load button visible, and 7 replaces the size text with a label. The
	 * other listed states hide the size, make the button INVISIBLE so it keeps its space, and show
	 * a coloured label; states 4 and 6 show the same label. A value outside 0 to 7 changes
	 * nothing, so a recycled row keeps the previous row's visibility.
	 */
	private void settingState(CommonViewHolder holder, AllCityInfo info) {
		TextView tvSize = holder.getTv(R.id.tv_size);
		TextView tvState = holder.getTv(R.id.tv_state);

		holder.getIv(R.id.iv_fold);
		ImageView ivStartLoading = holder.getIv(R.id.iv_start_loading);

		if (info.isProvince) {
			tvSize.setVisibility(View.VISIBLE);
			tvSize.setText(info.size);

			// GONE here frees the button's space, unlike the INVISIBLE used in the state branches.
			ivStartLoading.setVisibility(info.bShowLoadBtn ? View.VISIBLE
					: View.GONE);
			tvState.setVisibility(View.GONE);

		} else if (info.state == 6) {
			tvSize.setVisibility(View.GONE);
			ivStartLoading.setVisibility(View.INVISIBLE);
			tvState.setVisibility(View.VISIBLE);
			tvState.setText(Html.fromHtml("<font color=\"#999999\">" + "已下载"
					+ "</font>"));

		} else if (info.state == 0) {
			tvSize.setVisibility(View.VISIBLE);
			ivStartLoading.setVisibility(View.VISIBLE);
			tvSize.setText(info.size);
			tvState.setVisibility(View.GONE);
		}  else if (info.state == 3) {
			tvSize.setVisibility(View.GONE);
			ivStartLoading.setVisibility(View.INVISIBLE);
			tvState.setVisibility(View.VISIBLE);
			tvState.setText(Html.fromHtml("<font color=\"#0091ff\">" + "等待中"
					+ "</font>"));
		} else if (info.state == 2) {
			tvSize.setVisibility(View.GONE);
			ivStartLoading.setVisibility(View.INVISIBLE);
			tvState.setVisibility(View.VISIBLE);
			tvState.setText(Html.fromHtml("<font color=\"#f84141\">" + "已暂停"
					+ "</font>"));
		} else if (info.state == 1) {
			tvSize.setVisibility(View.GONE);
			ivStartLoading.setVisibility(View.INVISIBLE);
			tvState.setVisibility(View.VISIBLE);
			tvState.setText(Html.fromHtml("<font color=\"#0091ff\">" + "正在下载"
					+ "</font>"));
		} else if (info.state == 5) {
			tvSize.setVisibility(View.GONE);
			ivStartLoading.setVisibility(View.INVISIBLE);
			tvState.setVisibility(View.VISIBLE);
			tvState.setText(Html.fromHtml("<font color=\"#0091ff\">" + "正在解压"
					+ "</font>"));
		} else if (info.state == 7) {
			tvSize.setVisibility(View.VISIBLE);
			ivStartLoading.setVisibility(View.VISIBLE);
			tvSize.setText(Html.fromHtml("<font color=\"#FE0000\">" + "已过期"
					+ "</font>"));
			tvState.setVisibility(View.GONE);

		} else if (info.state == 4) {
			tvSize.setVisibility(View.GONE);
			ivStartLoading.setVisibility(View.INVISIBLE);
			tvState.setVisibility(View.VISIBLE);
			tvState.setText(Html.fromHtml("<font color=\"#999999\">" + "已下载"
					+ "</font>"));
		}
	}

	public void setmAllCityAdapterCallback(
			AllCityAdapterCallback allCityAdapterCallback) {
		mAllCityAdapterCallback = allCityAdapterCallback;
	}

	public interface AllCityAdapterCallback {
		void cityItemLoadClick(final int posi, AllCityInfo info, int tag);

		void cityItemfoldClick(final int posi, AllCityInfo info, int tag);

		void districtItemClick(final int posi, AllCityInfo info, int tag);
	}

	@Override
	public void onClick(View v) {
		// Without a callback every row click is ignored.
		if (mAllCityAdapterCallback == null)
			return;

		// The tag is the list position set in getView, so it indexes straight into mAllCityInfos.
		int tag = (Integer) v.getTag();
		AllCityInfo info = mAllCityInfos.get(tag);

		switch (v.getId()) {
		// On province rows the text area reports a fold click; on any other row it reports a
		// district click.
		case R.id.ll_text:
			if (info.isProvince)
				mAllCityAdapterCallback
						.cityItemfoldClick(tag, info, mTag);
			else
				mAllCityAdapterCallback.districtItemClick(tag, info, mTag);
			break;

		// On non-province rows the load button reports the same district click as the text area.
		case R.id.iv_start_loading:
			if (info.isProvince)
				mAllCityAdapterCallback.cityItemLoadClick(
						tag, info, mTag);
			else
				mAllCityAdapterCallback.districtItemClick(tag, info, mTag);
			break;
		default:
			break;
		}
	}

	public List<AllCityInfo> getItemList() {
		return mAllCityInfos;
	}

	/**
	 * Only visible rows are redrawn; rows off screen are drawn from the list by getView when they
	 * scroll in.
	 */
	public void updataView(final int posi, ListView lv) {
		int visibleFirstPosi = lv.getFirstVisiblePosition();
		int visibleLastPosi = lv.getLastVisiblePosition();
		if (posi >= visibleFirstPosi && posi <= visibleLastPosi) {
			// Child indexes count from the first visible row. With the first visible row at 10 and
			// posi 12, the row is getChildAt(2).
			View view = lv.getChildAt(posi - visibleFirstPosi);
			CommonViewHolder holder = (CommonViewHolder) view.getTag();
			settingState(holder, mAllCityInfos.get(posi));
			mAllCityInfos.set(posi, mAllCityInfos.get(posi));
		}
	}

	/**
	 * One holder exists per inflated row and lives in the row's tag. Its map saves repeated
	 * findViewById calls when the row is rebound.
	 */
	static class CommonViewHolder {
		public final View convertView;
		private Map<Integer, View> views = new HashMap<Integer, View>();

		private CommonViewHolder(View convertView) {
			this.convertView = convertView;
		}

		public static CommonViewHolder createCVH(View convertView,
				ViewGroup parent, int layoutRes) {
			if (convertView == null) {
				// Passing the parent with attachToRoot false gives the row the parent's layout
				// params without adding it to the parent.
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						layoutRes, parent, false);
				CommonViewHolder cvh = new CommonViewHolder(convertView);
				convertView.setTag(cvh);
			}
			CommonViewHolder cvh = (CommonViewHolder) convertView.getTag();
			return cvh;
		}

		public View getView(int id) {
			// A view that findViewById cannot find stays null in the map and is looked up again on
			// the next call.
			if (views.get(id) == null) {
				views.put(id, convertView.findViewById(id));
			}
			return views.get(id);
		}

		public TextView getTv(int id) {
			return (TextView) getView(id);
		}

		public ImageView getIv(int id) {
			return (ImageView) getView(id);
		}
	}
}
