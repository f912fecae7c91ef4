/*
 * Handles the enable-card broadcast that switches a service type on or off. When the key is
 * "comm_enable_1", it relays the intent to two fixed packages. It then turns the enable and type
 * extras into a JSON body through HiActionUtil. Offline, that body is stored in HiActionSettings
 * under "disable_server_cache"; online, it goes to ServiceTypeUtil.uploadDisableStateServer.
 */
package com.huawei.hitouch.hiactionability.central.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.huawei.base.log.Logger;
import com.huawei.hitouch.hiactionability.central.util.HiActionUtil;
import com.huawei.hitouch.hiactionability.central.util.ServiceTypeUtil;
import com.huawei.hitouch.hitouchcommon.common.data.HiActionSettings;
import com.huawei.hitouch.hitouchcommon.common.util.NetworkUtil;
import com.huawei.scanner.commonutil.IntentExtraUtils;

public class EnableCardReceiver extends BroadcastReceiver {
    private static final String TAG = "EnableCardReceiver";
    /**
     * Default for a missing "enable" or "type" extra, so an absent extra can be told apart from 0
     * or 1.
     */
    private static final int INVALID_VALUE = -1;

    @Override
    public void onReceive(Context context, final Intent intent) {
        Logger.i(TAG, "EnableCardReceiver is received.");
        if (intent == null) {
            Logger.i(TAG, "intent is null.");
            return;
        }

        if (!TextUtils.equals("com.huawei.hiaction.enablecard", intent.getAction())) {
            Logger.w(TAG, "unKnown action:" + intent.getAction());
            return;
        }

        String key = IntentExtraUtils.getStringExtra(intent, "key");
        int enable = IntentExtraUtils.getIntExtra(intent, "enable", INVALID_VALUE);
        int type = IntentExtraUtils.getIntExtra(intent, "type", INVALID_VALUE);
        // The relay runs before the enable/type check, so it still happens when those extras are
        // missing. setPackage changes the received intent itself, which is left aimed at the
        // second package afterwards.
        if (TextUtils.equals(key, "comm_enable_1")) {
            intent.setPackage("com.huawei.recsys");
            context.sendBroadcast(intent);
            intent.setPackage("com.huawei.contentsensor");
            context.sendBroadcast(intent);
        }
        if (type == INVALID_VALUE || enable == INVALID_VALUE) {
            Logger.w(TAG, "type or enable is invalid, ignore");
            return;
        }

        // For example, enable 1 and type 1 give oper "on" and the body {"oper":"on","type":1}; any
        // other enable value gives "off".
        String oper = HiActionUtil.getOper(enable);
        String info = HiActionUtil.getDisableInfo(oper, type);
        if (!NetworkUtil.isNetworkAvailable(context)) {
            Logger.w(TAG, "network is unavailable, save settings");
            HiActionSettings.setProperty(context,
                    "disable_server_cache",
                    HiActionSettings.getSettingBody(context,
                            info, "disable_server_cache"));
            return;
        } else {
            ServiceTypeUtil.uploadDisableStateServer(context, info);
        }
    }
}
