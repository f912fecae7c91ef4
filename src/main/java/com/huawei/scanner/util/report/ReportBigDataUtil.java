/*
 * Holds shared report state in static fields and builds analytics events from it. Each report
 * collects the entrance, mode, orientation and result values into a JSONObject for BasicReporter,
 * or into an ordered string map for the HiAnalyticsReporterManager looked up through Koin. Setters
 * store values such as the entrance, scan type, pending flag and translate orientation, which the
 * getters and reports read back later. reportEntrance, reportHivoiceEntrance and reportLaunchTime
 * use the static context, so setContext must run before them. Several reports fall back to
 * "qr_code" when the current mode name is empty.
 */
package com.huawei.scanner.util.report;

import android.content.Context;
import android.content.res.Configuration;
import android.os.SystemClock;
import android.text.TextUtils;

import com.huawei.base.log.Logger;
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil;
import com.huawei.scanner.basicmodule.util.activity.OrientationController2;
import com.huawei.scanner.basicmodule.util.opsreport.HiAnalyticsReporterManager;
import com.huawei.scanner.calorie3.KirinCalorieManager;
import com.huawei.scanner.commonutil.ScanConfig;
import com.huawei.scanner.common2.DeviceConfig;
import com.huawei.scanner.privacy.prefs.PreferenceUtil;
import com.huawei.scanner.reporting.BasicReporter;
import com.huawei.scanner.reporting.ReportParams;
import com.huawei.scanner.hivisioncommon.mode.ModeNameManager;
import org.koin.java.KoinJavaComponent;

import java.util.LinkedHashMap;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The report util class of big data.
 */
public class ReportBigDataUtil {
    private static final String TAG = "ReportBigDataUtil";

    /**
     * Written only by setPendingFlag and read by isPendingFlag. It is false until first set.
     */
    private static boolean pendingFlag;

    /**
     * Set by setContext. It is null until then, and reportEntrance dereferences it directly.
     */
    private static Context context;

    private static String entranceName;

    private static int scanTypeCode;

    /**
     * Created lazily on the first setShoppingRecValue call and then kept and added to for the life
     * of the class.
     */
    private static JSONObject shoppingRecJson;
    private static String scanEntrance;
    private static String defaultScanMode = "qr_code";
    /**
     * Remembers across calls whether reportNormalClickArLabel has already run, which decides its
     * "first" versus "switch" moment.
     */
    private static boolean arLabelReported;

    /**
     * Holds "transverse" or "vertical" once setTranslateOrientation has run.
     * getTranslateOrientation supplies "vertical" while it is unset.
     */
    private static String translateOrientation;
    private static String modeKey = "mode";
    private static String deeplinkPrefix = "deeplink_";

    /**
     * The report menu trigger.
     *
     * @param entrance The entrance.
     */
    public static void setScanEntrance(String entrance) {
        scanEntrance = entrance;
    }

    /**
     * Report big data the entrance of scan lens.
     *
     * @param source the entrance flag.
     * @param pendingWithKeyguard pendingWithKeyguard
     * @param scanCategory the scan category.
     * @param deeplink the deeplink, may be empty.
     */
    public static void reportEntrance(String source, Boolean pendingWithKeyguard, String scanCategory, String deeplink) {
        Logger.logDebug(TAG, "reportEntrance packageName:" + source + " deeplink:" + deeplink);
        String padMode = "vertical";
        // Orientation is read from the current context configuration at report time, so landscape
        // gives "transverse" and anything else "vertical".
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            padMode = "transverse";
        }
        if (TextUtils.isEmpty(source)) {
            source = "unknown";
        }
        // An empty deeplink is reported as "", and otherwise it gets the prefix, so "abc" becomes
        // "deeplink_abc".
        if (TextUtils.isEmpty(deeplink)) {
            deeplink = "";
        } else {
            deeplink = deeplinkPrefix.concat(deeplink);
        }
        try {
            JSONObject object = new JSONObject();
            // Both branches send the same event id through reportCommonWithJson. Only the preset
            // branch adds the "unlock" field, which is "no" when entry was pending behind the
            // keyguard.
            if (DeviceConfig.isOptbPreset()) {
                object.put("entrance", source);
                object.put("scanMode", TextUtils.isEmpty(ModeNameManager.getCurrentModeName()) ? defaultScanMode : ModeNameManager.getCurrentModeName());
                object.put("pad_mode", padMode);
                object.put("authorize",
                        PreferenceUtil.isDisclaimerUpToDate() ? "yes" : "no");
                object.put("fold", BasicReporter.isSplitScreen(context));
                object.put("unlock",
                        pendingWithKeyguard ? "no" : "yes");
                object.put("model", scanCategory);
                object.put("deeplink", deeplink);
                BasicReporter.reportCommonWithJson(context, ScanConfig.ReportEventId.HIVISION_ENTRANCE.getCode(), object);
            } else {
                object.put("entrance", source);
                object.put("scanMode", TextUtils.isEmpty(ModeNameManager.getCurrentModeName()) ? defaultScanMode : ModeNameManager.getCurrentModeName());
                object.put("pad_mode", padMode);
                object.put("authorize",
                        PreferenceUtil.isDisclaimerUpToDate() ? "yes" : "no");
                object.put("fold", BasicReporter.isSplitScreen(context));
                object.put("model", scanCategory);
                object.put("deeplink", deeplink);
                BasicReporter.reportCommonWithJson(context, ScanConfig.ReportEventId.HIVISION_ENTRANCE.getCode(), object);
            }
        } catch (JSONException e) {
            Logger.logInfo(TAG, "reportEntrance JSONException");
        }
        // A second, authorize-specific event is sent through reportEventWithJson only when the
        // disclaimer is current. In that case one entrance call produces two reports.
        if (PreferenceUtil.isDisclaimerUpToDate()) {
            try {
                JSONObject object = new JSONObject();
                object.put("entrance", source);
                object.put("scanMode", TextUtils.isEmpty(ModeNameManager.getCurrentModeName()) ? defaultScanMode : ModeNameManager.getCurrentModeName());
                object.put("pad_mode", padMode);
                object.put("fold", BasicReporter.isSplitScreen(context));
                object.put("unlock", pendingWithKeyguard ? "no" : "yes");
                object.put("model", scanCategory);
                object.put("deeplink", deeplink);
                BasicReporter.reportEventWithJson(context, ScanConfig.ReportEventId.HIVISION_ENTRANCE_AUTHORIZE.getCode(),
                        object);
            } catch (JSONException e) {
                Logger.logInfo(TAG, "isDisclaimerConfirmed JSONException");
            }
        }
    }

    /**
     * On preset devices the event carries the trigger and goes through reportEventWithJson.
     * Otherwise only scanMode is sent, through reportCommonWithJson, and the trigger is dropped.
     */
    public static void reportHivoiceEntrance(String trigger) {
        Logger.logDebug(TAG, "reportHivoiceEntrance");
        if (DeviceConfig.isOptbPreset()) {
            try {
                JSONObject object = new JSONObject();
                object.put("scanMode", TextUtils.isEmpty(ModeNameManager.getCurrentModeName()) ? defaultScanMode : ModeNameManager.getCurrentModeName());
                object.put("trigger", trigger);
                BasicReporter.reportEventWithJson(context, ScanConfig.ReportEventId.HIVOICE_MODE_ENTRANCE.getCode(), object);
            } catch (JSONException e) {
                Logger.logInfo(TAG, "reportHivoiceEntrance JSONException");
            }
        } else {
            try {
                JSONObject object = new JSONObject();
                object.put("scanMode", TextUtils.isEmpty(ModeNameManager.getCurrentModeName()) ? defaultScanMode : ModeNameManager.getCurrentModeName());
                BasicReporter.reportCommonWithJson(context, ScanConfig.ReportEventId.HIVOICE_MODE_ENTRANCE.getCode(), object);
            } catch (JSONException e) {
                Logger.logInfo(TAG, "reportHivoiceEntrance JSONException");
            }
        }
    }

    /**
     * Report big data the scan result of identifyResult.
     *
     * @param resultType The identifyResult.
     * @param showStartTime The show startTime
     * @param showDurationTime The show duration time
     */
    public static void reportScanResult(int resultType, long showStartTime, long showDurationTime) {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        // The insertion order of the LinkedHashMap is the field order handed to reportEventMsg.
        // Both result and detailResult carry the same resultType.
        map.put("entrance", TextUtils.isEmpty(scanEntrance) ? "unknown" : scanEntrance);
        // Unlike the JSON reports, this passes the current mode name without the "qr_code"
        // fallback.
        map.put("scanMode", ModeNameManager.getCurrentModeName());
        map.put("startTime", String.valueOf(showStartTime));
        map.put("runTime", String.valueOf(showDurationTime));
        map.put("result", String.valueOf(resultType));
        map.put("detailResult", String.valueOf(resultType));
        ((HiAnalyticsReporterManager) KoinJavaComponent.get(HiAnalyticsReporterManager.class)).reportEventMsg("710001",
                map);
    }

    /**
     * Report big data time from launch start to lens init finish of first time.
     *
     * @param time launch start to activity lifecycle onCreate.
     */
    public static void reportLaunchTime(long time) {
        try {
            JSONObject object = new JSONObject();
            object.put("launchTime", time);
            // Sent with the literal event id 20 rather than a ScanConfig id.
            BasicReporter.reportEventWithJson(context, 20, object);
        } catch (JSONException e) {
            Logger.logInfo(TAG, "reportLaunchTime JSONException");
        }
        Logger.logDebug(TAG, "reportLaunchTime-time:" + time);
    }

    /**
     * Report big data the scan finish big data.
     *
     * @param preProcessResult preProcessResult.
     */
    public static void reportScanFinish(int preProcessResult) {
        // The trace id normally ties this event to the entry tag. It is replaced by a fresh random
        // UUID when the Kirin path is preferred or the preprocess result is -1.
        String traceId = BaseAppUtil.getEntryTag();
        if (KirinCalorieManager.getInstance().isPreferredKirin() || preProcessResult == -1) {
            traceId = UUID.randomUUID().toString();
        }
        String captureType = KirinCalorieManager.getInstance().isPreferredKirin() ? "haisi" : "jianyue";
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("traceID", traceId);
        map.put("source", captureType);
        map.put("startTime", String.valueOf(ReportParams.getLoadingTime()));
        // runTime is the wall-clock time since ReportParams' loading time. Both values come from
        // the same stored timestamp, so startTime plus runTime is roughly now.
        map.put("runTime", String.valueOf(System.currentTimeMillis() - ReportParams.getLoadingTime()));
        map.put("result", String.valueOf(preProcessResult));
        map.put("detailResult", String.valueOf(preProcessResult));
        ((HiAnalyticsReporterManager) KoinJavaComponent.get(HiAnalyticsReporterManager.class)).reportEventMsg("710005",
                map);
    }

    /**
     * Get scan type code.
     *
     * @return scan type code
     */
    public static int getScanTypeCode() {
        return scanTypeCode;
    }

    /**
     * Get scan mode for report
     *
     * @return scan mode
     */
    public static String getScanModeForReport() {
        // Picture mode is checked before camera mode. "normal" is renamed "ar_normal", and hitouch
        // overrides everything, so picture mode with hitouch reports "hitouch". In live mode a
        // current name of "normal" reports "ar_normal".
        String scanMode;
        if (BasicReporter.isPicMode()) {
            scanMode = "pic_normal";
        } else if (BasicReporter.isCameraMode()) {
            scanMode = "camera_normal";
        } else {
            scanMode = ModeNameManager.getCurrentModeName();
        }
        if ("normal".equals(scanMode)) {
            scanMode = "ar_normal";
        }
        if (BasicReporter.isHitouchMode()) {
            scanMode = "hitouch";
        }
        return scanMode;
    }

    public static void reportArTranslateResult(int originLanguage, int targetLanguage, int resultCode) {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        // Each AR translate report gets its own random trace id and an empty runTime, unlike the
        // camera variant, which uses the entry tag.
        map.put("traceID", UUID.randomUUID().toString());
        map.put("transMode", "AR");
        map.put("runTime", "");
        map.put("originLang", String.valueOf(originLanguage));
        map.put("targetLang", String.valueOf(targetLanguage));
        map.put("result", String.valueOf(resultCode));
        map.put("detailResult", String.valueOf(resultCode));
        ((HiAnalyticsReporterManager) KoinJavaComponent.get(HiAnalyticsReporterManager.class)).reportEventMsg("710003",
                map);
    }

    /**
     * Get scan entrance name for report
     *
     * @return scan entrance
     */
    public static String getEntranceName() {
        return entranceName;
    }

    /**
     * When normal mode detects arlabel&text, report click to enter.
     *
     * @param isObjectOrText isObjectOrText text_ar or item_ar.
     * @param packageName packageName
     */
    public static void reportNormalClickArLabel(boolean isObjectOrText, String packageName) {
        // The first call in the class's lifetime reports "first", and every later call reports
        // "switch", because the flag is never reset.
        String moment = arLabelReported ? "switch" : "first";
        arLabelReported = true;
        String type = isObjectOrText ? "object" : "text";
        try {
            JSONObject object = new JSONObject();
            object.put("type", type);
            object.put("mode", ReportBigDataUtil.getScanModeForReport());
            object.put("moment", moment);
            object.put("content", packageName);
            BasicReporter.reportEventWithJson(BaseAppUtil.getAppContext(), ScanConfig.ReportEventId.NORMAL_CLICK_AR_LABEL.getCode(), object);
        } catch (JSONException e) {
            Logger.logInfo(TAG, "reportNormalClickArLabel JSONException");
        }
    }

    public static boolean isPendingFlag() {
        return pendingFlag;
    }

    /**
     * Set scan entrance name for report
     *
     * @param name scan entrance name
     */
    public static void setEntranceName(String name) {
        entranceName = name;
    }

    public static String getTranslateOrientation() {
        // An empty or unset value falls back to "vertical", so callers always get a non-empty
        // string.
        if (!TextUtils.isEmpty(translateOrientation)) {
            Logger.logInfo(TAG, "getTranslateOrientation: " + translateOrientation);
            return translateOrientation;
        }
        return "vertical";
    }

    public static void reportCameraTranslateResult(long startTime, int resultCode) {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("traceID", BaseAppUtil.getEntryTag());
        map.put("transMode", "camera");
        map.put("startTime", String.valueOf(startTime));
        // runTime is measured against SystemClock.currentThreadTimeMillis, so startTime must come
        // from the same clock for the difference to mean anything.
        map.put("runTime", String.valueOf(SystemClock.currentThreadTimeMillis() - startTime));
        map.put("originLang",
                String.valueOf(PreferenceUtil.readInt("ar_translate_origin_language", 0)));
        map.put("targetLang",
                String.valueOf(PreferenceUtil.readInt("ar_translate_target_language", 0) + 1));
        map.put("result", String.valueOf(resultCode));
        map.put("detailResult", String.valueOf(resultCode));
        ((HiAnalyticsReporterManager) KoinJavaComponent.get(HiAnalyticsReporterManager.class)).reportEventMsg("710003",
                map);
    }

    /**
     * Set scan type code.
     *
     * @param scanCode scan type code
     */
    public static void setScanTypeCode(int scanCode) {
        scanTypeCode = scanCode;
    }

    /**
     * Set pending flag
     *
     * @param state pending boolean
     */
    public static void setPendingFlag(boolean state) {
        pendingFlag = state;
    }

    /**
     * Set shopping value for report shopping usage report
     *
     * @param key scan entrance name
     * @param object shopping report value
     */
    public static void setShoppingRecValue(String key, Object object) {
        Logger.logDebug(TAG, "key:" + key + " value:" + object);
        // The mode code is seeded once, when the object is first created: 1 for lens, 3 for
        // picture, 2 for camera and 0 otherwise, plus "adjust" set to 0. Consuming lens mode also
        // clears BasicReporter's lens flag.
        if (shoppingRecJson == null) {
            shoppingRecJson = new JSONObject();
            try {
                if (BasicReporter.isLensMode()) {
                    shoppingRecJson.put(modeKey, 1);
                    BasicReporter.setLensMode(false);
                } else if (BasicReporter.isPicMode()) {
                    shoppingRecJson.put(modeKey, 3);
                } else if (BasicReporter.isCameraMode()) {
                    shoppingRecJson.put(modeKey, 2);
                } else {
                    shoppingRecJson.put(modeKey, 0);
                }
                shoppingRecJson.put("adjust", 0);
            } catch (JSONException e) {
                Logger.logError(TAG, "setShoppingRecJsonValue:" + e.getMessage());
            }
        }
        try {
            // Later calls with the same key overwrite the earlier value. With org.json a null
            // value removes the key instead.
            shoppingRecJson.put(key, object);
        } catch (JSONException e) {
            Logger.logError(TAG, "setShoppingRecJsonValue:" + e.getMessage());
        }
    }

    /**
     * Does nothing.
     *
     * @param value ignored
     */
    public static void setUnused(boolean value) {
    }

    public static void setTranslateOrientation(int value) {
        // The rotation is first mapped to an orientation code. Codes 2 and 3 are stored as
        // "transverse", and every other code as "vertical".
        int orientation = OrientationController2.mapRotationToOrientation(value);
        if (orientation == 2 || orientation == 3) {
            translateOrientation = "transverse";
        } else {
            translateOrientation = "vertical";
        }
    }

    public static void setContext(Context activityContext) {
        // Kept statically and shared by every later report that reads the context field, until it
        // is replaced by another call.
        context = activityContext;
    }
}
