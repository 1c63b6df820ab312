/*
 * Title bar with a back button, a name label, an edit toggle and a two-sided SegmentButton, all
 * inflated from one layout and reported to a SwitchTitleBarCallback. Edit mode hides the back
 * button and the segment control and shows a label that depends on which side is selected.
 * setForcus decides whether the edit button toggles that mode or only reports the current state.
 */
package com.midavia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midavia.R;

public class SwitchTitleBar extends RelativeLayout implements View.OnClickListener ,
	SegmentButton.OnSegmentButtonSelectedListener{
	
	private View mRootView;
	private View mBackView;
	private TextView mCountFavoriteView;
	private TextView mEditView;
	private SegmentButton mSegmentView;
	private View mForcusView;
	
	public SwitchTitleBar(Context context) {
		this(context, null);
	}
	
	public SwitchTitleBar(Context context, AttributeSet att) {
		this(context, att, 0);
		
	}
	public SwitchTitleBar(Context context, AttributeSet att, int def) {
		super(context, att, def);
		if (mRootView == null) {
			mRootView = View.inflate(this.getContext(),
					R.layout.switch_title_bar, null);
		}
		// The layout is added as a child before initView, so its findViewById calls search the
		// inflated views.
		addView(mRootView);
		initView();
		initData();
		setListener();
	}
	private void initData() {
		// Runs before any callback can be set, so it only marks the left side selected.
		onLeftSelected(true);
	}
	private void initView() {
		mBackView = findViewById(R.id.title_back);
		mCountFavoriteView = (TextView) findViewById(R.id.tv_name);
		mEditView = (TextView) findViewById(R.id.tv_edit);
		mSegmentView = (SegmentButton) findViewById(R.id.segment_btn_favorite);
		mForcusView = findViewById(R.id.view_forcus);
	}
	private void setListener() {
		mBackView.setOnClickListener(this);
		mEditView.setOnClickListener(this);
		mSegmentView.setOnSegmentButtonSelectedListener(this);
	}
	
	private boolean mbEditting = false;
	/**
	 * Defaults to true, so the edit button toggles edit mode until setForcus(false) is called.
	 */
	private boolean mbForcus = true;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			if(mCallback != null){
				mCallback.onClickBack();
			}
			if (!mbForcus) {
			}
			break;
		case R.id.tv_edit:
			// When focused, the edit button toggles edit mode; otherwise it leaves the state alone
			// and only reports it to the callback.
			if (mbForcus) {
				changeEditState();
			}else {
				if(mCallback != null){
					mCallback.onEditStateChange(mbEditting);
				}
			}
			break;
		}
	}
	
	public void changeEditState(){
		mbEditting = !mbEditting;
		mEditView.setText(mbEditting ? "完成" : "编辑");
		updateNameView();
		// The back and segment controls are hidden during editing and shown again when it ends.
		mBackView.setVisibility(mbEditting?View.GONE:View.VISIBLE);
		mSegmentView.setVisibility(mbEditting ? View.GONE : View.VISIBLE);
		if(mCallback != null){
			mCallback.onEditStateChange(mbEditting);
		}
	}
	
	private void updateNameView(){
		if(mbEditting){
			mCountFavoriteView.setVisibility(View.VISIBLE);
			// The prompt depends on the side that was selected when editing started.
			mCountFavoriteView.setText(mIsLeftSelected ? "选择了几个收藏点" : "选择了几个收藏路线");
		}else{
			mCountFavoriteView.setVisibility(View.GONE);
		}
	}
	
	// 事件回调处理
	public interface SwitchTitleBarCallback{
		public void onSwitchChanged(boolean isLeft);
		public void onClickBack();
		public void onEditStateChange(boolean isEditting);
	}

	public void setSwitchTitleBarCallback(SwitchTitleBarCallback l){
		this.mCallback = l;
	}
	
	/**
	 * Null until setSwitchTitleBarCallback is called; every use checks for null first.
	 */
	public SwitchTitleBarCallback mCallback;
	private boolean mIsLeftSelected;

	@Override
	public void onLeftSelected(boolean isLeftSelected) {
		// Stored before notifying, so isLeftSelected already returns the new side inside
		// onSwitchChanged.
		this.mIsLeftSelected = isLeftSelected;
		if (mCallback != null) {
			mCallback.onSwitchChanged(isLeftSelected);
		}
	}
	
	public boolean isEditting(){
		return mbEditting;
	}
	
	public boolean isLeftSelected(){
		return mIsLeftSelected;
	}
	
	public void setLeftSelected(boolean isLeft){
		// Forwards to the SegmentButton; in this class, mIsLeftSelected changes only through
		// onLeftSelected.
		mSegmentView.setLeftSelected(isLeft);
	}
	
	public void setCanEdit(boolean isOnlyFavorite) {
		// True hides the segment control and the edit button and shows a fixed label; false hides
		// the label and shows the other two.
		if (isOnlyFavorite) {			
			mSegmentView.setVisibility(View.GONE);
			mCountFavoriteView.setVisibility(View.VISIBLE);
			mEditView.setVisibility(View.GONE);
			mCountFavoriteView.setText("收藏点");
		}else {
			mCountFavoriteView.setVisibility(View.GONE);
			mEditView.setVisibility(View.VISIBLE);
			mSegmentView.setVisibility(View.VISIBLE);
		}
	}
	
	public void setCountFavorite(String context){
		mCountFavoriteView.setText(context);
	}

	public void setForcus(boolean isForcus) {
		this.mbForcus = isForcus;
		mSegmentView.setForcus(isForcus);
	}
}
