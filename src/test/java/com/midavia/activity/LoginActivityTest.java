/*
 * Exercises sign-in from the 'mine' page against the stub server with a stubbed account service. A
 * successful sign-in stores the credentials and replaces local favourites with the server's lists.
 * A wrong password shows the server's message and keeps the user signed out, and an empty password
 * is refused locally. The register link opens a web page. Each test starts from a fresh install
 * with menu 4 open.
 */
package com.midavia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.midavia.R;
import com.midavia.bean.FavoritePosition;
import com.midavia.host.AccountStub;
import com.midavia.host.Host;
import com.midavia.host.StubServer;
import com.midavia.util.ConstantUtil;
import com.midavia.util.GlobalVar;
import com.midavia.util.SharePreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * The 'mine' page opened in setUp; every test starts from it.
     */
    private Activity mine;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        AccountStub.install();
        AccountFlow.freshInstall();
        mine = Host.menu(Host.startApp(), 4);
    }

    @After
    public void tearDown() {
        // IS_LOGIN is a static field, so it is cleared here; otherwise a signed-in state would
        // carry into later tests.
        ConstantUtil.IS_LOGIN = false;
        StubServer.stop();
    }

    @Test
    public void signInStoresTheUserAndReplacesLocalFavouritesWithTheServersLists() {
        // A favourite that exists only on the device; the checks below show it is gone after
        // sign-in.
        GlobalVar.GetFavoritePositionManager().Add(new FavoritePosition("成都市", "只在本机", "某路", "武侯区", 30.6, 104.0, 0, "其他"));

        Activity login = AccountFlow.login(mine, "zhangsan", "123456");

        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertTrue(login.isFinishing());
        assertTrue(ConstantUtil.IS_LOGIN);
        assertEquals("zhangsan", SharePreferencesUtil.readString(login, "username", ""));
        assertEquals("123456", SharePreferencesUtil.readString(login, "password", ""));
        FavoritePosition first = GlobalVar.GetFavoritePositionManager().getList().get(0);
        // Two entries with the server's first id, 1, show that the local favourite was replaced
        // rather than merged, which would have given three.
        assertEquals(2, GlobalVar.GetFavoritePositionManager().getList().size());
        assertEquals("天府广场", first.name);
        assertEquals(1, first.id);
        assertEquals(2, GlobalVar.GetFavoriteTraceManager().getList().size());
        assertEquals(4, GlobalVar.GetFavoriteTraceManager().getList().get(0).id);

        // 回到"我的"：头部换成用户名
        Activity mineAgain = Host.menu(Host.startApp(), 4);
        // A restarted app shows the stored user in the header and hides the login button.
        assertEquals("zhangsan", ((TextView) mineAgain.findViewById(R.id.tv_username)).getText().toString());
        assertEquals(View.GONE, mineAgain.findViewById(R.id.iv_login).getVisibility());
        // The visited-city count now comes from the signed-in account; a fresh install shows 1.
        assertEquals("去过的城市(7)", ((TextView) mineAgain.findViewById(R.id.tv_city)).getText().toString());
    }

    @Test
    public void aWrongPasswordShowsTheServersMessageAndStaysSignedOut() {
        Activity login = AccountFlow.login(mine, "zhangsan", "654321");

        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        // On failure the login page stays open so the user can retry.
        assertFalse(login.isFinishing());
        assertFalse(ConstantUtil.IS_LOGIN);
    }

    @Test
    public void anEmptyPasswordIsRefusedWithoutAsking() {
        mine.findViewById(R.id.iv_login).performClick();
        Activity login = Host.follow(mine);
        ((EditText) login.findViewById(R.id.et_username)).setText("zhangsan");
        // Only the username has been filled in; the click must be refused before any request is
        // sent.
        login.findViewById(R.id.tv_login).performClick();
        Host.idle();

        assertEquals("用户名或密码不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(ConstantUtil.IS_LOGIN);
    }

    @Test
    public void registerOpensTheRegisterPage() {
        mine.findViewById(R.id.iv_login).performClick();
        Activity login = Host.follow(mine);
        login.findViewById(R.id.tv_regist).performClick();
        Activity regist = Host.follow(login);

        // Opening registration finishes the login page instead of leaving it underneath.
        assertTrue(login.isFinishing());
        WebView page = regist.findViewById(R.id.regist_webview);
        assertEquals("https://www.mapportal.example/public/register.aspx", shadowOf(page).getLastLoadedUrl());
    }
}
