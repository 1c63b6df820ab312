/*
 * Gives every screen a fixed creation order and registers it with ActivityManager. onCreate sets
 * the layout from getLayoutId before initView so that views can be found, and calls initView
 * before initData so that data can fill them. A static counter of live instances across all
 * subclasses clears MyApplication.startedApp when the last one is destroyed.
 */
package com.midavia.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public abstract class BaseActivity extends Activity {
    private static int sLiveCount;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        MyApplication.startedApp=true;
        sLiveCount++;
        // 获取布局id
        setContentView(getLayoutId());

        ActivityManager.addActivity(this);

        initView(savedInstanceState);
        initData();
    }

    protected abstract int getLayoutId();
    protected abstract void initView(Bundle savedInstanceState);
    protected abstract void initData();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i("TAG","onDestroy : " + this);
        if (--sLiveCount == 0) {
            MyApplication.startedApp = false;
        }
        ActivityManager.removeActivity(this);
    }

    protected void goToActivity(Class<? extends BaseActivity> act, boolean isFinish){
        Intent intent = new Intent(this, act);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);   // 设置activity启动类型：如果该activity已在任务栈中，则将其移到栈顶而不重新创建
        startActivity(intent);
        if(isFinish) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // The flag is cleared on any back press, even when other activities stay alive.
        MyApplication.startedApp = false;
        super.onBackPressed();
    }

    protected void popAcitivity(Class<? extends BaseActivity> act, int pop){
        // The manager's list is trimmed first, and then the target is started; an instance still
        // in the task is brought forward instead of being recreated.
        ActivityManager.popActivity(act.getName(), pop);

        Intent intent = new Intent(this, act);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);   // 设置activity启动类型：如果该activity已在任务栈中，则将其移到栈顶而不重新创建
        startActivity(intent);
    }

}
