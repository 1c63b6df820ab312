/*
 * Binds map theme entries into RecyclerView cells showing a rounded thumbnail, a name and a frame
 * marking the theme in use. Each cell is inflated once in onCreateViewHolder, whose ViewHolder
 * finds its three views a single time, and onBindViewHolder fills them for the item at the given
 * index. Tapping a cell passes the holder, the theme and its index to the OnGalleryListener if one
 * is set.
 */
package com.midavia.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.midavia.R;
import com.midavia.bean.MapThemeInfo;
import com.midavia.util.GlideRoundTransform;

import java.util.List;

/**
 * 加载主题列表
 */

public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ViewHolder> {

    private LayoutInflater mInflater;
    private OnGalleryListener mListener;
    private List<MapThemeInfo> mDatas;
    private Context mContext;

    /**
     * The list is kept as given and must not be null, since getItemCount calls size on it.
     */
    public GalleryAdapter(Context context, List<MapThemeInfo> datats) {
        mInflater = LayoutInflater.from(context);
        mContext = context;
        mDatas = datats;
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = mInflater.inflate(R.layout.layout_theme_1, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int i) {

        final MapThemeInfo mapThemeInfo = mDatas.get(i);
        // With no image URL, a local drawable is loaded: the item's imgIdMapThemeDefault, or
        // theme_default when that id is 0. With a URL, theme_default serves as the placeholder
        // and, through error, as the image shown when loading fails.
        if (TextUtils.isEmpty(mapThemeInfo.getImgUrl())) {
            RequestOptions myOptions = new RequestOptions()
                    .centerCrop()
                    .transform(new GlideRoundTransform(mContext, 5))
                    .placeholder(R.drawable.theme_default);
            //默认模式可能有自己的默认图片
            int defaultId = R.drawable.theme_default;
            Glide.with(mContext)
                    .load(mapThemeInfo.imgIdMapThemeDefault == 0 ? defaultId : mapThemeInfo.imgIdMapThemeDefault)
                    .apply(myOptions)
                    .into(viewHolder.mImg);
        } else {
            //网络图片使用绘制圆角
            RequestOptions myOptions = new RequestOptions()
                    .centerCrop()
                    .transform(new GlideRoundTransform(mContext, 5))
                    .error(R.drawable.theme_default)
                    .placeholder(R.drawable.theme_default);
            Glide.with(mContext).load(mapThemeInfo.getImgUrl()).apply(myOptions).into(viewHolder.mImg);
        }

        // getName must not return null, as indexOf is called on it. For example, A/B/C is shown as
        // ABC.
        String name = mapThemeInfo.getName();
        //去掉名称中的 "/"
        if (name.indexOf("/") != -1) {
            String nameID = name.replace("/", "");
            viewHolder.mText.setText(nameID);
        } else {
            viewHolder.mText.setText(name);
        }

        boolean isUsed = mapThemeInfo.isUsed();
        // INVISIBLE hides the frame while keeping its layout space.
        viewHolder.mImgBg.setVisibility(isUsed ? View.VISIBLE : View.INVISIBLE);
        // The index reported is the one captured at this bind.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onSelectTheme(viewHolder, mapThemeInfo, i);
                }
            }
        });
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mImg;//图标
        ImageView mImgBg;//背景框
        TextView mText;//名称

        /**
         * Looks up the three child views once per cell, so binds only set their content.
         */
        public ViewHolder(View view) {
            super(view);
            mImg = (ImageView) view.findViewById(R.id.iv_theme);
            mImgBg = (ImageView) view.findViewById(R.id.iv_theme_bg);
            mText = (TextView) view.findViewById(R.id.tv_type);
        }

    }

    public interface OnGalleryListener {
        void onSelectTheme(ViewHolder holder, MapThemeInfo mapInfo, int position);
    }

    public void setOnGalleryListener(OnGalleryListener listener) {
        this.mListener = listener;
    }
}
