/*
 * Shows map themes in a two-column pull-to-refresh grid and passes download, removal and paging
 * requests to MapThemeDownloadManager, which answers through onDownLoad and onLoadMore. A page is
 * requested only when the network is connected, either by pulling up or by the connectivity
 * receiver registered in initView; the receiver starts a load only while mbInit is false. Loaded
 * pages are appended to mDatas, the list shared with the adapter, and changes to a theme's state
 * are announced with a ThemeMessage(111) on EventBus. onDestroy cancels the manager's work and
 * unregisters the receiver.
 */
package com.midavia.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.midavia.R;
import com.midavia.adapter.ThemeRecyclerAdapter;
import com.midavia.bean.MapThemeInfo;
import com.midavia.bean.ThemeMessage;
import com.midavia.historyrecord.MapThemeDownloadManager;
import com.midavia.util.NetworkUtil;
import com.midavia.util.ToastUtil;
import com.midavia.util.TransfromUtil;
import com.midavia.view.GridSpacingItemDecoration;
import com.midavia.view.LoadingDialog;
import com.midavia.view.TitleView;
import com.midavia.view.pulltorefresh.PullToRefreshBase;
import com.midavia.view.pulltorefresh.PullToRefreshRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ThemeManagerActivity extends BaseActivity implements TitleView.TitleViewCallback,
        MapThemeDownloadManager.MapThemeDownloadListener, ThemeRecyclerAdapter.OnThemeListener,
        LoadingDialog.ClickListener {
    private TitleView mTitleView;
    private PullToRefreshRecyclerView mPullToRefreshRecyclerView;
    /**
     * Shared with mRecycleAdapter; in the shown code pages are only appended and the list is never
     * cleared.
     */
    private ArrayList<MapThemeInfo> mDatas = new ArrayList<MapThemeInfo>();
    private RecyclerView mRealRecyclerView;
    private GridLayoutManager mManagerLayout;
    private ThemeRecyclerAdapter mRecycleAdapter;
    private PullToRefreshBase.OnRefreshListener2<RecyclerView> mOnRefreshListener;
    private MapThemeDownloadManager mMapThemeManager;
    /**
     * True once a load has been started with network. While it is false, connectivity
     * broadcasts start a load themselves.
     */
    private boolean mbInit = false;
    /**
     * Id of the theme in use, read from the intent extra, or 0 when the extra is absent; removing
     * the theme with this id is refused.
     */
    private int selectedThemeId;
    private LoadingDialog mLoadingDialog;
    protected boolean loading = false;
    private boolean isLoadMoreMode = false;
    
    @Override
    protected int getLayoutId() {
        return R.layout.activity_theme_manager;
    }

    public void getExtras() {
        Intent intent = getIntent();
        selectedThemeId = intent.getIntExtra("selectedThemeId", 0);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        getExtras();
        // Paired with unregisterReceiver in onDestroy.
        registBroadcast();
        mTitleView = (TitleView) findViewById(R.id.theme_manager_title);
        mPullToRefreshRecyclerView = (PullToRefreshRecyclerView) findViewById(R.id.recyclerview);

        mRealRecyclerView = mPullToRefreshRecyclerView.getRealRecyclerView();
        // Enables both pulling down and pulling up; the label calls below set the texts for each
        // end through its own proxy.
        mPullToRefreshRecyclerView.setMode(PullToRefreshBase.Mode.BOTH);

        mPullToRefreshRecyclerView.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
        mPullToRefreshRecyclerView.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新");
        mPullToRefreshRecyclerView.getLoadingLayoutProxy(true, false).setReleaseLabel("放开以刷新");
        mPullToRefreshRecyclerView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载更多");
        mPullToRefreshRecyclerView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
        mPullToRefreshRecyclerView.getLoadingLayoutProxy(false, true).setReleaseLabel("放开以加载");
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(this, "正在加载", true);
		}
        // Registers this activity so the dialog's listener calls closeLoad.
        mLoadingDialog.setClicklistener(this);
    }

    @Override
    protected void initData() {
        mTitleView.setTitle("更多");
        mTitleView.setTitleViewCallback(this);
        mMapThemeManager = new MapThemeDownloadManager(this, this);
        initAdapter();
        // Called after initAdapter, so mOnRefreshListener is already attached.
        mPullToRefreshRecyclerView.setRefreshing(false);
    }

    private void initAdapter() {
        mManagerLayout =  new GridLayoutManager(this, 2);
        mRealRecyclerView.setLayoutManager(mManagerLayout);
        mRealRecyclerView.addItemDecoration(new GridSpacingItemDecoration(2, TransfromUtil.dipToPixel(this, 10), true));
        mRealRecyclerView.setHasFixedSize(false);
        mRecycleAdapter = new ThemeRecyclerAdapter(this, mDatas);
        mRealRecyclerView.setAdapter(mRecycleAdapter);
        mRecycleAdapter.setOnThemeListener(this);

        // Pulling down only ends the refreshing state and reloads nothing, so mDatas keeps its
        // contents; pulling up goes through loadMore.
        mOnRefreshListener = new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
            		isLoadMoreMode = false;
                mPullToRefreshRecyclerView.onRefreshComplete();
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
            	isLoadMoreMode =true;
                 loadMore();
            }
        };
        mPullToRefreshRecyclerView.setOnRefreshListener(mOnRefreshListener);
    }

	/**
	 * Sets mbInit either way: true after a page is requested with a network, false without one, so
	 * a later connectivity broadcast can retry. Example: pulling up offline shows a toast and
	 * leaves mbInit false; when the network returns, myNetReceiver calls loadMore on the manager
	 * and shows the dialog.
	 */
	private void loadMore() {
			if (NetworkUtil.isNetworkConnected(this)) {
				mbInit = true;
	    			mMapThemeManager.loadMore();
				// The dialog is dismissed again in onLoadMore or closeLoad.
				showLoadingDialog();
			} else {
				mbInit = false;
				ToastUtil.showToast(this, "请检查网络");
				loading = false;
			}
	}

    @Override
    public void onClickBack() {
        // The title back button and the system back key both leave through goToActivity to
        // MainActivity.
        goToActivity(MainActivity.class, true);
    }

    @Override
    public void onBackPressed() {
        goToActivity(MainActivity.class, true);
    }
    
	public void showLoadingDialog() {
		if (mLoadingDialog != null) {
			mLoadingDialog.show();
		}
	}

	public void hideLoadingDialog() {
		if (mLoadingDialog != null) {
			mLoadingDialog.dismiss();
		}
	}

    /**
     * 报告主题下载情况
     * @param state state
     * @param cityInfo themeinfo
     */
    @Override
    public void onDownLoad(int state, MapThemeInfo cityInfo, int position) {
    		// Redraws only the row at position, then posts ThemeMessage(111) for each report.
    		mRecycleAdapter.update(cityInfo, position);
    		EventBus.getDefault()
				                .post(new ThemeMessage(111) );
    }

    /**
     * 提供加载的主题数据，加载失败时为null
     * @param state state
     * @param cityInfo cityinfo
     */
    @Override
    public void onLoadMore(int state, List<MapThemeInfo> cityInfo) {
    		// Ends the pull state and hides the dialog before it checks the result, so the footer
    		// and dialog close whether the page failed, was empty or brought themes.
    		mPullToRefreshRecyclerView.onRefreshComplete();
    		loading = false;
    		hideLoadingDialog();
    		if (cityInfo == null) {
    			ToastUtil.showToast(this, "加载失败");
		} else if (cityInfo.size() == 0) {
			ToastUtil.showToast(this, "没有更多数据");
		} else {
				mDatas.addAll(cityInfo);
				mRecycleAdapter.notifyDataSetChanged();
		}
    }

    /**
     * Starts a download for each theme whose load state is 1, passing its index in the given list
     * as the position; does nothing offline.
     */
    private void downloadThemes(List<MapThemeInfo> cityInfo) {
        if (NetworkUtil.isNetworkConnected(this)) {
            for (int i = 0; i < cityInfo.size(); i++) {
                MapThemeInfo MapThemeInfo = cityInfo.get(i);
                if (MapThemeInfo.getLoadState() == 1) {
                    mMapThemeManager.download(MapThemeInfo, i);
                }
            }
        }
    }

    private void updateView(List<MapThemeInfo> cityInfo) {
        mDatas.addAll(cityInfo);
        mRecycleAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClickDownloadTheme(MapThemeInfo themeinfo, int position) {
        if (NetworkUtil.isNetworkConnected(this)) {
            // The position is passed through so that onDownLoad can update the same row.
            mMapThemeManager.download(themeinfo, position);
        } else {
            ToastUtil.showToast(this, "请检查网络");
        }
    }

    @Override
    public void onClickRemoveTheme(MapThemeInfo themeinfo, int position) {
        // Example: after starting with selectedThemeId 3, removing theme 3 only shows a toast. Any
        // other theme is set to load state 2, redrawn, removed through the manager and announced
        // with ThemeMessage(111).
        if (selectedThemeId == themeinfo.themeId) {
            ToastUtil.showToast(this, "主题正在使用中  无法删除");
        } else {
            // The state is changed before the adapter update so that the row is drawn with the new
            // state.
            themeinfo.loadState = 2;
            mRecycleAdapter.update(themeinfo, position);
            mRecycleAdapter.notifyDataSetChanged();
            mMapThemeManager.remove(themeinfo);
            EventBus.getDefault()
	                .post(new ThemeMessage(111) );
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);// 反注册EventBus
        // Cancels the manager's outstanding work; unregisterReceiver pairs with registBroadcast in
        // initView.
        mMapThemeManager.cancelAll();
        unregisterReceiver(myNetReceiver);
    }

	@Override
	public void closeLoad() {
        hideLoadingDialog();
		mMapThemeManager.cancelLoadMore();
		loading = false;
	}
	
	/**
	 * Reacts to connectivity changes. It loads only when a network is available and mbInit is
	 * false, then sets mbInit, so later broadcasts do nothing until an offline loadMore resets the
	 * flag.
	 */
	private BroadcastReceiver myNetReceiver = new BroadcastReceiver() {
		
		private ConnectivityManager mConnectivityManager;
		private NetworkInfo netInfo;
		
		@Override
		public void onReceive(Context context, Intent intent) {
		        if (intent.getAction().equals(
		          ConnectivityManager.CONNECTIVITY_ACTION)) {
		            // Uses the activity's getSystemService, not the context passed into onReceive.
		            mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		            netInfo = mConnectivityManager.getActiveNetworkInfo();
		            if (netInfo != null && netInfo.isAvailable() && !mbInit) {
		                // 网络可用且尚未加载时加载主题
		                mbInit = true;
		                mMapThemeManager.loadMore();
		                showLoadingDialog();
		            }
		        }
		    }
	};
	
	private void registBroadcast() {
		IntentFilter filter = new IntentFilter();
		// Only CONNECTIVITY_ACTION is registered, which is the same action onReceive checks for.
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(myNetReceiver, filter);
	}
}
