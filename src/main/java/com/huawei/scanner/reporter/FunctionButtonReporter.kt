/*
 * Builds the JSON payloads for the function buttons and sends them through BasicReporter. The
 * click event takes its scan mode from ModeNameManager's last mode name. The show event takes its
 * scan mode from the caller, and it is sent only when at least one recommended button is present.
 */
package com.huawei.scanner.reporter

import com.huawei.hitouch.sheetuikit.action.ActionItemHolder
import com.huawei.hitouch.sheetuikit.action.RecommendActionHolder
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.commonutil.ScanConfig.ReportEventId
import com.huawei.scanner.reporting.BasicReporter
import com.huawei.scanner.hivisioncommon.mode.ModeNameManager
import org.json.JSONObject

/**
 * 上报功能膨胀按钮的点击事件和展示事件
 */
class FunctionButtonReporter {

    /**
     * 上报功能膨胀按钮的点击
     * @param buttonType 所点击的按钮名称
     */
    fun reportFunctionButtonClick(buttonType: String) {
        val jsonObject = JSONObject().apply {
            put("button", buttonType)
            // The mode is read at click time, so it is whatever ModeNameManager last recorded.
            put("scanMode", ModeNameManager.getLastModeName())
        }
        BasicReporter.reportEventWithJson(
            BaseAppUtil.getAppContext(),
            ReportEventId.HIVISION_CLICK_FUNCTION_BUTTON.code, jsonObject
        )
    }

    /**
     * 上报功能膨胀按钮的展示
     * @param functionButtonList 按钮列表
     * @param scanMode 当前扫描模式
     */
    fun reportFunctionButtonShow(functionButtonList: List<ActionItemHolder>, scanMode: String) {
        val buttons = StringBuilder()
        // Only RecommendActionHolder items count, and each one appends a space and then its type,
        // so types A and B give " A B" with a leading space.
        functionButtonList.forEach {
            if (it is RecommendActionHolder) {
                buttons.append(" ${it.functionButtonType}")
            }
        }
        // Sends nothing when no item is a RecommendActionHolder, which includes an empty list.
        if (buttons.isEmpty()){
            return
        }
        BasicReporter.reportEventWithJson(
            BaseAppUtil.getAppContext(),
            ReportEventId.HIVISION_SHOW_FUNCTION_BUTTON.code,
            JSONObject().apply {
                put("button", buttons.toString())
                put("scanMode", scanMode)
            })
    }
}
