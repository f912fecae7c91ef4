/*
 * Static helpers for activity windows and launches: lock-screen and fullscreen window flags, wide
 * color, validity checks, and starting activities normally, in split mode or into system settings.
 * Launches go through ActivityStarter, and paths that may start from a non-activity context add
 * FLAG_ACTIVITY_NEW_TASK first.
 */
package com.huawei.base.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.provider.Settings;
import android.view.WindowManager;

import app.common.ActivityStarter;

import com.huawei.android.app.ActivityManagerEx;
import com.huawei.base.log.Logger;

import java.util.List;

/**
 * Activity工具类
 */
public class ActivityUtils {
    private static final String TAG = "ActivityUtil";

    /**
     * Lets the window show over the lock screen and dismiss the keyguard; clearWindowFlags removes
     * exactly this pair.
     */
    public static void addWindowFlags(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
    }

    /**
     * Clears the fullscreen window flag.
     *
     * @param activity activity
     */
    public static void exitFullscreen(Activity activity) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static void clearWindowFlags(Activity activity) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
    }

    /**
     * 关闭所有任务栈
     */
    public static void finishAllAppTasks() {
        // Uses the application context, so no live activity is needed; every task of this app is
        // finished and removed.
        Context context = AppContextHolder.getAppContext();
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Activity.ACTIVITY_SERVICE);
        List<ActivityManager.AppTask> appTasks = activityManager.getAppTasks();
        // A null or empty task list only logs an error.
        if (appTasks != null && appTasks.size() > 0) {
            for (ActivityManager.AppTask appTask : appTasks) {
                appTask.finishAndRemoveTask();
            }
        } else {
            Logger.logError(TAG,
                    "appTasks is null or it's size is less than or equal to zero");
        }
    }

    public static void enableWideColorMode(Activity activity) {
        if (activity == null) {
            return;
        }
        // The wide color gamut mode is set only when SystemUtil2 reports wide gamut; otherwise the
        // window's color mode is left as it was.
        if (SystemUtil2.isWideGamut()) {
            activity.getWindow().setColorMode(ActivityInfo.COLOR_MODE_WIDE_COLOR_GAMUT);
        }
    }

    /**
     * 判断activity是否已销毁，是否退出
     */
    public static boolean isActivityValid(Activity activity) {
        // Null, destroyed and finishing activities all count as invalid.
        boolean isValid = activity != null && !activity.isDestroyed() && !activity.isFinishing();
        Logger.logInfo(TAG, "isValidActivity? " + isValid);
        return isValid;
    }

    /**
     * 拉起系统设置页面
     *
     * @param context 上下文
     * @return 是否拉起成功，失败为{@code false}，成功为{@code true}
     */
    public static boolean openSettings(Context context) {
        if (Logger.checkNull(TAG, context)) {
            return false;
        }
        Intent intent = new Intent(Settings.ACTION_SETTINGS);
        // Restricting the intent to the settings package keeps any other app from answering the
        // settings action.
        intent.setPackage("com.android.settings");
        // Android needs a new task when an activity is started from a context that is not an
        // activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return startActivitySafely(context, intent);
    }

    /**
     * 以分屏窗口模式启动activity
     */
    public static void startActivityInSplit(Context context, Intent intent, boolean isLeft) {
        Logger.logError(TAG, "startActivity in split");
        if (context == null || intent == null) {
            Logger.logError(TAG, "context or intent is null");
            return;
        }
        ActivityOptions options = ActivityOptions.makeBasic();
        // Unlike the other launch paths, the new-task flag is added whatever the context type.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // isLeft selects mode 100, otherwise 101; setLaunchWindowingMode writes it into the
        // options sent with the launch.
        int windowMode = isLeft ? 100 : 101;
        ActivityManagerEx.setLaunchWindowingMode(options, windowMode, context);
        ActivityStarter.startActivity(context, intent, options.toBundle());
    }

    public static boolean startActivitySafely(Context context, Intent intent) {
        // Returns false without launching when Logger.checkNull reports either argument; otherwise
        // the result is ActivityStarter's.
        if (Logger.checkNull(TAG, context) || Logger.checkNull(TAG, intent)) {
            return false;
        }
        Logger.logDebug(TAG, "startupActivity intent = " + intent.getAction());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return ActivityStarter.startActivity(context, intent);
    }
}
