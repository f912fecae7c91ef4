/*
 * Forwards personalization event messages to a Koin-provided IDisDataManager when skill
 * distribution is supported, the personalize switch is on and the service id qualifies. The
 * message is parsed as a JSON array, and each element is mapped to EventInfo through Gson.
 */
package com.huawei.hitouch.casedeviceprojection.cases

import com.huawei.base.log.Logger
import com.huawei.hitouch.casedeviceprojection.beans.EventInfo
import com.huawei.hitouch.casedeviceprojection.datainterface.IDisDataManager
import com.huawei.hitouch.hitouchcommon.common.util.PreferenceUtils
import com.huawei.scanner.commonutil.GsonUtils
import org.json.JSONArray
import org.json.JSONException
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

class ReportBigDataToDisCase : KoinComponent {
    companion object {
        private const val TAG = "ReportBigDataToDisCase"
    }

    /**
     * Elements that Gson maps to null are skipped; a JSONException discards items already parsed
     * and returns an empty list.
     */
    private fun convertToEventInfoBeanList(json: String): List<EventInfo> {
        return try {
            val eventInfoBeanList = mutableListOf<EventInfo>()
            val jsonArray = JSONArray(json)
            val len = jsonArray.length()
            for (index in 0 until len) {
                GsonUtils.fromJson(jsonArray.getJSONObject(index).toString(), EventInfo::class.java)?.let {
                    eventInfoBeanList.add(it)
                }
            }
            eventInfoBeanList
        } catch (e: JSONException) {
            Logger.e(TAG, "convertToEventInfoBeanList JSONException")
            ArrayList<EventInfo>()
        }
    }

    /**
     * Conditions short-circuit left to right, so the preference is read only when skill
     * distribution is supported; a service id such as 90002 always yields false.
     */
    private fun isReportBigDataToDis(serviceId: Int): Boolean {
        return SkillDistribution().isSkillDistributionSupport()
            && PreferenceUtils.isPersonalizeSwitchOn()
            && (serviceId == 90000
            || serviceId == 90001)
    }

    fun reportBigDataForPersonalize(serviceId: Int, message: String) {
        Logger.i(TAG, "repoetBigdataForPersonalize")
        // The manager is resolved before the gate is checked, so it is fetched even when nothing
        // is reported.
        val disDataManager: IDisDataManager = get()
        if (isReportBigDataToDis(serviceId)) {
            disDataManager.reportBigDataToDis(serviceId, convertToEventInfoBeanList(message))
        }
    }
}
