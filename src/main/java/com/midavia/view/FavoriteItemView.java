/*
 * Shows one saved-place row with name, address, star, choose icon and edit button, and turns taps
 * into FavoriteItemCallback calls. setInfo binds a FavoritePosition and sets mbInfoInt,
 * onEditStateChange sets mEditeState and the icon visibilities, and onClick reads both flags with
 * isOnlyFavorite to pick an action. setInfo reapplies the current edit state, so the two can be
 * called in either order.
 */
package com.midavia.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midavia.R;
import com.midavia.bean.FavoritePosition;
import com.midavia.bean.PositionAttribute;
import com.midavia.util.GlobalVar;

public class FavoriteItemView extends LinearLayout implements
		View.OnClickListener {

	private TextView mNameView;
	private TextView mNicknameView;
	private TextView mAddressView;
	
	private ImageView mChooseView;
	private ImageView mStarView;
	private View mEditView;
	
	private View mLLItemView;

	private View mRootView;
	private FavoriteItemCallback mCallback;
	private Context mContext;
	private FavoritePosition mPostionInfo;
	/**
	 * Set by setOnlyFavorite; outside edit mode it decides between route planning and a multi-POI
	 * search.
	 */
	private boolean isOnlyFavorite ;
	// 判断 Item是否有初始化成功：即是点设置还是常用地
	private boolean mbInfoInt;
	
	/**
	 * Edit mode flag, written only by onEditStateChange.
	 */
	private boolean mEditeState;

	public FavoriteItemView(Context context, AttributeSet attr, int def) {
		super(context, attr, def);
		mContext = context;
		if (mRootView == null) {
			mRootView = View.inflate(getContext(), R.layout.favorite_point_item_new, null);
		}
		// initView looks views up through this view's findViewById, so the inflated layout must be
		// added first.
		addView(mRootView);
		initView();
		setListener();
		initData();
	}

	public FavoriteItemView(Context context) {
		this(context, null);
	}

	public FavoriteItemView(Context context, AttributeSet attr) {
		this(context, attr, 0);
	}

	private void setListener() {
		mEditView.setOnClickListener(this);
		mChooseView.setOnClickListener(this);
		mLLItemView.setOnClickListener(this);
		
	}

	private void initData() {
	}

	private void initView() {
		mChooseView = (ImageView) findViewById(R.id.iv_choose_item);
		mStarView = (ImageView) findViewById(R.id.iv_star_item);
		mNameView = (TextView) findViewById(R.id.tv_name_item);
		mNicknameView = (TextView) findViewById(R.id.tv_nickname_item);
		mEditView = (View) findViewById(R.id.iv_edit_item);
		mAddressView = (TextView) findViewById(R.id.tv_address_item);
		mLLItemView = findViewById(R.id.ll_favorite_item);
	}
	
	public void setName(String name) {
		// Null or empty names are ignored and the previous text stays.
		if (!TextUtils.isEmpty(name)) {
			mNameView.setText(name);
		}
	}
	
	public void setLabel(int resId) {
		mStarView.setImageResource(resId);
	}

	public void setFavoriteItemCallback(FavoriteItemCallback callback) {
		mCallback = callback;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_choose_item:
		case R.id.ll_favorite_item:
			setFocusableInTouchMode(true);
			setFocusable(true);
			requestFocus();
			// Four outcomes: editing a bound item toggles the choose icon; an unbound item, in
			// either mode, opens the search page with the row's trimmed name; outside edit mode a
			// bound item either plans a route or starts a multi-POI search.
			if (mEditeState) {// 编辑状态
				// 如果item已被初始化
				if(mbInfoInt){
					// 如果只能被选中并且只显示了一个图标：即没有图标
					if (mChooseView.getVisibility() == View.VISIBLE && mStarView.getVisibility() == View.GONE) {						
						// The callback receives the selected state after the toggle.
						mChooseView.setSelected(mChooseView.isSelected() ? false : true);
						
						if (mCallback != null) {

							mCallback.setHomeOrCompanyCountFavorite(mChooseView.isSelected());
						}
					}
				}
				// 如果未初始化，则需要跳去搜索页面
				else{
					if (mCallback != null) {
						mCallback.go2SearchPosActivity(mNameView.getText().toString().trim());
					}
				}
			} else {
				// 已被初始化：直接跳到导航页面
				if(mbInfoInt){
					
					if(isOnlyFavorite){
						// 需要将转换收藏点为历史搜索点
						PositionAttribute postionAttribute = new PositionAttribute(mPostionInfo.name, mPostionInfo.address, mPostionInfo.city, mPostionInfo.district, mPostionInfo.latitude, mPostionInfo.longitude, 1, mPostionInfo.classify);
						
						// 保存于历史点
						GlobalVar.GetHistoryPositionManager().Add(postionAttribute);
						
						if (mCallback != null) {		
							mCallback.go2PathPlanActivity(postionAttribute);
						}
					}else{
						if (mCallback != null) {
							mCallback.go2MultiPoiSearch(mPostionInfo);
						}
					}					
				}
				// 未被初始化：
				else{
					if (mCallback != null) {
						mCallback.go2SearchPosActivity(mNameView.getText().toString().trim());
					}
				}

			}

			break;

		case R.id.iv_edit_item:
			
			setFocusableInTouchMode(true);
			setFocusable(true);
			requestFocus();
			
			boolean isHome = false;
			// isHome is true only when the trimmed name text is exactly "家". mPostionInfo is
			// passed as is, so it is null if setInfo got null or was never called.
			if (mNameView.getText().toString().trim().equals("家")) {
				isHome = true;
			}
			if (mCallback != null) {
				mCallback.onEditViewClick(isHome,mPostionInfo);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * item编辑状态改变
	 */
	public void onEditStateChange(boolean bEditting) {
		mEditeState = bEditting;
		// INVISIBLE keeps the edit button's space in the row. The choose icon shows only while
		// editing a bound item and the star shows otherwise, so exactly one of the two is visible.
		mEditView.setVisibility(bEditting ? View.VISIBLE: View.INVISIBLE);
		mChooseView.setVisibility((mbInfoInt && bEditting)? View.VISIBLE : View.GONE);
		mStarView.setVisibility((mbInfoInt && bEditting)? View.GONE : View.VISIBLE);
		
	}

	
	/**
	 * 初始化Item信息：绑定PosInfo
	 * @param pos
	 */
	public void setInfo(FavoritePosition pos){
		mPostionInfo = pos;
		
		mbInfoInt = false;
		// A null position or an empty name leaves the item unbound: the address line shows the
		// set-up prompt and the choose icon is cleared. Otherwise the position's name goes into
		// the address line.
		if(pos == null || TextUtils.isEmpty(pos.name)){
			mAddressView.setText("点击设置");
			// 需要使图标处于未选中状态
			mChooseView.setSelected(false);
			mbInfoInt = false;
		}else{
			mAddressView.setText(pos.name);
			mbInfoInt = true;
		}
		
		// 刷新整个View状态
		onEditStateChange(mEditeState);
	}
	
	
	public interface FavoriteItemCallback {
		public void onEditViewClick(boolean isHome,FavoritePosition postionInfo);

		// 只用于添加常用地点，所以应该传一个常用地点过去，记录被点对象的编号：isHome or isCompany
		public void go2SearchPosActivity(String type);

		// 用于规划路径：将常用地点作为目标地点；将用于查询的回调传入
		public void go2MultiPoiSearch(FavoritePosition postionInfo);

		// 用于规划路径：将常用地点作为目标地点
		public void go2PathPlanActivity(PositionAttribute postionAttribute);

		// 设置为家或公司时，收藏夹中相应字段需要同时变化
		public void setHomeOrCompanyCountFavorite(boolean isHome);
	}

	public void setOnlyFavorite(boolean isOnlyFavorite) {
		this.isOnlyFavorite = isOnlyFavorite;
	}
	
	/**
	 * Reports the choose icon's selected state, which taps toggle in edit mode and setInfo clears
	 * for unbound items.
	 */
	public boolean hasSelected() {
		return mChooseView.isSelected();
	}

	public void setChooseViewSelected(boolean isselected) {
		mChooseView.setSelected(isselected);
	}
}
