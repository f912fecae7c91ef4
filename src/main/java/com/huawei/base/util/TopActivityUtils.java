/*
 * Inspects the foreground task through ActivityManager to tell whether the launcher or another app
 * is on top. getTopTaskInfo yields an empty Optional whenever it cannot get a task, and each check
 * then falls back to its own default.
 */
package com.huawei.base.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import com.huawei.base.log.Logger;

import java.util.List;
import java.util.Optional;

/**
 * top activity util
 */
public class TopActivityUtils {
    private static final String TAG = "TopActivityUtils";

    public static Optional<ActivityManager.RunningTaskInfo> getTopTaskInfo(Context c) {
        if (c == null) {
            Logger.logError(TAG, "context is null can't get top task info");
            return Optional.empty();
        }

        // The service is checked by type rather than cast directly, so a null or unexpected
        // service gives empty instead of throwing.
        Object service = c.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager activityManager = null;
        if (service instanceof ActivityManager) {
            activityManager = (ActivityManager) service;
        }
        if (activityManager == null) {
            return Optional.empty();
        }
        // Asking for one task returns at most the most recent running task.
        List<ActivityManager.RunningTaskInfo> taskInfos = activityManager.getRunningTasks(1);
        if (taskInfos == null || taskInfos.isEmpty()) {
            return Optional.empty();
        } else {
            return Optional.of(taskInfos.get(0));
        }
    }

    /**
     * 判断桌面是否在顶层
     *
     * @return 桌面是否在顶层
     */
    public static boolean isLauncherAtTop(Context context) {
        boolean isTopLayout = false;
        Optional<ActivityManager.RunningTaskInfo> topTaskInfo = getTopTaskInfo(context);
        if (topTaskInfo.isPresent()) {
            ComponentName topActivity = topTaskInfo.get().topActivity;
            if (topActivity != null) {
                Logger.logInfo(TAG, "isLauncherAtTheTop is " + topActivity.getPackageName());
                // True only when the top activity's package equals the launcher package; missing
                // task info leaves false.
                isTopLayout = "com.huawei.android.launcher".equals(topActivity.getPackageName());
            }
        }
        Logger.logInfo(TAG, "isLauncherAtTheTop is " + isTopLayout);
        return isTopLayout;
    }

    /**
     * 判断是否有其他应用处于顶层
     *
     * @param context Context
     * @return 是否有其他应用处于顶层
     */
    public static boolean isOtherAppAtTop(Context context) {
        // Starts as true, so missing task info or a null top activity counts as another app being
        // on top.
        boolean isTopLayout = true;
        Optional<ActivityManager.RunningTaskInfo> topTaskInfo = getTopTaskInfo(context);
        if (topTaskInfo.isPresent()) {
            ComponentName topActivity = topTaskInfo.get().topActivity;
            if (topActivity != null) {
                // A substring test on the class name: with package "a.b", class "a.b.MainActivity"
                // gives false, and any class name without "a.b" gives true.
                isTopLayout = !topActivity.getClassName().contains(context.getPackageName());
            }
        }
        Logger.logDebug(TAG, "isOtherAppAtTheTop is " + isTopLayout);
        return isTopLayout;
    }
}
