/*
 * Shows the registration web page in a WebView and asks for confirmation before the page may be
 * left.
 */
package com.midavia.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.Window;
import android.webkit.WebView;

import com.midavia.R;
import com.midavia.view.ConfirmDialog;

/**
 * 注册页面
 *
 */
public class RegistActivity extends BaseActivity {

	private WebView mWebView;
	private final String REGIST_URL="https://www.mapportal.example/public/register.aspx";

	@Override
	protected int getLayoutId() {
		// requestWindowFeature only takes effect before the content view is set, so this call
		// depends on getLayoutId running before the layout is applied.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		return R.layout.activity_regist;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		mWebView=(WebView)findViewById(R.id.regist_webview);
		// The registration page starts loading as soon as the view is bound.
		mWebView.loadUrl(REGIST_URL);
	}

	@Override
	protected void initData() {

	}


	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press opens the confirmation; held-key repeats are ignored.
		// Returning true consumes the back key, so back never closes the page directly.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			dialog();//调用dialog
		}

		// Keys other than back fall through to the default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);

	}


	/**
	 * 创建菜单
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}


	/**
	 * 弹出 是否取消注册 dialog
	 */
	protected void dialog() {
		final ConfirmDialog confirmDialog = new ConfirmDialog(RegistActivity.this, "确定要取消注册吗?",null, "确定", "取消");
		confirmDialog.show();
		// Confirm dismisses the dialog and then finishes the page; cancel only dismisses it and
		// leaves registration open.
		confirmDialog
				.setClicklistener(new ConfirmDialog.ClickListenerInterface() {
					@Override
					public void doConfirm() {
						confirmDialog.dismiss();
						RegistActivity.this.finish();
					}

					@Override
					public void doCancel() {
						confirmDialog.dismiss();
					}
				});
	}
	
}
