/*
 * Holds the entry point that EnableCardReceiver calls with a disable-state body when the network
 * is available, plus a check of a body against the last stored digest value.
 */
package com.huawei.hitouch.hiactionability.central.util;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.base.log.Logger;
import com.huawei.hitouch.hitouchcommon.common.util.HiTouchEnvironmentUtil;

public class ServiceTypeUtil {
    private static final String TAG = "ServiceTypeUtil";

    private ServiceTypeUtil() {
    }

    /**
     * Uses exact string equality against the stored "comm_enable_2" value, or its default off body
     * when none is stored, so equal JSON with a different key order counts as different.
     */
    private static boolean ignoreUploadServiceType(String info) {
        Logger.d(TAG, "ignoreUploadServiceType, body:" + info);
        String lastValue = ServiceTypeSaveUtil
                .getLastTypeValue(HiTouchEnvironmentUtil.getAppContext(), "comm_enable_2");
        boolean hasSameBody = TextUtils.equals(info, lastValue);
        if (hasSameBody) {
            Logger.d(TAG, "ignoreUploadServiceType, hasSameBody, ignore.");
        }
        return hasSameBody;
    }

    public static void uploadDisableStateServer(Context context, String disableStateInfo) {
        Logger.e(TAG, "uploadDisableStateServer");
    }
}
