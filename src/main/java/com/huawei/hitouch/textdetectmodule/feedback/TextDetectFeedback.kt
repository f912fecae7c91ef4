/*
 * Handles a user's accuracy vote on text detection. It reports the vote, builds the payload
 * through the helper held in the fragment scope, and uploads it off the main thread. The reporter
 * and the helper are both optional lookups in fragmentScope, so if either is missing its step is
 * skipped and no error is raised.
 */
package com.huawei.hitouch.textdetectmodule.feedback

import com.huawei.base.log.Logger
import com.huawei.hitouch.textdetectmodule.reporter.TextDetectAccurateFeedbackReporter
import com.huawei.scanner.photoreporter.FeedbackInterface
import com.huawei.scanner.photoreporter.server.FeedbackApiWrapper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.scope.Scope

class TextDetectFeedback(private val fragmentScope: Scope) : FeedbackInterface, KoinComponent {
    companion object {
        private const val TAG = "TextDetectFeedback"
    }

    /**
     * Coroutines launched here start on the main thread and switch to IO only for the network
     * call.
     */
    private val mainScope: CoroutineScope = CoroutineScope(Dispatchers.Main)

    override fun doFeedback(isAccurate: Boolean) {
        // The vote is reported only when the fragment scope holds a reporter.
        fragmentScope.getOrNull<TextDetectAccurateFeedbackReporter>()?.let {
            it.reportCardSubmit(isAccurate)
        }
        val uploadInfo = fragmentScope.getOrNull<TextDetectFeedbackHelper>()?.let {
            it.getUploadInfo(isAccurate)
        }
        Logger.logDebug(TAG, uploadInfo)
        mainScope.launch {
            // The wrapper is resolved lazily from the global Koin context, not from fragmentScope.
            val feedbackApiWrapper: FeedbackApiWrapper by inject()
            var result = withContext(Dispatchers.IO)  {
                // If there is no helper, uploadInfo is null and is sent as an empty string with
                // the "feedback" argument.
                feedbackApiWrapper.getUploadResult(uploadInfo ?: "", "feedback")
            }
            result?.let {
                Logger.logDebug(TAG, "resCode is: " + it.ret)
            } ?: let {
                Logger.logDebug(TAG, "result is null, might be overtime")
            }
        }
    }
}
