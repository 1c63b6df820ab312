/*
 * Lets the user pick a map theme from a horizontal gallery while zooming the live map underneath.
 * init creates MapThemeDownloadManager, restores the saved selection from shared preferences and
 * binds the theme list to a GalleryAdapter. updateView rebuilds that list, always ending with a
 * "more" entry, and runs again on each ThemeMessage event. Choosing a theme switches the map type
 * or custom style and saves mapMode, customStyle and mSelectedPosition. The zoom buttons, the drag
 * scale and the camera callbacks keep the map zoom and the slider in step.
 */
package com.midavia.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.telnolix.api.maps.CameraUpdateFactory;
import com.telnolix.api.maps.Map;
import com.telnolix.api.maps.model.CameraPosition;
import com.midavia.R;
import com.midavia.activity.ThemeManagerActivity;
import com.midavia.adapter.GalleryAdapter;
import com.midavia.adapter.HorizontalScrollViewAdapter;
import com.midavia.bean.MapThemeInfo;
import com.midavia.bean.ThemeMessage;
import com.midavia.historyrecord.MapThemeDownloadManager;
import com.midavia.util.MapUtil;
import com.midavia.util.SharePreferencesUtil;
import com.midavia.util.TransfromUtil;
import com.midavia.view.SimpleDragLayout;
import com.midavia.view.TitleView;
import com.midavia.view.ZoomBtnView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MapThemeFragment extends BaseMapFragment implements TitleView.TitleViewCallback,
        ZoomBtnView.ZoomViewListener, SimpleDragLayout.DragScaleListener,
        MapThemeDownloadManager.MapThemeDownloadListener, GalleryAdapter.OnGalleryListener
{

    private TitleView mBottomView;

    private MapThemeDownloadManager mMapThemeManager;

    private RecyclerView mRecyclerView;

    private GalleryAdapter mRecycleAdapter;

    private HorizontalScrollViewAdapter mAdapter;

    /**
     * The adapter reads this list directly, so it is changed in place and each change is followed
     * by a notify call; its last element is the "more" entry that updateView appends.
     */
    private List<MapThemeInfo> mMapThemeList = new ArrayList<MapThemeInfo>();

    private ZoomBtnView mZoomBtnView;

    private SimpleDragLayout mDragScaleLayout;

    private Map mMap;

    /**
     * Index into mMapThemeList of the theme marked as used; it is persisted under the
     * "mSelectedPosition" key.
     */
    private int mSelectedPosition;

    private View mLocationBtn;

    private View mScaleView;
    
    public MapThemeFragment()
    {
    }

    public MapThemeFragment(Map map)
    {
        mMap = map;
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.fragment_map_theme_new;
    }

    /**
     * 获取当前选中的地图皮肤信息
     */
    
    public MapThemeInfo getSelectedThemeInfo() {
        // Reads by index, so mSelectedPosition must point inside the list; after updateView the
        // list holds at least the "more" entry.
        return mMapThemeList.get(mSelectedPosition);
    }
    @Override
    protected void initView(View rootView, Bundle savedInstanceState)
    {
        // Subscribes to the ThemeMessage events handled by onMainEvent; the matching unregister is
        // in onDestroy.
        EventBus.getDefault().register(this);
        mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.recyclerview);
        mBottomView = (TitleView) mRootView.findViewById(R.id.container_bottom);
        View dragScaleContainer = rootView.findViewById(R.id.simple_drag);
        mZoomBtnView = (ZoomBtnView) dragScaleContainer.findViewById(R.id.zoombtn);
        mDragScaleLayout = (SimpleDragLayout) dragScaleContainer.findViewById(R.id.drag_scale_layout);
        mDragScaleLayout.responseZoomVisible(true);
        mDragScaleLayout.setDragViewClikable(true);
        // The slider value is 20 minus the camera zoom, so zoom 15 sets it to 5; onCameraChange
        // keeps the same mapping.
        mDragScaleLayout.resetValue(20 - mMap.getCameraPosition().zoom);
        // These two views belong to the hosting activity's layout, not this fragment's, so they
        // are looked up through getActivity().
        mLocationBtn = getActivity().findViewById(R.id.iv_location);
        mScaleView = getActivity().findViewById(R.id.scaletext);
        // Records the zoom on entry in MapUtil; both back handlers record it again on leaving.
        MapUtil.setCurCameraZoom( mMap.getCameraPosition().zoom);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        MapUtil.setAllFavoritePositionMarkersVisible(false);
                // While this fragment is resumed, the location button and scale text keep a 10dp
                // left margin and sit 180dp above the bottom; onPause sets them back to 10dp.
                moveView(mLocationBtn, TransfromUtil.dipToPixel(getActivity(), 10), 0, 0,
                        TransfromUtil.dipToPixel(getActivity(), 180));
        moveView(mScaleView, TransfromUtil.dipToPixel(getActivity(), 10), 0, 0,
                        TransfromUtil.dipToPixel(getActivity(), 180));      
    }

    @Override
    public void onPause()
    {
        super.onPause();
        moveView(mLocationBtn, TransfromUtil.dipToPixel(getActivity(), 10), 0, 0,
                        TransfromUtil.dipToPixel(getActivity(), 10));
        moveView(mScaleView, TransfromUtil.dipToPixel(getActivity(), 10), 0, 0,
                        TransfromUtil.dipToPixel(getActivity(), 10));
    }

    private void moveView(View checkBtn, int left, int top, int right, int bottom) {
        // The cast requires both views to sit in a RelativeLayout, and setMargins replaces all
        // four margins, so top and right become zero.
        RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) checkBtn.getLayoutParams();
        layout.setMargins(left, top, right, bottom);
        checkBtn.setLayoutParams(layout);
    }

    private void setListener()
    {
        mBottomView.setTitleViewCallback(this);
        mZoomBtnView.setZoomViewListener(this);
        mDragScaleLayout.setDragScaleListener(this);
    }

    @Override
    protected void initStatusBar()
    {
        
    }

    @Override
    protected void initData()
    {
    }

    private void init() {
        // Order matters: the manager must exist and mSelectedPosition must be loaded before
        // updateView calls getThemeData, and initAdapter must create mRecycleAdapter before
        // updateView notifies it.
        mMapThemeManager = new MapThemeDownloadManager(mMainActivity, this);
    	mSelectedPosition = SharePreferencesUtil.readInt(getActivity(), "mSelectedPosition", 0);
        mBottomView.setTitle("地图主题");
    	initAdapter();
    	updateView();
        setListener();
    }
    
    private void initAdapter()
    {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mMainActivity);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecycleAdapter = new GalleryAdapter(mMainActivity, mMapThemeList);
        mRecyclerView.setAdapter(mRecycleAdapter);
        mRecycleAdapter.setOnGalleryListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // init needs mMainActivity, mBottomView and mRecyclerView to be set before it runs.
        init();
    }
    
    private Collection< ? extends MapThemeInfo> getThemeData()
    {
    	List<MapThemeInfo> mapThemeInfos = mMapThemeManager.getMapThemeFromApk();
    	if (mapThemeInfos != null && !mapThemeInfos.isEmpty()) {
    		// A saved index past the end falls back to theme 0. For example, index 5 with only 3
    		// themes becomes 0; the map is switched and all three saved preferences are rewritten
    		// so they agree.
    		if (mSelectedPosition > (mapThemeInfos.size() - 1)) {
    			mSelectedPosition = 0;
    			mMap.setMapType(mSelectedPosition);
                SharePreferencesUtil.writeInt(getActivity(), "mapMode", mSelectedPosition);
                SharePreferencesUtil.writeString(getActivity(), "customStyle", "");
                SharePreferencesUtil.writeInt(getActivity(), "mSelectedPosition", mSelectedPosition);
    		}
    		// Marks only the entry at mSelectedPosition as used and clears the flag on every other
    		// entry.
    		for (int i = 0; i < mapThemeInfos.size(); i++) {
    			MapThemeInfo mapThemeInfo = mapThemeInfos.get(i);
    			mapThemeInfo.setUsed(mSelectedPosition == i);
    		}
		}
        return mapThemeInfos;
    }

    @Override
    public boolean onBackPressed()
    {
        // Stores the current zoom in MapUtil, pops this fragment and returns true to report the
        // back press as consumed.
        MapUtil.setCurCameraZoom(mMap.getCameraPosition().zoom);
        getFragmentManager().popBackStack();
        return true;
    }

    @Override
    public void onClickBack()
    {
        // The title bar's back action does the same as onBackPressed, except that it returns
        // nothing.
        MapUtil.setCurCameraZoom(mMap.getCameraPosition().zoom);
        getFragmentManager().popBackStack();
    }

    @Override
    public void onZoomClick(boolean light)
    {
        // true zooms out one step and false zooms in one step, both with animated camera updates.
        if (light)
        {
            mMap.animateCamera(CameraUpdateFactory.zoomOut());
        }
        else
        {
            mMap.animateCamera(CameraUpdateFactory.zoomIn());
        }
    }

    @Override
    public void scaleChanging(float scaleValue)
    {
        // Jumps to the zoom given by the drag layout without animation.
        mMap.moveCamera(CameraUpdateFactory.zoomTo(scaleValue));
    }

    @Override
    public void onCaptureView()
    {
        // Hides the zoom controls during a capture; onDismiss shows them again.
        mZoomBtnView.setVisibility(View.GONE);
        mDragScaleLayout.responseZoomVisible(false);
    }

    @Override
    public void onDismiss()
    {
        mZoomBtnView.setVisibility(View.VISIBLE);
        mDragScaleLayout.responseZoomVisible(true);
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition)
    {
        mZoomBtnView.updateZoomView(cameraPosition);
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition)
    {
        // Converts zoom into the slider value; for example, zoom 17.5 gives 2.5.
        mDragScaleLayout.resetValue(20 - cameraPosition.zoom);
    }

    @Override
    public void onLoadMore(int errorCode, List<MapThemeInfo> mapThemeInfoList) {
        // Failures, null results and empty results are ignored, leaving the list unchanged.
        if (errorCode == 0 && mapThemeInfoList != null && !mapThemeInfoList.isEmpty()) {
			// Inserts ahead of the trailing "更多" entry, which stays last.
			mMapThemeList.addAll(mMapThemeList.size() - 1, mapThemeInfoList);
			// Example: with three themes plus "more" at index 3, two loaded themes take indexes 3
			// and 4 and "more" moves to index 5.
			mRecycleAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onDownLoad(int errorCode, MapThemeInfo mapThemeInfo, int index) {
		
	}
   
    /**
     *  选中地图皮肤，最后一项打开主题管理页面
     */
    @Override
    public void onSelectTheme(GalleryAdapter.ViewHolder holder, MapThemeInfo mapThemeInfo, int position) {
    	// The last position is always the "more" entry. Tapping it opens ThemeManagerActivity with
    	// the current theme's id and leaves the selection unchanged; tapping the already selected
    	// theme does nothing.
    	if (position == (mMapThemeList.size() - 1)) {
    		Intent intent = new Intent(getActivity(), ThemeManagerActivity.class);
    		intent.putExtra("selectedThemeId", getSelectedThemeInfo().themeId);
			startActivity(intent);
    	} else if (mSelectedPosition != position) {
		    // The old item is unmarked and redrawn before the index moves, then the new item is
		    // marked and redrawn.
		    mMapThemeList.get(mSelectedPosition).setUsed(false);
			mRecycleAdapter.notifyItemChanged(mSelectedPosition);
			mSelectedPosition = position;
			mapThemeInfo.setUsed(true);
			mRecycleAdapter.notifyItemChanged(mSelectedPosition);
			String customStyle = "";
			int mapMode = -1;
			// Local themes are applied by map type, saving mapMode as the position and an empty
			// style. Other themes use their path as a custom style and save mapMode as -1; for
			// example, picking local theme 2 saves mapMode 2 and an empty customStyle.
			if (mapThemeInfo.isbFromLocal()) {
			    mMap.setMapType(mSelectedPosition);
			    mapMode = position;
			} else {
			    customStyle = mapThemeInfo.getPath();
                mMap.setCustomStyle(customStyle);			  
			}
            // All three values are written after the map has changed, so init can restore the
            // choice by index next time.
            SharePreferencesUtil.writeInt(getActivity(), "mapMode", mapMode);
            SharePreferencesUtil.writeString(getActivity(), "customStyle", customStyle);
            SharePreferencesUtil.writeInt(getActivity(), "mSelectedPosition", position);
		}
	}

	private void updateView() {
		// Clearing first keeps repeated calls from duplicating entries. The "more" item is
		// appended last, so its index is always size minus one, which onSelectTheme relies on.
		mMapThemeList.clear();
		mMapThemeList.addAll(getThemeData());
		mMapThemeList.add(new MapThemeInfo("更多", 3, R.drawable.theme_more, R.drawable.more_default));
		mRecycleAdapter.notifyDataSetChanged();
	}

	/**
	 * Delivered on the main thread, where the adapter must be notified; rebuilds the list from the
	 * manager.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMainEvent(ThemeMessage themeStatus) {
		Log.i("tag", "maptheme onMainEvent");
		updateView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the register call in initView.
		EventBus.getDefault().unregister(this);
	}
}
