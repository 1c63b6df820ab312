/*
 * Shows a list of AreaChoiceInfo rows, each with its area text coloured and a selector icon
 * visible only when the item's selected flag is set. Row views are recycled through
 * CommonViewHolder, which tags the inflated row and caches its child lookups. A row click, or a
 * call to setChoicePostion, hands the position and item to the registered OnChoiceAdapterCallback.
 * The adapter itself never changes any selected flag, so the caller must update the list and
 * notify the adapter for a new highlight to appear.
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
import android.widget.TextView;

import com.midavia.R;
import com.midavia.bean.AreaChoiceInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChoiceAdapter extends BaseAdapter implements ListAdapter, View.OnClickListener {

    private Context mContext;
    private List<AreaChoiceInfo> mAreaList;
    private OnChoiceAdapterCallback mCallback;

    public ChoiceAdapter(Context context, List<AreaChoiceInfo> mAreaList) {
        this.mContext = context;
        this.mAreaList = mAreaList;
    }

    @Override
    public int getCount() {
        return mAreaList == null ? 0 : mAreaList.size();
    }

    @Override
    public Object getItem(int position) {
        return mAreaList == null ? null : mAreaList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CommonViewHolder holder = CommonViewHolder.createCVH(convertView, parent, R.layout.item_choice_layout);
        TextView tvArea = holder.getTv(R.id.tv_area);
        ImageView ivSelector = holder.getIv(R.id.iv_selector);

        // There is no null check here because getCount reports 0 for a null list, so the list view
        // never asks for a row.
        final AreaChoiceInfo areaChoiceInfo = mAreaList.get(position);
        if (areaChoiceInfo.selected) {
            tvArea.setText(Html.fromHtml("<font color=\"#0094ff\">" + areaChoiceInfo.area + "</font>"));
            ivSelector.setVisibility(View.VISIBLE);
        } else {
            tvArea.setText(Html.fromHtml("<font color=\"#999999\">" + areaChoiceInfo.area + "</font>"));
            ivSelector.setVisibility(View.GONE);
        }
        // A fresh listener is set on every bind so a recycled row reports its current position and
        // item, not those of the row it last showed.
        holder.convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCallback != null) {
                    mCallback.onChoiceSelected(position, areaChoiceInfo);
                }
            }
        });
        return holder.convertView;
    }

    /**
     * Fires the same callback a click would, for the item at postion. With an empty or null list
     * it returns quietly; otherwise postion must lie in 0..getCount()-1 or List.get throws.
     */
    public void setChoicePostion(int postion) {
        if (getCount() == 0) {
            return;
        }
        AreaChoiceInfo areaChoiceInfo = mAreaList.get(postion);
        if (mCallback != null) {
            mCallback.onChoiceSelected(postion, areaChoiceInfo);
        }
    }

    @Override
    public void onClick(View view) {

    }

    public void setmCallback(OnChoiceAdapterCallback callback) {
        this.mCallback = callback;
    }

    public interface OnChoiceAdapterCallback {
        void onChoiceSelected(int posititon, AreaChoiceInfo areaChoiceInfo);
    }

    static class CommonViewHolder {
        public final View convertView;
        private Map<Integer, View> views = new HashMap<>();

        private CommonViewHolder(View convertView) {
            this.convertView = convertView;
        }

        /**
         * A recycled convertView must have been built by this method, since its tag is read back
         * and cast to the holder. A null one is inflated without attaching to parent and tagged
         * first.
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

        /**
         * Caches each findViewById result by id so later binds of the same row skip the lookup. An
         * id that resolved to null is looked up again on every call.
         */
        public View getView(int resId) {
            if (views.get(resId) == null) {
                views.put(resId, convertView.findViewById(resId));
            }
            return views.get(resId);
        }

        public TextView getTv(int resId) {
            return (TextView) getView(resId);
        }

        public ImageView getIv(int resId) {
            return (ImageView) getView(resId);
        }
    }
}
