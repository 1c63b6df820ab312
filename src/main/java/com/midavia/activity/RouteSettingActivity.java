/*
 * Lets the user toggle four route-planning preferences: avoid congestion, avoid cost, avoid
 * highways and prefer highways. The choices live in static flags on PathPlanStrategy, which
 * initData loads from storage and paints as blue (on) or gray (off) buttons. Each tap flips one
 * flag, clears any flag that conflicts with it, and recomputes PathPlanStrategy.PATHPLANCOND
 * through MapNavi. Leaving by the back key or the back icon saves the flags and finishes. The
 * class can also build a bottom popup grid of province abbreviations that writes the chosen one
 * into a text view.
 */
package com.midavia.activity;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.melveria.android.navi.MapNavi;
import com.midavia.R;
import com.midavia.bean.PathPlanStrategy;
import com.midavia.util.TransfromUtil;
import com.midavia.view.SettingItemView;

/**
 * 路径规划偏好设置的页面
 */
public class RouteSettingActivity extends BaseActivity implements
		View.OnClickListener, SettingItemView.OnTextClick, TextWatcher{

	private View mBackView;
	private View mRootView;
	private View mArrowView;
	private TextView mFreeView;
	private TextView mNoHighway;
	private TextView mAvoidCongestion;
	private TextView mHighWay;
	private EditText mCodeView;
	private View mDeleteView;
	private SettingItemView mLimitView;
	private TextView mProvinceView;
	private GridLayout mPopView;
	private View mLLLimitView;
	private SettingItemView mCalculateView;
	private RadioGroup mRadioGroup;
	private PopupWindow mPopupWindow;
	/**
	 * Province abbreviations, one per popup button, laid out in this order row by row; there are
	 * 31 entries.
	 */
	private String[] provinceString = { "京", "沪", "浙", "苏", "粤", "鲁", "冀", "晋", "豫", "川",
			"渝", "辽", "吉", "黑", "皖", "鄂", "湘", "赣", "闽", "陕",
			"甘", "宁", "蒙", "津", "贵", "云", "桂", "琼", "青", "新",
			"藏" };

	@Override
	protected int getLayoutId() {
		return R.layout.activity_route_setting;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		mBackView = findViewById(R.id.iv_back);
		mFreeView = (TextView) findViewById(R.id.tv_free);
		mNoHighway = (TextView) findViewById(R.id.tv_no_highway);
		mHighWay = (TextView) findViewById(R.id.tv_highway);
		mAvoidCongestion = (TextView) findViewById(R.id.tv_avoid_congestion);
		setOnClickListener();

	}

	private void setOnClickListener() {
		mBackView.setOnClickListener(this);
		mFreeView.setOnClickListener(this);
		mNoHighway.setOnClickListener(this);
		mHighWay.setOnClickListener(this);
		mAvoidCongestion.setOnClickListener(this);
	}

	//---------------------路径规划的偏好设置--------------------------
	@Override
	protected void initData() {
		 initRoutePlanPreference();
	}
	/**
	 * Reads the saved strategy into the static flags first, so the coloring below reflects what
	 * was stored.
	 */
	private void initRoutePlanPreference() {
		PathPlanStrategy.readPathPlanStrategy(this);
		if(PathPlanStrategy.b_avoid_cost){
			mFreeView.setTextColor(Color.WHITE);
			mFreeView.setBackgroundResource(R.drawable.blue_frame);
		}else{
			mFreeView.setTextColor(getResources().getColor(R.color.light_gray));
			mFreeView.setBackgroundResource(R.drawable.gray_frame);
		}
		if(PathPlanStrategy.b_avoid_high_speed){
			mNoHighway.setTextColor(Color.WHITE);
			mNoHighway.setBackgroundResource(R.drawable.blue_frame);
		}else{
			mNoHighway.setTextColor(getResources().getColor(R.color.light_gray));
			mNoHighway.setBackgroundResource(R.drawable.gray_frame);
		}
		if(PathPlanStrategy.b_high_speed){
			mHighWay.setTextColor(Color.WHITE);
			mHighWay.setBackgroundResource(R.drawable.blue_frame);
		}else{
			mHighWay.setTextColor(getResources().getColor(R.color.light_gray));
			mHighWay.setBackgroundResource(R.drawable.gray_frame);
		}
		if(PathPlanStrategy.b_avoid_congestion){
			mAvoidCongestion.setTextColor(Color.WHITE);
			mAvoidCongestion.setBackgroundResource(R.drawable.blue_frame);
		}else{
			mAvoidCongestion.setTextColor(getResources().getColor(R.color.light_gray));
			mAvoidCongestion.setBackgroundResource(R.drawable.gray_frame);
		}
	}

	/**
	 * Builds a new popup on each call, fills it with province buttons and shows it at the bottom
	 * of mRootView.
	 */
	private void showPopWindow() {
		mPopupWindow = new PopupWindow(this);
		mPopView = (GridLayout) View.inflate(this, R.layout.layout_pop_province, null);
		addkeywordView(mPopView, 4, 9);
		mPopupWindow.setContentView(mPopView);
		mPopupWindow.setWidth(LayoutParams.MATCH_PARENT);
		mPopupWindow.setHeight(LayoutParams.WRAP_CONTENT);

		// On older Android versions a PopupWindow needs a background drawable before outside
		// touches and the back key will dismiss it.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		// 使其聚焦(如果不设置，满足不了点击外部时消失的效果；)
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setFocusable(true);

		// 在底部显示
		mPopupWindow.showAtLocation(mRootView, Gravity.BOTTOM, 0, 0);
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {

			}
		});
	}

	/**
	 * Fills the grid row by row and stops adding buttons once the province list runs out. With 4
	 * rows of 9 columns there are 36 cells, so rows 0-2 get 9 buttons each and row 3 gets the
	 * remaining 4 (27 + 4 = 31).
	 */
	private void addkeywordView(GridLayout grid, int row, int column) {
		int count = 0;
		for (int i = 0; i < row; i++) {
			for (int j = 0; j < column; j++) {
				if (count < provinceString.length) {
					Button btn = new Button(this);
					// Sizes and margins are given in dp and converted to pixels for the current
					// screen density.
					btn.setWidth(TransfromUtil.dipToPixel(this, 30));
					btn.setHeight(TransfromUtil.dipToPixel(this, 45));
					btn.setPadding(TransfromUtil.dipToPixel(this, 2),
							TransfromUtil.dipToPixel(this, 2),
							TransfromUtil.dipToPixel(this, 2),
							TransfromUtil.dipToPixel(this, 2));
					btn.setText(Html.fromHtml("<font color=\"#000000\">"
							+ provinceString[count] + "</font>"));
					btn.setTextSize(17);
					btn.setBackgroundResource(R.drawable.selector_surround_bg);
					GridLayout.Spec rowSpec = GridLayout.spec(i);
					GridLayout.Spec columnSpec = GridLayout.spec(j);  //在父容器中的位置
					GridLayout.LayoutParams params = new GridLayout.LayoutParams(rowSpec, columnSpec);
					params.setMargins(0, 0, TransfromUtil.dipToPixel(this, 10), TransfromUtil.dipToPixel(this, 15));
					params.setGravity(Gravity.LEFT);
					grid.addView(btn, params);
					// The listener captures a final copy of the counter, because count keeps
					// changing after this button is added.
					final int index = count;
					btn.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							mPopupWindow.dismiss();
							String keyword = provinceString[index];
							mProvinceView.setText(keyword);
						}
					});
					count++;
				}
			}
		}
	}

	@Override
	public void afterTextChanged(Editable arg0) {

	}

	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
								  int arg3) {

	}

	@Override
	public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {

	}

	/**
	 * 点击限行汉字跳转至选择车牌号页面
	 */
	@Override
	public void onTextClick() {
		// 收起输入法
		setInputMethodDismiss();
		go2PlateNumFragment();
	}

	/**
	 * 点击限行选择框显示或隐藏 车牌号和车牌限行字样
	 */
	@Override
	public void OnCheckChanged(boolean isCheck) {
		mLLLimitView.setVisibility(isCheck ? View.VISIBLE : View.GONE);
	}

	/**
	 * 跳转至选择车牌和车牌限行的页面
	 */
	private void go2PlateNumFragment() {

	}

	/**
	 * 保存修改的设置信息
	 */
	private void saveSettingInfos() {
		// Persists the current static flags before closing, so the next readPathPlanStrategy sees
		// them.
		PathPlanStrategy.savePathPlanStrategy(this);
		finish();
	}

	/**
	 * 点击返回键保存设置并回到前一页面
	 */
	@Override
	public void onBackPressed() {
		// 收起输入法
		setInputMethodDismiss();
		// Back always saves; leaving through it keeps every toggled choice.
		saveSettingInfos();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_back:
				// The back icon goes through onBackPressed, so it hides the keyboard and saves
				// exactly like the hardware key.
				onBackPressed();
				break;
			case R.id.tv_avoid_congestion:
				// Avoid-congestion is independent: toggling it changes no other flag.
				if (PathPlanStrategy.b_avoid_congestion) {
					mAvoidCongestion.setTextColor(getResources().getColor(R.color.light_gray));
					mAvoidCongestion.setBackgroundResource(R.drawable.gray_frame);
					PathPlanStrategy.b_avoid_congestion = false;
				} else {
					mAvoidCongestion.setTextColor(Color.WHITE);
					mAvoidCongestion.setBackgroundResource(R.drawable.blue_frame);
					PathPlanStrategy.b_avoid_congestion = true;
				}
				getPathPlanStrategy();//路径规划
				break;
			case R.id.tv_free:
				// Turning avoid-cost on also turns prefer-highway off, because the two exclude
				// each other; turning it off changes nothing else.
				if (PathPlanStrategy.b_avoid_cost) {
					mFreeView.setBackgroundResource(R.drawable.gray_frame);
					mFreeView.setTextColor(getResources().getColor(R.color.light_gray));
					PathPlanStrategy.b_avoid_cost = false;
				} else {
					mFreeView.setTextColor(Color.WHITE);
					mFreeView.setBackgroundResource(R.drawable.blue_frame);
					PathPlanStrategy.b_avoid_cost = true;
					mHighWay.setTextColor(getResources().getColor(R.color.light_gray));
					mHighWay.setBackgroundResource(R.drawable.gray_frame);
					PathPlanStrategy.b_high_speed = false;
				}
				getPathPlanStrategy();
				break;
			case R.id.tv_no_highway:
				// Same rule for avoid-highway: turning it on clears prefer-highway.
				if (PathPlanStrategy.b_avoid_high_speed) {
					mNoHighway.setTextColor(getResources().getColor(R.color.light_gray));
					mNoHighway.setBackgroundResource(R.drawable.gray_frame);
					PathPlanStrategy.b_avoid_high_speed = false;
				} else {
					mNoHighway.setTextColor(Color.WHITE);
					mNoHighway.setBackgroundResource(R.drawable.blue_frame);
					PathPlanStrategy.b_avoid_high_speed = true;
					mHighWay.setTextColor(getResources().getColor(R.color.light_gray));
					mHighWay.setBackgroundResource(R.drawable.gray_frame);
					PathPlanStrategy.b_high_speed = false;
				}
				getPathPlanStrategy();
				break;
			case R.id.tv_highway:
				// Turning prefer-highway on clears both avoid-cost and avoid-highway, so after
				// this tap neither conflicting option stays on.
				if (PathPlanStrategy.b_high_speed) {
					mHighWay.setTextColor(getResources().getColor(R.color.light_gray));
					mHighWay.setBackgroundResource(R.drawable.gray_frame);
					PathPlanStrategy.b_high_speed = false;
				} else {
					mHighWay.setTextColor(Color.WHITE);
					mHighWay.setBackgroundResource(R.drawable.blue_frame);
					PathPlanStrategy.b_high_speed = true;
					mFreeView.setTextColor(getResources().getColor(R.color.light_gray));
					mFreeView.setBackgroundResource(R.drawable.gray_frame);
					PathPlanStrategy.b_avoid_cost = false;
					mNoHighway.setTextColor(getResources().getColor(R.color.light_gray));
					mNoHighway.setBackgroundResource(R.drawable.gray_frame);
					PathPlanStrategy.b_avoid_high_speed = false;
				}
				getPathPlanStrategy();
				break;
		}
	}

	/**
	 * Converts the four flags into the navigation engine's strategy value and stores it in
	 * PATHPLANCOND. If the conversion throws, the stack trace is printed and PATHPLANCOND keeps
	 * its previous value.
	 */
	private void getPathPlanStrategy(){
		try {
			PathPlanStrategy.PATHPLANCOND = MapNavi.getInstance(this)
					.strategyConvert(PathPlanStrategy.b_avoid_congestion,
							PathPlanStrategy.b_avoid_high_speed,
							PathPlanStrategy.b_avoid_cost,
							PathPlanStrategy.b_high_speed,true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setInputMethodDismiss() {
		// Uses the decor view's window token, so the keyboard is hidden whichever view currently
		// has focus.
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if(imm!=null){
			//隐藏软键盘
			imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
		}
	}
}
