/*
 * Turns translation outcomes into ordered string maps and hands them to the report instrument,
 * with event code 030001 for voice and 030002 for text. Each builder adds the translation type
 * and, where known, the server URL and calling package. It then adds either success details with
 * result 1 or just result 0. Every map that is reported ends with detailResult holding the raw
 * error code. report is the single exit point and drops a null map, and LinkedHashMap keeps the
 * fields in insertion order.
 */
package com.huawei.sdkhiai.translate.utils;

import com.huawei.sdkhiai.translate.bean.OriTextBean;
import com.huawei.sdkhiai.translate.bigreport.DOriginInfo;
import com.huawei.sdkhiai.translate.cloud.request.TranslationRequest;
import com.huawei.sdkhiai.translate.cloud.response.SpeechTranslationResponse;
import com.huawei.sdkhiai.translate.cloud.response.TranslationResponse;
import com.huawei.sdkhiai.translate.report.ReportInstrumentFactory;
import com.huawei.sdkhiai.translate.service.auth.Authentication;
import com.huawei.sdkhiai.translate2.TextTranslationRequest;
import com.huawei.sdkhiai.translate2.TextTranslationResponse;

import java.util.LinkedHashMap;

/**
 * INFO: 运维打点类。
 */
public final class MaintenanceReportUtil {

    public static final String TRANS_TYPE = "transType";

    public static final String TEXT_TRANSLATE_TYPE = "translationText";

    public static final String VOICE_TRANSLATE_TYPE = "translationVoice";

    public static final String SOURCE_LANGUAGE = "sourceLanguage";

    public static final String DEST_LANGURAGE = "destLanguage";

    public static final String UPLOAD_SIZE = "uploadSize";

    private static final String TAG = "MaintenanceReportUtil";

    private MaintenanceReportUtil() {
    }

    /**
     * Forwards the map, wrapped in DOriginInfo, together with the app context and event code. The
     * debug log comes after the forward, so it is written only once onMaintenanceReport returns.
     */
    public static void report(String code, LinkedHashMap<String, String> map) {
        if (map == null) {
            SDKNmtLog.warn(TAG, "big report input map is null");
            return;
        }

        ReportInstrumentFactory.getReportInstrument()
            .onMaintenanceReport(ATConfig.getAppContext(), code, new DOriginInfo(map));
        SDKNmtLog.debug(TAG, "bigDataReport: " + map.toString());
    }

    public static void reportVoiceTranslation(SpeechTranslationResponse response, long startTime, long endTime, long size,
        Authentication authentication) {
        if (response == null) {
            SDKNmtLog.warn(TAG, "reportVoiceTranslation input response is null.");
            return;
        }

        final String voiceTranslationCode = "030001";
        LinkedHashMap<String, String> eventMap = new LinkedHashMap<>();
        eventMap.put(TRANS_TYPE, VOICE_TRANSLATE_TYPE);
        // Server URL and package are added only when both the authentication and its client exist;
        // otherwise the map lacks these keys.
        if (authentication != null && authentication.getTrsClient() != null) {
            String url = authentication.getTrsClient().getUrl(authentication.getTrsClient().getIndex());
            String pkgName = authentication.getTrsClient().getPkgName();
            eventMap.put("serverUrl", url);
            eventMap.put("callPkg", pkgName);
        }

        // 200: 成功
        if (response.getErrorCode() == 200) {
            // A successful response whose final type is not "final" is not reported at all, so
            // only a final result produces a success event, while errors are reported whatever
            // their type.
            if (!response.getFinalType().equals("final")) {
                return;
            }

            eventMap.put(SOURCE_LANGUAGE, response.getOriLanguage());
            eventMap.put(DEST_LANGURAGE, response.getDesLanguage());
            eventMap.put("startTime", String.valueOf(startTime));
            eventMap.put("endTime", String.valueOf(endTime));
            eventMap.put("uploadSize", String.valueOf(size));
            // runTime is the time from the given endTime to now: endTime 5000 and now 5800 give
            // 800.
            eventMap.put("runTime", String.valueOf(System.currentTimeMillis() - endTime));
            eventMap.put("result", String.valueOf(1));
        } else {
            eventMap.put("result", String.valueOf(0));
        }
        eventMap.put("detailResult", String.valueOf(response.getErrorCode()));
        report(voiceTranslationCode, eventMap);
    }

    public static void reportTextTranslation(TextTranslationResponse response, String serverUrl, String callPkg) {
        if (response == null) {
            SDKNmtLog.warn(TAG, "reportTextTranslation input response is null.");
            return;
        }

        final String textTranslationCode = "030002";
        LinkedHashMap<String, String> eventMap = createMapValue(serverUrl, callPkg);
        // 200和119均按成功统计
        if (response.getErrorCode() == 200
            || response.getErrorCode() == 119) {
            // Timing is rebuilt by counting the duration back from now: now 10000 and duration 250
            // give startTime 9750, endTime 10000 and runTime 250.
            long startTime = System.currentTimeMillis() - response.getDuration();
            eventMap.put("startTime", String.valueOf(startTime));
            eventMap.put("endTime", String.valueOf(startTime + response.getDuration()));
            eventMap.put("runTime", String.valueOf(response.getDuration()));
            eventMap.put("result", String.valueOf(1));

            TextTranslationRequest request = response.getRequest();
            if (request != null) {
                eventMap.put(SOURCE_LANGUAGE, request.getOriLanguage());
                eventMap.put(DEST_LANGURAGE, request.getDesLanguage());
                // uploadSize here is the value getOriTextsLength reports, while the
                // TranslationResponse overload counts the characters itself.
                eventMap.put(UPLOAD_SIZE, String.valueOf(request.getOriTextsLength()));
            }
        } else {
            eventMap.put("result", String.valueOf(0));
        }

        eventMap.put("detailResult", String.valueOf(response.getErrorCode()));
        report(textTranslationCode, eventMap);
    }

    public static void reportTextTranslation(TranslationResponse response, String serverUrl, String callPkg) {
        if (response == null) {
            SDKNmtLog.warn(TAG, "reportTextTranslation input response is null.");
            return;
        }

        final String textTranslationCode = "030002";
        LinkedHashMap<String, String> eventMap = createMapValue(serverUrl, callPkg);
        // 200和119均按成功统计
        if (response.getErrorCode() == 200
            || response.getErrorCode() == 119) {
            long startTime = System.currentTimeMillis() - response.getDuration();
            eventMap.put("startTime", String.valueOf(startTime));
            eventMap.put("endTime", String.valueOf(startTime + response.getDuration()));
            eventMap.put("runTime", String.valueOf(response.getDuration()));
            eventMap.put("result", String.valueOf(1));

            TranslationRequest request = response.getRequest();
            // Without a request, success is reported with no language or size fields.
            if (request != null) {
                eventMap.put(SOURCE_LANGUAGE, request.getOriLanguage());
                eventMap.put(DEST_LANGURAGE, request.getDesLanguage());

                // Sums the character lengths of the non-null texts, skipping null beans and null
                // texts: "ab", null and "cde" give 5.
                int size = 0;
                for (OriTextBean bean : request.getOriTexts()) {
                    if (bean == null || bean.getOriText() == null) {
                        continue;
                    }
                    size += bean.getOriText().length();
                }
                eventMap.put(UPLOAD_SIZE, String.valueOf(size));
            }
        } else {
            eventMap.put("result", String.valueOf(0));
        }

        eventMap.put("detailResult", String.valueOf(response.getErrorCode()));
        report(textTranslationCode, eventMap);
    }

    /**
     * Starts a text-translation map with serverUrl and callPkg first. Null arguments are stored as
     * null entries, since LinkedHashMap accepts them.
     */
    public static LinkedHashMap<String, String> createMapValue(String serverUrl, String callPkg) {
        LinkedHashMap<String, String> eventMap = new LinkedHashMap<>();
        eventMap.put("serverUrl", serverUrl);
        eventMap.put("callPkg", callPkg);
        eventMap.put(TRANS_TYPE, TEXT_TRANSLATE_TYPE);
        return eventMap;
    }
}
