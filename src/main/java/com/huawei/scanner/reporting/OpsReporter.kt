/*
 * Sends operational timing and result events through the HiAnalyticsReporterManager from Koin.
 * Each method fills a LinkedHashMap of string fields (start time, run time, and the result
 * duplicated into "detailResult") and posts it under a fixed event id. reportDownload and
 * reportTrace also add the entry tag as "traceID" and measure run time as now minus the given
 * start time. reportInit sends nothing for type "OPERATION" and otherwise chooses its event id by
 * app package.
 */
package com.huawei.scanner.reporting

import android.text.TextUtils
import com.huawei.base.log.Logger
import com.huawei.base.util.isAppPackage
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.basicmodule.util.opsreport.HiAnalyticsReporterManager
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

class OpsReporter {

    companion object : KoinComponent {
        private const val TAG = "OpsReporterUtil"

        @JvmStatic
        fun setEnabled(enabled: Boolean) {}

        @JvmStatic
        fun markStartTime(startTime: Long) {}

        // previousHour、currentHour 以小时为单位
        @JvmStatic
        fun reportInterval(previousHour: Long, currentHour: Long, result: Int) {
            // The constants turn hours into milliseconds: 60 * 60 * 1000 = 3,600,000 per hour.
            val timeUnit = 60L
            val millisPerSecond = 1000L
            // currentHour is treated as hours since the epoch. For example, 5 gives a startTime of
            // 18,000,000 ms, and runTime is the time elapsed since then.
            val startTime = currentHour * timeUnit * timeUnit * millisPerSecond
            val runTime = System.currentTimeMillis() - startTime
            val ev = LinkedHashMap<String, String>()
            // For previousHour = 2 and currentHour = 5, the interval is 3 * 3,600,000 = 10,800,000
            // ms.
            ev["interval"] = ((currentHour - previousHour) * timeUnit * timeUnit * millisPerSecond).toString()
            ev["startTime"] = startTime.toString()
            ev["runTime"] = runTime.toString()
            ev["result"] = result.toString()
            ev["detailResult"] = result.toString()
            get<HiAnalyticsReporterManager>()
                .reportEventMsg("710002", ev)
        }

        fun reportDownload(startTime: Long, cardId: String, size: String, serverUrl: String, result: Int) {
            val ev = LinkedHashMap<String, String>()
            ev["traceID"] = BaseAppUtil.getEntryTag()
            ev["serverUrl"] = serverUrl
            ev["startTime"] = startTime.toString()
            ev["runTime"] = (System.currentTimeMillis() - startTime).toString()
            ev["cardID"] = cardId
            ev["sizeDownload"] = size
            ev["result"] = result.toString()
            ev["detailResult"] = result.toString()
            get<HiAnalyticsReporterManager>()
                .reportEventMsg("710007", ev)
        }

        @JvmStatic
        fun reportInit(startTime: Long, runTime: Long, detail: String?, type: String?) {
            // TextUtils.equals accepts null, so a null type takes the reporting branch.
            if (TextUtils.equals(type, "OPERATION")) {
                Logger.logInfo(
                    TAG,
                    "init HiAnalytics sdk, just return"
                )
            } else {
                // A null or empty detail gives -1, and any other text gives 0.
                val result = if (TextUtils.isEmpty(detail)) -1 else 0
                val ev = LinkedHashMap<String, String>()
                ev["startTime"] = startTime.toString()
                ev["runTime"] = runTime.toString()
                ev["result"] = result.toString()
                ev["detailResult"] = result.toString()
                // Only two packages send anything, each with its own event id. Any other package
                // just logs.
                when {
                    BaseAppUtil.getContext().isAppPackage("com.huawei.scanner") -> get<HiAnalyticsReporterManager>()
                        .reportEventMsg("710009", ev)
                    BaseAppUtil.getContext().isAppPackage("com.huawei.hitouch") -> get<HiAnalyticsReporterManager>()
                        .reportEventMsg("720007", ev)
                    else -> Logger.logInfo(TAG, "invalid packageName")
                }
            }
        }

        @JvmStatic
        fun reportTrace(startTime: Long, result: Int) {
            val ev = LinkedHashMap<String, String>()
            ev["traceID"] = BaseAppUtil.getEntryTag()
            ev["startTime"] = startTime.toString()
            ev["runTime"] = (System.currentTimeMillis() - startTime).toString()
            ev["result"] = result.toString()
            ev["detailResult"] = result.toString()
            get<HiAnalyticsReporterManager>()
                .reportEventMsg("710008", ev)
        }
    }
}
