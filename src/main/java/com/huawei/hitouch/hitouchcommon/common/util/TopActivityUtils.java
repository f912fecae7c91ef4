/*
 * Finds the task at the top of the activity stack and checks whether its top activity belongs to
 * another app.
 */
package com.huawei.hitouch.hitouchcommon.common.util;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.Context;

import com.huawei.scanner.basicmodule.util.app.AppContext;
import com.huawei.scanner.basicmodule.util.common.DeviceInfo;
import com.huawei.base.log.Logger;

import java.util.List;
import java.util.Optional;

public class TopActivityUtils {

    private static final String TAG = "TopActivityUtils";

    private TopActivityUtils() {
    }

    public static Optional<RunningTaskInfo> getTopTaskInfo(Context context) {
        if (context == null) {
            Logger.error(TAG, "context is null can't get top task info");
            return Optional.empty();
        }
        Object object = context.getSystemService(Context.ACTIVITY_SERVICE);
        // A system service that is absent or is not an ActivityManager leaves manager null and
        // yields an empty Optional.
        ActivityManager manager = null;
        if (object instanceof ActivityManager) {
            manager = (ActivityManager) object;
        }
        if (manager != null) {
            // Asking for one task returns at most the topmost, so index 0 is the top task.
            List<RunningTaskInfo> taskInfoList = manager.getRunningTasks(1);
            if ((taskInfoList != null) && !taskInfoList.isEmpty()) {
                return Optional.of(taskInfoList.get(0));
            }
        }
        return Optional.empty();
    }

    public static boolean isOtherAppAtTheTop() {
        Optional<RunningTaskInfo> runningTaskInfo = getTopTaskInfo(AppContext.getContext());
        // This is a substring match: with package "a.b", a top class "a.b.ui.Main" gives false and
        // "c.d.Main" gives true; an empty Optional also gives false.
        boolean result = (runningTaskInfo != null) && runningTaskInfo.isPresent()
                && !runningTaskInfo.get().topActivity.getClassName().contains(AppContext.getContext().getPackageName());
        Logger.info(TAG, "isOtherAppAtTheTop is " + result);
        return result;
    }
}
