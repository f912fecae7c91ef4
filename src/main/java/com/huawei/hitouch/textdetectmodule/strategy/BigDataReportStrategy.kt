/*
 * Forwards a command's numeric type and message to the data reporter injected through Koin,
 * passing the same pair to both its big-data and operations reporting calls.
 */
package com.huawei.hitouch.textdetectmodule.strategy

import android.app.Activity
import com.huawei.hitouch.textdetectmodule.DataReporterInterface
import com.huawei.hitouch.textdetectmodule.eventhandleapi.CommandParameters
import com.huawei.hitouch.textdetectmodule.eventhandleapi.EventHandleStrategy
import com.huawei.base.log.Logger
import org.json.JSONException
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import java.util.concurrent.ExecutorService

class BigDataReportStrategy : EventHandleStrategy, KoinComponent {
    companion object {
        private const val TAG = "BigDataReportStrategy"
    }

    @Throws(JSONException::class)
    override fun handle(activity: Activity, threadPool: ExecutorService, commandParameters: CommandParameters): Boolean {
        // Argument 0 must be an int and argument 1 a string; a missing or unconvertible value
        // throws JSONException to the caller before anything is reported.
        val typeParam = commandParameters.arguments.getInt(0)
        val message = commandParameters.arguments.getString(1)
        // The lazy delegate resolves the reporter on its first use below, not here.
        val dataReporter by inject<DataReporterInterface>()
        Logger.debug(TAG, "start big data report.")
        dataReporter.reportBigData(typeParam, message)
        dataReporter.reportOpsData(typeParam, message)
        return true
    }
}
