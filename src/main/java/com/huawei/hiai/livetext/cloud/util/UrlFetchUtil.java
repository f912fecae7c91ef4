/*
 * Builds the server endpoint by resolving a host name through GrsProcess and wrapping it in a
 * fixed https prefix and API path, caching the result in static fields. getServerUrl asks
 * isNeedServer whether to resolve again. That happens when no host is cached, or when isTimeUp
 * finds that TIME_UP milliseconds have passed since the previous call.
 */
package com.huawei.hiai.livetext.cloud.util;

import android.text.TextUtils;

import com.huawei.hiai.livetext.cloud.exception.CloudErrorException;
import com.huawei.hiai.ocrcommon.grs.GrsProcess;
import com.huawei.hiai.ocrcommon.logs.ArTranslateLog;
import com.huawei.hiai.ocrcommon.utils.EnvironmentUtil;

/**
 * UrlFetchUtil
 */
public class UrlFetchUtil {
    private static final String SERVER_PREFIX_URL = "https://";

    private static final String SERVICE_NAME = "com.huawei.scanner";

    // hivision application name for grs
    private static final String APP_NAME_HIVISION = "hivision";

    private static final String SERVER_POSTFIX_URL = "/hivision/api/ability/inputMethodByCamera";

    private static final String SERVICE_KEY = "SHOPTEST";

    // 3 mins
    private static final long TIME_UP = 180000;

    private static final String TAG = "UrlFetchUtil";

    private static String sServerUrl;

    private static String sCurHostName;

    private static long sLastTime = 0;

    /**
     * get server url
     *
     * @return String
     * @throws CloudErrorException exception
     */
    public static String getServerUrl() throws CloudErrorException {
        if (isNeedServer()) {
            sCurHostName = GrsProcess.grsSynProcess(EnvironmentUtil.getAppContext(), SERVICE_NAME, SERVICE_KEY,
                APP_NAME_HIVISION);
            // On an empty lookup the exception leaves sCurHostName empty and sLastTime unchanged,
            // so the next call retries the lookup.
            if (TextUtils.isEmpty(sCurHostName)) {
                throw new CloudErrorException(CloudErrorException.ReturnCode.GRS_DATA_NULL, "sCurHostName is null.");
            }
            sServerUrl = SERVER_PREFIX_URL + sCurHostName + SERVER_POSTFIX_URL;
        }

        // The timestamp is refreshed on every successful call, cached or not, so the window
        // slides: calls at 0 s, 120 s and 240 s are never 180 s apart and keep the same host.
        sLastTime = System.currentTimeMillis();
        return sServerUrl;
    }

    private static boolean isNeedServer() {
        if (TextUtils.isEmpty(sCurHostName)) {
            ArTranslateLog.info(TAG, "isNeedServer check : sCurHostName is null");
            return true;
        }

        if (isTimeUp()) {
            ArTranslateLog.info(TAG, "Timeup");
            return true;
        }

        return false;
    }

    private static boolean isTimeUp() {
        long currentTime = System.currentTimeMillis();
        // abs makes a clock set backwards count as elapsed time too, so a jump back of 180 s or
        // more also forces a lookup.
        long diff = Math.abs(currentTime - sLastTime);
        return diff >= TIME_UP;
    }
}
