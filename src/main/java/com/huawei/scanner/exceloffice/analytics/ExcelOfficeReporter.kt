/*
 * Builds analytics events for the Excel extraction flow and passes them, with the application
 * context, to BasicReporter. Each public method maps one page or scan step to a fixed numeric
 * event id, and all but reportExit send a small JSON payload. Success and failure share one
 * private builder under one id, and the appear, save and cancel actions share another builder
 * under a second id. The class holds no state, so its methods can be called in any order.
 */
package com.huawei.scanner.exceloffice.analytics

import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.reporting.BasicReporter
import org.json.JSONObject

/**
 * 数据上报类
 */
class ExcelOfficeReporter {
    /**
     * note:进入页面
     *
     * @param jumpSource :传递来源
     */
    fun reportEnter(jumpSource: String) {
        val context = BaseAppUtil.getAppContext()
        val json = JSONObject().apply {
            // The jump source goes under the key mode, as it does in reportLeave and
            // reportTypeAction.
            put("mode", jumpSource)
            // Enter, scan-start and operation events carry scanMode excel_extract; the result,
            // duration, action and leave events do not.
            put("scanMode", "excel_extract")
        }
        BasicReporter.reportEventWithJson(context, 408, json)
    }

    /**
     * note:扫描开始
     */
    fun reportScanStart() {
        val context = BaseAppUtil.getAppContext()
        val json = JSONObject().apply {
            put("scanMode", "excel_extract")
        }
        BasicReporter.reportEventWithJson(context, 420, json)
    }

    /**
     * note:扫描过程进行的事件
     *
     * @param operation :操作类型
     */
    fun reportOperation(operation: String) {
        val context = BaseAppUtil.getAppContext()
        val json = JSONObject().apply {
            put("operation", operation)
            put("scanMode", "excel_extract")
        }
        BasicReporter.reportEventWithJson(context, 421, json)
    }

    /**
     * note:上报扫描成功
     *
     * @param time :扫描时长
     * @param mode :传递来源
     * @param type :结果类型
     */
    fun reportSuccess(time: Long, mode: String, type: String) {
        reportResult(time, mode, "success", type)
    }
    
    /**
     * note:上报扫描失败
     *
     * @param time :扫描时长
     * @param mode :传递来源
     * @param type :结果类型
     */
    fun reportFailure(time: Long, mode: String, type: String) {
        reportResult(time, mode, "failed", type)
    }
    
    /**
     * Success and failure go out as the same event 448 and differ only in the result string,
     * success or failed, so callers must pick the right public wrapper.
     */
    private fun reportResult(time: Long, mode: String, result: String, type: String) {
        val context = BaseAppUtil.getAppContext()
        val json = JSONObject().apply {
            put("time", time)
            put("mode", mode)
            put("result", result)
            put("type", type)
        }
        BasicReporter.reportEventWithJson(context, 448, json)
    }

    /**
     * note: 处理扫描时间
     *
     * @param beforeTime :开始扫码时间
     * @param time :处理时间
     */
    fun reportDuration(beforeTime: Long, time: Long) {
        val context = BaseAppUtil.getAppContext()
        val json = JSONObject().apply {
            // The start timestamp goes under time and the processing duration under time_cut, so
            // beforeTime 1000 and time 250 give {time:1000, time_cut:250}.
            put("time", beforeTime)
            put("time_cut", time)
        }
        BasicReporter.reportEventWithJson(context, 453, json)
    }

    /**
     * note:扫描结果页用户动作
     *
     * @param jumpSource :传递来源
     */
    fun reportAppear(jumpSource: String) {
        reportTypeAction("appear", jumpSource)
    }

    /**
     * note:保存识别内容
     *
     * @param jumpSource :传递来源
     */
    fun reportSave(jumpSource: String) {
        reportTypeAction("save", jumpSource)
    }

    /**
     * note:取消保存识别内容
     *
     * @param jumpSource :传递来源
     */
    fun reportCancel(jumpSource: String) {
        reportTypeAction("cancel", jumpSource)
    }

    /**
     * Shared by appear, save and cancel: event 451 carries the action name in type and the jump
     * source in mode.
     */
    private fun reportTypeAction(type: String, mode: String) {
        val context = BaseAppUtil.getAppContext()
        val json = JSONObject().apply {
            put("type", type)
            put("mode", mode)
        }
        BasicReporter.reportEventWithJson(context, 451, json)
    }

    /**
     * note:离开页面
     *
     * @param jumpSource :传递来源
     */
    fun reportLeave(jumpSource: String) {
        val context = BaseAppUtil.getAppContext()
        val json = JSONObject().apply {
            put("mode", jumpSource)
        }
        BasicReporter.reportEventWithJson(context, 450, json)
    }

    fun reportExit() {
        // Sends event 449 with no payload, through reportEvent rather than reportEventWithJson.
        BasicReporter.reportEvent(BaseAppUtil.getAppContext(), 449)
    }
}
