/*
 * Hosts a sliding drawer that holds a POI result list. initView finds both views, opens the
 * drawer, records it as open and registers the fragment as the drawer's open listener. The drawer
 * callbacks and the data and status-bar hooks are empty, and back presses are not consumed.
 */
package com.midavia.fragment;

import android.os.Bundle;
import android.view.View;

import com.midavia.R;
import com.midavia.view.MultiDirectionSlidingDrawer;
import com.midavia.view.XListViewNew;

public class PoiSearchResultFragment extends BaseMapFragment implements MultiDirectionSlidingDrawer.OnDrawerOpenListener
{
    private MultiDirectionSlidingDrawer mSlidingLayout;

    private XListViewNew mListView;
    
    /**
     * Last known drawer state, where true means open; it is set only in initView, right after
     * open().
     */
    private boolean mPreSlidingLayoutState;
    
    @Override
    protected int getLayoutId()
    {
        return R.layout.fragment_poi_search_result;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState)
    {
        mSlidingLayout = (MultiDirectionSlidingDrawer) mRootView.findViewById(R.id.sliding_layout);
        mListView = (XListViewNew) mRootView.findViewById(R.id.lv_poi);
        mSlidingLayout.open();
        mPreSlidingLayoutState = true;
        settingXlistView();
        setListener();
    }

    private void settingXlistView()
    {
        
    }

    private void setListener()
    {
        mSlidingLayout.setOnDrawerOpenListener(this);
    }

    @Override
    protected void initData()
    {}

    @Override
    protected void initStatusBar()
    {}

    @Override
    public boolean onBackPressed()
    {
        // false leaves the back press for the caller to handle.
        return false;
    }

    @Override
    public void onDrawerOpened()
    {
        
    }

    @Override
    public void onDrawerSliding()
    {
        
    }
}
