/*
 * Turns a user's accuracy answer on shopping results into feedback reports. doFeedback gives the
 * result to an optional reporter from the fragment scope, then sends a shop feedback event as
 * JSON, then posts the same feedback string to PhotoUpdate. The event gets its type, clothes and
 * result fields from values already stored in BasicReporter.
 */
package com.huawei.hitouch.shoppingsheetcontent.feedback

import com.huawei.base.log.Logger
import com.huawei.hitouch.shoppingsheetcontent.reporter.ShoppingAccurateFeedbackReporter
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.commonutil.ScanConfig
import com.huawei.scanner.reporting.BasicReporter
import com.huawei.scanner.photoreporter.FeedbackInterface
import com.huawei.scanner.photoreporter.PhotoUpdate
import org.json.JSONObject
import org.koin.core.component.KoinComponent
import org.koin.core.scope.Scope

class ShoppingFeedback(private val fragmentScope: Scope) : FeedbackInterface, KoinComponent {

    companion object {
        private const val TAG = "ShoppingFeedBack"
    }

    override fun doFeedback(isAccurate: Boolean) {
        Logger.logDebug(TAG, "isAccurate? " + (!isAccurate))
        // A true answer maps to "cancel" and false to "confirm"; the same string goes to both the
        // event and the transaction post.
        val feedbackType = if (isAccurate) "cancel" else "confirm"
        // The reporter is optional, so if the scope has no binding the card submit report is
        // skipped and the rest still runs.
        val scope: ShoppingAccurateFeedbackReporter? =
            fragmentScope.getOrNull(ShoppingAccurateFeedbackReporter::class, null, null)
        scope?.reportCardSubmit(isAccurate)
        reportFeedback(feedbackType)
        PhotoUpdate.getInstance().postTransactionInfo(feedbackType, true)
    }

    private fun reportFeedback(result: String) {
        val eventTypes = JSONObject()
        eventTypes.put("place", 0)
        // A missing type is written as the literal text "null", so the key is always present.
        val stringValue = BasicReporter.getStringValue("type") ?: "null"
        eventTypes.put("type", stringValue)
        eventTypes.put("adjust", 0)
        eventTypes.put("feedback", result)
        // Unlike type, these lookups get no fallback, so a null result leaves the key out of the
        // JSON object.
        eventTypes.put("clothes", BasicReporter.getStringValue("clothes"))
        eventTypes.put("result", BasicReporter.getStringValue("result"))
        BasicReporter.reportEventWithJson(
            BaseAppUtil.getAppContext(),
            ScanConfig.ReportEventId.SHOP_FEEDBACK.code,
            eventTypes
        )
    }
}
