/*
 * Handles sign-in. It clears the input fields, sends the username and password to a login service
 * and, if the login succeeds, downloads the user's saved positions and routes into the global
 * favorite managers. The click handler copies both fields into `username` and `password`. The
 * login callback reads them to save preferences and build the sync requests. The two sync requests
 * run in parallel and each reports to `showInfoWind`. That method waits for both results before it
 * hides the loading dialog and either finishes the activity or shows a failure toast.
 */
package com.midavia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonParseException;
import com.google.gson.internal.LinkedTreeMap;
import com.midavia.R;
import com.midavia.bean.FavoritePosition;
import com.midavia.bean.FavoritePositionBean;
import com.midavia.bean.FavoritePositionList;
import com.midavia.bean.FavoriteRouteInfo;
import com.midavia.bean.FavoriteRouteInfoBean;
import com.midavia.bean.FavoriteRouteInfoList;
import com.midavia.historyrecord.FavoritePositionManager;
import com.midavia.historyrecord.FavoriteTraceManager;
import com.midavia.net.BaseRequest;
import com.midavia.net.BaseResponse;
import com.midavia.net.Callback;
import com.midavia.net.NetUtil;
import com.midavia.net.request.SyncRequest;
import com.midavia.net.request.UserRequest;
import com.midavia.net.response.UserResponse;
import com.midavia.util.ConstantUtil;
import com.midavia.util.GlobalVar;
import com.midavia.util.SharePreferencesUtil;
import com.midavia.util.ToastUtil;
import com.midavia.view.LoadingDialog;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LoginActivity extends BaseActivity implements View.OnClickListener, LoadingDialog.ClickListener {
    private TextView mTvClose;
    private TextView mTvRegist;
    private TextView mTvLogin;
    private ImageView mIvDelete1;
    private ImageView mIvDelete2;
    private EditText mEtUsername;
    private EditText mEtPassword;
    /**
     * Copied from the fields on every click, so the login and sync callbacks use the values that
     * were present when the button was pressed.
     */
    private String username, password;
    /**
     * Gathers one result per sync request: true for success, false for `onOther` or `onError`.
     * `showInfoWind` reads it once it holds two entries, then empties it.
     */
    private List<Boolean> responseList = new ArrayList<>();
    /**
     * Created in `initData`. It stays visible from the login click until both sync results arrive,
     * or until the login itself fails.
     */
    private LoadingDialog mDealingLoadingDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mTvClose = (TextView) findViewById(R.id.tv_close);
        mTvRegist = (TextView) findViewById(R.id.tv_regist);
        mTvLogin = (TextView) findViewById(R.id.tv_login);
        mIvDelete1 = (ImageView) findViewById(R.id.iv_delete1);
        mIvDelete2 = (ImageView) findViewById(R.id.iv_delete2);
        mEtUsername = (EditText) findViewById(R.id.et_username);
        mEtPassword = (EditText) findViewById(R.id.et_password);
    }

    @Override
    protected void initData() {
        mDealingLoadingDialog = new LoadingDialog(this,"正在处理",true);
        mDealingLoadingDialog.setClicklistener(this);
        // The watcher fields are instance initializers, so they already exist when this runs.
        setOnClick();
    }

    private void setOnClick() {
        mEtUsername.addTextChangedListener(textWatcher1);
        mEtPassword.addTextChangedListener(textWatcher2);

        mTvClose.setOnClickListener(this);
        mTvRegist.setOnClickListener(this);
        mTvLogin.setOnClickListener(this);
        mIvDelete1.setOnClickListener(this);
        mIvDelete2.setOnClickListener(this);
    }

    /**
     * Shows the username clear icon only while the field holds at least one character.
     */
    private TextWatcher textWatcher1 = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.length() > 0) {
                mIvDelete1.setVisibility(View.VISIBLE);
            } else {
                mIvDelete1.setVisibility(View.GONE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Does the same for the password field and its clear icon.
     */
    private TextWatcher textWatcher2 = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.length() > 0) {
                mIvDelete2.setVisibility(View.VISIBLE);
            } else {
                mIvDelete2.setVisibility(View.GONE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Fills in the last signed-in name, if one is stored, and puts the cursor after it.
        String user = SharePreferencesUtil.readString(this, "user", "");
        if (!TextUtils.isEmpty(user)) {
            mEtUsername.setText(user);
            mEtUsername.setSelection(user.length());
        }
        mEtUsername.setFocusable(true);
        mEtUsername.setFocusableInTouchMode(true);
        mEtUsername.requestFocus();
    }

    @Override
    public void onClick(View view) {
        username = mEtUsername.getText().toString();
        password = mEtPassword.getText().toString();

        switch (view.getId()) {
            case R.id.tv_close:
                // Closing wipes the remembered user and marks the app as logged out.
                SharePreferencesUtil.writeString(this, "user", "");
                ConstantUtil.IS_LOGIN = false;
                finish();
                break;
            case R.id.tv_regist:
                Intent intent = new Intent(this, RegistActivity.class);
                startActivity(intent);
                // Finishes this activity so that it is not left under the registration screen.
                finish();
                break;
            case R.id.iv_delete1:
                if (username != null) {
                    // Clearing the text also triggers the watcher, which hides the icon; the next
                    // line hides it directly as well.
                    mEtUsername.setText("");
                    mIvDelete1.setVisibility(View.GONE);
                }
                break;
            case R.id.iv_delete2:
                if (password != null) {
                    mEtPassword.setText("");
                    mIvDelete2.setVisibility(View.GONE);
                }
                break;
            case R.id.tv_login:
                // `TextUtils.isEmpty` treats "" as empty, so a blank field shows the toast and no
                // request is sent.
                if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
                    String url = "http://www.map-service.example/useraccount/default.aspx";
                    // The dialog stays up after this method returns; `callback` or `showInfoWind`
                    // dismisses it.
                    showDealingLoadingDialog();
                    NetUtil.sendRequest(new UserRequest(url, username, password), UserResponse.class, callback);
                } else {
                    ToastUtil.showToast(this, "用户名或密码不能为空");
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Backing out also forgets the remembered user, as the close button does.
        SharePreferencesUtil.writeString(this, "user", "");
    }

    /**
     * Handles the login reply. On success it keeps the dialog visible and starts the sync; every
     * other path hides the dialog and shows a toast.
     */
    Callback callback = new Callback() {
        @Override
        public void onSuccess(BaseRequest request, BaseResponse reponse) {
            UserResponse loginResponse = (UserResponse) reponse;
            String state = loginResponse.getState();
            if ("success".equals(state)) {
                // On success the message is parsed as a JSON object, which Gson keeps as a
                // `LinkedTreeMap`. On failure the same field is read as a plain string.
                String userKey = (String) ((LinkedTreeMap) loginResponse.getMessage()).get("userkey");
                ConstantUtil.IS_LOGIN = true;
                // "user" prefills the name on the next `onResume`; "username" and "password" hold
                // the accepted credentials.
                SharePreferencesUtil.writeString(LoginActivity.this, "user", username);
                SharePreferencesUtil.writeString(LoginActivity.this, "username", username);
                SharePreferencesUtil.writeString(LoginActivity.this, "password", password);
                // The activity does not finish here; `showInfoWind` finishes it after both
                // favorites requests succeed.
                synchronizeCollectionData();
            } else {
                hideDealingLoadingDialog();
                String message = (String) loginResponse.getMessage();
                ToastUtil.showToast(LoginActivity.this, message);
            }
        }

        @Override
        public void onOther(BaseRequest request, BaseResponse reponse) {
            hideDealingLoadingDialog();
            ToastUtil.showToast(LoginActivity.this, "其他错误");
        }

        @Override
        public void onError(BaseRequest request, Exception e) {
            hideDealingLoadingDialog();
            // `ConnectException` and `SocketTimeoutException` are both subclasses of
            // `IOException`, so they must be tested before the `IOException` branch or they would
            // show the stream message.
            if (e instanceof ConnectException) {
                ToastUtil.showToast(LoginActivity.this, "网络连接异常");
            } else if (e instanceof SocketTimeoutException) {
                ToastUtil.showToast(LoginActivity.this, "请求服务器超时异常");
            } else if (e instanceof IOException) {
                ToastUtil.showToast(LoginActivity.this, "流异常");
            } else if (e instanceof JsonParseException) {
                ToastUtil.showToast(LoginActivity.this, "Json解析异常");
            } else {
                ToastUtil.showToast(LoginActivity.this, "其他异常");
            }
        }
    };

    /**
     * Sends two requests, one for saved positions and one for saved routes. Each callback calls
     * `showInfoWind` exactly once, so the pair always produces two entries.
     */
    protected void synchronizeCollectionData() {
        NetUtil.sendRequest(new SyncRequest(ConstantUtil.getCollectionPOIURL(this), username)
                , FavoritePositionList.class, new Callback() {
                    @Override
                    public void onSuccess(BaseRequest request, BaseResponse reponse) {
                        FavoritePositionList list = (FavoritePositionList) reponse;
                        List<FavoritePositionBean> newFavoritePositionBeans = list.getPois();
                        FavoritePositionManager manager = GlobalVar.GetFavoritePositionManager();
                        // This list reference is taken before `Clear()` is called; the new points
                        // are then appended to it and written out with `SaveFile()`.
                        LinkedList<FavoritePosition> linkedList = manager.getList();

                        GlobalVar.GetFavoritePositionManager().Clear();
                        // A null or empty `pois` list still saves the now-cleared manager and
                        // counts as a success.
                        if (newFavoritePositionBeans != null && newFavoritePositionBeans.size() > 0){
                            for (FavoritePositionBean newFavoritePositionBean : newFavoritePositionBeans) {
                                FavoritePosition poi = newFavoritePositionBean.getPoi();
                                linkedList.add(poi);
                            }
                        }
                        manager.SaveFile();
                        showInfoWind(true);
                    }

                    @Override
                    public void onOther(BaseRequest request, BaseResponse reponse) {
                        showInfoWind(false);
                    }

                    @Override
                    public void onError(BaseRequest request, Exception e) {
                        showInfoWind(false);
                    }
                });

        NetUtil.sendRequest(new SyncRequest(ConstantUtil.getCollectionRouteURL(this), username),
                FavoriteRouteInfoList.class, new Callback() {
                    @Override
                    public void onSuccess(BaseRequest request, BaseResponse reponse) {
                        FavoriteRouteInfoList favoriteRouteInfoList = (FavoriteRouteInfoList) reponse;
                        List<FavoriteRouteInfoBean> newFavoriteRouteInfos = favoriteRouteInfoList.getRoutes();
                        FavoriteTraceManager manager = GlobalVar.GetFavoriteTraceManager();
                        LinkedList<FavoriteRouteInfo> list = manager.getList();
                        GlobalVar.GetFavoriteTraceManager().Clear();
                        if (newFavoriteRouteInfos != null && newFavoriteRouteInfos.size() > 0){
                            for (FavoriteRouteInfoBean newFavoriteRouteInfo : newFavoriteRouteInfos) {
                                // `push` inserts at the head, so received routes [r1, r2, r3] end
                                // up stored as [r3, r2, r1].
                                list.push(newFavoriteRouteInfo.route);//与收藏管理页同步一样加在最前，保持与显示(id降序)相同的顺序
                            }
                        }

                        manager.SaveFile();
                        showInfoWind(true);
                    }

                    @Override
                    public void onOther(BaseRequest request, BaseResponse reponse) {
                        showInfoWind(false);
                    }

                    @Override
                    public void onError(BaseRequest request, Exception e) {
                        showInfoWind(false);
                    }
                });
    }

    /**
     * Synchronized so that the two callbacks cannot interleave the add and the size check. For
     * example, positions succeed and routes fail, giving [true, false]. The size reaches 2, the
     * list contains false, and the failure toast is shown while the activity stays open.
     */
    protected synchronized void showInfoWind(boolean finish) {
        responseList.add(finish);
        if (responseList.size() == 2) {
            hideDealingLoadingDialog();
            if (responseList.contains(false)) {
                ToastUtil.showToast(LoginActivity.this, "登录失败 请重新登录");
            } else {
                ToastUtil.showToast(LoginActivity.this, "登录成功");
                finish();
            }
            // Emptied so that a later login attempt starts counting from zero again.
            responseList.clear();
        }
    }

    /**
     * 是否包含空格
     */
    private boolean containsSpace(String name) {
        // Uses `find`, not `matches`, so one space anywhere makes this true; for example "a b"
        // returns true.
        Pattern pattern = Pattern.compile("[ ]");
        Matcher matcher = pattern.matcher(name);
        boolean matches = matcher.find();
        return matches;
    }

    /**
     * 匹配是否有中文或者空格
     */
    private boolean containsChinese(String string) {
        String regEx = "[\u4e00-\u9fa5 ]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(string);
        boolean rs = m.find();
        return rs;
    }

    /**
     * 检测是否有emoji表情
     *
     * @param source
     */
    private boolean containsEmoji(String source) {
        // Checks each UTF-16 char separately and returns true at the first char that
        // `isEmojiCharacter` rejects. An empty string returns false.
        int len = source.length();
        for (int i = 0; i < len; i++) {
            char codePoint = source.charAt(i);
            if (!isEmojiCharacter(codePoint)) { //如果不能匹配,则该字符是Emoji表情
                return true;
            }
        }
        return false;
    }

    /**
     * 判断字符是否为普通（非Emoji）字符
     *
     * @param codePoint 比较的单个字符
     */
    private boolean isEmojiCharacter(char codePoint) {
        // Returns true for the listed control chars and the listed ranges. Any surrogate half,
        // 0xD800 to 0xDFFF, falls outside them and returns false.
        return (codePoint == 0x0) ||
                (codePoint == 0x9) ||
                (codePoint == 0xA) ||
                (codePoint == 0xD) ||
                ((codePoint >= 0x20) && (codePoint <= 0xD7FF)) ||
                ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) ||
                ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF));
    }


    @Override
    public void closeLoad() {
        // Called through `LoadingDialog.ClickListener`; it only hides the dialog.
        hideDealingLoadingDialog();
    }

    public void showDealingLoadingDialog(){
        if (mDealingLoadingDialog != null){
            mDealingLoadingDialog.show();
        }
    }

    public void hideDealingLoadingDialog(){
        if (mDealingLoadingDialog != null){
            mDealingLoadingDialog.dismiss();
        }
    }

}
