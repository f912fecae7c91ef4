/*
 * Turns bottom-sheet and tab interactions into analytics events sent through BasicReporter. It
 * keeps a little state between calls so that later events can say where the user came from.
 * curState tracks the sheet state and is set by reportPullUpPanel and reportSlidePanelStatus.
 * curTab and lastModeName remember the previous tab or mode, so a switch is reported only when it
 * really changes. lastY gives the direction of mask slides, and reportClickClose resets the tab
 * and slide state. Tab indexes become scan-mode keys through getReportModeStringByIndex or the
 * local scanModes array.
 */
package com.huawei.scanner.result2

import com.huawei.base.log.Logger
import com.huawei.hitouch.sheetuikit.content.request.SelectData
import com.huawei.hitouch.sheetuikit.content.request.TextSelectData
import com.huawei.hitouch.sheetuikit.mask.common.MultiObjectMaskStatus
import com.huawei.hitouch.sheetuikit.reporter.SheetBigDataReporter
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.commonutil.ScanConfig
import com.huawei.scanner.common2.DeviceConfig
import com.huawei.scanner.reporting.BasicReporter
import com.huawei.scanner.hivisioncommon.mode.ModeNameManager
import org.json.JSONObject

/**
 * Default implementation of sheet big data reporter
 * Reports user interaction events to analytics
 */
class DefaultSheetBigDataReporter : SheetBigDataReporter {

    companion object {
        private const val TAG = "HiVisionDefaultSheetBigDataReporter"

        /**
         * The order of these names in scanModes decides which index names which mode wherever
         * scanModes is indexed directly.
         */
        private const val MODE_QR_CODE = "qr_code"
        private const val MODE_AR_TRANSLATOR = "ar_translator"
        private const val MODE_TEXT = "text"
        private const val MODE_SHOPPING = "shopping"
        private const val MODE_CALORIE = "calorie"
        private const val MODE_NORMAL = "normal"

        /**
         * These raw event ids are used directly instead of ScanConfig.ReportEventId entries.
         */
        private const val EVENT_ID_BOTTOM_PANEL_ARROW = 273
        private const val EVENT_ID_OPERATE_TAB_SELECTOR = 580

        /**
         * These are the state codes that getSheetStateName knows. SHEET_STATE_NONE is the starting
         * value of curState and has no name, so it is reported as an empty string.
         */
        private const val SHEET_STATE_NONE = -1
        private const val SHEET_STATE_FULL_SCREEN = 3
        private const val SHEET_STATE_HALF_SCREEN = 4
        private const val SHEET_STATE_MIN_SCREEN = 5

        private const val CONTENT_TYPE_CODE_THING = 1
        private const val CONTENT_TYPE_TEXT = "text"
        private const val CONTENT_TYPE_THING = "object"

        private const val ACTION_UP = "up"
        private const val ACTION_DOWN = "down"
        private const val ACTION_CLICK = "click"
        private const val ACTION_ADJUST = "adjust"
        private const val PANEL_YES = "yes"
        private const val PANEL_NO = "no"

        private const val REPORT_SCAN_MODE_KEY = "scanMode"
        private const val REPORT_SOURCE_KEY = "source"
        private const val REPORT_MODEL_KEY = "model"
        private const val REPORT_FROM_STATUS_KEY = "from_status"
        private const val REPORT_TO_STATUS_KEY = "to_status"
        private const val REPORT_STATUS_KEY = "status"
        private const val REPORT_CONTENT_KEY = "content"
        private const val REPORT_REASON_KEY = "reason"
        private const val REPORT_ACTION_KEY = "action"
        private const val REPORT_TYPE_KEY = "type"
        private const val REPORT_MODE_KEY = "mode"
        private const val PARAM_SELECTED_MODE = "selectedMode"
        private const val PARAM_PANEL = "panel"
        private const val PARAM_FROM_TAB = "from_tab"
    }

    // Scan mode names
    private val scanModes = arrayOf(
        MODE_QR_CODE,
        MODE_AR_TRANSLATOR,
        MODE_TEXT,
        MODE_SHOPPING,
        MODE_CALORIE,
        MODE_NORMAL
    )

    /**
     * -1 means no tab has been recorded. reportSwitchPanelTab sets this value, and
     * reportClickClose puts it back to -1.
     */
    private var curTab = -1
    /**
     * This is empty until the first reportSwitchTab call, which only records a name and reports
     * nothing.
     */
    private var lastModeName = ""
    /**
     * Because this starts at SHEET_STATE_NONE, a slide before any pull-up reports an empty
     * from_status. The value is also exposed through getSheetStateForReporter.
     */
    private var curState = SHEET_STATE_NONE
    /**
     * Holds the last y passed to reportSlideMaskView. It starts at 0 and is reset to 0 on close.
     */
    private var lastY = 0

    /**
     * Each argument is written under the key for its position: fromModeName under selectedMode,
     * fromTabIndex under scanMode, fit under panel, eventId under from_tab and resolution under
     * model. Both callers pass, in this order, the switch action, the new mode, yes or no, the
     * previous mode and the window mode.
     */
    private fun displayUserBehavior(
        fromModeName : String,
        fromTabIndex: String,
        fit : String,
        eventId : String,
        resolution : String
    ) {
        val context = BaseAppUtil.getAppContext()
        val code = ScanConfig.ReportEventId.SCANMODE_SELECTED.code
        val json = JSONObject().apply{
            put(PARAM_SELECTED_MODE, fromModeName)
            put(REPORT_SCAN_MODE_KEY, fromTabIndex)
            // fold holds the result of BasicReporter.isSplitScreen, converted to a string.
            put("fold", BasicReporter.isSplitScreen(BaseAppUtil.getAppContext()).toString())
            put(PARAM_PANEL, fit)
            put(PARAM_FROM_TAB, eventId)
            put(REPORT_MODEL_KEY, resolution)
        }
        BasicReporter.reportCommonWithJson(context, code, json)
    }

    override fun updateBottomPanelStatus(status: Int) {
        // No operation needed
    }

    override fun reportPullUpPanel(index: Int, source: String, windowStatus: Int, windowMode: String, shortcuts: List<Int>) {
        val mode = getReportModeStringByIndex(index)
        // A pull-up always records the half-screen state, so the next reportSlidePanelStatus
        // reports half_screen as its from_status. windowStatus and shortcuts are not sent.
        curState = SHEET_STATE_HALF_SCREEN
        BasicReporter.reportEventWithJson(
            BaseAppUtil.getAppContext(),
            ScanConfig.ReportEventId.HIAI_PULL_UP_PANEL.code,
            JSONObject().apply {
                put(REPORT_SCAN_MODE_KEY, mode)
                put(REPORT_SOURCE_KEY, source)
                put(REPORT_MODEL_KEY, windowMode)
            }
        )
    }

    override fun reportSlidePanelStatus(sheetState: Int, index: Int, source: String) {
        // The old name must be read before sheetState overwrites curState, or from and to would
        // match. sheetState is taken as a state code, e.g. 3 gives full_screen and unknown values
        // give "".
        val curStateString = getSheetStateName(curState)
        curState = sheetState
        val expectStateString = getSheetStateName(curState)
        // The scan mode comes from the index argument, while the from and to states come from the
        // stored curState and the passed code.
        BasicReporter.reportCommonWithJson(
            BaseAppUtil.getAppContext(),
            ScanConfig.ReportEventId.HIAI_SLIDE_PANEL.code,
            JSONObject().apply {
                put(REPORT_FROM_STATUS_KEY, curStateString)
                put(REPORT_TO_STATUS_KEY, expectStateString)
                put(REPORT_SCAN_MODE_KEY, getReportModeStringByIndex(index))
                put(REPORT_SOURCE_KEY, source)
            }
        )
    }

    override fun reportClickClose(tabIndex: Int, sheetState: Int, sourceType: String) {
        val mode = getReportModeStringByIndex(tabIndex)
        // sheetState is read as a sheet state code here, not as a mode index.
        val type = getSheetStateName(sheetState)
        // Closing forgets the tab and the slide position but keeps curState, so the next slide
        // still starts from the last recorded sheet state.
        curTab = -1
        lastY = 0
        BasicReporter.reportCommonWithJson(
            BaseAppUtil.getAppContext(),
            ScanConfig.ReportEventId.HIAI_CLOSE_PANEL.code,
            JSONObject().apply {
                put(REPORT_SCAN_MODE_KEY, mode)
                put(REPORT_STATUS_KEY, type)
            }
        )
    }

    override fun reportPanelNoResults(selectData: SelectData, resultCode: Int, sourceType: String) {
        // Anything that isn't TextSelectData counts as an object.
        val type = if (selectData is TextSelectData) CONTENT_TYPE_TEXT else CONTENT_TYPE_THING
        // With the OptbPreset config, the event goes through reportEventWithJson and includes the
        // content type. Otherwise it goes through reportCommonWithJson without the content field.
        // Both branches take the scan mode from curTab, not from an argument, so the value is -1
        // until a tab is recorded.
        if (DeviceConfig.isOptbPreset()) {
            BasicReporter.reportEventWithJson(
                BaseAppUtil.getAppContext(),
                ScanConfig.ReportEventId.HIAI_PANEL_NO_RESULT.code,
                JSONObject().apply {
                    put(REPORT_SCAN_MODE_KEY, getReportModeStringByIndex(curTab))
                    put(REPORT_CONTENT_KEY, type)
                    put(REPORT_REASON_KEY, resultCode.toString())
                }
            )
        } else {
            BasicReporter.reportCommonWithJson(
                BaseAppUtil.getAppContext(),
                ScanConfig.ReportEventId.HIAI_PANEL_NO_RESULT.code,
                JSONObject().apply {
                    put(REPORT_SCAN_MODE_KEY, getReportModeStringByIndex(curTab))
                    put(REPORT_REASON_KEY, resultCode.toString())
                }
            )
        }
    }

    override fun reportSlideMaskView(index: Int, y: Int) {
        val mode = getReportModeStringByIndex(index)
        // The direction is found by comparing y with the previous y. For example, 300 after 200
        // gives up, and an equal y counts as down. The first call after start or close compares
        // against 0.
        val action = if (y > lastY) ACTION_UP else ACTION_DOWN
        lastY = y
        BasicReporter.reportEventWithJson(
            BaseAppUtil.getAppContext(),
            ScanConfig.ReportEventId.HIAI_SLIDE_MASK_VIEW.code,
            JSONObject().apply {
                put(REPORT_SCAN_MODE_KEY, mode)
                put(REPORT_ACTION_KEY, action)
            }
        )
    }

    override fun reportSwitchTab(switchMode: String, selectModeName: String, windowMode: String) {
        // A switch is reported only when a previous name exists and differs from the new one. The
        // first call, or a repeat of the same name, only records the name. For example, text
        // followed by shopping reports once, with text as from_tab.
        if (lastModeName.isNotEmpty() && lastModeName != selectModeName) {
            displayUserBehavior(switchMode, selectModeName, PANEL_NO, lastModeName, windowMode)
            lastModeName = selectModeName
        } else {
            lastModeName = selectModeName
        }
    }

    override fun reportSwitchPanelTab(
        isClicked: Boolean,
        maskStatus: MultiObjectMaskStatus,
        tabIndex: Int,
        sourceType: String,
        windowMode: String
    ) {
        // For non-negative indexes, the remainder keeps the array index in range. For example, 7
        // with six modes gives 1, which is ar_translator.
        val index = tabIndex % scanModes.size
        Logger.logInfo(TAG, "toTabIndex $tabIndex  ${scanModes[index]}")
        // The mode name is stored on every call, even when no switch is reported.
        ModeNameManager.setLastModeName(scanModes[index])
        // The first tab after start or close is only recorded. Here the names come from
        // getReportModeStringByIndex rather than scanModes: the new tab goes under scanMode and
        // the old tab goes under from_tab.
        if (curTab != -1 && curTab != tabIndex) {
            val action = if (isClicked) ACTION_CLICK else ACTION_ADJUST
            // This local variable hides the field of the same name, and the field is not changed
            // here.
            val lastModeName = getReportModeStringByIndex(curTab)
            val curModeName = getReportModeStringByIndex(tabIndex)
            curTab = tabIndex
            displayUserBehavior(action, curModeName, PANEL_YES, lastModeName, windowMode)
        } else {
            curTab = tabIndex
        }
    }

    /**
     * Report user click on a different AI semantic (other points)
     * @param tabIndex tab index used when no tab is selected yet
     * @param contentTypeCode content type code, 1 for an object, otherwise text
     */
    override fun reportClickOtherPoints(tabIndex: Int, contentTypeCode: Int, sourceType: String) {
        // The tabIndex argument is used only while no tab has been recorded.
        val contentType = getContentTypeName(contentTypeCode)
        // tabIndex is used only while no tab has been recorded.
        val tab = if (curTab == -1) getReportModeStringByIndex(tabIndex) else getReportModeStringByIndex(curTab)

        BasicReporter.reportEventWithJson(
            BaseAppUtil.getAppContext(),
            ScanConfig.ReportEventId.NORMAL_CLICK_AR_LABEL.code,
            JSONObject().apply {
                // contentTypeCode 1 gives "object". Any other value gives "text".
                put(REPORT_TYPE_KEY, contentType)
                put(REPORT_MODE_KEY, BasicReporter.captureScene)
                put(REPORT_SCAN_MODE_KEY, tab)
            }
        )
    }

    /**
     * Report bottom panel arrow click event
     * @param position The current detection mode position
     */
    override fun reportBottomPanelClickArrow(position: Int) {
        Logger.logInfo(TAG, "reportBottomPanelClickArrow")
        var arrowTabName = ""
        // For non-negative positions, both branches give scanModes[position % size]. For example,
        // 8 gives index 2, which is text.
        if (position < scanModes.size) {
            arrowTabName = scanModes[position]
        } else {
            arrowTabName = scanModes[position % scanModes.size]
        }
        BasicReporter.reportCommonWithJson(
            BaseAppUtil.getAppContext(),
            EVENT_ID_BOTTOM_PANEL_ARROW,
            JSONObject().apply {
                put(REPORT_SCAN_MODE_KEY, arrowTabName)
            }
        )
    }

    /**
     * Report user operate AI TabSelector dynamically
     * @param position index of the selected scan mode
     */
    override fun reportOperateTabSelector(position: Int, sourceType: String) {
        // Out-of-range positions, including negative ones, are skipped with no event instead of
        // being wrapped as in reportBottomPanelClickArrow.
        if (position >= 0 && position < scanModes.size) {
            val tabName = scanModes[position]
            BasicReporter.reportEventWithJson(
                BaseAppUtil.getAppContext(),
                EVENT_ID_OPERATE_TAB_SELECTOR,
                JSONObject().apply {
                    put(REPORT_SCAN_MODE_KEY, tabName)
                }
            )
        }
    }

    /**
     * Log the click on the close button; nothing is reported
     */
    override fun reportClickCloseButton(timeMills: Long) {
        Logger.logInfo(TAG, "reportClickCloseButton")
    }

    /**
     * Report click arrow event
     * @param tabIndex index of the selected tab
     */
    override fun reportClickArrow(tabIndex: Int, source: String) {
        // No operation needed
    }

    /**
     * Get the state name from state code
     */
    private fun getSheetStateName(type: Int): String {
        return when (type) {
            SHEET_STATE_FULL_SCREEN -> "full_screen"
            SHEET_STATE_HALF_SCREEN -> "half_screen"
            // The capital M is part of the value that gets reported.
            SHEET_STATE_MIN_SCREEN -> "Minimum_screen"
            else -> ""
        }
    }
    /**
     * Get the content type name from content type code
     */
    private fun getContentTypeName(type: Int): String {
        return if (type == CONTENT_TYPE_CODE_THING) CONTENT_TYPE_THING else CONTENT_TYPE_TEXT
    }

    /**
     * Get report mode string from index
     */
    override fun getReportModeStringByIndex(index: Int): String {
        // A new TabKeyMapper is created on every call. All index-to-mode lookups in this class go
        // through here, except those that read scanModes directly.
        return TabKeyMapper().tabKeyForIndex(index)
    }

    /**
     * Get current sheet state for reporter
     */
    override fun getSheetStateForReporter(): Int = curState
}
