/*
 * A map zoom control with an in and an out image button, which report clicks to one listener. The
 * caller feeds each camera position to updateZoomView, which disables the button that points past
 * the max or min level and shows a toast. mZoomMode and isZoomFlag are shared by the click
 * handlers and updateZoomView, and record which limit was reached.
 */
package com.midavia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telnolix.api.maps.model.CameraPosition;
import com.midavia.R;
import com.midavia.util.ToastUtil;

/**
 * 自定义缩放级别控件-- 带加减按钮以及监听
 *
 */
public class ZoomBtnView extends RelativeLayout {

    /**
     * These two limits are compared with CameraPosition.zoom, and setZoomMaxMinLevel replaces them
     * together.
     */
    private float mMaxZoomLevel = 20.0f;//地图最大缩放级别
    private float mMinZoomLevel = 5.0f;//地图最小缩放级别
    private ImageView mInImageView;
    private ImageView mOutImageView;
    private ZoomViewListener mListener;
    /**
     * Each instance holds its own inflated layout.
     */
    private RelativeLayout mRootView;
    private int mZoomMode = 0;//默认，即非最大级别或者最小级别 1: 最大级别; -1: 最小级别
    private boolean isZoomFlag = false;//避免在最大级别或者最小级别重复的edit和toast

    public ZoomBtnView(Context context) {
        this(context, null);
    }

    public ZoomBtnView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZoomBtnView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // initView must run first, because onClick attaches listeners to the image views that
        // initView looks up.
        initView();
        onClick();
    }

    private void initView() {
        // With attachToRoot true, inflate returns this view, so mRootView is this RelativeLayout
        // holding the inflated children.
        mRootView = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.view_zoom_btn, this, true);
        mInImageView = (ImageView) mRootView.findViewById(R.id.rl_zoom_in);
        mOutImageView = (ImageView) mRootView.findViewById(R.id.rl_zoom_out);
    }

    private void onClick() {
        //放大
        mInImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    // zoomout is false here, so the listener gets the zoom-in request.
                    mListener.onZoomClick(false);
                }
                // Leaving the minimum re-enables both buttons at once, without waiting for the
                // next camera update.
                if (mZoomMode == -1) {
                    isZoomFlag = false;
                    mZoomMode = 0;
                    mInImageView.setClickable(true);
                    mOutImageView.setClickable(true);
                }
            }
        });

        //缩小
        mOutImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onZoomClick(true);
                }
                if (mZoomMode == 1) {
                    isZoomFlag = false;
                    mZoomMode = 0;
                    mInImageView.setClickable(true);
                    mOutImageView.setClickable(true);
                }
            }
        });
    }

    /**
     * 动态更新地图状态： 缩放级别
     *
     * @param cameraPosition
     */
    public void updateZoomView(CameraPosition cameraPosition) {
        float curZoom = cameraPosition.zoom;
        // The limits are matched with a tolerance because zoom is a float. With max 20.0, a zoom
        // of 19.9995 differs by 0.0005 and counts as the maximum, while 19.99 falls to the else
        // branch.
        if (Math.abs(curZoom - mMaxZoomLevel) < 0.001) {
            // The flag stays set while the camera stays at the limit, so repeated updates at 20.0
            // toast only once.
            if (!isZoomFlag){
                mZoomMode = 1;
                isZoomFlag = true;
                mInImageView.setClickable(false);
                mInImageView.setPressed(false);
                //避免button置空状态无法回复原始状态
                ToastUtil.showToast(getContext(), "已放大至最高级别");
            }
        } else if (Math.abs(curZoom - mMinZoomLevel) < 0.001) {
            if (!isZoomFlag){
                mZoomMode = -1;
                isZoomFlag = true;
                mOutImageView.setClickable(false);
                mOutImageView.setPressed(false);
                ToastUtil.showToast(getContext(), "已缩小至最低级别");
            }
        } else {
            // Any level between the limits clears the flag, so the next arrival at a limit toasts
            // again.
            isZoomFlag = false;
            mZoomMode = 0;
            mInImageView.setClickable(true);
            mOutImageView.setClickable(true);
        }
    }

    public void setZoomViewListener(ZoomViewListener listener) {
        mListener = listener;
    }

    /**
     * The current zoom is not re-checked, so new limits apply from the next updateZoomView call.
     */
    public void setZoomMaxMinLevel(float max, float min) {
        mMaxZoomLevel = max;
        mMinZoomLevel = min;
    }

    //Zoom view 监听接口
    public interface ZoomViewListener {
        void onZoomClick(boolean zoomout);
    }
}
