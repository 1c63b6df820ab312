/*
 * Shows a route history list that mixes three row kinds, chosen by each item's type: 0 draws an
 * icon and a title whose origin part is grayed, 1 inflates the clear-history row, and 2 inflates
 * the header. Because getViewTypeCount returns 3, every item type must be 0, 1 or 2. ListView then
 * recycles views per type, so a convertView passed in matches the kind of row being drawn and its
 * tag holds the right holder.
 */
package com.midavia.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.midavia.R;
import com.midavia.bean.HistoryListItem;

import java.util.ArrayList;

public class HistoryListAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Must be non-null, since getCount, getItem and getItemViewType use it without a check.
     */
    private ArrayList<HistoryListItem> mHistoryList;
    /**
     * getView searches each title for this separator to find where the gray span ends; its length
     * of 5 sets the offset.
     */
    private String mNameSpin = "  →  "; // 起点和终点之间的分割符

    public HistoryListAdapter(final Context context, final ArrayList<HistoryListItem> historyList) {
        mContext = context;
        mHistoryList = historyList;
    }

    @Override
    public int getCount() {
        return mHistoryList.size();
    }

    @Override
    public HistoryListItem getItem(final int position) {
        return mHistoryList.get(position);
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    /**
     * 重写该方法，根据BEAN中type的值来区别是返回正常item、清空历史item还是头部item
     */
    @Override
    public int getItemViewType(final int position) {
        return mHistoryList.get(position).getType();
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        int type = getItemViewType(position);
        if (0 == type) {
            ViewHolder viewHolder;
            // 设置item的图片和item的标题
            // 通过viewHolder优化ListView
            if (convertView == null) {
                // Inflated against the parent with attachToRoot false, so the layout's own params
                // apply while the list adds the view itself.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_route_history_record_item, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.imageView = (ImageView) convertView.findViewById(R.id.icon);
                viewHolder.textView = (TextView) convertView.findViewById(R.id.title);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            Drawable img = getItem(position).getImage();

            String title = getItem(position).getTitle();
            // The gray span runs from the start of the title through the end of the last
            // separator, leaving the destination in the default color. Example: "A  →  B" gives
            // start 1 and offset 5, so characters 0 to 5 are gray. Without the separator, start is
            // -1 and the span ends at 4, or at the end of a shorter title.
            int start = title.lastIndexOf(mNameSpin);

            int offset = mNameSpin.length();

            SpannableStringBuilder spannable = new SpannableStringBuilder(title);
            // SPAN_EXCLUSIVE_INCLUSIVE also grays text inserted at the span's end.
            spannable.setSpan(new ForegroundColorSpan(Color.GRAY), 0, Math.min(start + offset, title.length()), Spannable.SPAN_EXCLUSIVE_INCLUSIVE); // 用颜色标记文本

            viewHolder.imageView.setImageDrawable(img);
            viewHolder.textView.setText(spannable);
        }
        if (1 == type) {
            if (convertView == null) {
                // Clear and header rows carry no per-item data here, so a recycled view is
                // returned unchanged.
                convertView = View.inflate(mContext, R.layout.layout_clear_history, null);
                ViewHolder viewHolder = new ViewHolder();
                viewHolder.textView = (TextView) convertView.findViewById(R.id.tv_clear);
                convertView.setTag(viewHolder);
            } else {
                ViewHolder viewHolder = (ViewHolder) convertView.getTag();
            }
        }

        if (2 == type) {
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.route_header, null);
                ViewHolder viewHolder = new ViewHolder();
                convertView.setTag(viewHolder);
            } else {
                ViewHolder viewHolder = (ViewHolder) convertView.getTag();
            }
        }

        return convertView;
    }

    /**
     * 列表项中的组件
     * 
     */
    class ViewHolder {
        ImageView imageView;
        TextView textView;
    }
}
