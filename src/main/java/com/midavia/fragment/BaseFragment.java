/*
 * Base for fragments hosted by MainActivity. It inflates the layout once and reuses it, and on
 * each onCreateView it calls the subclass hooks initView and then initData. When started, resumed
 * or shown again, it registers itself with the host as the selected fragment for back handling and
 * as the location-button listener. The host must be a MainActivity that also implements
 * IBackHandler, or attaching and creation throw ClassCastException.
 */
package com.midavia.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telnolix.api.location.DefalutLocationManager;
import com.telnolix.api.location.KLocation;
import com.midavia.activity.MainActivity;
import com.midavia.interfaces.IBackHandler;
import com.midavia.interfaces.IMapOperaterListener;

/**
 * 用途：Fragment基类
 */

public abstract class BaseFragment extends Fragment implements IMapOperaterListener,MainActivity.OnLocationBtnClickListener{
	
	protected	MainActivity mMainActivity;
    /**布局对象*/
    protected View mRootView;
	protected DefalutLocationManager mLocationManager;
	/**
	 * Set to true in onStart and onResume and to false in onSaveInstanceState and onStop; read
	 * through isStateEnable.
	 */
	protected boolean mStateEnable = true;// activity生命周期控制
	
	/**返回点击事件 回调接口*/
	protected IBackHandler mBackHandler;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// A host that is not a MainActivity makes this cast throw ClassCastException.
		mMainActivity = (MainActivity) activity;
    }
	
    /**
     * invoked when the fragment is created
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(!(getActivity() instanceof IBackHandler)){
            throw new ClassCastException("Hosting Activity must implement BackHandledInterface");
        }else{
            mBackHandler = (IBackHandler) getActivity();
        }
    }

    /**
     * 当前fragment是否处于焦点状态
     */
    public boolean isStateEnable() {
        return mStateEnable;
    }

	/**
	 * invoked when the fragment starts to draw ui
	 */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept when the view is recreated; a reused view is first detached
        // from its old parent, because a view can have only one parent.
        if(mRootView == null)
            mRootView = inflater.inflate(getLayoutId(), container, false);
        else if(mRootView.getParent() != null){
            ((ViewGroup)mRootView.getParent()).removeView(mRootView);
        }
        // Both hooks run on every onCreateView, including when the view is reused, so subclasses
        // must tolerate repeated calls.
        initView(mRootView,savedInstanceState);
        initData();
        return mRootView;
    }

    /**当 Activity 的OnCreate执行完毕后调用
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);
        init();
    }

	private void init() {
		mMainActivity = (MainActivity) getActivity();
        // mMainActivity is set again from getActivity(), the same host that onAttach stored.
        mLocationManager = DefalutLocationManager.getInstance(mMainActivity);
    }

	/**
	 * invoked when resumed
	 */
	@Override
	public void onResume() {
		mStateEnable = true;
		super.onResume();

		mMainActivity.setOnLocationBtnClickListener(this);

	}

	@Override
	public void onLocationBtnClick(KLocation kLocation) {

	}
	@Override
	public void onStart() {
		super.onStart();
    	// Each start registers this fragment with the host as the selected one, so the most recent
    	// call wins.
    	mBackHandler.setSelectedFragment(this);
		mStateEnable = true;
	}

	/**
	 * invoked when activity turns to background
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		mStateEnable = false;
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onStop() {
		mStateEnable = false;
		super.onStop();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if(!hidden){
			mBackHandler.setSelectedFragment(this);
			mMainActivity.setOnLocationBtnClickListener(this);
			// The map type is reset for every fragment that is shown again except NaviFragment.
			if(!(this instanceof NaviFragment)){//如果不是实时导航界面
				mMainActivity.setMapType();
			}
		}
		
	}

	/**
	 * back key event fired
	 */
	public abstract boolean onBackPressed();

	/**
	 * Layout id
	 */
	protected abstract int getLayoutId();
	/**
	 * Init status bar style
	 */
	protected abstract void initStatusBar();

	/**
	 * view initialization
	 */
	protected abstract void initView(View rootView , Bundle savedInstanceState);


	/**
	 * data initialization
	 */
	protected abstract void initData();
}
