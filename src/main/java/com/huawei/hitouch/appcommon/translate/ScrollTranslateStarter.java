/*
 * Starts a scroll-screenshot translation, either by starting a long-screenshot share service or,
 * in split-screen mode, by opening a translation loading screen beside the task of the app that
 * triggered it. ConfigUtil.isHonorDevice() picks one action and package pair on every call.
 * isSupportLongScreenshot checks that a service for that action exists in that package.
 * startScrollTranslate first tells the ResultReceiver to close and finishes the calling Activity,
 * then picks the split-screen path or scrollScreenshot, and falls back to scrollScreenshot when
 * the split path throws.
 */
package com.huawei.hitouch.appcommon.translate;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.ResultReceiver;

import org.koin.java.KoinJavaComponent;

import com.huawei.base.log.Logger;
import com.huawei.base.util.ActivityUtils;
import com.huawei.hitouch.appcommon.contentsensor.ContentSensorInterface;
import com.huawei.hitouch.hitouchcommon.common.util.ActivityManagerExUtil;
import com.huawei.scanner.commonutil.IntentExtraUtils;
import com.huawei.scanner.common.util.device.ConfigUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public class ScrollTranslateStarter {

    private static final String TAG = "ScrollTranslateStarter";

    /**
     * The four constants form two action and package pairs, and both helpers below test the same
     * condition, so an intent always gets a matching action and package.
     */
    private static final String PACKAGE_HW_MULTI_SCREEN_SHOT = "com.huawei.HwMultiScreenShot";

    private static final String ACTION_HW_MULTI_SCREEN_SHOT_SHARE = "com.huawei.HwMultiScreenShot.share";

    private static final String PACKAGE_HONOR_MULTI_SCREEN_SHOT = "com.hihonor.HnMultiScreenShot";

    private static final String ACTION_HONOR_MULTI_SCREEN_SHOT_SHARE = "com.hihonor.HnMultiScreenShot.share";

    private ScrollTranslateStarter() {
    }

    private static String getMultiScreenShotAction() {
        return ConfigUtil.isHonorDevice() ? ACTION_HONOR_MULTI_SCREEN_SHOT_SHARE :
                ACTION_HW_MULTI_SCREEN_SHOT_SHARE;
    }

    private static String getMultiScreenShotPackage() {
        return ConfigUtil.isHonorDevice() ? PACKAGE_HONOR_MULTI_SCREEN_SHOT :
                PACKAGE_HW_MULTI_SCREEN_SHOT;
    }

    /**
     * Returns -1 when no running task belongs to packageName; startScrollTranslate still sends
     * that -1 as the stackId extra rather than stopping.
     */
    private static int getStackId(String packageName) {
        ActivityManager.RunningTaskInfo runningTaskInfo = ActivityManagerExUtil
                .getRunningTaskInfoByPackage(packageName);
        if (runningTaskInfo == null) {
            Logger.info(TAG, "trigger hiTouch runningTaskInfo is null , packageName: " + packageName);
            return -1;
        }
        return ActivityManagerExUtil.getStackId(runningTaskInfo);
    }

    private static String getTriggerHiTouchPackageName() {
        // Looks up ContentSensorInterface from Koin on each call; if Koin has no binding the
        // lookup throws, and startScrollTranslate catches that and falls back to scrollScreenshot.
        return ((ContentSensorInterface) KoinJavaComponent.get(ContentSensorInterface.class)).getTriggerPackageName();
    }

    /**
     * Returns true only when some resolved service lives in the expected package. A null context,
     * an empty or null result, a null serviceInfo or a service from another package all give
     * false.
     */
    public static boolean isSupportLongScreenshot(Context context) {
        if (context == null) {
            Logger.error(TAG, "isSupportLongScreenshot: context is null");
            return false;
        }
        Intent longScreenshotIntent = new Intent(getMultiScreenShotAction());
        List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentServices(longScreenshotIntent, 0);
        if (resolveInfos == null || resolveInfos.size() <= 0) {
            Logger.warn(TAG, "current version does not support long screen shot share!");
            return false;
        }
        for (ResolveInfo resolveInfo : resolveInfos) {
            if (resolveInfo.serviceInfo != null && getMultiScreenShotPackage().equals(resolveInfo.serviceInfo.packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Starts the screenshot service with an explicit intent (action plus package) and passes this
     * app's package as sourcePackage. An IllegalStateException or SecurityException is logged and
     * swallowed, so the caller gets no sign of failure.
     */
    public static void scrollScreenshot(Context context) {
        if (context == null) {
            Logger.error(TAG, "context is null call scroll translate failed");
            return;
        }
        Intent intent = new Intent();
        // Only an Activity has a launch intent to hand to ScrollTranslateIntentCapture, so other
        // contexts skip this step.
        if (context instanceof Activity) {
            ((ScrollTranslateIntentCapture) KoinJavaComponent.get(ScrollTranslateIntentCapture.class)).setIntent(((Activity) context).getIntent());
        }
        intent.setAction(getMultiScreenShotAction());
        intent.setPackage(getMultiScreenShotPackage());
        intent.putExtra("sourcePackage", context.getPackageName());
        try {
            context.startService(intent);
        } catch (IllegalStateException | SecurityException exception) {
            Logger.error(TAG, "start long screenshot service failed");
        }
    }

    /**
     * ActivityEx is not referenced at compile time, so overrideTransition is found and called by
     * reflection with a fade-out animation. The call is attempted only when
     * ConfigUtil.isSupportOverrideTransition() is true, and any lookup or invoke failure is only
     * logged.
     */
    private static void setOverrideTransitionAnimation(Activity activity) {
        Logger.info(TAG, "setOverrideTransitionAnimation");
        if (!ConfigUtil.isSupportOverrideTransition()) {
            Logger.info(TAG, "The current version does not support this function.");
            return;
        }
        try {
            Class<?> activityEx = Class.forName("com.huawei.android.app.ActivityEx");
            if (activityEx != null) {
                Method method = activityEx.getMethod("overrideTransition", Context.class, int.class);
                method.setAccessible(true);
                // The receiver is null because overrideTransition is called as a static method.
                method.invoke(null, activity, android.R.anim.fade_out);
            }
        } catch (NoSuchMethodException | SecurityException | IllegalAccessException | InvocationTargetException | ClassNotFoundException exception) {
            Logger.error(TAG, "setOverrideTransitionAnimation fail");
        }
    }

    /**
     * Same as the four-argument form with isContinueScroll false, so no fade-in and fade-out
     * pending transition is applied.
     */
    public static void startScrollTranslate(Context context, ResultReceiver resultReceiver, boolean isSplitScreenSupport) {
        startScrollTranslate(context, resultReceiver, isSplitScreenSupport, false);
    }

    public static void startScrollTranslate(Context context, ResultReceiver resultReceiver, boolean isSplitScreenSupport, boolean isContinueScroll) {
        if (context == null) {
            return;
        }
        if (resultReceiver != null) {
            Logger.info(TAG, "startTranslateService: resultReceiver send close message");
            // Result code 1 with an empty bundle is sent before the activity finishes or anything
            // is launched.
            resultReceiver.send(1, new Bundle());
        }
        Activity activity = null;
        String sourceKey = "NORMAL";
        if (context instanceof Activity) {
            activity = (Activity) context;
            // The launching intent's source_key, NORMAL if absent, is forwarded to the loading
            // screen in split mode.
            sourceKey = IntentExtraUtils.getStringExtraOrDefault(activity.getIntent(), "source_key", "NORMAL");
        } else {
            Logger.error(TAG, "context convert Activity failed");
        }
        Logger.info(TAG, "start TranslateService: isContinueScroll=" + isContinueScroll);
        if (activity != null) {
            // The pending-transition overrides below must follow finish() to affect its exit
            // animation. When both flags are set, the reflective override runs last.
            activity.finish();
            if (isContinueScroll) {
                activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
            if (isSplitScreenSupport) {
                setOverrideTransitionAnimation(activity);
            }
        } else {
            Logger.error(TAG, "activity is null");
        }
        Logger.info(TAG, "isCompareMode: " + isSplitScreenSupport);
        if (isSplitScreenSupport) {
            try {
                // The trigger package comes from the content sensor, and the stack id may be -1 if
                // that app has no running task.
                int stackId = getStackId(getTriggerHiTouchPackageName());
                Logger.info(TAG, "stackId: " + stackId);
                Intent intent = new Intent("com.huawei.hitouch.action.START_TRANSLATION_LOADING");
                intent.putExtra("stackId", stackId);
                intent.putExtra("source_key", sourceKey);
                intent.setPackage("com.huawei.hitouch");
                ActivityUtils.startActivityInSplit(context, intent, false);
            } catch (Throwable exception) {
                Logger.error(TAG, "startActivityInSplitScreen fail:" + exception.getMessage());
                scrollScreenshot(context);
            }
        } else {
            scrollScreenshot(context);
        }
    }

    /**
     * Starts the screenshot service before finishing the Activity, the reverse of the
     * four-argument overload's order. It sends no close message and applies no transition
     * overrides.
     */
    public static void startScrollTranslate(Context context) {
        if (context == null) {
            return;
        }
        Activity activity = null;
        if (context instanceof Activity) {
            activity = (Activity) context;
        } else {
            Logger.error(TAG, "context convert Activity failed");
        }
        Logger.info(TAG, "start TranslateService");
        ScrollTranslateStarter.scrollScreenshot(context);
        if (activity != null) {
            activity.finish();
        }
    }
}
