/*
 * Sends analytics events for the e-ink text translation screen, but only on devices where
 * ProductUtils reports an e-ink screen. Each report method builds a JSON payload from its
 * arguments plus the mutable from and type fields, and usually the current session id from
 * SessionHolder, then hands it to BasicReporter with a fixed numeric event id. Callers must set
 * from, and where needed type, before reporting. Otherwise those keys carry their empty defaults.
 * The startTranslateTime field is only storage: callers write it and later read it back to work
 * out residence times themselves.
 */
package com.huawei.hitouch.texttranslate.eink

import android.text.TextUtils
import com.huawei.base.report.SessionHolder
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.common2.ProductUtils
import com.huawei.scanner.reporting.BasicReporter
import org.json.JSONObject
import org.koin.core.component.KoinComponent

/**
 * One instance holds per-screen state (from, type, startTranslateTime) that later report calls
 * read. Values set on it therefore affect every later event sent through that instance.
 */
class EinkTranslateReporter : KoinComponent {

    /**
     * Epoch milliseconds written and read by callers. No method here reads it. While it is still
     * 0, any difference computed from it equals the full current clock value.
     */
    var startTranslateTime: Long = 0

    /**
     * Sent under the key "from" in session-scoped events and under "source" in the start-activity
     * events. It stays empty until a caller assigns it.
     */
    var from: String = ""
    /**
     * Only the result-appear and copy events send this field. It goes out as an empty string
     * unless a caller assigns it first.
     */
    var type: String = ""

    /**
     * The session id is read at call time, so the caller should create one first. The fragment
     * does this in onCreateView.
     */
    fun reportStartEinkTranslate() {
        if (isEinkProduct) {
            val context = BaseAppUtil.getAppContext()
            val data = JSONObject()
            data.put("sessionID", SessionHolder.getSessionId())
            data.put("from", from)
            BasicReporter.reportEventWithJson(context, START_EINK_TRANSLATE, data)
        }
    }

    fun reportEinkTranslateSwitchSpinner(originalLanguage: String, targetLanguage: String,
                                         switchWay: String) {
        if (isEinkProduct) {
            // Empty switchWay and the exact string "switch" are not reported. For example, "click"
            // sends an event, while "switch" and "" send nothing. The comparison is
            // case-sensitive.
            if (!TextUtils.isEmpty(switchWay) && switchWay != "switch") {
                val context = BaseAppUtil.getAppContext()
                val data = JSONObject()
                data.put("sessionID", SessionHolder.getSessionId())
                data.put("original_language", originalLanguage)
                data.put("target_language", targetLanguage)
                data.put("from", from)
                BasicReporter.reportEventWithJson(context, EINK_TRANSLATE_SWITCH_SPINNER, data)
            }
        }
    }

    /**
     * All values pass through unchanged as strings, including loadingTime under the key
     * "loadingtime". The payload combines the from and type fields with the per-call arguments.
     */
    fun reportEinkTranslateResultAppear(originalLanguage: String, targetLanguage: String,
                                        result: String, reason: String, loadingTime: String) {
        if (isEinkProduct) {
            val context = BaseAppUtil.getAppContext()
            val data = JSONObject()
            data.put("sessionID", SessionHolder.getSessionId())
            data.put("original_language", originalLanguage)
            data.put("target_language", targetLanguage)
            data.put("from", from)
            data.put("type", type)
            data.put("result", result)
            data.put("reason", reason)
            data.put("loadingtime", loadingTime)
            BasicReporter.reportEventWithJson(context, EINK_TRANSLATE_RESULT_APPEAR, data)
        }
    }

    /**
     * This payload carries only the session id and content, with no from or type.
     */
    fun reportEinkTranslateClear(content: String) {
        if (isEinkProduct) {
            val context = BaseAppUtil.getAppContext()
            val data = JSONObject()
            data.put("sessionID", SessionHolder.getSessionId())
            data.put("content", content)
            BasicReporter.reportEventWithJson(context, EINK_TRANSLATE_CLEAR, data)
        }
    }

    fun reportCopyEinkTranslateResult(originalLanguage: String, targetLanguage: String) {
        if (isEinkProduct) {
            val context = BaseAppUtil.getAppContext()
            val data = JSONObject()
            data.put("sessionID", SessionHolder.getSessionId())
            data.put("original_language", originalLanguage)
            data.put("target_language", targetLanguage)
            data.put("from", from)
            data.put("type", type)
            BasicReporter.reportEventWithJson(context, COPY_EINK_TRANSLATE_RESULT, data)
        }
    }

    /**
     * The type parameter shadows the field, so "type" here is the argument, not the stored field.
     * This event has no session id, and from is sent as "source".
     */
    fun reportTranslateStartActivityClick(residenceTime: String, type: String) {
        if (!isEinkProduct) {
            return
        }
        val context = BaseAppUtil.getAppContext()
        val data = JSONObject()
        data.put("source", from)
        data.put("residencetime", residenceTime)
        data.put("type", type)
        data.put(
            "page_content",
            "trans"
        )
        BasicReporter.reportEventWithJson(
            context,
            EINK_TRANSLATE_START_ACTIVITY_CLICK,
            data
        )
    }

    /**
     * Like the click event, this has no session id and uses the key "source" for from, with a
     * fixed page_content of "trans".
     */
    fun reportTranslateStartActivityAppear() {
        if (!isEinkProduct) {
            return
        }
        val context = BaseAppUtil.getAppContext()
        val data = JSONObject()
        data.put("source", from)
        data.put(
            "page_content",
            "trans"
        )
        BasicReporter.reportEventWithJson(
            context,
            EINK_TRANSLATE_START_ACTIVITY_APPEAR, data
        )
    }

    fun reportTranslateStopServiceButtonDialogClick(operation: String) {
        if (!isEinkProduct) return
        val context = BaseAppUtil.getAppContext()
        val data = JSONObject()
        data.put("operation", operation)
        BasicReporter.reportEventWithJson(context, EINK_TRANSLATE_STOP_SERVICE_BUTTON_DIALOG_CLICK, data)
    }

    /**
     * This event has no payload and is sent through reportEvent instead of reportEventWithJson.
     */
    fun reportTranslateStopServiceButtonClick() {
        if (!isEinkProduct) return
        val context = BaseAppUtil.getAppContext()
        BasicReporter.reportEvent(context, EINK_TRANSLATE_STOP_SERVICE_BUTTON_CLICK)
    }

    fun reportTranslateStartAboutActivity() {
        if (!isEinkProduct) return
        val context = BaseAppUtil.getAppContext()
        BasicReporter.reportEvent(context, EINK_TRANSLATE_ABOUT_ACTIVITY)
    }

    fun reportTranslatePrivacyClick(source: String) {
        if (!isEinkProduct) return
        val context = BaseAppUtil.getAppContext()
        val data = JSONObject()
        data.put("source", source)
        BasicReporter.reportEventWithJson(context, EINK_TRANSLATE_PRIVACY_CLICK, data)
    }

    /**
     * residenceTime is whatever string the caller computed. The fragment derives it from
     * startTranslateTime in onPause.
     */
    fun reportTranslateExit(residenceTime: String) {
        if (!isEinkProduct) return
        val context = BaseAppUtil.getAppContext()
        val data = JSONObject()
        data.put("sessionID", SessionHolder.getSessionId())
        data.put("residencetime", residenceTime)
        data.put("from", from)
        BasicReporter.reportEventWithJson(context, EINK_TRANSLATE_EXIT, data)
    }

    fun reportTranslateClickMore(source: String) {
        if (!isEinkProduct) return
        val context = BaseAppUtil.getAppContext()
        val data = JSONObject()
        data.put("source", source)
        BasicReporter.reportEventWithJson(context, EINK_TRANSLATE_CLICK_MORE, data)
    }
    /**
     * This has the same payload shape as reportTranslatePrivacyClick but a separate event id.
     */
    fun reportTranslateClickConsumer(source: String) {
        if (!isEinkProduct) return
        val context = BaseAppUtil.getAppContext()
        val data = JSONObject()
        data.put("source", source)
        BasicReporter.reportEventWithJson(context, EINK_TRANSLATE_PRIVACY_CLICK_CONSUMER, data)
    }
    /**
     * Each report method uses exactly one of these distinct ids, numbered 5001 to 5014.
     */
    companion object {
        private const val START_EINK_TRANSLATE = 5001
        private const val EINK_TRANSLATE_CLEAR = 5002
        private const val EINK_TRANSLATE_RESULT_APPEAR = 5003
        private const val EINK_TRANSLATE_SWITCH_SPINNER = 5004
        private const val COPY_EINK_TRANSLATE_RESULT = 5005
        private const val EINK_TRANSLATE_EXIT = 5006
        private const val EINK_TRANSLATE_START_ACTIVITY_APPEAR = 5007
        private const val EINK_TRANSLATE_START_ACTIVITY_CLICK = 5008
        private const val EINK_TRANSLATE_ABOUT_ACTIVITY = 5009
        private const val EINK_TRANSLATE_STOP_SERVICE_BUTTON_CLICK = 5010
        private const val EINK_TRANSLATE_STOP_SERVICE_BUTTON_DIALOG_CLICK = 5011
        private const val EINK_TRANSLATE_PRIVACY_CLICK = 5012
        private const val EINK_TRANSLATE_CLICK_MORE = 5013
        private const val EINK_TRANSLATE_PRIVACY_CLICK_CONSUMER = 5014
    }

    /**
     * This is evaluated once, on the first report call, and cached for the instance's lifetime.
     * Every public report method returns without sending anything when it is false.
     */
    private val isEinkProduct by lazy { ProductUtils.isEinkScreen() }
}
