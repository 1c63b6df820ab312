/*
 * Keeps a static, process-wide list of live activities in creation order so screens can be
 * finished in bulk or trimmed from the top. Activities add themselves on create and remove
 * themselves on destroy through the base activity. finishAll closes every entry, while popActivity
 * walks the list from the newest entry downward and finishes entries until a class name match
 * stops it.
 */
package com.midavia.activity;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity管理类，用于退出应用清除Activity引用
 */
public class ActivityManager {

    /**
     * Modes for popActivity: INCLUSIVE also finishes the matched activity, EXCLUSIVE keeps it.
     */
    public static final int ACTIVITY_INCLUSIVE = 0;
    public static final int ACTIVITY_EXCLUSIVE = 1;

    /**
     * Ordered oldest first; index 0 is the bottom activity, which popActivity never examines.
     */
    private static List<Activity> mActivityList = new ArrayList<>();

    /**
     * 添加Activity对象
     *
     * @param act
     */
    public static void addActivity(Activity act) {
        Log.i("TAG", "add act : " + act);
        mActivityList.add(act);
    }

    /**
     * 移除Activity对象
     *
     * @param baseActivity
     */
    public static void removeActivity(BaseActivity baseActivity) {
        Log.i("TAG", "removeActivity : " + baseActivity);
        // Only entries not yet finishing are compared; the loop breaks right after remove, so the
        // for-each iterator never advances over the changed list.
        for (Activity activity : mActivityList) {
            if (activity != null && activity.isFinishing() != true) {
                if (activity.equals(baseActivity)) {
                    mActivityList.remove(activity);
                    break;
                }
            }
        }
    }

    /**
     * 销毁所有Activity
     */
    public static void finishAll() {
        for (Activity activity : mActivityList) {
            if (activity != null && activity.isFinishing() != true) {
                activity.finish();
            }
        }
        // Cleared once every entry has been asked to finish, leaving nothing for later removals to
        // find.
        mActivityList.clear();
    }

    public static void popActivity(String clazzName, int pop) {
        boolean findCheckActivity = false;

        // Walks from the top down to index 1, matching by substring of the class name. Example:
        // list [Main, A, B, C] and popActivity(A, EXCLUSIVE) finishes C and B and stops at A,
        // leaving [Main, A]; with INCLUSIVE, A is finished too, leaving [Main]. With no match
        // every entry above index 0 is finished, and an unknown pop value removes nothing.
        for(int i = mActivityList.size() - 1; i > 0; i --){
            Activity item = mActivityList.get(i);
            String activityName = item.getClass().getName();
            switch (pop){
                case ACTIVITY_INCLUSIVE://包含目标页面(目标页面Activity也会销毁)
                    if(activityName.contains(clazzName)){
                        item.finish();
                        mActivityList.remove(i);
                        findCheckActivity = true;
                    } else {
                        item.finish();
                        mActivityList.remove(i);
                    }
                    break;
                case ACTIVITY_EXCLUSIVE://不包含目标页面(只销毁目标页面之上的Activity)
                    if(activityName.contains(clazzName)){
                        findCheckActivity = true;
                    } else {
                        item.finish();
                        mActivityList.remove(i);
                    }
                    break;
            }
            if(findCheckActivity){
                break;
            }

        }

    }
}
