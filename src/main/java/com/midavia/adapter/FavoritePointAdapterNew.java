/*
 * Shows saved favourite places in a list, switching each row between a normal mode with a star
 * icon and an edit mode with a choose icon and an edit button. setEditState and setList store the
 * new state and call notifyDataSetChanged so visible rows are rebound. Each row's text area, and
 * in edit mode its edit button, sets the row background and then reports the item and position to
 * the OnFavoritePositionCallback. Rows are recycled through the nested CommonViewHolder, which
 * tags each inflated row and caches its child views.
 */
package com.midavia.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.midavia.R;
import com.midavia.bean.FavoritePosition;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FavoritePointAdapterNew extends BaseAdapter implements ListAdapter {
    private List<FavoritePosition> mFavoritePositionList;
    private Context mContext;
    private boolean mbEditing;
    private OnFavoritePositionCallback mCallback;

    public void setEditState(boolean isEditing) {
        mbEditing = isEditing;
        notifyDataSetChanged();
    }

    /**
     * Builds an adapter with an edit flag but no list, so it shows no rows until setList supplies
     * one.
     */
    public FavoritePointAdapterNew(Context mContext, boolean mbEditing) {
        this.mContext = mContext;
        this.mbEditing = mbEditing;
        notifyDataSetChanged();
    }

    public FavoritePointAdapterNew(Context context, List<FavoritePosition> favoritePositions) {
        mContext = context;
        this.mFavoritePositionList = favoritePositions;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mFavoritePositionList == null ? 0 : mFavoritePositionList.size();
    }

    @Override
    public Object getItem(int i) {
        return mFavoritePositionList == null ? null : mFavoritePositionList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        final CommonViewHolder holder = CommonViewHolder.createCVH(convertView, viewGroup, R.layout.favorite_point_item);
        ImageView ivChoose = holder.getIv(R.id.iv_choose_item);
        ImageView ivStar = holder.getIv(R.id.iv_star_item);
        TextView tvName = holder.getTv(R.id.tv_name_item);
        TextView tvAddress = holder.getTv(R.id.tv_address_item);
        View ivEdit = holder.getView(R.id.iv_edit_item);
        View llView = holder.getView(R.id.ll_left);
        View divider = holder.getView(R.id.item_divider);
        // Only the row at index 9 hides its divider and every other index shows it. Both branches
        // are needed because recycled rows keep whatever visibility the last bind left.
        if (position == 9) {
            divider.setVisibility(View.GONE);
        } else {
            divider.setVisibility(View.VISIBLE);
        }
        final FavoritePosition favoritePosition = mFavoritePositionList.get(position);
        if (mbEditing) {
            ivStar.setVisibility(View.GONE);
            ivChoose.setVisibility(View.VISIBLE);
            // The choose icon's selected state mirrors the item's mSelected flag, so toggling that
            // flag and notifying the adapter updates the mark.
            ivChoose.setSelected(favoritePosition.mSelected);
            Log.i("tag","tag mSelected=" + favoritePosition.mSelected);
            ivEdit.setVisibility(View.VISIBLE);
            ivEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    holder.convertView.setBackgroundResource(R.drawable.selector_favorite_item);
                    if (mCallback != null) {
                        mCallback.onOtherPositionEditBtnClick(favoritePosition, position);
                    }
                }
            });
        } else {
            ivChoose.setVisibility(View.GONE);
            ivStar.setVisibility(View.VISIBLE);
            // INVISIBLE hides the edit button but keeps its space in the layout.
            ivEdit.setVisibility(View.INVISIBLE);
        }
        tvName.setText(favoritePosition.name);
        String addr = getAddress(favoritePosition);
        tvAddress.setText(favoritePosition.classify + "·" + addr);

        llView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.convertView.setBackgroundResource(R.drawable.selector_favorite_item);
                if (mCallback != null) {
                    mCallback.onTextClick(favoritePosition, position);
                }
            }
        });
        return holder.convertView;
    }

    /**
     * Leaves the address as it is when it equals 未知位置 or already contains 市 or 区. Otherwise it
     * prefixes city (dropped when it is 其他) and district, then cuts everything up to and including
     * the first 省. For example, city C, district D and address X give CDX, while city P省C with the
     * same district and address joins to P省CDX and is cut to CDX. The address must be non-null, as
     * contains is called on it.
     */
    private String getAddress(FavoritePosition favoritePosition) {
        String addr = favoritePosition.address;
        if(!"未知位置".equals(addr) && !addr.contains("市") && !addr.contains("区")) {
            addr = (!"其他".equals(favoritePosition.city)?favoritePosition.city:"") + favoritePosition.district+addr;
            if(addr.contains("省")) {
                addr = addr.substring(addr.indexOf("省") + 1);
            }
        }
        return addr;
    }

    public void setmCallback(OnFavoritePositionCallback callback) {
        this.mCallback = callback;
    }

    /**
     * Returns the adapter's own list, not a copy, so callers that change entries or mSelected
     * flags must call notifyDataSetChanged or setList for the rows to redraw.
     */
    public List<FavoritePosition> getList() {
        return mFavoritePositionList;
    }

    public void setList(List<FavoritePosition> favoritePositions) {
        this.mFavoritePositionList = favoritePositions;
        notifyDataSetChanged();
    }

    public interface OnFavoritePositionCallback {
        void onTextClick(FavoritePosition pos, int position);

        void onOtherPositionEditBtnClick(FavoritePosition position, int postion);
    }

    static class CommonViewHolder {
        public final View convertView;
        private Map<Integer, View> views = new HashMap();

        private CommonViewHolder(View convertView) {
            this.convertView = convertView;
        }

        /**
         * A recycled convertView must come from this method, since its tag is read back and cast.
         * A null one is inflated unattached and tagged first.
         */
        public static FavoritePointAdapterNew.CommonViewHolder createCVH(View convertView, ViewGroup parent, int layoutRes) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
                FavoritePointAdapterNew.CommonViewHolder cvh = new FavoritePointAdapterNew.CommonViewHolder(convertView);
                convertView.setTag(cvh);
            }

            FavoritePointAdapterNew.CommonViewHolder cvh1 = (FavoritePointAdapterNew.CommonViewHolder) convertView.getTag();
            return cvh1;
        }

        /**
         * Caches findViewById results by id. A lookup that returned null is retried on each call.
         */
        public View getView(int resId) {
            if (this.views.get(Integer.valueOf(resId)) == null) {
                this.views.put(Integer.valueOf(resId), this.convertView.findViewById(resId));
            }

            return (View) this.views.get(Integer.valueOf(resId));
        }

        public TextView getTv(int resId) {
            return (TextView) this.getView(resId);
        }

        public ImageView getIv(int resId) {
            return (ImageView) this.getView(resId);
        }
    }

}
