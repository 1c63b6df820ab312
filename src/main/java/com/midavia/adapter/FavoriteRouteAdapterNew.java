/*
 * Shows saved routes in a list, each row with a route-type icon or, in edit mode, a choose icon
 * and an edit button. The row is one or two text lines tall depending on whether the item has a
 * nickname, and its lower text shows the item's time. setEditState stores the mode and calls
 * notifyDataSetChanged so visible rows rebind. Clicks on the text area or edit button set the row
 * background and then report the item and position to the OnFavoriteRouteCallback. Rows are
 * recycled through the nested CommonViewHolder, which tags each inflated row and caches its
 * children.
 */
package com.midavia.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.midavia.R;
import com.midavia.bean.FavoriteRouteInfo;
import com.midavia.util.TransfromUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FavoriteRouteAdapterNew extends BaseAdapter implements ListAdapter {
    private List<FavoriteRouteInfo> mFavoriteRouteList;
    private Context mContext;
    private boolean mbEditing;
    private OnFavoriteRouteCallback mCallback;


    /**
     * Starts with the edit flag but no list, so getCount is 0 and no rows show.
     */
    public FavoriteRouteAdapterNew(Context context, boolean isEditing) {
        this.mContext = context;
        this.mbEditing = isEditing;
        notifyDataSetChanged();
    }

    /**
     * Keeps the caller's list itself, with edit mode off by default.
     */
    public FavoriteRouteAdapterNew(Context context, List<FavoriteRouteInfo> favoriteRouteInfos) {
        mContext = context;
        this.mFavoriteRouteList = favoriteRouteInfos;
    }


    @Override
    public int getCount() {
        return mFavoriteRouteList == null ? 0 : mFavoriteRouteList.size();
    }

    /**
     * Returns FavoriteRouteInfo rather than Object, so callers need no cast. It returns null when
     * there is no list.
     */
    @Override
    public FavoriteRouteInfo getItem(int i) {
        return mFavoriteRouteList == null ? null : mFavoriteRouteList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        final CommonViewHolder holder = CommonViewHolder.createCVH(convertView, viewGroup, R.layout.favorite_rout_item);
        ImageView ivChoose = holder.getIv(R.id.iv_choose_item);
        ImageView ivStar = holder.getIv(R.id.iv_star_item);
        TextView tvNickName = holder.getTv(R.id.tv_nickname_item);
        TextView tvAddress = holder.getTv(R.id.tv_address_item);
        TextView tvName = holder.getTv(R.id.tv_name_item);
        View ivEdit = holder.getView(R.id.iv_edit_item);
        View llView = holder.getView(R.id.ll_left);
        View divider = holder.getView(R.id.item_divider);
        View dividerAll = holder.getView(R.id.item_divider_all);
        // At index 9 the short divider is swapped for the item_divider_all view. Both visibilities
        // are set in each branch because recycled rows keep whatever the previous bind left.
        if (position == 9) {
            divider.setVisibility(View.GONE);
            dividerAll.setVisibility(View.VISIBLE);
        } else {
            divider.setVisibility(View.VISIBLE);
            dividerAll.setVisibility(View.GONE);
        }
        final FavoriteRouteInfo favoriteRouteInfo = mFavoriteRouteList.get(position);
        if (mbEditing) {
            ivStar.setVisibility(View.GONE);
            ivChoose.setVisibility(View.VISIBLE);
            // The selection mark follows the item's mSelected flag. The star view is hidden here,
            // so the icon it last held does not matter.
            ivChoose.setSelected(favoriteRouteInfo.mSelected);
            ivEdit.setVisibility(View.VISIBLE);
            ivEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    holder.convertView.setBackgroundResource(R.drawable.selector_favorite_item);
                    if (mCallback != null) {
                        mCallback.onRouteEditBtnClick(favoriteRouteInfo, position);
                    }
                }
            });
        } else {
            ivChoose.setVisibility(View.GONE);
            ivStar.setVisibility(View.VISIBLE);
            // INVISIBLE hides the edit button but keeps its space in the layout.
            ivEdit.setVisibility(View.INVISIBLE);
            // routeType picks the icon: 5 gives walk, 6 or 14 give bus, 4 gives drive. Any other
            // value clears the image in this branch.
            if (favoriteRouteInfo.routeType == 5) {
                ivStar.setImageResource(R.drawable.walk_icon);
            } else if (favoriteRouteInfo.routeType == 6 || favoriteRouteInfo.routeType == 14) {
                ivStar.setImageResource(R.drawable.bus_icon);
            } else if (favoriteRouteInfo.routeType == 4) {
                ivStar.setImageResource(R.drawable.drive_icon);
            } else {
                ivStar.setImageDrawable(null);
            }
        }
        // Height is reset on every bind because a recycled row may carry the other height. Without
        // a nickname the row is 66 dp and the nickname view shows the name alone; with one it is
        // 85 dp, with the nickname on top and the name below. ll_left's layout params must be
        // LinearLayout.LayoutParams or the cast throws.
        if (TextUtils.isEmpty(favoriteRouteInfo.nickname)) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) llView.getLayoutParams();
            layoutParams.height = TransfromUtil.dipToPixel(mContext, 66);
            llView.setLayoutParams(layoutParams);
            tvNickName.setVisibility(View.VISIBLE);
            tvNickName.setText(favoriteRouteInfo.name);
            tvName.setVisibility(View.GONE);
        } else {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) llView.getLayoutParams();
            layoutParams.height = TransfromUtil.dipToPixel(mContext, 85);
            llView.setLayoutParams(layoutParams);
            tvNickName.setVisibility(View.VISIBLE);
            tvNickName.setText(favoriteRouteInfo.nickname);
            tvName.setText(favoriteRouteInfo.name);
            tvName.setVisibility(View.VISIBLE);
        }
        // tvAddress is reused here to show the route's time text.
        tvAddress.setText(favoriteRouteInfo.time);
        // This listener is set on each bind so the recycled row reports its current item and
        // position.
        llView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.convertView.setBackgroundResource(R.drawable.selector_favorite_item);
                if (mCallback != null) {
                    mCallback.OnRouteTextClick(favoriteRouteInfo, position);
                }

            }
        });
        return holder.convertView;
    }


    public OnFavoriteRouteCallback getmCallback() {
        return mCallback;
    }

    public void setmCallback(OnFavoriteRouteCallback callback) {
        this.mCallback = callback;
    }

    public void setEditState(boolean isEditing) {
        mbEditing = isEditing;
        notifyDataSetChanged();
    }

    public interface OnFavoriteRouteCallback {
        void OnRouteTextClick(FavoriteRouteInfo routeInfo, int position);

        void onRouteEditBtnClick(FavoriteRouteInfo routeInfo, int position);
    }

    static class CommonViewHolder {
        public final View convertView;
        private Map<Integer, View> views = new HashMap();

        private CommonViewHolder(View convertView) {
            this.convertView = convertView;
        }

        /**
         * A recycled convertView must come from this method, as its tag is read back and cast. A
         * null one is inflated unattached and tagged first.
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
         * Caches findViewById results per id so repeated binds skip the lookup. A null result is
         * looked up again next time.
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
