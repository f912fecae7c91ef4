/*
 * Turns mask interactions into analytics events. Each reporting method builds a JSONObject of
 * fields and passes it to BasicReporter, together with the app context and an event code from
 * ScanConfig. The two rect-related methods are empty, and the image-label click is reported only
 * for detection. Tab indexes are turned into scan-mode keys by a new TabKeyMapper on each call.
 * The class holds no state of its own, so its methods can be called in any order.
 */
package com.huawei.scanner.result2

import com.huawei.base.log.Logger
import com.huawei.hitouch.sheetuikit.mask.common.MultiObjectMaskStatus
import com.huawei.hitouch.sheetuikit.reporter.MaskBigDataReporter
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.commonutil.ScanConfig
import com.huawei.scanner.reporting.BasicReporter
import org.json.JSONObject
import android.graphics.Rect

/**
 * Default implementation of mask big data reporter
 * Reports mask-related analytics events
 */
class DefaultMaskBigDataReporter : MaskBigDataReporter {

    override fun reportClickImageLabel(labelCount: Int, isDetection: Boolean, secondCategory: String) {
        Logger.logInfo(TAG, "reportClickImageLabel")
        // When isDetection is false, no event is sent and only the info log line above remains.
        if (isDetection) {
            val obj = BasicReporter.captureScene
            val param = JSONObject().apply {
                // The capture scene goes under "type", secondCategory under "result" and the label
                // count under "num".
                put(REPORT_TYPE_KEY, obj)
                put(REPORT_RESULT_KEY, secondCategory)
                put(REPORT_NUM_KEY, labelCount)
            }
            // This event goes through reportEventWithJson, while reportCheckboxAdjustment uses
            // reportCommonWithJson. Changing the path of one event does not change the other.
            BasicReporter.reportEventWithJson(
                BaseAppUtil.getAppContext(),
                ScanConfig.ReportEventId.MULTICLOTHES_CLICK_MARKER.code,
                param
            )
        }
    }

    override fun reportSwitchToRect(maskStatus: MultiObjectMaskStatus) {
        // no-op for default implementation
    }

    /* ****************************************************************************************
             function: reportCheckboxAdjustment
              input: tabIndex,
                     adjustType(0 = size 1 = position),
                     sourceType
             output:
             description: report checkbox adjustment
        *************************************************************************************** */

    override fun reportCheckboxAdjustment(tabIndex: Int, adjustType: Int, sourceType: String) {
        // Any adjustType other than 0 or 1, such as 2 or -1, becomes an empty string, and the
        // event is still reported with that empty mode.
        val modifyType: String = when (adjustType) {
            ADJUST_TYPE_SIZE -> "size"
            ADJUST_TYPE_POSITION -> "position"
            else -> ""
        }
        BasicReporter.reportCommonWithJson(
            BaseAppUtil.getAppContext(),
            ScanConfig.ReportEventId.HIAI_CHECKBOX_ADJUSTMENT.code,
            JSONObject().apply {
                // tabIndex is mapped to the scanMode value through TabKeyMapper. sourceType is not
                // written into the payload.
                put(REPORT_SCAN_MODE_KEY, TabKeyMapper().tabKeyForIndex(tabIndex))
                put(REPORT_MODE_KEY, modifyType)
            }
        )
    }

    override fun reportModifySelectRect(rect: Rect, tag: String) {
        // no-op for default implementation
    }

    /* ****************************************************************************************
             function: reportOcrReselect
              input: line0,
                     line1,
                     tabIndex,
                     scrollAdjustCount
             output:
             description: report ocr reselect
        *************************************************************************************** */

    override fun reportOcrReselect(line0: Int, line1: Int, tabIndex: Int, scrollAdjustCount: Int) {
        // line0 and line1 are sent exactly as given, with no check on their order or range.
        // scrollAdjustCount is not included in the payload.
        BasicReporter.reportEventWithJson(
            BaseAppUtil.getAppContext(),
            ScanConfig.ReportEventId.HIAI_OCR_RESELECT_DONE.code,
            JSONObject().apply {
                put(REPORT_LINE0_KEY, line0)
                put(REPORT_LINE1_KEY, line1)
                put(REPORT_SCAN_MODE_KEY, TabKeyMapper().tabKeyForIndex(tabIndex))
            }
        )
    }

    /**
     * These values are the literal field names in the JSON payloads, so changing one renames that
     * field in every event that uses it.
     */
    companion object {
        private const val TAG = "HiVisionDefaultMaskBigDataReporter"
        /**
         * These are the only two adjustType codes that reportCheckboxAdjustment gives a name.
         */
        private const val ADJUST_TYPE_SIZE = 0
        private const val ADJUST_TYPE_POSITION = 1
        private const val REPORT_NUM_KEY = "num"
        private const val REPORT_RESULT_KEY = "result"
        private const val REPORT_TYPE_KEY = "type"
        private const val REPORT_LINE0_KEY = "line0"
        private const val REPORT_LINE1_KEY = "line1"
        private const val REPORT_SCAN_MODE_KEY = "scanMode"
        private const val REPORT_MODE_KEY = "mode"
    }
}
