/*
 * Lists POI search results numbered from 1, each with name, address and distance, plus a go
 * button. The adapter is the click listener for each row's item view and go button. It tells them
 * apart by view id and reads the position from the view tag, then calls
 * PoiSearchResultAdapterCallback. setSelectItemIndex stores the selected index and refreshes the
 * list, so only the row at that position is drawn grey.
 */
package com.midavia.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.midavia.R;
import com.midavia.bean.SearchResultItemInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PoiSearchResultAdapter extends BaseAdapter implements ListAdapter, View.OnClickListener {

	public interface PoiSearchResultAdapterCallback {
		void onTextClick(int position);

		void onGoClick(int position);
	}

	private Context mContext;
	private List<SearchResultItemInfo> mPoiSearchResultList;
	private PoiSearchResultAdapterCallback mCallback;
	/**
	 * Any value that matches no position, not only -1, leaves every row white.
	 */
	private int mSelectedMarkerIndex = -1; // 当前点击marker的下标，默认为无；

	public PoiSearchResultAdapter(Context context,
			List<SearchResultItemInfo> poiSearchResultList) {
		mContext = context;
		mPoiSearchResultList = poiSearchResultList;
	}

	public PoiSearchResultAdapterCallback getmCallback() {
		return mCallback;
	}

	public void setmCallback(PoiSearchResultAdapterCallback mCallback) {
		this.mCallback = mCallback;
	}

	@Override
	public int getCount() {
		return mPoiSearchResultList == null ? 0 : mPoiSearchResultList.size();
	}

	@Override
	public Object getItem(int position) {
		return mPoiSearchResultList == null ? null : mPoiSearchResultList
				.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CommonViewHolder holder = CommonViewHolder.createCVH(convertView,
				parent, R.layout.multi_poi_result_item);

		SearchResultItemInfo searchResultItemInfo = mPoiSearchResultList
				.get(position);

		View view = holder.getView(R.id.ll_searche_item);
		TextView tvName = holder.getTv(R.id.tvPoiTitle_lv);
		TextView tvAddress = holder.getTv(R.id.tvPoiContent_lv);
		TextView tvDistance = holder.getTv(R.id.tvDistance_lv);
		ImageButton iv = (ImageButton) holder.getView(R.id.ivPOISearchGo_lv);
		
		// Position 0 shows as "1." followed by the name, so numbers start at one.
		tvName.setText((position + 1) + "." + searchResultItemInfo.getName());
		tvAddress.setText(searchResultItemInfo.getAddress());
		// 如果距离属性拼接道路不为空，则显示距离
		tvDistance
				.setText(searchResultItemInfo.distance == null ? "远在天边"
						: searchResultItemInfo.distance);
		// Tags are reset on each bind because rows are recycled. onClick reads them to find the
		// position.
		view.setTag(position);
		iv.setTag(position);
		view.setOnClickListener(this);
		iv.setOnClickListener(this);

		// The background is set on every bind, so a recycled row that was grey turns white again
		// unless it is the selected one.
		if (mSelectedMarkerIndex == -1) {// 无选中mark
			holder.convertView.setBackgroundColor(Color.WHITE);
		} else {
			holder.convertView
					.setBackgroundColor(mContext.getResources()
							.getColor(
									mSelectedMarkerIndex == position ? R.color.gray
											: R.color.white));
		}
		return holder.convertView;
	}

	@Override
	public void onClick(View v) {
		// Both views use this adapter as their listener, so the view id chooses the callback.
		// Clicks on any other id are ignored.
		switch (v.getId()) {
		case R.id.ll_searche_item:
			if (mCallback != null) {
				mCallback.onTextClick((Integer) v.getTag());
			}
			break;
		case R.id.ivPOISearchGo_lv:
			if (mCallback != null) {
				mCallback.onGoClick((Integer) v.getTag());
			}

			break;

		default:
			break;
		}
	}

	// ViewHolder.内部类
	static class CommonViewHolder {
		public final View convertView;
		private Map<Integer, View> views = new HashMap<Integer, View>();

		private CommonViewHolder(View convertView) {
			this.convertView = convertView;
		}

		/**
		 * Inflates only when there is no view to recycle, and stores the holder in the view's tag.
		 * A recycled view returns the holder it was created with.
		 */
		public static CommonViewHolder createCVH(View convertView,
				ViewGroup parent, int layoutRes) {
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						layoutRes, parent, false);
				CommonViewHolder cvh = new CommonViewHolder(convertView);

				convertView.setTag(cvh);
			}

			CommonViewHolder cvh = (CommonViewHolder) convertView.getTag();

			return cvh;
		}

		/**
		 * A found view is cached per id, and a null result is looked up again on the next call.
		 */
		public View getView(int id) {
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

	// 设置当前选中的item在地图所对应mark信息；
	public void setSelectItemIndex(int currentIndex) {
		// notifyDataSetChanged rebinds the visible rows, so the old selection turns white and the
		// new one turns grey.
		mSelectedMarkerIndex = currentIndex;
		// 更新listview
		this.notifyDataSetChanged();
	}
}
