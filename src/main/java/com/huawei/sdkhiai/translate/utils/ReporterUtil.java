/*
 * Holds the names of translation SDK interface types and hands a ReportData record of one call to
 * the report instrument from ReportInstrumentFactory. Callers fill a ReportData through its
 * setters and pass it to report. report adds the application context from ATConfig and the fixed
 * category "translation". ReportData has no validation, so an unset number stays 0 and an unset
 * string stays null.
 */
package com.huawei.sdkhiai.translate.utils;

import com.huawei.sdkhiai.translate.report.ReportInstrumentFactory;

public final class ReporterUtil {

    public static final String INTERFACE_TYPE_TRANSLATION_INIT = "init";

    public static final String INTERFACE_TYPE_TRANSLATION_DESTROY = "destroy";

    public static final String INTERFACE_TYPE_TRANSLATION_TEXT = "translationText";

    public static final String INTERFACE_TYPE_TRANSLATION_VOICE = "translationVoice";

    public static final String INTERFACE_TYPE_LANGUAGE_DETECT = "detect";

    public static final String INTERFACE_TYPE_TTS_REQUEST = "tts";

    public static final String INTERFACE_TYPE_SUPPORT_TEXT = "supportText";

    public static final String INTERFACE_TYPE_SUPPORT_VOICE = "supportVoice";

    public static final String INTERFACE_TYPE_SUPPORT_TTS = "supportTTS";

    private static final String TAG = "ReporterUtil";

    /**
     * Static-only holder: the private constructor keeps it from being instantiated.
     */
    private ReporterUtil() {
    }

    /**
     * Runs on the caller's thread. data must not be null, because its event id is read here, and
     * the same object is then passed on as the payload.
     */
    public static void report(ReportData data) {
        SDKNmtLog.debug(TAG, "report data to server");
        ReportInstrumentFactory.getReportInstrument()
                .onInterfaceReport(ATConfig.getAppContext(), data.getEventId(),
                        "translation", data);
    }

    /**
     * Mutable record of one interface call: event id, client, interface name, duration, error
     * code, and the caller's uid and pid. None of these values is checked or defaulted.
     */
    public static class ReportData {
        private String eventId;

        private String client;

        private String interfaceName;

        private long duration;

        private int errorCode;

        private int uid;

        private int pid;

        public String getEventId() {
            return eventId;
        }

        public void setEventId(String eventId) {
            this.eventId = eventId;
        }

        public String getClient() {
            return client;
        }

        public void setClient(String client) {
            this.client = client;
        }

        public String getInterfaceName() {
            return interfaceName;
        }

        public void setInterfaceName(String interfaceName) {
            this.interfaceName = interfaceName;
        }

        public long getDuration() {
            return duration;
        }

        public void setDuration(long duration) {
            this.duration = duration;
        }

        public int getErrorCode() {
            return errorCode;
        }

        public void setErrorCode(int errorCode) {
            this.errorCode = errorCode;
        }

        public int getUid() {
            return uid;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }

        public int getPid() {
            return pid;
        }

        public void setPid(int pid) {
            this.pid = pid;
        }
    }
}
