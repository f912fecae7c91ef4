/*
 * Declares the reporting calls for the bottom sheet panel: closing, sliding, tab switches, arrow
 * clicks, pull-ups and empty results. It also exposes helpers that turn the sheet state and tab
 * index into the values sent with them. Callers pass the source type and window mode as strings
 * alongside the numeric indexes.
 */
package com.huawei.hitouch.sheetuikit.reporter

import com.huawei.hitouch.sheetuikit.content.request.SelectData
import com.huawei.hitouch.sheetuikit.mask.common.MultiObjectMaskStatus
import org.json.JSONException

interface SheetBigDataReporter {

    /**
     * Supplies the sheet state that callers pass back as the sheetState argument of
     * reportClickClose and reportSlidePanelStatus.
     */
    fun getSheetStateForReporter(): Int

    fun reportClickClose(tabIndex: Int, sheetState: Int, sourceType: String)

    fun reportSlidePanelStatus(sheetState: Int, index: Int, source: String)

    fun reportOperateTabSelector(position: Int, sourceType: String)

    fun reportClickArrow(tabIndex: Int, source: String)

    fun reportSlideMaskView(index: Int, y: Int)

    fun reportClickOtherPoints(tabIndex: Int, contentTypeCode: Int, sourceType: String)

    fun getReportModeStringByIndex(index: Int): String

    fun reportSwitchPanelTab(isSelectRectMode: Boolean, multiObjectStatus: MultiObjectMaskStatus,
                             tabIndex: Int, sourceType: String, windowMode: String)

    fun updateBottomPanelStatus(status: Int)

    fun reportSwitchTab(switchMode: String, selectModeName: String, windowMode: String)

    /**
     * Implementations may throw JSONException here, and Java callers must catch or declare it as a
     * checked exception.
     */
    @Throws(JSONException::class)
    fun reportBottomPanelClickArrow(position: Int)

    fun reportClickCloseButton(time: Long)

    fun reportPullUpPanel(index: Int, source: String, windowStatus: Int, windowMode: String, selectRectType: List<Int>)

    fun reportPanelNoResults(selectData: SelectData, resultCode: Int, source: String)
}
