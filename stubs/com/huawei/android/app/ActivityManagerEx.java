// Stand-in for the ROM activity-manager extension: answers from the plain Android API where it
// has one, and "nothing known" otherwise.
package com.huawei.android.app;

import android.app.ActivityManager;
import android.app.ActivityOptions;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Process;
import android.os.RemoteException;

import java.util.Collections;
import java.util.List;

public class ActivityManagerEx {
    public static Configuration getConfiguration() throws RemoteException {
        return new Configuration(Resources.getSystem().getConfiguration());
    }

    public static void setLaunchWindowingMode(ActivityOptions options, int windowingMode, Context context) {
    }

    public static int getActivityWindowMode(Activity activity) {
        return 0;
    }

    public static void registerHwActivityNotifier(IHwActivityNotifierEx notifier, String reason) {
    }

    public static void unregisterHwActivityNotifier(IHwActivityNotifierEx notifier) {
    }

    public static ActivityInfo getLastResumedActivity() {
        return null;
    }

    public static int getStackId(ActivityManager.RunningTaskInfo taskInfo) {
        return -1;
    }

    public static Bundle getHwMultiWindowAppControlLists() {
        return null;
    }

    public static List<ActivityManager.RunningTaskInfo> getTasks(int maxNum) {
        return Collections.emptyList();
    }

    public static boolean isResizeable(ActivityInfo activityInfo) {
        return activityInfo != null;
    }

    /**
     * Gives the caller's own user id from its uid (uid 1010123 gives 10), which can differ from
     * the foreground user that the ROM call reports.
     */
    public static int getCurrentUser() {
        return Process.myUid() / 100000;
    }
}
