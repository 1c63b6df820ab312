/*
 * Shows and edits the user's profile (nickname, department, gender, birth month, phone and email),
 * all kept in shared preferences. onResume rereads every value each time the page comes forward,
 * so changes written by the edit page or the date dialog show up on return. The text rows open
 * EditInfoActivity with an index that selects the field. The age row opens a month picker whose
 * callback stores a normalized date, and the gender group writes the checked child's index back to
 * preferences. The exit row resets the login flag and stores an empty user name.
 */
package com.midavia.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.midavia.R;
import com.midavia.util.ConstantUtil;
import com.midavia.util.SharePreferencesUtil;
import com.midavia.view.CustomPopupWindow;
import com.midavia.view.DateChooseWheelViewDialog;

/**
 * 个人信息页面
 */
public class PersonalInfoActivity extends BaseActivity implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener {
	private View mRootView;//根布局
	private View mBackView;//返回
	private View mHeadIconView;//头像
	private View mNameView;//昵称
	private RadioGroup mSexRg;//性别
	private View mAgeView;//年龄
	private View mDepartmentView;//部门
	private View mPhoneView;//手机号码
	private View mEmailView;//电子邮箱
	private View mVXView;//微信

	private TextView mNicknameTv;//昵称
	private TextView mDepartmentTv;//部门
	private TextView mAgeTv;//年龄
	private TextView mPhoneTv;//电话
	private TextView mEmailTV;//电子邮箱
	private TextView mVXTV;//微信
	private TextView mExitLoginTV;//退出登录

	private RadioButton mMaleView, mFemaleView;//性别男 女

	/**
	 * Photo-source layout and the popup that hosts it; both are created on first use in
	 * showPhotoDialog and reused afterwards.
	 */
	private View mDialogContentView;//对话框
	private CustomPopupWindow mDialog;//蒙板

	/**
	 * 得到主布局Id
	 *
	 * @return
	 */
	@Override
	protected int getLayoutId() {
		return R.layout.activity_personal_info;
	}

	/**
	 * 初始化布局
	 *
	 * @param savedInstanceState 保存的信息
	 */
	@Override
	protected void initView(Bundle savedInstanceState) {
		mRootView = findViewById(R.id.personal_info_view);
		mBackView = findViewById(R.id.iv_back);
		mHeadIconView = findViewById(R.id.rl_head_icon);
		mNameView = findViewById(R.id.ll_nickname);
		mSexRg = (RadioGroup)findViewById(R.id.rg_info);
		mAgeView = findViewById(R.id.ll_age);
		mDepartmentView = findViewById(R.id.ll_department);
		mPhoneView = findViewById(R.id.ll_phone);
		mEmailView = findViewById(R.id.ll_email);
		mVXView = findViewById(R.id.ll_vx);

		mNicknameTv = (TextView)findViewById(R.id.tv_nickname);
		mDepartmentTv = (TextView)findViewById(R.id.tv_department);
		mAgeTv = (TextView)findViewById(R.id.tv_age);
		mPhoneTv = (TextView)findViewById(R.id.tv_phone);
		mEmailTV = (TextView)findViewById(R.id.tv_email);
		mVXTV = (TextView)findViewById(R.id.tv_vx);
		mExitLoginTV=(TextView)findViewById(R.id.tv_exit_login);
		mMaleView = (RadioButton)findViewById(R.id.rb_male);
		mFemaleView = (RadioButton)findViewById(R.id.rb_female);
		setOnClick();
	}

	/**
	 * 初始化内容
	 */
	@Override
	protected void initData() {

	}

	/**
	 * Fills every field from preferences on each resume; "点击设置" is the placeholder shown when a
	 * key was never written.
	 */
	@Override
	protected void onResume(){
		super.onResume();
		String nickname=SharePreferencesUtil.readString(this, "user","点击设置");
		String department=SharePreferencesUtil.readString(this, "department","点击设置");
		int sex=SharePreferencesUtil.readInt(this, "sex",0);
		String ageStr = SharePreferencesUtil.readString(this, "age", "点击设置");
		// Phone defaults to an empty string rather than the placeholder, because the empty check
		// below chooses between masking and showing the placeholder.
		String phone = SharePreferencesUtil.readString(this, "phone", "");
		String email = SharePreferencesUtil.readString(this, "email", "点击设置");
		if(!TextUtils.isEmpty(phone)){
			// Masks the middle digits: characters 0-2 are kept, positions 3-6 are replaced by four
			// asterisks, and everything from index 7 on is kept, so 12345678901 shows as
			// 123****8901.
			String numberStr = phone.substring(0, 3) + "****"
					+ phone.substring(7, phone.length());
			mPhoneTv.setText(numberStr);
		}else{
			mPhoneTv.setText("点击设置");
		}
		mNicknameTv.setText(nickname);
		mDepartmentTv.setText(department);
		// A stored birth value has the form yyyyMMdd (see showDateDialog), so its first four
		// characters are the birth year. The age is only the year difference and ignores the
		// month, so someone born in the current year shows 0.
		if(ageStr != null && !ageStr.contains("点击设置") && ageStr.length() >= 4){
			String yearStr = ageStr.substring(0, 4);
			Time t = new Time();
			t.setToNow(); //取得系统时间。
			int year = t.year;//取得年。

			int age = year - Integer.parseInt(yearStr);
			mAgeTv.setText(age + "");
		}else{
			// Anything else, including the placeholder, is shown unchanged.
			mAgeTv.setText(ageStr);
		}
		mEmailTV.setText(email);
		// The stored sex value is a child index within the gender group, not a view id, so it is
		// turned back into that child's id; the default 0 selects the first child. Checking it can
		// fire onCheckedChanged, which writes the same index back.
		mSexRg.check(mSexRg.getChildAt(sex).getId());
		// Index 0 highlights the male button; any other value highlights the female one.
		if(sex == 0){
			mMaleView.setTextColor(Color.parseColor("#0093ff"));
			mFemaleView.setTextColor(Color.parseColor("#999999"));
		}else{
			mMaleView.setTextColor(Color.parseColor("#999999"));
			mFemaleView.setTextColor(Color.parseColor("#0093ff"));
		}
	}
	/**
	 * 设置监听
	 */
	private void setOnClick() {
		mBackView.setOnClickListener(this);
		mNameView.setOnClickListener(this);
		mAgeView.setOnClickListener(this);
		mDepartmentView.setOnClickListener(this);
		mPhoneView.setOnClickListener(this);
		mEmailView.setOnClickListener(this);
		mVXView.setOnClickListener(this);
		mSexRg.setOnCheckedChangeListener(this);
		mHeadIconView.setOnClickListener(this);
		mExitLoginTV.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// The nickname, department, phone and email rows share go2EditInfoActivity with flags 0 to
		// 3, which that method maps to the preference key used to prefill the editor.
		switch (v.getId()){
			case R.id.iv_back:
				finish();
				break;
			case R.id.rl_head_icon:
				showPhotoDialog();
				break;
			case R.id.ll_nickname:
				go2EditInfoActivity(0);
				break;
			case R.id.ll_age:{
				showDateDialog();
				break;
			}
			case R.id.ll_department:
				go2EditInfoActivity(1);
				break;
			case R.id.ll_phone:
				go2EditInfoActivity(2);
				break;
			case R.id.ll_email:
				go2EditInfoActivity(3);
				break;
			case R.id.tv_exit_login:{
				// Logging out resets the shared login flag, opens MineActivity and stores an empty
				// user name.
				ConstantUtil.IS_LOGIN=false;
				Intent i =new Intent(PersonalInfoActivity.this,MineActivity.class);
				startActivity(i);
				SharePreferencesUtil.writeString(this, "user", "");
			}
		}

	}

	private void showPhotoDialog(){
		// Builds the popup only once; later calls reuse the same content view and window, anchored
		// on the root layout.
		if (mDialogContentView == null || mDialog ==null) {
			mDialogContentView = View.inflate(PersonalInfoActivity.this, R.layout.dialog_photo_from, null);
			initTypeView();
			mDialog = new CustomPopupWindow(this, mDialogContentView, mRootView);
		}
		mDialog.showDownLoadingPop(0, 0);
	}

	private void initTypeView() {
	}


	/**
	 * Puts the current value under "name", the field selector under "index" (0 nickname, 1
	 * department, 2 phone, 3 email), and fixed values under "mIsLeft" (false) and "position" (-1);
	 * any other flag sends no "name". REORDER_TO_FRONT brings an existing EditInfoActivity
	 * instance forward instead of stacking a new one.
	 */
	private void go2EditInfoActivity(int flag){
		Bundle bundle = new Bundle();
		bundle.putBoolean("mIsLeft", false);
		if(flag==0){
			bundle.putString("name", SharePreferencesUtil.readString(this, "user",""));

		}else if(flag==1){
			bundle.putString("name", SharePreferencesUtil.readString(this, "department", ""));
		}else if(flag==2){
			bundle.putString("name", SharePreferencesUtil.readString(this, "phone", ""));
		}else if(flag==3){
			bundle.putString("name", SharePreferencesUtil.readString(this, "email", ""));
		}
		bundle.putInt("position", -1);
		bundle.putInt("index", flag);

		Intent intent=new Intent(PersonalInfoActivity.this, EditInfoActivity.class);
		intent.putExtra("bundle", bundle);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
	}

	private void showDateDialog() {
		// The dialog reports the chosen year and month as text whose first four characters are the
		// year.
		DateChooseWheelViewDialog startDateChooseDialog = new DateChooseWheelViewDialog(PersonalInfoActivity.this, new DateChooseWheelViewDialog.DateChooseInterface() {
			@Override
			public void getDateTime(String time) {
				String yearStr = time.substring(0, 4);

				Time t = new Time();
				t.setToNow(); //取得系统时间。
				int year = t.year;//取得年。

				int age = year - Integer.parseInt(yearStr);
				mAgeTv.setText(age + "");
				// Pads the month to two digits. A 6-character value such as yyyy-5 becomes yyyy05,
				// and a 7-character value such as yyyy-05 also becomes yyyy05. Then "01" is
				// appended, giving yyyy0501, which onResume reads back by its first four
				// characters.
				if(time.length() == 6){
					time = time.replace("-","0");
				}else if(time.length() == 7){
					time = time.replace("-","");
				}
				SharePreferencesUtil.writeString(PersonalInfoActivity.this, "age", time+"01");
			}
		});
		startDateChooseDialog.setDateDialogTitle("请选择出生年月");
		startDateChooseDialog.showDateChooseDialog();
	}

	@Override
	public void onCheckedChanged(RadioGroup rootGroup, int checkedChildViewId) {
		// The colors follow whichever button is checked; an id that matches neither button leaves
		// the colors as they are.
		if(mMaleView.getId() == checkedChildViewId){
			mMaleView.setTextColor(Color.parseColor("#0093ff"));
			mFemaleView.setTextColor(Color.parseColor("#999999"));
		}if(mFemaleView.getId() == checkedChildViewId){
			mMaleView.setTextColor(Color.parseColor("#999999"));
			mFemaleView.setTextColor(Color.parseColor("#0093ff"));
		}
		// Stores the checked child's position in the group, matching how onResume restores it
		// through getChildAt.
		View checkedChildView = rootGroup.findViewById(checkedChildViewId);
		int itemId = rootGroup.indexOfChild(checkedChildView);
		SharePreferencesUtil.writeInt(this, "sex", itemId);
	}
}
