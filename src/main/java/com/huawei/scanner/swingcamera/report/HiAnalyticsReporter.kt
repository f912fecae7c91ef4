/*
 * Turns swing-camera lifecycle, dialog and selection moments into analytics events. Most methods
 * fetch the app context from BaseAppUtil and hand BasicReporter either a bare event ID or a
 * JSONObject of string and number fields. The class also keeps four timestamps that callers set
 * through the ReportApi setters. The two summary methods turn those timestamps into durations
 * clamped to the 6000 limit and add per-state frame counts read from the ScanStatistics passed in.
 * All timestamps start at 0 and nothing in the class clears them, so entry, camera start, first
 * frame and last frame times should be set before a summary is sent; an unset one pushes its
 * duration to the clamp. reportAnalyticsEvent is the only path through hiAnalyticsReporterManager,
 * which must be assigned first.
 */
package com.huawei.scanner.swingcamera.report

import android.content.Context
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.basicmodule.util.opsreport.HiAnalyticsReporterManager
import com.huawei.scanner.commonutil.ScanConfig
import com.huawei.scanner.reporting.BasicReporter
import org.json.JSONException
import org.json.JSONObject

/**
 * Class description:　上报
 */
class HiAnalyticsReporter(private val commonReportInfo: ScanStatistics) : ReportApi {
    companion object {
        /**
         * Upper bound for both summary durations. Any computed duration outside 0 until this value
         * (0 to 5999) is replaced by it, so a reported 6000 stands for either a real 6000 or an
         * out-of-range timing.
         */
        private val FRAME_DURATION_THRESHOLD: Long = 6000
    }

    // 相机进入时间。
    private var entryTime = 0L

    // 开启相机时间。
    private var cameraStartTime = 0L

    // 第一帧时间。
    private var firstFrameTime = 0L

    // 最后一帧时间。
    private var lastFrameTime = 0L

    // 上报实例对象。
    lateinit var hiAnalyticsReporterManager: HiAnalyticsReporterManager

    /**
     * Flushes through hiAnalyticsReporterManager. Because that property is lateinit, calling this
     * before it is assigned throws UninitializedPropertyAccessException.
     */
    override fun reportAnalyticsEvent() {
        hiAnalyticsReporterManager.uploadEventMsg()
    }

    override fun reportAction(action: String) {
        val content = BaseAppUtil.getAppContext()
        val jsonObject = JSONObject()
        // The action string is passed through unchanged as the only field of event 4031.
        jsonObject.put("action", action)
        BasicReporter.reportCommonWithJson(content, 4031, jsonObject)
    }

    /**
     * 获取第一帧时间。
     */
    fun getFirstFrameTime(): Long {
        return firstFrameTime
    }

    /**
     * 获取相机开启时间。
     */
    fun getCameraStartTime(): Long {
        return cameraStartTime
    }

    /**
     * 获取最后一帧时间。
     */
    fun getLastFrameTime(): Long {
        return lastFrameTime
    }

    /**
     * 获取进入时间。
     */
    fun getEntryTime(): Long {
        return entryTime
    }

    override fun reportAuthorization(authorization: Boolean) {
        // The flag is sent as the string yes or no, not a JSON boolean, next to a fixed quick_scan
        // entrance. The event ID comes from ScanConfig rather than a literal.
        val isAuthorization = if (authorization) {
            "yes"
        } else {
            "no"
        }
        val content: Context = BaseAppUtil.getAppContext()
        val eventID = ScanConfig.ReportEventId.HIVISION_ENTRANCE.code
        val jsonObject = JSONObject()
        jsonObject.put("entrance", "quick_scan")
        jsonObject.put("authorize", isAuthorization)
        BasicReporter.reportCommonWithJson(content, eventID, jsonObject)
    }

    override fun reportSwingCameraExit() {
        // Bare events like this one carry no payload: reportCommonEvent receives only the context
        // and the ID.
        val content: Context = BaseAppUtil.getAppContext()
        val eventID = 4041
        BasicReporter.reportCommonEvent(content, eventID)
    }

    override fun reportSwingCameraPause() {
        val content: Context = BaseAppUtil.getAppContext()
        val eventID = 4039
        BasicReporter.reportCommonEvent(content, eventID)
    }

    override fun reportScanResultDisplay() {
        val content: Context = BaseAppUtil.getAppContext()
        val eventID = 4033
        BasicReporter.reportCommonEvent(content, eventID)
    }

    /**
     * mode is written as a JSON number, while the other three fields stay strings exactly as
     * passed; nothing is validated or defaulted.
     */
    override fun reportModeSelection(modeDefault: Int, default: String, multi: String, ability: String) {
        val content = BaseAppUtil.getAppContext()
        val jsonObject = JSONObject()
        jsonObject.put("mode", modeDefault)
        jsonObject.put("default", default)
        jsonObject.put("multi", multi)
        jsonObject.put("ability", ability)
        BasicReporter.reportCommonWithJson(content, 304, jsonObject)
    }

    override fun reportCameraPreview() {
        val content: Context = BaseAppUtil.getAppContext()
        val eventID = 4029
        BasicReporter.reportCommonEvent(content, eventID)
    }

    /**
     * Feeds the scan duration of both summaries. The value is stored as given, with no ordering
     * check against the first-frame time.
     */
    override fun setLastFrameTime(lastFrameTime: Long) {
        this.lastFrameTime = lastFrameTime
    }

    override fun reportCameraOpen() {
        val content: Context = BaseAppUtil.getAppContext()
        val eventID = 4023
        BasicReporter.reportCommonEvent(content, eventID)
    }

    /**
     * Same calculation as reportSummary, but sent as event 4025 with an extra whiteList field and
     * with HiCodeFrames one higher than ScanStatistics.frameCount.
     */
    override fun reportSummaryWithWhiteList(whiteList: Int) {
        // 两个时间戳差值预期值都应该不大于6s。
        var realCameraStartDuration = getFirstFrameTime() - getCameraStartTime()
        var realScanDuration = getLastFrameTime() - getFirstFrameTime()

        // 容错，预期值都应该不大于6s。
        if (realCameraStartDuration !in 0 until FRAME_DURATION_THRESHOLD) {
            realCameraStartDuration = FRAME_DURATION_THRESHOLD
        }
        if (realScanDuration !in 0 until FRAME_DURATION_THRESHOLD) {
            realScanDuration = FRAME_DURATION_THRESHOLD
        }

        // 调用上报类上报,摇一摇相机埋点
        val content: Context = BaseAppUtil.getAppContext()
        val eventID = 4025
        val jsonObject = JSONObject()
        jsonObject.put("CameraStartDuration", realCameraStartDuration)
        // This sends frameCount + 1, while reportSummary sends frameCount unchanged under the same
        // key.
        jsonObject.put("HiCodeFrames", commonReportInfo.frameCount + 1)
        jsonObject.put("HiCodeParseDuration", realScanDuration)
        jsonObject.put("whiteList", whiteList)
        // Each per-state count is read at send time, so the payload reflects every
        // recordDetectionState call made on this ScanStatistics up to now.
        jsonObject.put("HiCodeInitialState", commonReportInfo.getInitialStateCount())
        jsonObject.put("HiCodeCodeNotDetected", commonReportInfo.getCodeNotDetectedCount())
        jsonObject.put("HiCodeCodeParseFailed", commonReportInfo.getCodeParseFailedCount())
        jsonObject.put("HiCodeNeedZoom", commonReportInfo.getNeedZoomCount())
        jsonObject.put("HiCodeOverExposed", commonReportInfo.getOverExposedCount())
        jsonObject.put("HiCodeUnderExposed", commonReportInfo.getUnderExposedCount())
        BasicReporter.reportCommonWithJson(content, eventID, jsonObject)
    }

    override fun setFirstFrameTime(firstFrameTime: Long) {
        this.firstFrameTime = firstFrameTime
    }

    @Throws(JSONException::class)
    override fun reportDurationBeforeStartCamera() {
        // The difference is sent raw, without the clamping the summaries use, so an unset entry or
        // camera start time yields a large or negative value. JSONObject.put is declared to throw
        // JSONException, and this method passes that on to callers, as the interface also
        // declares.
        val durationBeforeStartCamera = getCameraStartTime() - getEntryTime()
        val content = BaseAppUtil.getAppContext()
        val jsonObject = JSONObject()
        jsonObject.put("durationBeforeStartCamera", durationBeforeStartCamera)
        BasicReporter.reportCommonWithJson(content, 4045, jsonObject)
    }

    override fun reportCameraExit() {
        val content: Context = BaseAppUtil.getAppContext()
        val eventID = 4042
        BasicReporter.reportCommonEvent(content, eventID)
    }

    override fun reportStatus(status: Boolean) {
        // status travels as the text true or false rather than a JSON boolean, in the same string
        // style as reportAuthorization.
        val realStatus = if (status) {
            "true"
        } else {
            "false"
        }

        val content = BaseAppUtil.getAppContext()
        val jsonObject = JSONObject()
        jsonObject.put("status", realStatus)
        BasicReporter.reportCommonWithJson(content, 4038, jsonObject)
    }

    override fun reportFrameCapture() {
        val content: Context = BaseAppUtil.getAppContext()
        val eventID = 4044
        BasicReporter.reportCommonEvent(content, eventID)
    }

    /**
     * Event 4024 summary. It uses the same clamping as reportSummaryWithWhiteList, has no
     * whiteList field, and sets HiCodeFrames to exactly frameCount.
     */
    override fun reportSummary() {
        var realCameraStartDuration = getFirstFrameTime() - getCameraStartTime()
        var realScanDuration = getLastFrameTime() - getFirstFrameTime()

        // 容错机制，两个时间戳差异预期值都应该不大于6s。
        if (realCameraStartDuration !in 0 until FRAME_DURATION_THRESHOLD) {
            realCameraStartDuration = FRAME_DURATION_THRESHOLD
        }
        if (realScanDuration !in 0 until FRAME_DURATION_THRESHOLD) {
            realScanDuration = FRAME_DURATION_THRESHOLD
        }

        // 调用上报类上报,摇一摇相机埋点
        val content: Context = BaseAppUtil.getAppContext()
        val eventID = 4024
        val jsonObject = JSONObject()
        jsonObject.put("CameraStartDuration", realCameraStartDuration)
        jsonObject.put("HiCodeFrames", commonReportInfo.frameCount)
        jsonObject.put("HiCodeParseDuration", realScanDuration)
        jsonObject.put("HiCodeInitialState", commonReportInfo.getInitialStateCount())
        jsonObject.put("HiCodeCodeNotDetected", commonReportInfo.getCodeNotDetectedCount())
        jsonObject.put("HiCodeCodeParseFailed", commonReportInfo.getCodeParseFailedCount())
        jsonObject.put("HiCodeNeedZoom", commonReportInfo.getNeedZoomCount())
        jsonObject.put("HiCodeOverExposed", commonReportInfo.getOverExposedCount())
        jsonObject.put("HiCodeUnderExposed", commonReportInfo.getUnderExposedCount())
        BasicReporter.reportCommonWithJson(content, eventID, jsonObject)
    }

    /**
     * Sends the same three string fields as the other selection reports, as event 302, without
     * select or mode.
     */
    override fun reportDefaultSelection(default: String, multi: String, ability: String) {
        val content = BaseAppUtil.getAppContext()
        val jsonObject = JSONObject()
        jsonObject.put("default", default)
        jsonObject.put("multi", multi)
        jsonObject.put("ability", ability)
        BasicReporter.reportCommonWithJson(content, 302, jsonObject)
    }

    override fun setCameraStartTime(cameraStartTime: Long) {
        this.cameraStartTime = cameraStartTime
    }

    override fun reportCodeDetected() {
        val content: Context = BaseAppUtil.getAppContext()
        val eventID = 4034
        BasicReporter.reportCommonEvent(content, eventID)
    }

    override fun reportScanStart() {
        val content: Context = BaseAppUtil.getAppContext()
        val eventID = 4027
        BasicReporter.reportCommonEvent(content, eventID)
    }

    override fun reportCaInputParams(state: String, codeWithFirstFrame: Boolean?) {
        val content = BaseAppUtil.getAppContext()
        val jsonObject = JSONObject()
        jsonObject.put("states", state)
        // The hasCodeWithFirstFrame key appears only when the flag is non-null, and then as the
        // string true or false. With the interface default of null the payload holds just states.
        codeWithFirstFrame?.let {
            jsonObject.put("hasCodeWithFirstFrame", codeWithFirstFrame.toString())
        }
        BasicReporter.reportCommonWithJson(content, 4051, jsonObject)
    }

    override fun setEntryTime(entryTime: Long) {
        this.entryTime = entryTime
    }

    override fun reportSelection(select: String, default: String, multi: String, ability: String) {
        val content = BaseAppUtil.getAppContext()
        val jsonObject = JSONObject()
        jsonObject.put("select", select)
        jsonObject.put("default", default)
        jsonObject.put("multi", multi)
        jsonObject.put("ability", ability)
        BasicReporter.reportCommonWithJson(content, 300, jsonObject)
    }

    /**
     * shop is a string that defaults to false through ReportApi. It is written beside mode and the
     * three selection fields under event 301.
     */
    override fun reportDefaultDialogShowDisappear(
        mode: Int,
        default: String,
        multi: String,
        ability: String,
        shop: String
    ) {
        val content = BaseAppUtil.getAppContext()
        val jsonObject = JSONObject()
        jsonObject.put("mode", mode)
        jsonObject.put("default", default)
        jsonObject.put("multi", multi)
        jsonObject.put("shop", shop)
        jsonObject.put("ability", ability)
        BasicReporter.reportCommonWithJson(content, 301, jsonObject)
    }

    /**
     * Event 298 is shared with reportExceptionDialogShow. The two payloads differ only by the shop
     * field here and the dialog field set to exception there.
     */
    override fun reportDefaultDialogShow(default: String, multi: String, ability: String, shop: String) {
        val content = BaseAppUtil.getAppContext()
        val jsonObject = JSONObject()
        jsonObject.put("default", default)
        jsonObject.put("multi", multi)
        jsonObject.put("shop", shop)
        jsonObject.put("ability", ability)
        BasicReporter.reportCommonWithJson(content, 298, jsonObject)
    }

    override fun reportSelectionWithMode(select: String, default: String, multi: String, ability: String) {
        val content = BaseAppUtil.getAppContext()
        val jsonObject = JSONObject()
        jsonObject.put("select", select)
        jsonObject.put("default", default)
        jsonObject.put("multi", multi)
        jsonObject.put("ability", ability)
        BasicReporter.reportCommonWithJson(content, 303, jsonObject)
    }

    override fun reportPhotoCapture() {
        val content: Context = BaseAppUtil.getAppContext()
        val eventID = 4035
        BasicReporter.reportCommonEvent(content, eventID)
    }

    override fun reportExceptionDialogShow(default: String, multi: String, ability: String) {
        // Reuses event 298, the default-dialog ID. The dialog field set to exception is all that
        // separates this payload from reportDefaultDialogShow, which sends shop instead.
        val jsonObject = JSONObject()
        jsonObject.put("default", default)
        jsonObject.put("multi", multi)
        jsonObject.put("ability", ability)
        jsonObject.put("dialog", "exception")
        BasicReporter.reportCommonWithJson(BaseAppUtil.getAppContext(), 298, jsonObject)
    }

    override fun reportExceptionDialogResult(mode: Int, default: String, multi: String, ability: String) {
        // Matches reportDefaultDialogShowDisappear under event 301, with dialog set to exception
        // in place of shop; mode is whatever integer the caller passes.
        val jsonObject = JSONObject()
        jsonObject.put("mode", mode)
        jsonObject.put("default", default)
        jsonObject.put("multi", multi)
        jsonObject.put("ability", ability)
        jsonObject.put("dialog", "exception")
        BasicReporter.reportCommonWithJson(BaseAppUtil.getAppContext(), 301, jsonObject)
    }

    override fun reportExceptionPayMethodSelected(select: String, default: String, multi: String, ability: String) {
        // Reuses event 300 from reportSelection with the same four keys, plus the dialog marker.
        val jsonObject = JSONObject()
        jsonObject.put("select", select)
        jsonObject.put("default", default)
        jsonObject.put("multi", multi)
        jsonObject.put("ability", ability)
        jsonObject.put("dialog", "exception")
        BasicReporter.reportCommonWithJson(BaseAppUtil.getAppContext(), 300, jsonObject)
    }
}
