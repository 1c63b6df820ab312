/*
 * Title bar for POI search results: inflates a layout holding a search text, a back icon and a
 * delete icon, and forwards taps on the two icons to a callback supplied by the caller. The
 * keyword text is set from outside only when it is non-empty.
 */
package com.midavia.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midavia.R;

/**
 * POI 搜索的头部布局
 */
public class SearchResultTilteView extends LinearLayout implements View.OnClickListener {

    private View mRootView;
    private View mBackView;
    private View mDeleteView;
    /** 搜索框 */
    private TextView mSearchEdit;
    public SearchResultTilteViewCallback mCallback;
    private LinearLayout.LayoutParams params;

    public SearchResultTilteView(Context context) {
        this(context, null);
    }

    public SearchResultTilteView(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public SearchResultTilteView(Context context, AttributeSet attr, int def) {
        super(context, attr, def);
        // mRootView is still null during construction, so the layout is always inflated; it is
        // added before initView because findViewById searches this view's children.
        if (mRootView == null)
            mRootView = View.inflate(getContext(), R.layout.search_result_title, null);
        addView(mRootView);
        initView();
        // Listeners need the views that initView found, so this order is required.
        setListener();
        initData();
    }

    private void initData() {

    }

    private void setListener() {
        mBackView.setOnClickListener(this);
        mDeleteView.setOnClickListener(this);
    }

    private void initView() {
        mSearchEdit = (TextView) findViewById(R.id.et_search_poi);
        mBackView = findViewById(R.id.iv_back_poi);
        mDeleteView = findViewById(R.id.iv_delete_poi);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_poi:
                // Taps that arrive before a callback is registered are ignored.
                if (mCallback != null)
                    mCallback.onClickBack();
                break;
            case R.id.iv_delete_poi:
                if (mCallback != null)
                    mCallback.onClickDelete();
                break;

            default:
                break;
        }
    }

    public void setSearchKeyword(String keyword) {
        // A null or empty keyword leaves the current text unchanged.
        if (!TextUtils.isEmpty(keyword))
            mSearchEdit.setText(keyword);
    }

    /**
     * MAP 搜索对外的Callback 回调
     *
     */
    public interface SearchResultTilteViewCallback {

        void onClickBack();

        void onClickDelete();
    }

    public void setSearchResultTilteViewCallback(SearchResultTilteViewCallback l) {
        this.mCallback = l;
    }

}
