package com.huawei.scanner.capacitycamp.capacity.action;

import android.content.Context;
import android.content.Intent;

import com.huawei.base.log.Logger;
import com.huawei.base.util.ContextExtKt;
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil;

/**
 * Gives the app actions of the scanner's dialogs.
 */
public final class ActionServerFactory {
    private static final Action ACTION = new Action();

    private ActionServerFactory() {
    }

    public static Action getAction() {
        return ACTION;
    }

    /**
     * Starts an app by package name, or opens its page in the app market when it is not installed.
     */
    public static final class Action {
        private static final String TAG = "ActionServer";

        public void startLoadApp(Context context, String packageName) {
            if (Logger.checkNull(TAG, context) || Logger.checkNull(TAG, packageName)) {
                return;
            }
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            if (launchIntent == null) {
                BaseAppUtil.refreshHiSpacePage(context, packageName);
                return;
            }
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ContextExtKt.startActivitySafely(context, launchIntent);
        }
    }
}
