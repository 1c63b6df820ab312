/*
 * Adapts history and suggestion entries to two row layouts chosen by getItemViewType. Normal rows
 * highlight the current search text in the name and forward taps to the callback: the row itself
 * to onItemClick, its go button to onItemGo. setmSearchText redraws every row so the highlight
 * follows the text. The callback has to be set before rows are tapped, since click handlers call
 * it directly.
 */
package com.midavia.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.midavia.R;
import com.midavia.bean.SearchResultItemInfo;

import java.util.ArrayList;

/**
 * History and suggestion rows of the search screens. An item with a null name is the trailing
 * clear-history row; tapping it reports a null item.
 */
public class SearchResultAdapter extends BaseAdapter {

	/**
	 * onItemGo comes only from the go button; onItemClick also receives null, from the
	 * clear-history row.
	 */
	public interface SearchResultAdapterCallback {
		void onItemGo(SearchResultItemInfo searchResultItemInfo);

		void onItemClick(SearchResultItemInfo searchResultItemInfo);
	}

	private Context mContext;
	private ArrayList<SearchResultItemInfo> mList;
	private SearchResultAdapterCallback mCallback;
	private String mSearchText;

	public SearchResultAdapter(Context context, ArrayList<SearchResultItemInfo> list) {
		mContext = context;
		mList = list;
	}

	public void setSearchResultAdapterCallback(SearchResultAdapterCallback callback) {
		mCallback = callback;
	}

	/**
	 * 设置需要高亮的搜索词
	 */
	public void setmSearchText(String searchText) {
		mSearchText = searchText;
		notifyDataSetChanged();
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

	/**
	 * Two view types make the ListView hand back only views of the same layout. Without them a
	 * clear-history view could arrive as convertView for a normal row, and getTag would not hold a
	 * Holder.
	 */
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// A null name marks the clear-history row; every other item uses type 0 here, whatever its
		// own type field holds.
		return mList.get(position).name == null ? 1 : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final SearchResultItemInfo item = mList.get(position);
		if (getItemViewType(position) == 1) {// 清空历史记录
			if (convertView == null) {
				convertView = View.inflate(mContext, R.layout.layout_clear_history, null);
			}
			// The clear row has no Holder; its listener is set on every bind and always reports
			// null.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mCallback.onItemClick(null);
				}
			});
			return convertView;
		}
		Holder holder;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_search_result, null);
			holder = new Holder();
			holder.icon = (ImageView) convertView.findViewById(R.id.iv_search_type);
			holder.name = (TextView) convertView.findViewById(R.id.tv_search_name);
			holder.address = (TextView) convertView.findViewById(R.id.tv_search_address);
			holder.go = convertView.findViewById(R.id.tv_search_go);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Type 0 is a saved keyword: no address, no place to go to.
		holder.icon.setImageResource(item.type == 0 ? R.drawable.trace_history_record : R.drawable.poi_list);
		holder.name.setText(highlight(item.name));
		holder.address.setText(item.address);
		holder.address.setVisibility(TextUtils.isEmpty(item.address) ? View.GONE : View.VISIBLE);
		// Go shows only when the item asks for it and is not a saved keyword, since type 0 has no
		// place to go to.
		holder.go.setVisibility(item.isShowGo && item.type != 0 ? View.VISIBLE : View.GONE);
		holder.go.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCallback.onItemGo(item);
			}
		});
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCallback.onItemClick(item);
			}
		});
		return convertView;
	}

	/**
	 * Colours every occurrence of the search text inside the name.
	 */
	private CharSequence highlight(String name) {
		// Returning early for empty search text also keeps the loop below finite: indexOf of an
		// empty string would keep finding the same start.
		if (TextUtils.isEmpty(mSearchText) || TextUtils.isEmpty(name)) {
			return name;
		}
		SpannableStringBuilder builder = new SpannableStringBuilder(name);
		// Matching is case-sensitive and non-overlapping. Example: search "aa" in "aaa" marks 0 to
		// 2 only, because the next search starts at 2 and finds nothing.
		int start = name.indexOf(mSearchText);
		while (start >= 0) {
			// Each match needs its own span object; setting an already attached span again would
			// move it instead of adding another.
			builder.setSpan(new ForegroundColorSpan(Color.parseColor("#2D8CF0")), start,
					start + mSearchText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			start = name.indexOf(mSearchText, start + mSearchText.length());
		}
		return builder;
	}

	static class Holder {
		ImageView icon;
		TextView name;
		TextView address;
		View go;
	}
}
