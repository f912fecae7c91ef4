/*
 * Static helpers for launching activities and reading display facts. startupActivity is the launch
 * point that jumpToSettings also goes through, and it turns a missing target activity into a false
 * result instead of an exception. The other helpers compute screen height, convert dp to pixels,
 * fill an intent for the emotion result screen and test whether a package is installed.
 */
package com.huawei.scanner.touch.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.WindowManager;

import com.huawei.base.log.Logger;

public class ActivityUtil {
    private static final String TAG = ActivityUtil.class.getSimpleName();

    /**
     * Returns true only when startActivity returns without ActivityNotFoundException. A context or
     * intent flagged by Logger.checkNull, or a missing target activity, gives false; other runtime
     * exceptions are not caught here.
     */
    public static boolean startupActivity(Context context, Intent intent) {
        if (Logger.checkNull(TAG, context) || Logger.checkNull(TAG, intent)) {
            return false;
        }

        try {
            Logger.i(TAG, "startupActivity intent = " + intent.getAction());
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException exception) {
            Logger.exceptionCatched(TAG, exception, "startupActivity Exception" + exception.getMessage());
        }

        return false;
    }

    public static int getScreenHeight(Context context) {
        if (Logger.checkNull(TAG, context)) {
            return 0;
        }

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return windowManager.getDefaultDisplay().getHeight();
    }

    public static boolean jumpToSettings(Context context) {
        if (Logger.checkNull(TAG, context)) {
            return false;
        }
        Intent intent = new Intent("android.settings.SETTINGS");
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an Activity, otherwise startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return startupActivity(context, intent);
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating: at density 2.75, 10dp gives
     * 27.5 + 0.5, which becomes 28. EnviromentUtil.getAppContext must return a non-null context.
     */
    public static int dp2Px(float dpValue) {
        final float scale = EnviromentUtil.getAppContext().getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static void startEmotionActivity(Activity activity, Intent intent, String result, float x, float y,
            float x1, float y1) {
        intent.putExtra("option", "cardsResult");
        intent.putExtra("recognitionType", "emotionalRecognition");
        intent.putExtra("EMOTION_GSON_RESULT", result);
        intent.putExtra("x", x);
        intent.putExtra("y", y);
        intent.putExtra("x1", x1);
        intent.putExtra("y1", y1);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        // The caller's intent is filled in place, and the result comes back to the activity's
        // onActivityResult with request code 30004.
        activity.startActivityForResult(intent, 30004);
    }

    /**
     * Returns true when the package manager resolves the name, and false for a null or blank name
     * or when the lookup throws, as getApplicationInfo does with NameNotFoundException for an
     * unknown package.
     */
    public static boolean isAppExist(Context context, String emuiAppTmInstall) {
        boolean isExist = false;
        if (StringUtil.isEmptyString(emuiAppTmInstall)) {
            return isExist;
        }
        try {
            context.getPackageManager().getApplicationInfo(emuiAppTmInstall,
                    PackageManager.GET_UNINSTALLED_PACKAGES);
            isExist = true;
        } catch (Exception e) {
            return isExist;
        }
        return isExist;
    }
}
