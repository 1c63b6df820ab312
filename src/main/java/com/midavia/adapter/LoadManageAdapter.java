/*
 * Backs a ListView whose rows come in four kinds, chosen by each AllCityInfo's itemType: group
 * headers (0), provinces with an expand arrow (1), and two kinds of city rows (2 and 3), where
 * type 3 also shows a progress bar. getView picks the layout and fills it from the item. Every
 * click handler reads the row position back from a view tag at click time, then passes that
 * position and the item to the OnLoadManagerAdapterCallback. updataView redraws the status text,
 * progress bar and button icon of a single visible type-3 row in place, so progress can be shown
 * without rebinding the whole list.
 */
package com.midavia.adapter;

import android.content.Context;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.midavia.R;
import com.midavia.bean.AllCityInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoadManageAdapter extends BaseAdapter {

    /**
     * Each method receives the clicked position and the item at that position. The first is for
     * the button on type-3 rows, the second for the row or status text of type-2 rows, and the
     * third for the row or status text of type-3 rows.
     */
    public static interface OnLoadManagerAdapterCallback {
        public void onDownLoadingButtonClick(int position, AllCityInfo allCityInfo);

        public void onDownLoadedItemClick(int positiom, AllCityInfo allCityInfo);

        public void onDownLoadingItemClick(int positiom, AllCityInfo allCityInfo);
    }

    private Context mContext;
    private OnLoadManagerAdapterCallback mOnLoadManagerAdapterCallback;
    /**
     * The constructor stores this reference as it is. Every lookup, including the ones inside
     * click listeners, reads the list at that moment, so a caller that changes it must follow with
     * notifyDataSetChanged or updataView.
     */
    private List<AllCityInfo> mAllCityInfos;

    public LoadManageAdapter(Context context, List<AllCityInfo> allCityInfos) {
        mContext = context;
        mAllCityInfos = allCityInfos;
    }

    @Override
    public int getCount() {
        // A null list counts as empty here. getView and getItemViewType have no such null check.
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
    public View getView(int position, View convertView, ViewGroup parent) {
        AllCityInfo allCityInfo = mAllCityInfos.get(position);
        CommonViewHolder holder = null;
        // itemType must be 0 to 3. getViewTypeCount reports four types for view recycling, and any
        // other value leaves holder null at the final return.
        if (getItemViewType(position) == 0) {
            // ListView only passes back a convertView of the same view type, so a recycled view
            // always already has this layout and its own holder.
            holder = CommonViewHolder.createCVH(convertView, parent, R.layout.off_line_map_item_group_header);
            TextView tvTitle = holder.getTv(R.id.tv_title_group);
            tvTitle.setText(allCityInfo.title);

        } else if (getItemViewType(position) == 1) {

            holder = CommonViewHolder.createCVH(convertView, parent, R.layout.load_manage_item_province);
            TextView tvProvName = holder.getTv(R.id.text_provinceName_load);
            ImageView ivfoldLoad = holder.getIv(R.id.iv_fold_load);
            tvProvName.setText(allCityInfo.name);
            ivfoldLoad.setImageResource(allCityInfo.isExpand ? R.drawable.route_list_up : R.drawable.route_list_down);

        } else if (getItemViewType(position) == 2) {
            holder = CommonViewHolder.createCVH(convertView, parent, R.layout.load_manage_item_city);
            View loadedView = holder.getView(R.id.off_loaded);
            TextView tvCityLoaded = holder.getTv(R.id.tv_city_loaded);
            TextView tvSizeLoaded = holder.getTv(R.id.tv_size_loaded);
            TextView tvStateLoaded = holder.getTv(R.id.tv_state_loaded);
            ImageView ivStartdownload = holder.getIv(R.id.iv_start_download);

            tvCityLoaded.setText(allCityInfo.name);
            tvSizeLoaded.setText(Html.fromHtml("<font color=\"#999999\">" + allCityInfo.size + "</font>"));
            // Each branch sets the button's visibility because a recycled row may still show the
            // previous item's button. State 6 shows a grey status and hides the button, and state
            // 7 shows a red status and shows it.
            if (allCityInfo.state==6){
                tvStateLoaded.setText(Html.fromHtml("<font color=\"#999999\">完成</font>"));
                ivStartdownload.setVisibility(View.INVISIBLE);
            }else if (allCityInfo.state==7) {
                tvStateLoaded.setText(Html.fromHtml("<font color=\"#FE0000\">已过期</font>"));
                ivStartdownload.setVisibility(View.VISIBLE);
            } else {
                // Any other state hides the button, so a recycled row does not keep it shown.
                ivStartdownload.setVisibility(View.INVISIBLE);
            }
            tvStateLoaded.setVisibility(View.VISIBLE);
            // Positions are stored on the views, not captured in the listener, so a click always
            // reports the position from the latest bind of the recycled row.
            tvStateLoaded.setTag(position);
            loadedView.setTag(position);

            // The row and its status text share this listener, so both report
            // onDownLoadedItemClick.
            View.OnClickListener lisntener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnLoadManagerAdapterCallback != null) {
                        int position = (Integer) v.getTag();
                        AllCityInfo allCityInfo = mAllCityInfos.get(position);
                        mOnLoadManagerAdapterCallback.onDownLoadedItemClick(position, allCityInfo);
                    }
                }
            };
            loadedView.setOnClickListener(lisntener);
            tvStateLoaded.setOnClickListener(lisntener);

        } else if (getItemViewType(position) == 3) {
            Log.i("==", "getView=tvState" + allCityInfo.state + "name= " + allCityInfo.name);
            holder = CommonViewHolder.createCVH(convertView, parent, R.layout.loading_item_city);
            TextView tvCityLoading = holder.getTv(R.id.tv_city_loading);
            TextView tvSizeLoading = holder.getTv(R.id.tv_size_loading);
            TextView tvStateLoading = holder.getTv(R.id.tv_state_loading);
            ImageView ivStartLoading = holder.getIv(R.id.iv_start_download);
            ProgressBar pbProgress = (ProgressBar) holder.getView(R.id.loading_prgBar);
            View loadingView = holder.getView(R.id.loading_item);

            tvCityLoading.setText(allCityInfo.name);
            tvSizeLoading.setText(allCityInfo.size);
            // The bar is set before the state branches, so it matches progress for every state.
            // The text and icon change only for states 1, 2, 3, 5 and 6.
            pbProgress.setProgress(allCityInfo.progress);
            // States 1 and 3 get the map_pause icon, and states 2, 5 and 6 get map_loading. Only
            // states 1, 2 and 3 append the percentage to the status text.
            if (allCityInfo.state == 1) {
                tvStateLoading.setText(Html.fromHtml("<font color=\"#0091ff\">正在下载" + allCityInfo.progress + "%</font>"));
                pbProgress.setProgress(allCityInfo.progress);
                ivStartLoading.setImageResource(R.drawable.map_pause);
            } else if (allCityInfo.state == 2) {
                tvStateLoading.setText(Html.fromHtml("<font color=\"#f84141\">已暂停" + allCityInfo.progress + " %</font>"));
                pbProgress.setProgress(allCityInfo.progress);
                ivStartLoading.setImageResource(R.drawable.map_loading);
            } else if (allCityInfo.state == 3) {
                tvStateLoading.setText(Html.fromHtml("<font color=\"#0091ff\">等待中" + allCityInfo.progress + " %</font>"));
                pbProgress.setProgress(allCityInfo.progress);
                ivStartLoading.setImageResource(R.drawable.map_pause);
            } else if (allCityInfo.state == 5) {
                tvStateLoading.setText(Html.fromHtml("<font color=\"#0091ff\">正在解压</font>"));
                pbProgress.setProgress(allCityInfo.progress);
                ivStartLoading.setImageResource(R.drawable.map_loading);
            }else if (allCityInfo.state ==6) {
                tvStateLoading.setText(Html.fromHtml("<font color=\"#0091ff\">已完成</font>"));
                pbProgress.setProgress(allCityInfo.progress);
                ivStartLoading.setImageResource(R.drawable.map_loading);
            }
            ivStartLoading.setTag(position);
            ivStartLoading.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnLoadManagerAdapterCallback != null) {
                        int position = (Integer) v.getTag();
                        AllCityInfo allCityInfo = mAllCityInfos.get(position);
                        mOnLoadManagerAdapterCallback.onDownLoadingButtonClick(position, allCityInfo);
                    }
                }
            });

            loadingView.setTag(position);
            // The whole row and its status text (below) both report onDownLoadingItemClick.
            loadingView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnLoadManagerAdapterCallback != null) {
                        int position = (Integer) v.getTag();
                        AllCityInfo allCityInfo = mAllCityInfos.get(position);
                        mOnLoadManagerAdapterCallback.onDownLoadingItemClick(position, allCityInfo);

                    }
                }
            });

            tvStateLoading.setTag(position);
            tvStateLoading.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnLoadManagerAdapterCallback != null) {
                        int position = (Integer) v.getTag();
                        AllCityInfo allCityInfo = mAllCityInfos.get(position);
                        mOnLoadManagerAdapterCallback.onDownLoadingItemClick(position, allCityInfo);

                    }
                }
            });

        }
        // Every branch assigns holder, so this is null only for an itemType outside 0 to 3.
        return holder.convertView;
    }

    @Override
    public int getItemViewType(int position) {
        // Row kinds come straight from the item, so changing an item's itemType and notifying the
        // adapter switches the layout that row uses.
        return mAllCityInfos.get(position).itemType;
    }

    @Override
    public int getViewTypeCount() {
        return 4;
    }

    // ViewHolder.内部类
    static class CommonViewHolder {
        public final View convertView;
        /**
         * A lookup that returns null is stored as null and repeated on the next call, so ids
         * missing from a layout keep hitting findViewById.
         */
        private Map<Integer, View> views = new HashMap<>();

        private CommonViewHolder(View convertView) {
            this.convertView = convertView;
        }

        /**
         * Inflates with the parent for layout params but without attaching, since the ListView
         * attaches rows itself. A recycled convertView already carries its holder in the tag, so
         * it is only read back.
         */
        public static CommonViewHolder createCVH(View convertView, ViewGroup parent, int layoutRes) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
                CommonViewHolder cvh = new CommonViewHolder(convertView);

                convertView.setTag(cvh);
            }

            CommonViewHolder cvh = (CommonViewHolder) convertView.getTag();

            return cvh;
        }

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

    /**
     * Call after changing the state or progress of the item at posi. It touches only that row's
     * views, and the rest of the list stays as it is.
     */
    public void updataView(int posi, ListView listView) {
        int visibleFirstPosi = listView.getFirstVisiblePosition();
        int visibleLastPosi = listView.getLastVisiblePosition();

        // Rows that are off screen are skipped, because getView binds them from the list when they
        // scroll into view.
        if (posi >= visibleFirstPosi && posi <= visibleLastPosi) {
            // Children are indexed from the first visible row. For example, first visible 10 and
            // posi 12 give child index 2.
            View view = listView.getChildAt(posi - visibleFirstPosi);
            CommonViewHolder holder = (CommonViewHolder) view.getTag();
            if (holder != null) {
                AllCityInfo allCityInfo = mAllCityInfos.get(posi);
                if (holder != null) {
                    TextView tvStateLoading = holder.getTv(R.id.tv_state_loading);
                    ImageView ivStartLoading = holder.getIv(R.id.iv_start_download);
                    ProgressBar pbProgress = (ProgressBar) holder.getView(R.id.loading_prgBar);
                    // The null checks and the itemType check leave headers, province rows and
                    // type-2 rows untouched.
                    if (tvStateLoading != null && ivStartLoading != null && pbProgress != null) {
                        if (allCityInfo.itemType == 3) {
                            // Only states 1, 3, 2 and 5 are redrawn here. Any other state keeps
                            // what the last getView drew.
                            if (allCityInfo.state == 1) {
                                tvStateLoading.setText(Html.fromHtml("<font color=\"#0091ff\">正在下载" + allCityInfo.progress + " %</font>"));
                                pbProgress.setProgress(allCityInfo.progress);
                                ivStartLoading.setImageResource(R.drawable.map_pause);
                            } else if (allCityInfo.state == 3) {
                                tvStateLoading.setText(Html.fromHtml("<font color=\"#0091ff\">等待中" + allCityInfo.progress + " %</font>"));
                                pbProgress.setProgress(allCityInfo.progress);
                                ivStartLoading.setImageResource(R.drawable.map_pause);
                            } else if (allCityInfo.state == 2) {
                                tvStateLoading.setText(Html.fromHtml("<font color=\"#FE0000\">已暂停" + allCityInfo.progress + " %</font>"));
                                pbProgress.setProgress(allCityInfo.progress);
                                ivStartLoading.setImageResource(R.drawable.map_loading);
                            } else if (allCityInfo.state == 5) {
                                tvStateLoading.setText(Html.fromHtml("<font color=\"#0091ff\">正在解压</font>"));
                                pbProgress.setProgress(allCityInfo.progress);
                                ivStartLoading.setImageResource(R.drawable.map_loading);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * With no callback set, every click listener does nothing, since each one checks for null
     * first.
     */
    public void setmOnLoadManagerAdapterCallback(OnLoadManagerAdapterCallback mOnLoadManagerAdapterCallback) {
        this.mOnLoadManagerAdapterCallback = mOnLoadManagerAdapterCallback;
    }
}
