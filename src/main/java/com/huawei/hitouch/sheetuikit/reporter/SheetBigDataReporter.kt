package com.huawei.hitouch.sheetuikit.reporter

import com.huawei.hitouch.sheetuikit.content.request.SelectData
import com.huawei.hitouch.sheetuikit.mask.common.MultiObjectMaskStatus
import org.json.JSONException

/**
 * Sheet panel report calls; most take a mode string alongside the event values.
 */
interface SheetBigDataReporter {

    fun getSheetStateForReporter(): Int

    fun reportClickClose(type: Int, size: Int, mode: String)

    fun reportSlidePanelStatus(type: Int, result: Int, mode: String)

    fun reportOperateTabSelector(operateType: Int, mode: String)

    fun reportClickArrow(operateResult: Int, mode: String)

    fun reportSlideMaskView(ocrType: Int, boxSize: Int)

    fun reportClickOtherPoints(type: Int, size: Int, mode: String)

    fun getReportModeStringByIndex(index: Int): String

    fun reportSwitchPanelTab(isSelectRectMode: Boolean, multiObjectStatus: MultiObjectMaskStatus,
                             tabIndex: Int, types: String, source: String)

    fun updateBottomPanelStatus(status: Int)

    fun reportSwitchTab(type: String, origin: String, dest: String)

    /**
     * Implementations may throw JSONException; Kotlin callers are not forced to catch it, but Java
     * callers must.
     */
    @Throws(JSONException::class)
    fun reportBottomPanelClickArrow(clickSection: Int)

    fun reportClickCloseButton(time: Long)

    fun reportPullUpPanel(resultCode: Int, source: String, pullUpTime: Int, origin: String, selectRectType: List<Int>)

    fun reportPanelNoResults(selectData: SelectData, triggerCount: Int, source: String)
}
