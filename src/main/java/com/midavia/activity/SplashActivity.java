/*
 * Launch screen that checks the location permissions, then either opens MainActivity or offers to
 * send the user to the system app settings. Going to settings sets mWaitingSettings, so onRestart
 * checks the permissions again when the user returns. MyApplication.startedApp stops MainActivity
 * from being opened a second time when it reports the app as already started. Each path that goes
 * on to MainActivity also finishes the splash.
 */
package com.midavia.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;

import com.midavia.view.ConfirmDialog;

public class SplashActivity extends Activity {

    /**
     * 地图SDK需要的权限。允许一个程序访问CellID或WiFi热点来获取粗略的位置。 允许一个程序访问精良位置(如GPS)
     */
    private String[] mPermissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    /**
     * 是否已打开应用设置，返回时需要重新检查权限
     */
    private boolean mWaitingSettings = false;

    @Override
    protected void onRestart() {
        super.onRestart();
        // If the check still fails on return, the flag stays set and the splash stays open.
        if (mWaitingSettings && lacksPermissions(mPermissions)) {
            mWaitingSettings = false;
            if (!MyApplication.startedApp) {
                startMainActicity();
            }
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //不是任务栈的根时直接结束，避免重复启动
        super.onCreate(savedInstanceState);
        // A splash that is not the task root, for example one opened again over a running task,
        // closes without checking permissions.
        if (!this.isTaskRoot()) {
            finish();
            return;
        }

        //判断当前有否拥有定位权限
        if (lacksPermissions(mPermissions)) {//已有权限时进入主界面
            if (!MyApplication.startedApp) {//如果是第一次启动的，之前没有activity在运行
                startMainActicity();
            }
            finish();
        } else {
            // The confirm button leads to the settings page; the cancel button closes the splash
            // without starting MainActivity.
            final ConfirmDialog confirmDialog = new ConfirmDialog(this, "云地图需要定位权限，是否去设置", null, "确定", "取消");
            confirmDialog.show();
            confirmDialog.setClicklistener(new ConfirmDialog.ClickListenerInterface() {
                @Override
                public void doConfirm() {
                    confirmDialog.dismiss();
                    mWaitingSettings = true;
                    startAppSettings();
                }

                @Override
                public void doCancel() {
                    confirmDialog.dismiss();
                    finish();
                }
            });
        }
    }

    /**
     * 启动应用的设置
     */
    private void startAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The "package:" URI points the settings page at this app's own details.
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivity(intent);
    }

    /**
     * 启动MainActivity
     */
    private void startMainActicity() {
        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
        startActivity(intent);
    }

    /**
     * 判断用户是否给权限
     *
     * @param permissions
     * @return
     */
    private boolean lacksPermissions(String... permissions) {
        // Returns true at the first permission whose lacksPermission call returns true, and false
        // only when none does or the array is empty.
        for (String permission : permissions) {
            if (lacksPermission(permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断用户是否给权限
     *
     * @param permission
     * @return
     */
    private boolean lacksPermission(String permission) {
        // Runtime grants exist only from API 23 onward; below that, the grant recorded for the
        // installed package is read from PackageManager.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // For apps that target below API 23, PermissionChecker also reflects app-op state,
            // which the user can revoke at runtime.
            if (getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
                // targetSdkVersion >= 23, 使用ContextCompat.checkSelfPermission方法
                return ContextCompat.checkSelfPermission(getApplicationContext(), permission) == PackageManager.PERMISSION_GRANTED;
            } else {
                // targetSdkVersion < 23, 使用PermissionChecker.checkSelfPermission方法
                return PermissionChecker.checkSelfPermission(getApplicationContext(), permission) == PackageManager.PERMISSION_GRANTED;
            }
        } else {
            return getPackageManager().checkPermission(permission, getPackageName()) == PackageManager.PERMISSION_GRANTED;
        }
    }

}
