/*
 * Sends each input-method analytics event as a JSON payload through BasicReporter, using the
 * context given at construction and a fixed event id for each method. Most methods put their
 * arguments straight into one to three keys. Entrance reporting also adds device-shape details and
 * first sends a separate top-activity event. Both failure reports go through one shared ability
 * event and are told apart by a code string.
 */
package com.huawei.scanner.previewtextscan.report

import android.content.Context
import com.huawei.base.log.Logger
import com.huawei.base.util.TopActivityUtils
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.commonutil.ScanConfig
import com.huawei.scanner.reporting.BasicReporter
import com.huawei.scanner.navigation.bar.ScreenUtil
import org.json.JSONObject

class InputMethodReporterImpl(private val context: Context) : InputMethodReporter {

    private fun sendTopActivityEvent() {
        // Uses the class name of the top task's top activity, or an empty string when there is no
        // task or no top activity.
        val topActivity = TopActivityUtils.getTopTaskInfo(context)
            .map { task ->
                val rootClassName = task.topActivity?.className
                rootClassName ?: ""
            }
            .orElse("")
        val json = JSONObject().put("activity", topActivity)
        BasicReporter.reportEventWithJson(context, 109, json)
    }

    /**
     * pad_mode is added only on tablets and fold only on flexible screens, so a device that is
     * neither sends just entrance and authorize.
     */
    private fun sendEntranceEvent(isAgreed: Boolean) {
        val event = ScanConfig.ReportEventId.HIVISION_ENTRANCE.code
        val authorize = if (isAgreed) "yes" else "no"
        val json = JSONObject()
            .put("entrance", "shooting_input")
            .put("authorize", authorize)

        if (ScreenUtil.isTablet()) {
            val padMode = if (ScreenUtil.isLandscape()) "transverse" else "vertical"
            json.put("pad_mode", padMode)
        }

        if (ScreenUtil.isFlexibleScreen()) {
            // A fold display mode of 2 sends 0, and any other value sends 1.
            val fold = if (BaseAppUtil.queryFoldDisplayMode() == 2) 0 else 1
            json.put("fold", fold)
        }

        BasicReporter.reportEventWithJson(context, event, json)
    }

    /**
     * Both exception reports share this event and differ only in the businessAbilityName code.
     */
    private fun sendAbilityEvent(businessAbilityName: String) {
        val json = JSONObject().put("businessAbilityName", businessAbilityName)
        BasicReporter.reportEventWithJson(context, 2999, json)
    }

    /**
     * The top-activity event is always sent before the entrance event.
     */
    override fun reportEntrance(isAgreed: Boolean) {
        sendTopActivityEvent()
        sendEntranceEvent(isAgreed)
    }

    override fun reportOcrStateClickIcon(isInsert: Boolean, timesTouch: Int, time: String) {
        val motion = if (isInsert) "insert_text" else "select_text"
        val json = JSONObject().apply {
            put("motion", motion)
            // The touch count is sent as a string, so 3 becomes "3". The time is passed through as
            // given and is empty when the interface default is used.
            put("num", timesTouch.toString())
            put("time", time)
        }
        BasicReporter.reportEventWithJson(context, 114, json)
    }

    override fun reportTrackingStateClickIcon(iconType: String, timesTouch: Int) {
        val json = JSONObject().apply {
            put("motion", iconType)
            put("num", timesTouch.toString())
        }
        BasicReporter.reportEventWithJson(context, 113, json)
    }

    override fun reportNluType(nluType: String) {
        val json = JSONObject().put("type", nluType)
        BasicReporter.reportEventWithJson(context, 116, json)
    }

    override fun reportZoomGesture(isEnlarge: Boolean) {
        val focalize = if (isEnlarge) "enlarge" else "narrow"
        val json = JSONObject().apply {
            put("focalize", focalize)
            put("scan_mode", "shooting_input")
            put("arrange_mode", "finger_zoom")
        }
        BasicReporter.reportEventWithJson(context, 266, json)
    }

    override fun reportExit(exitType: String) {
        Logger.logInfo("InputMethodReporterImpl", "reportExit $exitType")
        val json = JSONObject().put("mode", exitType)
        BasicReporter.reportEventWithJson(context, 117, json)
    }

    override fun reportNluLine(nluLineTypes: String) {
        val json = JSONObject().put("type", nluLineTypes)
        BasicReporter.reportEventWithJson(context, 115, json)
    }

    override fun reportInputDuration(time: Long) {
        // Durations are sent as numbers, unlike the touch counts, which are sent as strings.
        val json = JSONObject().put("time", time)
        BasicReporter.reportEventWithJson(context, 118, json)
    }

    override fun reportCutBitmapFailedException() {
        Logger.logError("InputMethodReporterImpl", "reportCutBitmapFailedException")
        sendAbilityEvent("27")
    }

    override fun reportCameraStartFailedException() {
        Logger.logError("InputMethodReporterImpl", "reportCameraStartFailedException")
        sendAbilityEvent("26")
    }

    override fun reportOcrDuration(ocrDuration: Long) {
        val json = JSONObject().put("time", ocrDuration)
        BasicReporter.reportEventWithJson(context, 111, json)
    }

    override fun reportConfirmState(stateType: String) {
        val json = JSONObject().put("Confirm", stateType)
        BasicReporter.reportEventWithJson(context, 110, json)
    }
}
