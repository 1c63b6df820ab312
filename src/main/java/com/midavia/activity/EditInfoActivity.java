/*
 * Edits one profile field or a favourite's remark name, chosen by the index in the incoming
 * bundle: 0 nickname, 1 department, 2 phone, 3 email, 4 remark. initData sets the title, hint,
 * input type and length limit for that index. Each text change calls settingSaveViewState, which
 * enables save only for a non-empty value that differs from the starting one. On save,
 * checkSaveName either writes fields 0 to 3 to shared preferences, checking phone and email first,
 * or renames the favourite at the given position.
 */
package com.midavia.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.midavia.R;
import com.midavia.bean.FavoritePosition;
import com.midavia.bean.FavoriteRouteInfo;
import com.midavia.util.GlobalVar;
import com.midavia.util.SharePreferencesUtil;
import com.midavia.util.ToastUtil;

import java.util.LinkedList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EditInfoActivity extends BaseActivity implements View.OnClickListener, TextWatcher{
	private View mBackView;
	private TextView mSaveView;
	private View mCancelView;
	private EditText mNameView;
	private String mName;
	private ImageView mDeleteView;
	private TextView mTitleView;
	private String mNewName;
	private int mPosition;
	private boolean mIsLeft;
	/**
	 * Both arrays are indexed by mIndex, so it must lie in 0 to 4 or initData throws.
	 */
	private String[] mTitlemStr = {"昵称","部门","手机号","邮箱","设置备注名"};
	private String[] mHintStr = {"请输入昵称","请输入部门","请输入手机号码","请输入邮箱",""};
	private int mIndex;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_edit_info;
	}

	@Override
	protected void initView(Bundle state) {
		getBundle(getIntent());
		mBackView = findViewById(R.id.off_back_edit);
		mSaveView = (TextView) findViewById(R.id.tv_save_name);
		mNameView = (EditText) findViewById(R.id.et_name);
		mDeleteView = (ImageView) findViewById(R.id.iv_delete_edit);
		mCancelView = findViewById(R.id.tv_cancel_name);
		mTitleView = (TextView) findViewById(R.id.tv_title_edit);
		
		setOnClickListener();
	}

	private void getBundle(Intent intent) {
		if (intent != null) {
			Bundle bundle = intent.getBundleExtra("bundle");
			if (bundle != null) {
				mName = bundle.getString("name");
				mPosition = bundle.getInt("position");
				mIsLeft = bundle.getBoolean("mIsLeft");
				// Missing keys take the getInt and getBoolean defaults, so without a bundle mIndex
				// is 0 and the screen edits the nickname.
				mIndex = bundle.getInt("index");
			}
		}
	}
	
	@Override
	protected void initData() {
		mTitleView.setText(mTitlemStr[mIndex]);
		mNameView.setHint(mHintStr[mIndex]);
		if (!TextUtils.isEmpty(mName)) {
			mNameView.setText(mName);
			mNameView.setSelection(mName.length());
		}
		
		// setFilters replaces any existing filters; email (3) and remark (4) get no length limit
		// here.
		if (mIndex == 0) {
			mNameView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
		} else if (mIndex == 1) {
			mNameView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
		} else if (mIndex == 2) {
			mNameView.setInputType(EditorInfo.TYPE_CLASS_PHONE);
			mNameView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
		} else if (mIndex == 3) {
			mNameView.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		}
		
		// The prefilled text equals mName, so save starts disabled.
		settingSaveViewState(mNameView.getText().toString().trim());
	}

	private void setOnClickListener() {
		mBackView.setOnClickListener(this);
		mCancelView.setOnClickListener(this);
		mSaveView.setOnClickListener(this);
		mDeleteView.setOnClickListener(this);
		mNameView.addTextChangedListener(this);
	}

	@Override
	public void onClick(View v) {
		// Read before the switch so checkSaveName sees the trimmed text as it was at the moment of
		// the click.
		mNewName = mNameView.getText().toString().trim();
		switch (v.getId()) {
		case R.id.off_back_edit:
		case R.id.tv_cancel_name:
			setInputMethodDismiss();
			finish();
			break;
		case R.id.tv_save_name:
			setInputMethodDismiss();
			checkSaveName();
			
			break;
		case R.id.iv_delete_edit:
			// setText("") also fires onTextChanged, which applies the same hidden icon and
			// disabled save.
			mNameView.setText("");
			mDeleteView.setVisibility(View.GONE);
			mSaveView.setOnClickListener(null);
			mSaveView.setTextColor(Color.parseColor("#550091ff"));
			break;

		default:
			break;
		}
	}

	private void checkSaveName() {
		if (mIndex == 0) { //昵称
			SharePreferencesUtil.writeString(this, "user", mNewName);
			finish();
		}
		else if (mIndex == 1) { //部门
			SharePreferencesUtil.writeString(this, "department",mNewName);
			finish();
		}
		else if (mIndex == 2) { //手机号
			// Eleven digits: a 1, then 3, 5 or 8, then nine more digits, which fits the
			// 11-character limit set in initData.
			String telRegex = "[1][358]\\d{9}";
			if (mNewName.matches(telRegex)) {
				SharePreferencesUtil.writeString(this, "phone", mNewName);
				finish();
			} else {
				ToastUtil.showToast(this, "请输入正确的手机号");
			}
		}else if (mIndex == 3) { //邮箱
			// Accepts letters, digits, underscore, hyphen and dot before @. After it comes either
			// a bracketed run of three dotted numbers or one or more dotted labels, then 2 to 4
			// letters or 1 to 3 digits and an optional closing bracket.
			String str="^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
	        Pattern p = Pattern.compile(str);  
	        Matcher m = p.matcher(mNewName);  
	        if (m.matches()) {
	        	SharePreferencesUtil.writeString(this, "email",mNewName);
				finish();
			} else {
				ToastUtil.showToast(this, "请输入正确的邮箱");
			}
		}
		
		else if (mIndex == 4) { //设置备注
			// mIsLeft selects the favourite positions list, otherwise the routes list. The entry
			// at mPosition is changed in place and its manager is flagged as modified; nothing is
			// written to shared preferences.
			if (mIsLeft) {
				LinkedList<FavoritePosition> list = GlobalVar.GetFavoritePositionManager().getList();
				FavoritePosition favoritePosition = list.get(mPosition);
				favoritePosition.name = mNewName;
				GlobalVar.GetFavoritePositionManager().setMbModify(true);
			} else {
				LinkedList<FavoriteRouteInfo> list = GlobalVar
						.GetFavoriteTraceManager().getList();
				FavoriteRouteInfo favoriteTrace = list.get(mPosition);
				favoriteTrace.nickname = mNewName;
				GlobalVar.GetFavoriteTraceManager().setMbModify(true);
			}
			
			// This branch ends by going to FavoriteManagerActivity instead of calling finish.
			goToActivity(FavoriteManagerActivity.class,true);
		}
		
		
		
	}
	
	@Override
	public void onBackPressed() {
		// The keyboard is hidden after the default back handling has run.
		super.onBackPressed();
		setInputMethodDismiss();
	}

	private void setInputMethodDismiss() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null)
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
	}

	@Override
	public void afterTextChanged(Editable s) {
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String searchText = s.toString().trim();
		settingSaveViewState(searchText);
	}

	private void settingSaveViewState(String searchText) {
		if (searchText.length() > 0) {
			mDeleteView.setVisibility(View.VISIBLE);
		} else {
			mDeleteView.setVisibility(View.GONE);
		}
		// For example, with mName "abc", typing "abc" leaves save dimmed while "abcd" enables it.
		// Disabling also removes the listener, so the dimmed button ignores clicks.
		if (searchText.length() > 0 && !searchText.equals(mName)) {
			mSaveView.setTextColor(Color.parseColor("#0091ff"));
			mSaveView.setOnClickListener(this);
		} else {
			// The same blue with alpha 0x55, drawn semi-transparent.
			mSaveView.setTextColor(Color.parseColor("#550091ff"));
			mSaveView.setOnClickListener(null);
		}
	}
	
	
}
