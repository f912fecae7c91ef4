package com.huawei.hitouch.hitouchcommon.common.capacity.action;

import android.content.Context;

import com.huawei.hitouch.appcommon.utils.ContactShowUtil;

/**
 * Gives the phone number actions (dial, send SMS) of the cards and dialogs.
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
        public boolean startDial(Context context, String phoneNumber) {
            return ContactShowUtil.INSTANCE.startDial(context, phoneNumber);
        }

        public boolean startSendSMS(Context context, String phoneNumber) {
            return ContactShowUtil.INSTANCE.startSendSms(context, phoneNumber);
        }
    }
}
