/*
 * Builds JSON payloads for text-translation panel analytics and sends each one through
 * BasicReporter.reportEventWithJson with a fixed event id. Callers first feed in state through
 * setters and property setters: languages, request type, dictionary timing, bottom-sheet old and
 * new status, operation type, the divide-card flag and the jump source. Later report calls read
 * that shared mutable state to fill their fields. Status codes 3, 4 and 5 become "full_screen",
 * "half_screen" and "minimum_screen" labels, and codes 1 and 2 are never stored. Only the expand
 * report is sent from a coroutine; every other report sends on the caller's thread.
 */
package com.huawei.hitouch.texttranslate.helper

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import com.huawei.base.log.Logger
import com.huawei.base.report.SessionHolder
import com.huawei.hitouch.hitouchcommon.common.util.NetworkUtil
import com.huawei.hitouch.texttranslate.TextTranslateActivity
import com.huawei.hitouch.texttranslate.reporter.TextTranslateBigDataReporter
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.basicmodule.util.opsreport.HiAnalyticsReporterManager
import com.huawei.scanner.commonutil.IntentExtraUtils
import com.huawei.scanner.reporting.BasicReporter
import app.trigger.TriggerInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject
import org.koin.core.qualifier.named

/**
 * The JSON builders are protected open, so a subclass can change a payload while the public report
 * methods keep the sending step unchanged.
 */
open class TextTranslateBigDataReporterImpl : TextTranslateBigDataReporter, KoinComponent {
    /**
     * Hitouch 数据上报
     */
    private val hiAnalyticsReporterManager: HiAnalyticsReporterManager by inject()

    /**
     * Injected lazily, so it is resolved on first use; the shown code reads it only for the zoom
     * payload's source_package.
     */
    private val contentSensorClient: TriggerInfo by inject()
    /**
     * Unlike the injected fields, this is fetched from Koin with the named qualifier while the
     * object is being constructed, so Koin must already be started. Only
     * reportExpandTranslatedResult uses it.
     */
    private val workScope: CoroutineScope = get(named("Coroutine_Scope_Work"))

    /** 单/多按钮字典退出类型 */
    private var dictionaryType = DICTIONARY_CONTENT

    /** 状态模式对比 */
    private val codeMapForScreenState = mapOf(
        3 to "full_screen",
        4 to "half_screen",
        5 to "minimum_screen"
    )

    /** 上一个状态 */
    private var oldStatus: Int = 5

    /** 新状态 */
    private var newStatus: Int = 4

    /** 全屏状态 */
    private var fullStatus: Int = 3

    /** 原语言 */
    private var originalLanguage: String = ""

    /** 目标语言 */
    private var targetLanguage: String = ""

    /** 面板弹出入口 */
    private var source = TriggerPanelSourceEnum.TOOL_BAR

    /** 字典开始时间 */
    private var dictionaryStartTime = 0L

    /** 字典结束时间 */
    private var dictionaryEndTime = 0L

    /** 字典状态 */
    private var dictionaryStatus: Int = DICTIONARY_CONTENT

    /** 操作类型 */
    final override var operationType: OperationEnum = OperationEnum.COLLAPSE
        /**
         * Outside code can read operationType but can change it only through setOperationType,
         * which derives it from status codes.
         */
        private set

    /**
     * Writes of 1 or 2 are dropped, so the last settled status stays. For example, writing 4 and
     * then 2 leaves newStatus at 4.
     */
    override var bottomSheetNewStatus: Int
        get() = newStatus
        set(value) {
            if (!isIgnoredBottomSheetStatus(value)) {
                newStatus = value
            }
        }

    /**
     * Filtered the same way as bottomSheetNewStatus. Together they supply the slide payload's
     * from/to labels and the unchanged-status check in reportSlidePanel.
     */
    override var bottomSheetOldStatus: Int
        get() = oldStatus
        set(value) {
            if (!isIgnoredBottomSheetStatus(value)) {
                oldStatus = value
            }
        }

    /** 是否文本翻译划词触发 */
    private var isFromDivideCard = false
    /**
     * Set by setTextTranslateRequestType and echoed as "request" in the pop-up and not-supported
     * payloads.
     */
    private var textTranslateRequestType = ""
    /**
     * Overwritten by each reportPanelPopUp call and read only when building that payload's origin
     * field.
     */
    private var sourceType = "NORMAL"

    // States 1 and 2 are intermediate states and are not recorded
    private fun isIgnoredBottomSheetStatus(value: Int): Boolean {
        // Returns true for 1 or 2, after logging. Any other code is accepted, including codes
        // missing from codeMapForScreenState, which later map to null labels.
        return if ((value == 1 || value == 2)) {
            Logger.logInfo(TAG, "value is $value, is meddle state ignore!")
            return true
        } else {
            false
        }
    }

    /**
     * Adds the window mode under the key "model". A JSONException is caught and ignored, so the
     * payload is still returned and sent.
     */
    private fun putWindowModeToJson(json: JSONObject, mode: String): JSONObject {
        try {
            json.put("model", mode)
        } catch (jsonException: JSONException) {
        }
        return json
    }

    protected open fun getClickZoomButtonJson(
        status: Int,
        scanMode: String,
        sourceType: String
    ): JSONObject {
        // from starts as the full-screen label. When the zoom target is full screen, it becomes
        // the current newStatus label. Example: with newStatus 4 and status 3, the result is from
        // "half_screen" to "full_screen"; status 5 gives from "full_screen" to "minimum_screen".
        var from = codeMapForScreenState[fullStatus]
        // A status outside 3 to 5 yields null, and JSONObject.put with a null value leaves
        // to_status out of the payload.
        val to = codeMapForScreenState[status]
        if (status == fullStatus) {
            from = codeMapForScreenState[newStatus]
        }
        val data = JSONObject()
        data.put("from_status", from)
        data.put("to_status", to)
        data.put("scanMode", scanMode)
        data.put("source", sourceType)
        data.put("sessionId", SessionHolder.getSessionId())
        data.put("source_package", contentSensorClient.getTriggerPackageName())
        data.put("mode", StateChangeEnum.ZOOM_ICON.value)
        return data
    }

    /**
     * Adds the words length, an epoch-millisecond timestamp taken when the payload is built, and a
     * network flag: 0 if a network is available, 1 if not.
     */
    protected open fun getReportClickDictionaryJson(wordsLength: Int): JSONObject {
        val appContext = BaseAppUtil.getAppContext()
        val data = JSONObject()
        data.put("actionTime", System.currentTimeMillis())
        data.put("original_language", originalLanguage)
        data.put("target_language", targetLanguage)
        data.put("package", appContext.packageName)
        data.put("sessionId", SessionHolder.getSessionId())
        data.put("words_length", wordsLength)
        data.put(
            "network",
            if (NetworkUtil.isNetworkAvailable(appContext)) NETWORK_AVAILABLE else NETWORK_NOT_AVAILABLE
        )
        return data
    }

    protected open fun getReportClickPronunciationPlaybackJson(type: PlayBackPositionEnum): JSONObject {
        val data = JSONObject()
        data.put("type", type.value)
        data.put("original_language", originalLanguage)
        data.put("target_language", targetLanguage)
        // Labels the panel by the latest accepted newStatus; a status without a label leaves the
        // key out.
        data.put("status", codeMapForScreenState[newStatus])
        data.put("source", source.value)
        return data
    }

    /**
     * The origin "camera_text_detection" is replaced by "-1" here; every other sourceType passes
     * through unchanged.
     */
    protected open fun getReportPanelPopUpJson(): JSONObject {
        var newSourceType = sourceType
        if (sourceType == "camera_text_detection") {
            newSourceType = "-1"
        }
        val data = JSONObject()
        data.put("original_language", originalLanguage)
        data.put("target_language", targetLanguage)
        data.put("source", source.value)
        data.put("request", textTranslateRequestType)
        data.put("origin", newSourceType)
        return data
    }

    protected open fun getReportSlidePanelJson(): JSONObject {
        val data = JSONObject()
        // Reads operationType and both statuses, so setOperationType and the bottom-sheet setters
        // must run before reportSlidePanel for the payload to match the move.
        data.put("opt", operationType.value)
        data.put("from_status", codeMapForScreenState[oldStatus])
        data.put("to_status", codeMapForScreenState[newStatus])
        data.put("source", source.value)
        return data
    }

    protected open fun getReportSlidingUnderFullScreenJson(slide: SlideAreaEnum): JSONObject {
        val data = JSONObject()
        data.put("slide", slide.value)
        data.put("original_language", originalLanguage)
        data.put("target_language", targetLanguage)
        data.put("source", source.value)
        return data
    }

    protected open fun getReportStayDictionaryJson(): JSONObject {
        val appContext = BaseAppUtil.getAppContext()
        val data = JSONObject()
        // The duration is the end time minus the start time, as passed to the two setters, in
        // whatever unit the caller used.
        data.put("time", dictionaryEndTime - dictionaryStartTime)
        data.put("package", appContext.packageName)
        data.put("type", dictionaryType)
        data.put("sessionID", SessionHolder.getSessionId())
        // dictionaryStatus and dictionaryType default to DICTIONARY_CONTENT until their setters
        // are called.
        data.put("status", dictionaryStatus)
        return data
    }

    protected open fun getReportTargetLanguageNotSupportTranslationJson(
        type: Int,
        sourceType: String
    ): JSONObject {
        val data = JSONObject()
        data.put("source", source.value)
        data.put("type", type)
        data.put("request", textTranslateRequestType)
        // The origin is taken from the argument as given, without the "-1" mapping that the pop-up
        // payload applies.
        data.put("origin", sourceType)
        return data
    }

    /**
     * Builds its payload inline rather than through an overridable builder, so a subclass cannot
     * change it.
     */
    override fun reportClickCopyResultButton() {
        val data = JSONObject()
        data.put("original_language", originalLanguage)
        data.put("target_language", targetLanguage)
        data.put("status", codeMapForScreenState[newStatus])
        data.put("source", source.value)
        BasicReporter.reportEventWithJson(BaseAppUtil.getAppContext(), ID_CLICK_COPY, data)
    }

    override fun reportClickDictionary(wordsLength: Int) {
        val data = getReportClickDictionaryJson(wordsLength)
        BasicReporter.reportEventWithJson(BaseAppUtil.getAppContext(), ID_CLICK_DICTIONARY, data)
    }

    override fun reportClickPronunciationPlayback(type: PlayBackPositionEnum) {
        val data = getReportClickPronunciationPlaybackJson(type)
        BasicReporter.reportEventWithJson(BaseAppUtil.getAppContext(), ID_CLICK_PRONUNCIATION_PLAYBACK, data)
    }

    override fun reportClickShareButton() {
        val data = JSONObject()
        // Share carries only the current status label and the entry source, with no language
        // fields.
        data.put("status", codeMapForScreenState[newStatus])
        data.put("source", source.value)
        BasicReporter.reportEventWithJson(BaseAppUtil.getAppContext(), ID_CLICK_SHARE, data)
    }

    override fun reportClickZoomButtonResult(status: Int, scanMode: String, sourceType: String) {
        // The sourceType argument is passed straight into the payload and does not touch the
        // stored sourceType field.
        val json = getClickZoomButtonJson(status, scanMode, sourceType)
        BasicReporter.reportEventWithJson(BaseAppUtil.getAppContext(), ID_CLICK_ZOOM, json)
    }

    /**
     * The label is chosen in order. A divide-card trigger gives 1. Otherwise, an activity other
     * than TextTranslateActivity gives 2, a TextTranslateActivity opened from a suggestion gives
     * 3, and anything else stays 0.
     */
    override fun reportExpandTranslatedResult(activity: FragmentActivity) {
        var sourceParam = LABEL_SOURCE_SYSTEM_BAR
        val isTextTranslate = activity is TextTranslateActivity
        if (isFromDivideCard) {
            sourceParam = LABEL_SOURCE_SYSTEM_TEXT_DETECT
        } else {
            if (!isTextTranslate) {
                sourceParam = LABEL_SOURCE_SYSTEM_TAB_SELECT
            } else if (source == TriggerPanelSourceEnum.SUGGESTION_TEXT_TRANSLATION) {
                sourceParam = LABEL_SOURCE_SUGGEST_COPY_SELECT
            }
        }
        // The label is computed before launching, so later state changes cannot alter it; the send
        // itself runs on workScope without blocking the caller.
        workScope.launch {
            val context = BaseAppUtil.getAppContext()
            val data = JSONObject()
            data.put("source", sourceParam.toString())
            BasicReporter.reportEventWithJson(context, ID_CLICK_EXPAND, data)
        }
    }

    override fun reportPanelClose() {
        val data = JSONObject()
        // Closing reports the oldStatus label, not newStatus.
        data.put("status", codeMapForScreenState[oldStatus])
        data.put("source", source.value)
        BasicReporter.reportEventWithJson(BaseAppUtil.getAppContext(), ID_CLICK_CLOSE_PANEL, data)
    }

    override fun reportPanelPopUp(source: String, windowMode: String) {
        // Stored first because getReportPanelPopUpJson reads the field. The parameter named source
        // shadows the source field only inside this method.
        sourceType = source
        val json =
            putWindowModeToJson(getReportPanelPopUpJson(), windowMode)
        BasicReporter.reportEventWithJson(BaseAppUtil.getAppContext(), ID_PANEL_POP_UP, json)
    }

    override fun reportSlidePanel() {
        // Nothing is sent for a DEFAULT operation or when the statuses are equal. For example, old
        // 4 and new 4 sends no event.
        if (operationType == OperationEnum.DEFAULT || oldStatus == newStatus) {
            return
        }
        val data = getReportSlidePanelJson()
        BasicReporter.reportEventWithJson(BaseAppUtil.getAppContext(), ID_SLIDE_PANEL, data)
    }

    override fun reportSlidingUnderFullScreen(slide: SlideAreaEnum) {
        val data = getReportSlidingUnderFullScreenJson(slide)
        BasicReporter.reportEventWithJson(BaseAppUtil.getAppContext(), ID_SLIDING_UNDER_FULL_SCREEN, data)
    }

    override fun reportStayDictionary() {
        val data = getReportStayDictionaryJson()
        BasicReporter.reportEventWithJson(BaseAppUtil.getAppContext(), ID_STAY_DICTIONARY, data)
    }

    override fun reportTargetLanguageNotSupportTranslation(type: Int, sourceType: String) {
        val data = getReportTargetLanguageNotSupportTranslationJson(type, sourceType)
        BasicReporter.reportEventWithJson(BaseAppUtil.getAppContext(), ID_TARGET_LANGUAGE_NOT_SUPPORTED, data)
    }

    override fun reportTextTranslateFunctionTriggered(activity: Activity) {
        // A camera-text-detection launch returns early, leaving source and every field unchanged
        // and sending no event.
        if (IntentExtraUtils.getStringExtraOrDefault(
                activity.intent,
                "source_key",
                ""
            ) == "camera_text_detection"
        ) {
            Logger.logInfo(TAG, "report from hivision, reportTextTranslateFunctionTriggered ignored")
            return
        } else {
            Logger.logInfo(TAG, "reportTextTranslateFunctionTriggered")
        }
        val labelSource: String
        // For a divide-card trigger, only source is updated and no event is sent.
        if (isFromDivideCard) {
            source = TriggerPanelSourceEnum.CLICK_TRANSLATE
        } else {
            val pkgName = IntentExtraUtils.getStringExtraOrDefault(
                activity.intent,
                "pkgName", "unknown"
            )
            // Source is reset to TOOL_BAR before the package check, so a suggestion source from an
            // earlier launch does not linger.
            source = TriggerPanelSourceEnum.TOOL_BAR
            if (pkgName == SUGGESTION_PACKAGE_NAME) {
                source = TriggerPanelSourceEnum.SUGGESTION_TEXT_TRANSLATION
                labelSource = "suggestion"
            } else {
                labelSource = "tab"
            }

            val data = JSONObject()
            // Point, word and type fields get the string "null", chip gets -1, and touch_pattern
            // is fixed to toolbar. Only source varies, as "suggestion" or "tab".
            data.put("point_1st_x", "null")
            data.put("point_1st_y", "null")
            data.put("point_2rd_x", "null")
            data.put("point_2rd_y", "null")
            data.put("get_word", "null")
            data.put("type", "null")
            data.put("touch_pattern", "toolbar")
            data.put("chip", -1)
            data.put("source", labelSource)

            BasicReporter.reportEventWithJson(BaseAppUtil.getAppContext(), ID_HITOUCH_IS_TRIGGERED, data)
        }
    }

    /**
     * Paired with setDictionaryStartTime; reportStayDictionary subtracts the two values.
     */
    override fun setDictionaryEndTime(dictionaryEndTime: Long) {
        this.dictionaryEndTime = dictionaryEndTime
    }

    /**
     * Stored as the "type" field of the stay-dictionary payload.
     */
    override fun setDictionaryExitType(dictionaryType: Int) {
        this.dictionaryType = dictionaryType
    }

    override fun setDictionaryStartTime(dictionaryStartTime: Long) {
        this.dictionaryStartTime = dictionaryStartTime
    }

    /**
     * Stored as the "status" field of the stay-dictionary payload.
     */
    override fun setDictionaryStatus(dictionaryStatus: Int) {
        this.dictionaryStatus = dictionaryStatus
    }

    /**
     * Must be set before setReporterJumpSource, reportTextTranslateFunctionTriggered or
     * reportExpandTranslatedResult, because each of them branches on it.
     */
    override fun setFromDivideCard(isFromDivideCard: Boolean) {
        this.isFromDivideCard = isFromDivideCard
    }

    /**
     * The new state is checked last, so it wins over the old state. Old 5 to new 4 gives EXPAND,
     * and old 3 to new 4 gives COLLAPSE. Old 3 to new 3 gives EXPAND, and old 4 to new 4 keeps the
     * previous value.
     */
    override fun setOperationType(oldState: Int, newState: Int) {
        // State 6 on either side is treated as a default operation
        if (oldState == 6 || newState == 6) {
            operationType = OperationEnum.DEFAULT
        } else {
            if (oldState == 5) {
                operationType = OperationEnum.EXPAND
            }
            if (oldState == 3) {
                operationType = OperationEnum.COLLAPSE
            }
            // Logged before the new-state checks that can overwrite the value derived from
            // oldState.
            Logger.logInfo(TAG, "newState is: $newState")
            if (newState == 3) {
                operationType = OperationEnum.EXPAND
            } else if (newState == 5) {
                operationType = OperationEnum.COLLAPSE
            }
        }
    }

    /**
     * Read by the dictionary, playback, pop-up, full-screen sliding and copy payloads.
     */
    override fun setOriginalLanguage(language: String) {
        originalLanguage = language
    }

    /**
     * Exposes the entry source that the reporters and setReporterJumpSource last stored.
     */
    override val reporterJumpSource: TriggerPanelSourceEnum
        get() = source

    /**
     * The suggestion package takes precedence over the activity type. Inside
     * TextTranslateActivity, a divide-card trigger beats the camera source, and any other activity
     * maps to FUNCTION_TAB.
     */
    override fun setReporterJumpSource(activity: Activity) {
        Logger.logInfo(TAG, "initReporterJumperSource")
        val sourceValue = IntentExtraUtils.getStringExtraOrDefault(
            activity?.intent,
            "source_key", ""
        )
        val pkgName = IntentExtraUtils.getStringExtraOrDefault(
            activity?.intent,
            "pkgName", "unknown"
        )
        // Unlike reportTextTranslateFunctionTriggered, this method never returns early, so a
        // camera launch is recorded as CAMERA_TEXT_DETECT.
        source = if (pkgName == SUGGESTION_PACKAGE_NAME) {
            TriggerPanelSourceEnum.SUGGESTION_TEXT_TRANSLATION
        } else if (activity is TextTranslateActivity) {
            if (isFromDivideCard) {
                TriggerPanelSourceEnum.CLICK_TRANSLATE
            } else {
                if (sourceValue == "camera_text_detection") {
                    TriggerPanelSourceEnum.CAMERA_TEXT_DETECT
                } else {
                    TriggerPanelSourceEnum.TOOL_BAR
                }
            }
        } else {
            TriggerPanelSourceEnum.FUNCTION_TAB
        }
    }

    /**
     * Read by the same payloads as the original language.
     */
    override fun setTargetLanguage(language: String) {
        targetLanguage = language
    }

    /**
     * Kept until the next call and echoed as "request" in the pop-up and not-supported payloads.
     */
    override fun setTextTranslateRequestType(requestType: String) {
        textTranslateRequestType = requestType
    }

    companion object {
        private const val TAG = "TextTranslateBigDataReporterImpl"

        /**
         * Event ids are passed to BasicReporter unchanged, one for each report method.
         */
        const val ID_PANEL_POP_UP = 540

        const val ID_SLIDE_PANEL = 541

        const val ID_CLICK_CLOSE_PANEL = 542

        const val ID_CLICK_PRONUNCIATION_PLAYBACK = 543

        const val ID_CLICK_COPY = 544

        const val ID_CLICK_SHARE = 545

        const val ID_SLIDING_UNDER_FULL_SCREEN = 546

        const val ID_TARGET_LANGUAGE_NOT_SUPPORTED = 547

        const val ID_CLICK_DICTIONARY = 660

        const val ID_STAY_DICTIONARY = 661

        const val ID_CLICK_ZOOM = 3009

        const val ID_HITOUCH_IS_TRIGGERED = 1

        const val ID_CLICK_EXPAND = 582

        /**
         * 字典单按钮退出
         */
        const val DICTIONARY_EXIT_ICON = 1

        /**
         * 字典双按钮退出
         */
        const val DICTIONARY_EXIT_CLOSE = 2

        /**
         * 有字典内容
         */
        const val DICTIONARY_CONTENT = 0

        /**
         * 无字典内容
         */
        const val DICTIONARY_NO_CONTENT = 1
        /**
         * Labels for the expand report, sent as their decimal string.
         */
        private const val LABEL_SOURCE_SYSTEM_BAR = 0
        private const val LABEL_SOURCE_SYSTEM_TEXT_DETECT = 1
        private const val LABEL_SOURCE_SYSTEM_TAB_SELECT = 2
        private const val LABEL_SOURCE_SUGGEST_COPY_SELECT = 3

        // 网络情况，0为有网络，1为没有网络
        private const val NETWORK_AVAILABLE = 0
        private const val NETWORK_NOT_AVAILABLE = 1

        // 文本翻译入口
        const val SUGGESTION_PACKAGE_NAME = "com.huawei.ohos.suggestion"
    }
}
