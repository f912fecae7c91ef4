/*
 * Reports text banner clicks and exposures to two sinks: a JSON event sent through BasicReporter
 * under report id 602, and a MivenorData record sent through MivenorReporter. Both public methods
 * run on Dispatchers.IO in the caller's scope and return the Job. Each one builds the JSON with
 * getReportMessage and then calls reportMivenorData. An exposure takes the same path as a click,
 * with empty strings for link type and click time.
 */
package com.huawei.hitouch.textdetectmodule.banner

import android.content.Context
import com.huawei.scanner.reporting.BasicReporter
import app.mivenor.MivenorData
import app.mivenor.MivenorReporter
import d.b.source.SourceTypeUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject
import org.koin.core.component.KoinComponent

/**文字横幅的点击与曝光上报*/
class TextBannerReporter(private val context: Context?,
                         private val coroutineScope: CoroutineScope) : KoinComponent {

    companion object {

        private const val TEXT_BANNER_REPORT_ID = 602

        const val ACTION_TYPE_CLICK = "click"

        const val ACTION_TYPE_EXPOSURE = "exposure"

        const val LINK_TYPE_APP = "APPlink"

        const val LINK_TYPE_H5 = "H5"
    }

    /**
     * Builds the event body under seven fixed keys. activityId, actionId and abilityId are copied
     * from the banner content, and the other values come from the arguments unchanged.
     */
    internal fun getReportMessage(
        actionType: String,
        linkType:String,
        triggerSource: String,
        clickTime: String,
        contentResult: TextBannerResult.ContentResult
    ): JSONObject {
        return JSONObject().apply {
            put("actionType", actionType)
            put("activityId", contentResult.activityId)
            put("actionId", contentResult.actionId)
            put("abilityId", contentResult.abilityId)
            put("linkType", linkType)
            put("source", triggerSource)
            put("clickTime", clickTime)
        }
    }

    /**
     * Runs on the IO dispatcher inside the given scope and returns the launched Job. Each click
     * sends both the JSON event and an mivenor record.
     */
    fun reportClickBanner(linkType: String,triggerSource: String,clickTime: String,
        contentResult: TextBannerResult.ContentResult
    )= coroutineScope.launch(Dispatchers.IO) {
        // The raw trigger source goes through SourceTypeUtil.toMajorSourceType before it is stored
        // under the source key.
        val message = getReportMessage(ACTION_TYPE_CLICK,linkType,SourceTypeUtil.toMajorSourceType(triggerSource),clickTime, contentResult)
        BasicReporter.reportEventWithJson(context, TEXT_BANNER_REPORT_ID,message)
        reportMivenorData(ACTION_TYPE_CLICK,contentResult.abilityId,linkType)

    }

    fun reportShowBanner(triggerSource: String,contentResult: TextBannerResult.ContentResult) = coroutineScope.launch(Dispatchers.IO){
        // An exposure has no link or click time, so both keys are written as empty strings.
        val message = getReportMessage(ACTION_TYPE_EXPOSURE,"",SourceTypeUtil.toMajorSourceType(triggerSource),"", contentResult)

        BasicReporter.reportEventWithJson(context, TEXT_BANNER_REPORT_ID,message)
        reportMivenorData(ACTION_TYPE_EXPOSURE,contentResult.abilityId,"")
    }

    private fun reportMivenorData(actionType: String,abilityId:String, linkType: String?) {
        var appLinkType:String = ""

        // Maps the link type to the Mivenor code: LINK_TYPE_APP gives "4" and LINK_TYPE_H5 gives
        // "1". Any other value, including the empty string sent by exposures or null, leaves the
        // code empty.
        if (linkType == LINK_TYPE_APP) {
            appLinkType = "4"
        } else if (linkType == LINK_TYPE_H5) {
            appLinkType = "1"
        }

        // resourceId and serviceCode are the same for every banner record.
        val data = MivenorData(
            actionType = actionType,
            resourceId = "5",
            abilityId = abilityId,
            serviceCode = "0",
            appLinkType = appLinkType
        )
        MivenorReporter.reportMivenor(data)
    }
}
