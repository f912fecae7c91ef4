/*
 * Reports multi-screen translate events: mode enter or exit, back clicks, fold state and zoom.
 * Back, fold and zoom events carry a fold value from BasicReporter and a split value from
 * getSplitState(). Mode events go through reportModeEvent, which chooses the report call with
 * DeviceConfig.isOptbPreset().
 */
package com.huawei.scanner.mode.translate

import androidx.annotation.VisibleForTesting
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.basicmodule.util.opsreport.HiAnalyticsReporterManager
import com.huawei.scanner.commonutil.ScanConfig.ReportEventId
import com.huawei.scanner.common2.DeviceConfig
import com.huawei.scanner.reporting.BasicReporter
import com.huawei.scanner.multiscreen.MultiScreenTranslateStateScene
import org.json.JSONObject
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * 翻译状态上报
 *
 */
class TranslateStateReporter : KoinComponent {
    private val translateSettings by inject<MultiScreenTranslateStateScene>()

    private val opsReporter by inject<HiAnalyticsReporterManager>()

    /**
     * With the preset, both action and transmode are sent through reportEventWithJson; otherwise
     * only action is sent, through reportCommonWithJson, and transMode is dropped.
     */
    private fun reportModeEvent(action: Int, transMode: String) {
        if (DeviceConfig.isOptbPreset()) {
            BasicReporter.reportEventWithJson(BaseAppUtil.getAppContext(),
                ReportEventId.MULTI_SCREEN_TRANSLATE_ENTER_OR_EXIT_STATE.code, JSONObject().apply {
                    put("action", action)
                    put("transmode", transMode)
                })
        } else {
            BasicReporter.reportCommonWithJson(BaseAppUtil.getAppContext(),
                ReportEventId.MULTI_SCREEN_TRANSLATE_ENTER_OR_EXIT_STATE.code, JSONObject().apply {
                    put("action", action)
                })
        }
    }

    /**
     * 返回分屏状态，1 分屏， 2 不分屏
     */
    @VisibleForTesting
    fun getSplitState(): Int {
        return if (translateSettings.isMultiScreenAllowed()) 1 else 2
    }

    /**
     * Enter uses action 2, taking the mode from BasicReporter.picMode rather than from a
     * parameter.
     */
    fun reportEnter() {
        reportModeEvent(2,
            if (BasicReporter.picMode) "pic" else "camera")
    }

    fun reportBackClick(transMode: String) {
        BasicReporter.reportEventWithJson(BaseAppUtil.getAppContext(),
            ReportEventId.MULTI_SCREEN_TRANSLATE_CLICK_BACK.code, JSONObject().apply {
                put("transmode", transMode)
                put("fold", BasicReporter.isSplitScreen(BaseAppUtil.getAppContext()))
                put("split", getSplitState())
            })
    }

    fun reportEnterOrExit(transMode: String) {
        // Action is 1 when multi-screen is not available and 0 when it is; this checks
        // availability, while getSplitState checks whether multi-screen is allowed.
        reportModeEvent(if (!translateSettings.isMultiScreenAvailable()) {
            1
        } else {
            0
        }, transMode)
    }

    fun reportFoldState(transMode: String) {
        // Nothing is reported on devices that are not foldable.
        if (!BaseAppUtil.isFoldableDevice()) {
            return
        }
        BasicReporter.reportEventWithJson(BaseAppUtil.getAppContext(),
            ReportEventId.MULTI_SCREEN_TRANSLATE_FOLD_STATE.code, JSONObject().apply {
                put("transmode", transMode)
                put("fold", BasicReporter.isSplitScreen(BaseAppUtil.getAppContext()))
                put("split", getSplitState())
            })
    }

    fun reportZoomOut() {
        reportZoom(0)
    }

    fun reportZoomIn() {
        reportZoom(1)
    }

    /**
     * Zoom out sends focalize 0 and zoom in sends 1.
     */
    private fun reportZoom(focalize: Int) {
        BasicReporter.reportCommonWithJson(BaseAppUtil.getAppContext(),
            ReportEventId.MULTI_SCREEN_TRANSLATE_ZOOM_IN_OR_ZOOM_OUT_STATE.code, JSONObject().apply {
            put("focalize", focalize)
            put("fold", BasicReporter.isSplitScreen(BaseAppUtil.getAppContext()))
            put("split", getSplitState())
        })
    }
}
