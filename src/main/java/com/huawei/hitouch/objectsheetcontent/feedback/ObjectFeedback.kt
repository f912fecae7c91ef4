/*
 * Handles the user's accuracy feedback in two steps. It first reports the answer through an
 * ObjectAccurateReporter looked up in the fragment's Koin scope. It then posts a transaction
 * answer to the PhotoUpdate singleton.
 */
package com.huawei.hitouch.objectsheetcontent.feedback

import com.huawei.hitouch.objectsheetcontent.reporter.ObjectAccurateReporter
import com.huawei.scanner.photoreporter.FeedbackInterface
import com.huawei.scanner.photoreporter.PhotoUpdate
import org.koin.core.component.KoinComponent
import org.koin.core.scope.Scope

class ObjectFeedback(private val fragmentScope: Scope) : FeedbackInterface, KoinComponent {
    override fun doFeedback(isAccurate: Boolean) {
        // If the scope yields no reporter, the report is skipped, but the transaction post below
        // still runs.
        fragmentScope.get<ObjectAccurateReporter?>(ObjectAccurateReporter::class, null, null)?.also { objectAccurateReporter ->
            objectAccurateReporter.reportCardSubmit(isAccurate)
        }
        // The posted value is the inverse of isAccurate: true posts "no", false posts "yes".
        PhotoUpdate.getInstance().postTransactionInfo(if (isAccurate) "no" else "yes", true)
    }
}
