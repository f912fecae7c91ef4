/*
 * Builds JSON event payloads for the recent-scan feature and passes them to BasicReporter with a
 * fixed event id. Each payload carries the current session id from SessionHolder, plus either the
 * viewed file type or a delete summary built by the caller.
 */
package com.huawei.scanner.doccommon.historyrecord.model

import com.huawei.base.report.SessionHolder
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.reporting.BasicReporter
import org.json.JSONObject

/**
 * 最近扫描功能数据上报
 *
 */
class HistoryRecordReport {
    /**
     * 上报文件查看结果
     *
     * @param fileType 查看文件类型
     */
    fun reportFileType(fileType: String) {
        val reportData = JSONObject()
        reportData.put("sessionID", SessionHolder.getSessionId())
        reportData.put("fileType", fileType)
        // 466：最近扫描文件查看事件
        BasicReporter.reportCommonWithJson(BaseAppUtil.getContext(), 466,
                reportData)
    }

    /**
     * 上报删除结果
     *
     * @param deleteSummary 删除数据汇总
     */
    fun reportDeleteSummary(deleteSummary: JSONObject) {
        // The caller's summary object is nested unchanged under typeNum rather than merged into
        // the payload.
        val reportData = JSONObject()
        reportData.put("sessionID", SessionHolder.getSessionId())
        reportData.put("typeNum", deleteSummary)
        // 467：最近扫描文件删除事件
        BasicReporter.reportCommonWithJson(BaseAppUtil.getContext(), 467,
                reportData)
    }
}
