/*
 * Draws two dropdown headers, area and type, and tracks which one is open. A tap flips that
 * header's flag, restyles its arrow and text through resetView, and asks
 * FavoriteMiddleItemViewCallback to show or dismiss the matching dialog. When the other header is
 * already open, the callback instead updates the tapped header's data without a dismiss, and the
 * other header is marked closed, so at most one flag is true. mAreaText and mChoiceText hold the
 * labels resetView redraws from.
 */
package com.midavia.view;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midavia.R;

public class FavoriteMiddleItemView extends LinearLayout implements View.OnClickListener {

	private View mRootView;
	private Context mContext;
	private TextView mAreaTypeView;
	private TextView mChoiceTypeView;
	private ImageView mAreaShowView;
	private ImageView mChoiceShowView;
	
	// 判断全部区域是否显示了出来
	private boolean mbAreaShow = false;
	// 判断全部类型是否显示了出来
	private boolean mbTypeShow = false;
	private View mAreaContainer;
	private View mTypeContainer;
	/**
	 * Labels redrawn by resetView; change them only through setTypeText and setAreaText so shown
	 * and stored text stay equal.
	 */
	private String mChoiceText = "全部类型";
	private String mAreaText = "全部区域"; 
	
	public FavoriteMiddleItemView(Context context, AttributeSet attr, int def) {
		super(context, attr, def);
		this.mContext = context;
		if (mRootView == null) {
			mRootView = View.inflate(getContext(), R.layout.middle_item_layout, null);
		}
		addView(mRootView);
		initView();
		initData();
		setListener();
	}

	public FavoriteMiddleItemView(Context context) {
		this(context, null);
	}

	public FavoriteMiddleItemView(Context context, AttributeSet attr) {
		this(context, attr, 0);
	}

	private void initData() {
		mChoiceTypeView.setText(mChoiceText);
	}

	private void setListener() {
		// dealContainerClick tells the two containers apart by these tags.
		mAreaContainer.setTag("area");
		mAreaContainer.setOnClickListener(this);
		
		mTypeContainer.setTag("type");
		mTypeContainer.setOnClickListener(this);
	}

	private void initView() {
		mAreaContainer = findViewById(R.id.container_area);
		mTypeContainer = findViewById(R.id.container_type);
		
		// Both containers use the same child ids, so each lookup is scoped to its own container.
		mChoiceTypeView = ((TextView)mTypeContainer.findViewById(R.id.tv_choice_type));
		mChoiceShowView = ((ImageView)mTypeContainer.findViewById(R.id.iv_show));
		
		mAreaShowView = ((ImageView)mAreaContainer.findViewById(R.id.iv_show));
		mAreaTypeView = ((TextView)mAreaContainer.findViewById(R.id.tv_choice_type));
		
	
		// Needs the text views found above; these calls apply the default labels.
		setAreaText(mAreaText);
		setTypeText(mChoiceText);
	}
	
	public void setTypeText(String text) {
		if (!TextUtils.isEmpty(text)) {
			mChoiceTypeView.setText(text);
			mChoiceText = text;
		}
	}
	
	public void setAreaText(String text) {
		if (!TextUtils.isEmpty(text)) {
			mAreaTypeView.setText(text);
			mAreaText = text;
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.container_area:
		case R.id.container_type:
			dealContainerClick(v);
			break;
		default:
			break;
		}
	}

	/**
	 * 处理区域与类型的点击事件
	 * @param v
	 */
	private void dealContainerClick(View v) {
		String tag = (String) v.getTag();
		if ("area".equals(tag)) {
			mbAreaShow = !mbAreaShow;
			resetView(mAreaShowView, mAreaTypeView, mbAreaShow,mAreaText);
			
			// Switching over from an open type list: area data is updated without a dismiss and
			// the type flag turns false. For example, with type open and area closed, this tap
			// leaves area true and type false.
			if (mbTypeShow) {
				updateAreaDataNoDismiss();
				// Same value as !mbTypeShow, which is false in this branch.
				mbTypeShow = !mbTypeShow ? true : false;
				resetView(mChoiceShowView, mChoiceTypeView, mbTypeShow, mChoiceText);
			} else {
				if (mbAreaShow) {
					showAreaDialog();
				} else {
					dismissAreaDialog();
				}
			}
		} else if ("type".equals(tag)) {
			
			mbTypeShow = !mbTypeShow;
			resetView(mChoiceShowView, mChoiceTypeView, mbTypeShow, mChoiceText);
			
			if (mbAreaShow) {
				updateTypeDataNoDismiss();
				// Same value as !mbAreaShow, which is false in this branch, so the area header
				// closes while type opens.
				mbAreaShow = !mbAreaShow ? true : false;
				resetView(mAreaShowView, mAreaTypeView, mbAreaShow,mAreaText);
			} else {
				if (mbTypeShow) {
					showTypeDialog();
				} else {
					dismissTypeDialog();
				}
			}
		}
	}
	
	private void updateTypeDataNoDismiss() {
		if (mCallback != null) {		
			mCallback.updateTypeDataNoDismiss();
		}
	}
	
	private void resetView(ImageView iv,TextView tv,boolean bShow,String text) {
		iv.setImageResource(bShow ? R.drawable.favorite_up : R.drawable.favorite_down);
		// Open headers get the up arrow and blue text, closed ones the down arrow and gray text;
		// the text is parsed as HTML inside the font tag.
		tv.setText(bShow ? Html.fromHtml("<font color=\"#0094ff\">"+text+"</font>") : Html.fromHtml("<font color=\"#333333\">"+text+"</font>"));
		Log.i("text", "text:2 " + text);
	}

	private void updateAreaDataNoDismiss() {
		if (mCallback != null) {
			mCallback.updateAreaDataNoDismiss();
		}
	}

	private void dismissAreaDialog() {
		if (mCallback != null) {
			mCallback.dismissAreaDialog();
		}
	}

	private void showAreaDialog() {
		if (mCallback != null) {
			mCallback.showAreaDialog();
		}
	}

	private void dismissTypeDialog() {
		if (mCallback != null) {
			mCallback.dismissTypeDialog();
		}
	}

	private void showTypeDialog() {
		if (mCallback != null) {
			mCallback.showTypeDialog();
		}
	}

	private FavoriteMiddleItemViewCallback mCallback;
	public interface FavoriteMiddleItemViewCallback {
		void updateAreaDataNoDismiss();
		void updateTypeDataNoDismiss();
		
		void dismissAreaDialog();
		void showAreaDialog();
		
		void dismissTypeDialog();
		void showTypeDialog();
	}
	
	public void setFavoriteMiddleItemViewCallback(FavoriteMiddleItemViewCallback callback) {
		mCallback = callback;
	}

	/**
	 * Closes both headers in state and appearance without sending any callback.
	 */
	public void resetView() {
		// 判断全部区域是否显示了出来
		mbAreaShow = false;
		// 判断全部类型是否显示了出来
		mbTypeShow = false;
		
		resetView(mAreaShowView, mAreaTypeView, mbAreaShow,mAreaText);
		resetView(mChoiceShowView, mChoiceTypeView, mbTypeShow, mChoiceText);
	}

	/**
	 * Returns the plain text now shown, without the font tag added in resetView.
	 */
	public String getAreaChoiceText() {
		return mAreaTypeView.getText().toString();
	}
	
	public String getTypeChoiceText() {
		return mChoiceTypeView.getText().toString();
	}
}
