package com.huawei.hitouch.hitouchcommon.common.capacity.action;

import android.content.Context;
import android.content.Intent;

import com.huawei.base.log.Logger;
import com.huawei.base.util.ContextExtKt;
import com.huawei.hitouch.textdetectmodule.util.ContactShowUtil;
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil;

/**
 * Gives the phone number actions (dial, send SMS) of the cards and dialogs, and starting an app.
 */
public final class ActionServerFactory {
    private static final Action ACTION = new Action();

    private ActionServerFactory() {
    }

    public static Action getAction() {
        return ACTION;
    }

    /**
     * Opens the dialer or the SMS editor for a number; false when nothing could be started.
     */
    public static final class Action {
        private static final String TAG = "ActionServer";

        /**
         * Starts an app by package name, or opens its page in the app market when it is not installed.
         */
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

        public boolean startDial(Context context, String phoneNumber) {
            return ContactShowUtil.INSTANCE.startDial(context, phoneNumber);
        }

        public boolean startSendSMS(Context context, String phoneNumber) {
            return ContactShowUtil.INSTANCE.startSendSms(context, phoneNumber);
        }
    }
}
