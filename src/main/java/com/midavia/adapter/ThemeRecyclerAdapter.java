/*
 * Binds map themes to cards: a Glide-loaded image, the name without slashes and one action button
 * driven by loadState. The button's click handler reads the state again at tap time and calls the
 * OnThemeListener to remove or download, passing the bind position. update replaces one entry in
 * the list given to the constructor and rebinds only that card. The listener must be set before
 * buttons are tapped, since the handler calls it directly.
 */
package com.midavia.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.midavia.R;
import com.midavia.bean.MapThemeInfo;
import com.midavia.util.GlideRoundTransform;

import java.util.ArrayList;

/**
 * 主题管理列表: image, name and one action by loadState (0 downloaded, 1 downloading,
 * 2 not downloaded, 4 failed).
 */
public class ThemeRecyclerAdapter extends RecyclerView.Adapter<ThemeRecyclerAdapter.ViewHolder> {

    private LayoutInflater mInflater;
    private OnThemeListener mListener;
    private ArrayList<MapThemeInfo> mDatas;
    private Context mContext;

    public ThemeRecyclerAdapter(Context context, ArrayList<MapThemeInfo> datas) {
        mInflater = LayoutInflater.from(context);
        mContext = context;
        mDatas = datas;
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.item_theme_manager, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int i) {
        final MapThemeInfo mapThemeInfo = mDatas.get(i);
        // Options are built on every bind; the placeholder and the error image are the same
        // default drawable.
        RequestOptions myOptions = new RequestOptions()
                .centerCrop()
                .transform(new GlideRoundTransform(mContext, 5))
                .error(R.drawable.theme_default)
                .placeholder(R.drawable.theme_default);
        // An empty URL loads the bundled default image directly instead of handing Glide an empty
        // address.
        if (TextUtils.isEmpty(mapThemeInfo.getImgUrl())) {
            Glide.with(mContext).load(R.drawable.theme_default).apply(myOptions).into(viewHolder.mImg);
        } else {
            Glide.with(mContext).load(mapThemeInfo.getImgUrl()).apply(myOptions).into(viewHolder.mImg);
        }
        //去掉名称中的 "/"
        viewHolder.mText.setText(mapThemeInfo.getName().replace("/", ""));

        // Any state other than 0, 1 or 4, for example 3, falls to the last branch and shows "下载".
        int state = mapThemeInfo.getLoadState();
        viewHolder.mProgress.setVisibility(state == 1 ? View.VISIBLE : View.GONE);
        // The button is disabled while downloading, so only states other than 1 take taps.
        viewHolder.mState.setEnabled(state != 1);
        if (state == 0) {
            viewHolder.mState.setText("删除");
            viewHolder.mState.setBackgroundColor(Color.parseColor("#E5533D"));
        } else if (state == 1) {
            viewHolder.mState.setText("下载中");
            viewHolder.mState.setBackgroundColor(Color.parseColor("#9E9E9E"));
        } else if (state == 4) {
            viewHolder.mState.setText("重新下载");
            viewHolder.mState.setBackgroundColor(Color.parseColor("#F39C12"));
        } else {
            viewHolder.mState.setText("下载");
            viewHolder.mState.setBackgroundColor(Color.parseColor("#2D8CF0"));
        }
        viewHolder.mState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the state from the same object at tap time, so a state changed there since
                // binding decides the action. State 1 does nothing.
                int state = mapThemeInfo.getLoadState();
                if (state == 0) {
                    // i is the bind-time position, which the listener can pass back to update for
                    // this card.
                    mListener.onClickRemoveTheme(mapThemeInfo, i);
                } else if (state != 1) {
                    mListener.onClickDownloadTheme(mapThemeInfo, i);
                }
            }
        });
    }

    /**
     * 更新某一项的状态
     */
    public void update(MapThemeInfo info, int position) {
        // An out-of-range position is ignored. Otherwise the new object replaces the old one in
        // the caller's list itself, and only that card is redrawn.
        if (position >= 0 && position < mDatas.size()) {
            mDatas.set(position, info);
            notifyItemChanged(position);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mImg;//图标
        TextView mText;//名称
        TextView mState;//下载/删除
        ProgressBar mProgress;

        /**
         * Looks up the four child views once, when the card is created; onBindViewHolder only
         * fills them.
         */
        public ViewHolder(View view) {
            super(view);
            mImg = (ImageView) view.findViewById(R.id.iv_theme_manager);
            mText = (TextView) view.findViewById(R.id.tv_theme_manager_name);
            mState = (TextView) view.findViewById(R.id.tv_theme_manager_state);
            mProgress = (ProgressBar) view.findViewById(R.id.pb_theme_manager);
        }
    }

    public interface OnThemeListener {
        void onClickDownloadTheme(MapThemeInfo themeinfo, int position);

        void onClickRemoveTheme(MapThemeInfo themeinfo, int position);
    }

    public void setOnThemeListener(OnThemeListener listener) {
        this.mListener = listener;
    }
}
