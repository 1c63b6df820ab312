/*
 * Adapts a RecyclerView to the pull-to-refresh base class with a vertical pull direction, and
 * tells the base when a pull may begin by checking laid-out children. A start pull needs an empty
 * list, or adapter item 0 as the first child with its top not above the list. An end pull needs
 * the last item laid out with its bottom within the list height.
 */
package com.midavia.view.pulltorefresh;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
  * 描述: PullToRefreshRecyclerView控件
  */
public class PullToRefreshRecyclerView extends PullToRefreshBase<RecyclerView> {

    private RecyclerView mRecylerView;

    public PullToRefreshRecyclerView(Context context) {
        this(context, null);
    }

    public PullToRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    protected RecyclerView createRefreshableView(Context context, AttributeSet attrs) {
        // The instance is reused once created, so getRealRecyclerView returns this same object.
        if (mRecylerView==null){
            mRecylerView = new RecyclerView(context, attrs);
        }
        return mRecylerView;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        // Without a layout manager or adapter, no end pull is allowed.
        RecyclerView.LayoutManager lm = getRefreshableView().getLayoutManager();
        final RecyclerView.Adapter<?> adapter = getRefreshableView().getAdapter();
        if (null == lm || null == adapter) {
            return false;
        }
        // This is null when the last item isn't laid out. For example, with 50 items and rows 0 to
        // 10 shown, position 49 has no view, so the result is false.
        View lastVisibleChild = lm.findViewByPosition(adapter.getItemCount() - 1);

        if (lastVisibleChild != null) {
            // With a height of 800 and a last-row bottom of 800, the pull is allowed.
            return getRefreshableView().getHeight() >= lastVisibleChild.getBottom();
        }

        return false;
    }

    @Override
    protected boolean isReadyForPullStart() {
        return isFirstItemVisible();
    }

    private boolean isFirstItemVisible() {
        final RecyclerView.Adapter<?> adapter = getRefreshableView().getAdapter();

        if (null == adapter || adapter.getItemCount() == 0) {
            return true;
        } else {

            // Requires adapter position 0 to be the first child, with its top not above the list's
            // top.
            if (getFirstVisiblePosition() == 0) {

                final View firstVisibleChild = getRefreshableView().getChildAt(0);

                if (firstVisibleChild != null) {
                    return firstVisibleChild.getTop() >= 0;
                }
            }
        }

        return false;
    }

    private int getFirstVisiblePosition() {

        View firstVisibleChild = getRefreshableView().getChildAt(0);
        if (firstVisibleChild != null) {
            // This maps the first child back to its adapter position, and -1 below means no child
            // exists.
            return getRefreshableView().getChildPosition(firstVisibleChild);
        }

        return -1;
    }


    /**
     * Returns null until createRefreshableView has run.
     */
    public RecyclerView getRealRecyclerView() {
        return mRecylerView;
    }
}
