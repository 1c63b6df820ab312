package com.midavia.view.pulltorefresh;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
  * 描述: 加载布局 接口
  */
public interface ILoadingLayout {

    /**
     * Set the label displayed when the user needs to scroll downwards
     *
     * @param label Label to display
     */
    public void setPullLabel(CharSequence label);

    /**
     * Set the label displayed during the refresh call. This is usually displayed
     * after the user has released the View, and when we are now refreshing.
     *
     * @param refreshingLabel Label to display
     */
    public void setRefreshingLabel(CharSequence refreshingLabel);

    /**
     * Set the label displayed when the user needs to scroll upwards
     *
     * @param releaseLabel Label to display
     */
    public void setReleaseLabel(CharSequence releaseLabel);

    /**
     * Set the Drawable which should be used in this Loading Layout.
     * Can be <var>null</var>, to have no Drawable
     *
     * @param imageDrawable - Drawable to display, can be null
     */
    public void setLoadingDrawable(Drawable imageDrawable);

    /**
     * Set the last updated label to display. What this label displays is entirely
     * up to the implementation, but generally it's a timestamp of some kind
     *
     * @param label - Label to display
     */
    public void setLastUpdatedLabel(CharSequence label);

    /**
     * Set the Typeface for the text
     *
     * @param tf - Typeface
     */
    public void setTextTypeface(Typeface tf);


}
