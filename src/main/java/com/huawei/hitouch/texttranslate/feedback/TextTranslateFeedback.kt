/*
 * Handles an accuracy vote for a translation. It stores the vote in the fragment-scoped helper,
 * reports the card submission, and turns the helper's info into upload text. It then sends that
 * text from a background dispatcher and afterwards resets the helper. The helper and reporter are
 * both optional: without a helper, no report is made and an empty string is uploaded.
 */
package com.huawei.hitouch.texttranslate.feedback

import com.huawei.base.log.Logger
import com.huawei.hitouch.texttranslate.reporter.TextTranslateAccurateReporter
import com.huawei.scanner.photoreporter.FeedbackInterface
import com.huawei.scanner.photoreporter.server.FeedbackApiWrapper

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.scope.Scope

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TextTranslateFeedback(private val fragmentScope: Scope) : FeedbackInterface,
        KoinComponent {
    /**
     * Work launched here starts on the main dispatcher, and the upload moves off it explicitly.
     */
    private val mainScope = CoroutineScope(Dispatchers.Main)

    companion object {
        private const val TAG = "TextTranslateFeedback"
    }

    override fun doFeedback(isAccurate: Boolean) {
        // getOrNull yields null when the fragment scope has no such definition, so missing objects
        // are skipped rather than thrown.
        val accuracyReporter = fragmentScope.getOrNull<TextTranslateAccurateReporter>()
        val helper = fragmentScope.getOrNull<TextTranslateFeedbackHelper>()
        helper?.setAccuracy(isAccurate)
        // The accuracy is set first, so the reported info already carries this vote.
        helper?.run {
            accuracyReporter?.reportCardSubmit(isAccurate, info)
        }
        // Captured before launch, so the later reset cannot change what is uploaded.
        val uploadInfo = helper?.getUploadInfo()
        Logger.logDebug(TAG, uploadInfo)
        mainScope.launch {
            // Resolved lazily from the component's own Koin scope, not the fragment scope
            val server: FeedbackApiWrapper by inject()
            val result = withContext(Dispatchers.Default) {
                // A null uploadInfo, from a missing helper, becomes an empty upload body.
                server.getUploadResult(uploadInfo ?: "", "feedback")
            }
            if (result != null) {
                Logger.logDebug(TAG, "resCode is: ${result.ret}")
            } else {
               Logger.logDebug(TAG, "result is null, might be overtime")
            }
            // Runs after the upload whether or not a result came back, so the next feedback starts
            // from an empty record.
            helper?.reset()
        }
    }
}
