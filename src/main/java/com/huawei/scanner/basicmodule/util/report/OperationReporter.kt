package com.huawei.scanner.basicmodule.util.report

import com.huawei.base.log.Logger

/**
 * Time taken by an image operation, kept under the operation's name for the next report.
 */
class OperationReporter {
    fun reportCostTime(operation: String, costTime: Long) {
        Logger.logInfo("OperationReporter", "$operation cost $costTime ms")
        ReportCache.put(operation, costTime.toString())
    }
}
