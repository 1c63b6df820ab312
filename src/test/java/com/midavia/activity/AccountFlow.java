package com.midavia.activity;

import android.app.Activity;
import android.widget.EditText;

import com.midavia.R;
import com.midavia.historyrecord.FavoritePositionManager;
import com.midavia.host.Host;
import com.midavia.util.ConstantUtil;
import com.midavia.util.GlobalVar;

import org.robolectric.shadows.ShadowToast;

/** The user's steps around the account that several tests share. */
public final class AccountFlow {
    private AccountFlow() {
    }

    /** A new install in a new process: signed out, no favourites, no home or company. */
    public static void freshInstall() {
        ConstantUtil.IS_LOGIN = false;
        FavoritePositionManager.InitSharePref(Host.app());
        FavoritePositionManager points = GlobalVar.GetFavoritePositionManager();
        points.Clear();
        points.SaveFile();
        points.deleteHome();
        points.deleteCompany();
        GlobalVar.GetFavoriteTraceManager().Clear();
        GlobalVar.GetFavoriteTraceManager().SaveFile();
    }

    /** Opens login from the mine hub's avatar, types the name and password and taps login; returns the login screen. */
    public static Activity login(Activity mine, String user, String password) {
        mine.findViewById(R.id.civ_mine).performClick();
        Activity login = Host.follow(mine);
        ((EditText) login.findViewById(R.id.et_username)).setText(user);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        int toasts = ShadowToast.shownToastCount();
        login.findViewById(R.id.tv_login).performClick();
        Host.idleUntil(() -> ShadowToast.shownToastCount() > toasts, 5000);
        return login;
    }
}
