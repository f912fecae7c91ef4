/*
 * Each call to reportUnknownNetworkError sends the unknown network error event through
 * BasicReporter, with the app context and no JSON payload.
 */
package com.huawei.scanner.reporter

import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.commonutil.ScanConfig.ReportEventId
import com.huawei.scanner.reporting.BasicReporter

/**
 * 未知网络错误上报
 *
 */
class NetworkErrorReporter {
    fun reportUnknownNetworkError() {
        BasicReporter.reportEvent(
            BaseAppUtil.getAppContext(),
            ReportEventId.HIVISION_UNKNOWN_NETWORK_ERROR.code
        )
    }
}
