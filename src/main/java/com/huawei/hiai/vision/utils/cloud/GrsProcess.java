package com.huawei.hiai.vision.utils.cloud;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hiai.vision.utils.ArTranslateLog;

/**
 * This is public grs interface class. Recommended usage:
 * step1: reg GrsInterface callback fist, if you want to get url asyn
 * step2: grsAsynProcess
 * step3: grsSynProcess
 * step4: unReg GrsInterface callback when it is useless
 */
public class GrsProcess {

    /**
     * Area markers are matched as substrings by printUrlInfo, in the order they are checked there.
     */
    private final static String TAG = "GrsProcess";

    /**
     * the European area.
     */
    private static final String AREA_EUROPE = "dre";

    /**
     * the AFILA area.
     */
    private static final String AREA_AFILA = "dra";

    /**
     * the Chinese area
     */
    private static final String AREA_CHINA = "drcn";

    /**
     * the Test area
     */
    private static final String AREA_TEST = "test";

    private GrsProcess() {
    }

    /**
     * register Grs Result call back
     *
     * @param grsInterface grsInterface
     */
    public static void regGrsResultCallBack(GrsInterface grsInterface) {
        // Hands the callback to GrsSdkApi; passing null, as unRegGrsResultCallBack does, clears
        // it.
        GrsSdkApi.setGrsInterface(grsInterface);
    }

    /**
     * UnReg Grs Result call back
     */
    public static void unRegGrsResultCallBack() {
        GrsSdkApi.setGrsInterface(null);
    }

    /**
     * get urls from Grs asynchronous
     *
     * @param context     context
     * @param grsBaseUrl  grs base url
     * @param countryCode country code
     */
    public static void grsAsynProcess(Context context, String grsBaseUrl, String countryCode) {
        ArTranslateLog.info(TAG, "grsAsynProcess");
        GrsSdkApi.init(context);
        // No URL comes back from this call; register the callback beforehand so the result has
        // somewhere to go.
        GrsSdkApi.grsQryUrl(grsBaseUrl, countryCode);
    }

    /**
     * get urls from Grs synchronize
     *
     * @param context     context
     * @param grsBaseUrl  grs base url
     * @param countryCode country code
     * @return urls
     */
    public static String grsSynProcess(Context context, String grsBaseUrl, String countryCode) {
        ArTranslateLog.info(TAG, "grsSynProcess");
        GrsSdkApi.init(context);
        String grsUrl = GrsSdkApi.grsGetUrl(grsBaseUrl, countryCode);
        // A null or empty URL gets exactly one retry, after init and grsClear; no further attempt
        // follows.
        if (TextUtils.isEmpty(grsUrl)) {
            ArTranslateLog.error(TAG, "grs url invalid!, begin to forceExpire");
            GrsSdkApi.init(context);
            GrsSdkApi.grsClear();
            grsUrl = GrsSdkApi.grsGetUrl(grsBaseUrl, countryCode);
        }
        printUrlInfo(grsUrl);
        ArTranslateLog.info(TAG, "grsSynProcess ok");
        // May still be null or empty if the retry also failed; callers must check.
        return grsUrl;
    }

    /**
     * Only logs. Checks run in order and the first substring match wins, so a URL holding several
     * markers logs only the earliest.
     */
    private static void printUrlInfo(String grsUrl) {
        if (TextUtils.isEmpty(grsUrl)) {
            ArTranslateLog.error(TAG, "grs url invalid!");
            return;
        }
        if (grsUrl.contains(AREA_EUROPE)) {
            ArTranslateLog.info(TAG, "grs url is in Europe!");
            return;
        }
        if (grsUrl.contains(AREA_AFILA)) {
            ArTranslateLog.info(TAG, "grs url is in AFILA");
            return;
        }
        if (grsUrl.contains(AREA_CHINA)) {
            ArTranslateLog.info(TAG, "grs url is in China");
        } else if (grsUrl.contains(AREA_TEST)) {
            ArTranslateLog.info(TAG, "grs url is in test area!");
        }
    }
}
