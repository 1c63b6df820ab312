/*
 * Tests the personal info screen of a logged-in user. setUp starts from a fresh install, logs in
 * as zhangsan from the 我的 screen and opens the info screen from the avatar. edit() taps a row,
 * types into the editor and saves. The first test checks every saved field, a birthday picked on
 * wheels, and logging out; the second checks that a phone number in another form is refused.
 * tearDown clears ConstantUtil.IS_LOGIN so a later test does not begin logged in.
 */
package com.midavia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.text.format.Time;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.midavia.R;
import com.midavia.host.AccountStub;
import com.midavia.host.Host;
import com.midavia.host.StubServer;
import com.midavia.util.ConstantUtil;
import com.midavia.util.SharePreferencesUtil;
import com.midavia.view.WheelView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class PersonalInfoActivityTest {
    private Activity mine;
    private Activity info;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        AccountStub.install();
        AccountFlow.freshInstall();
        mine = Host.menu(Host.startApp(), 4);
        AccountFlow.login(mine, "zhangsan", "123456");
        Host.returnTo(mine);
        mine.findViewById(R.id.civ_mine).performClick();
        info = Host.follow(mine);
    }

    @After
    public void tearDown() {
        ConstantUtil.IS_LOGIN = false;
        StubServer.stop();
    }

    /** Taps the row, types the value in the edit screen and saves; back on the info screen. */
    private Activity edit(int row, String value) {
        // Each row used here opens an editor with et_name and tv_save_name; the editor is returned
        // so callers can check whether it finished.
        info.findViewById(row).performClick();
        Activity edit = Host.follow(info);
        ((EditText) edit.findViewById(R.id.et_name)).setText(value);
        edit.findViewById(R.id.tv_save_name).performClick();
        return edit;
    }

    private String text(int id) {
        return ((TextView) info.findViewById(id)).getText().toString();
    }

    @Test
    public void personalInfoIsSavedAndShownThenLogOut() {
        assertEquals("zhangsan", text(R.id.tv_nickname));
        // A valid save closes the editor.
        assertTrue(edit(R.id.ll_nickname, "小张").isFinishing());
        edit(R.id.ll_department, "测绘部");
        edit(R.id.ll_phone, "13812345678");
        edit(R.id.ll_email, "zhang@example.com");
        ((RadioButton) info.findViewById(R.id.rb_female)).performClick();
        info.findViewById(R.id.ll_age).performClick();
        Dialog date = ShadowDialog.getLatestDialog();
        // The wheel container is found two parents up from the 确定 button; its second child holds
        // the wheels that setCurrentItem moves.
        ViewGroup wheels = (ViewGroup) Host.find(date.getWindow().getDecorView(), "确定").getParent().getParent();
        ((WheelView) ((ViewGroup) wheels.getChildAt(1)).getChildAt(0)).setCurrentItem(1990 - 1900);
        ((WheelView) ((ViewGroup) wheels.getChildAt(1)).getChildAt(1)).setCurrentItem(4);
        Host.find(date.getWindow().getDecorView(), "确定").performClick();
        Host.returnTo(info);

        assertEquals("小张", text(R.id.tv_nickname));
        assertEquals("测绘部", text(R.id.tv_department));
        // The phone number is shown masked, with the middle four digits replaced by asterisks.
        assertEquals("138****5678", text(R.id.tv_phone));
        assertEquals("zhang@example.com", text(R.id.tv_email));
        assertTrue(((RadioButton) info.findViewById(R.id.rb_female)).isChecked());
        Time now = new Time();
        now.setToNow();
        // Age is the current year minus 1990; the full date is stored under the preference key age
        // as 19900501, so wheel index 90 gives year 1990 and index 4 gives month 05.
        assertEquals(String.valueOf(now.year - 1990), text(R.id.tv_age));
        assertEquals("19900501", SharePreferencesUtil.readString(info, "age", ""));

        info.findViewById(R.id.tv_exit_login).performClick();
        Activity signedOut = Host.follow(info);
        // Logging out clears IS_LOGIN and shows iv_login, and the avatar then leads to
        // LoginActivity.
        assertFalse(ConstantUtil.IS_LOGIN);
        assertEquals(View.VISIBLE, signedOut.findViewById(R.id.iv_login).getVisibility());
        signedOut.findViewById(R.id.civ_mine).performClick();
        assertEquals(LoginActivity.class.getName(), Host.follow(signedOut).getClass().getName());
    }

    @Test
    public void aPhoneNumberOfAnotherFormIsRefused() {
        // 17012345678 is refused with a toast, and the editor stays open.
        Activity edit = edit(R.id.ll_phone, "17012345678");

        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
        // the back arrow leaves without saving
        edit.findViewById(R.id.off_back_edit).performClick();
        assertTrue(edit.isFinishing());
        Host.returnTo(info);
        // Nothing was saved, so the phone row still reads 点击设置.
        assertEquals("点击设置", text(R.id.tv_phone));
    }
}
