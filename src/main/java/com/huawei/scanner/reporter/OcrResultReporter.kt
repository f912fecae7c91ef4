/*
 * Turns a successful OCR result into a detail report. The time elapsed since startTime and the
 * current scan mode name go into the report content, and OcrBigDataUtil then sends that content
 * together with the result.
 */
package com.huawei.scanner.reporter

import com.huawei.hitouch.ocrmodule.OcrBigDataUtil
import com.huawei.hitouch.ocrmodule.base.result.OcrResult
import com.huawei.scanner.util.report.ReportBigDataUtil

class OcrResultReporter {
    /**
     * OCR返回成功，上报数据
     * @param ocrResult ocr识别结果
     * @param startTime 搜图结束时间
     */
    fun reportOcrResult(ocrResult: OcrResult, startTime: Long) {
        // Elapsed milliseconds; for example, a startTime of 1000 and a current time of 1450 give
        // 450.
        var costTime = System.currentTimeMillis() - startTime
        val sourceName: String = ReportBigDataUtil.getScanModeForReport()
        val ocrDetailReportContent =
            OcrBigDataUtil.getOcrDetailReportContent(ocrResult, costTime, sourceName, false)
        OcrBigDataUtil.reportOcrResult(ocrResult, ocrDetailReportContent)
    }
}
