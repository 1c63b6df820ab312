/*
 * Supplies theme thumbnail views for a horizontal scroller. It does not extend an Android adapter,
 * so its caller must call getCount and getView itself. Each view shows the theme's default image
 * resource and its name from a MapThemeInfo, reusing a ViewHolder kept in the view's tag.
 */
package com.midavia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.midavia.R;
import com.midavia.bean.MapThemeInfo;

import java.util.List;

public class HorizontalScrollViewAdapter {
    private Context mContext;
    private List<MapThemeInfo> mList;
    private LayoutInflater mInflater;
    private int mSelectedPosition;

    public HorizontalScrollViewAdapter(final Context context, final List<MapThemeInfo> mapThemeList) {
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
        mList = mapThemeList;
    }

    /**
     * Leaves mList null: getItem then returns null, but getCount and getView need a list.
     */
    public HorizontalScrollViewAdapter(final Context context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    public int getCount() {
        return mList.size();
    }

    public Object getItem(final int position) {
        return mList == null ? null : mList.get(position);
    }

    public long getItemId(final int position) {
        return position;
    }

    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();

            // Inflated against the parent without attaching, so the caller adds the view.
            convertView = mInflater.inflate(R.layout.layout_theme_1, parent, false);
            holder.mImg = (ImageView) convertView.findViewById(R.id.iv_theme);
            holder.mImgBg = (ImageView) convertView.findViewById(R.id.iv_theme_bg);
            holder.mText = (TextView) convertView.findViewById(R.id.tv_type);
            // The background image and progress bar are looked up here, but getView sets neither.
            holder.pb = (ProgressBar) convertView.findViewById(R.id.loading_prgBar);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        MapThemeInfo mapThemeInfo = mList.get(position);
        // imgIdMapThemeDefault is a drawable resource id and is set directly on the image.
        holder.mImg.setImageResource(mList.get(position).imgIdMapThemeDefault);

        holder.mText.setText(mList.get(position).name);

        return convertView;
    }

    private class ViewHolder {
        ImageView mImg;
        ImageView mImgBg;
        TextView mText;
        ProgressBar pb;
    }

}
