package com.huawei.base.report

import android.content.Context
import com.huawei.base.log.Logger
import org.json.JSONObject
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/**
 * Fans each report out to every reporter from ReporterProvider, in list order. The list is fetched
 * through Koin once, when the manager is created, so reporters added to the provider later are not
 * seen. A null entry is skipped by the safe call.
 */
class ReporterManager : KoinComponent {
    private val reporters = get<ReporterProvider>().getReporters()
    fun reportEventId(context: Context, eventId: Int) {
        Logger.logDebug("UeReporterManager", "reportEventId eventId:$eventId")
        reporters.forEach {
            it?.reportEventId(context, eventId)
        }
    }

    fun reportEventMsg(context: Context, eventId: Int, eventMsg: String?) {
        Logger.logDebug("UeReporterManager", "reportEventMsg eventId:$eventId")
        reporters.forEach {
            it?.reportEventMsg(context, eventId, eventMsg)
        }
    }

    fun reportEventJsonObject(context: Context, eventId: Int, eventJson: JSONObject?) {
        Logger.logDebug("UeReporterManager", "reportEventJsonObject eventId:$eventId")
        reporters.forEach {
            it?.reportEventJsonObject(context, eventId, eventJson)
        }
    }
}
