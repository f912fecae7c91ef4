// Stand-in for the payment SDK's server-time sync: there is no server, so the sync reports false.
package com.alipay.android.phone.inside.proxy.util;

public class ServerTimeSyncUtil {
    public interface Action {
        void onResult(Object result);
    }

    public static void syncServerTime(Action action) {
        if (action != null) {
            action.onResult(Boolean.FALSE);
        }
    }
}
