/*
 * Shows a position-editing view inside a map fragment. When the view is built, it feeds the view
 * the shared map label titles, sets the status bar through StatusBarUtil, and leaves back presses
 * unhandled.
 */
package com.midavia.fragment;

import android.os.Bundle;
import android.view.View;

import com.telnolix.api.maps.Map;
import com.midavia.R;
import com.midavia.util.ConstantUtil;
import com.midavia.util.StatusBarUtil;
import com.midavia.view.EditPositionView;

public class MapEditionFragment extends BaseMapFragment
{
    private Map mMap;

    private EditPositionView mMapEditView;

    public MapEditionFragment()
    {
    }

    public MapEditionFragment(Map map)
    {
        mMap = map;
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.fragment_map_edition;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState)
    {
        mMapEditView = (EditPositionView) mRootView.findViewById(R.id.map_edit_view);
        // The titles come from a static list in ConstantUtil, so every instance of this fragment
        // shows the same labels.
        mMapEditView.setTitleList(ConstantUtil.sMapLabelTitles);
    }

    @Override
    protected void initStatusBar()
    {
        StatusBarUtil.setStatusBar(getActivity());
    }

    @Override
    protected void initData()
    {
    }

    @Override
    public boolean onBackPressed()
    {
        // Returning false reports the back press as not consumed, so the caller handles it.
        return false;
    }
}
