/*
 * Builds JSON payloads about model and resource downloads and sends each through
 * BasicReporter.reportCommonWithJson under an event id from the companion object. Each method gets
 * the app context from BaseAppUtil. Every payload except the privacy mosaic one carries the
 * current session id from SessionHolder. Durations are written as strings. The class keeps no
 * state, so its methods can be called in any order.
 */
package com.huawei.hitouch.resourcedownload.reporter

import com.huawei.base.report.SessionHolder
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.basicmodule.util.picture.ScanConfig
import com.huawei.scanner.reporting.BasicReporter
import d.b.source.SourceTypeUtil
import org.koin.core.component.KoinComponent
import org.json.JSONObject

class ResourceDownloadReporter : KoinComponent {
    /**
     * Result and reason are sent as given, unlike reportPageDetectLocalModel, which derives its
     * own reason.
     */
    fun reportIdCardDownloadModel(result: String, reason: String, downloadTime: Long) {
        val context = BaseAppUtil.getAppContext()
        val jsonObject = JSONObject().apply {
            put("sessionID", SessionHolder.getSessionId())
            put("result", result)
            put("reason", reason)
            put("time", downloadTime.toString())
        }
        BasicReporter.reportCommonWithJson(context, IDENTIFY_CARD_MODEL, jsonObject)
    }

    /**
     * A reason is sent only on failure: "failed" with -404 gives "no_network", "failed" with 500
     * gives "others", and any other result gives an empty reason.
     */
    fun reportPageDetectLocalModel(result: String, errorCode: Int, downloadTime: Long) {
        // -404 marks a download that failed for lack of network
        val reason = if (result == FAILED_RESULT) {
            if (errorCode == -404) PAGE_DETECT_NO_NETWORK else PAGE_DETECT_OTHER
        } else {
            ""
        }
        val context = BaseAppUtil.getAppContext()
        val jsonObject = JSONObject().apply {
            put("sessionID", SessionHolder.getSessionId())
            put("result", result)
            put("reason", reason)
            put("time", downloadTime.toString())
        }
        BasicReporter.reportCommonWithJson(context, PAGE_DETECT_LOCAL_MODEL_DOWN_RESULT, jsonObject)
    }

    /**
     * The payload holds only the session id; the outcome is reported separately through
     * reportPageDetectLocalModel.
     */
    fun reportPageDetectLocalModelStartDownload() {
        val context = BaseAppUtil.getAppContext()
        val jsonObject = JSONObject().apply {
            put("sessionID", SessionHolder.getSessionId())
        }
        BasicReporter.reportCommonWithJson(context, PAGE_DETECT_LOCAL_MODEL_START_DOWN, jsonObject)
    }

    fun reportPrivacyDownloadModel(source: String, triggerPackageName: String, downloadTime: Long) {
        // Mode is read from ScanConfig.isEnabled at call time: true gives "long_screenshot", false
        // gives "short_screenshot".
        val mode = if (ScanConfig.isEnabled) "long_screenshot" else "short_screenshot"
        val context = BaseAppUtil.getAppContext()
        val jsonObject = JSONObject().apply {
            put("sessionID", SessionHolder.getSessionId())
            put("source", SourceTypeUtil.toMajorSourceType(source))
            put("source_package", triggerPackageName)
            put("time", downloadTime.toString())
            put("mode", mode)
        }
        BasicReporter.reportCommonWithJson(context, PRIVACY_MODEL_DOWNLOAD_FINISH, jsonObject)
    }

    /**
     * This payload has no session id or time field.
     */
    fun reportPrivacyMosaicResourceDownloadData(scenario: String, result: String, reason: String) {
        val mode = if (ScanConfig.isEnabled) "long_screenshot" else "short_screenshot"
        val context = BaseAppUtil.getAppContext()
        val jsonObject = JSONObject().apply {
            put("scenario", scenario)
            put("result", result)
            put("reason", reason)
            put("mode", mode)
        }
        BasicReporter.reportCommonWithJson(context, PRIVACY_MODEL_DOWNLOAD, jsonObject)
    }

    companion object {
        /**
         * Matched against result by exact, case-sensitive string equality.
         */
        private const val FAILED_RESULT = "failed"
        private const val PAGE_DETECT_NO_NETWORK = "no_network"
        private const val PAGE_DETECT_OTHER = "others"
        /**
         * Event ids passed to BasicReporter; each report method uses a different one.
         */
        private const val IDENTIFY_CARD_MODEL = 435
        private const val PAGE_DETECT_LOCAL_MODEL_START_DOWN = 2901
        private const val PAGE_DETECT_LOCAL_MODEL_DOWN_RESULT = 2902
        private const val PRIVACY_MODEL_DOWNLOAD = 584
        private const val PRIVACY_MODEL_DOWNLOAD_FINISH = 3046
    }
}
