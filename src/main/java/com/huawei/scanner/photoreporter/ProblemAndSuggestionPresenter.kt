/*
 * Drives the feedback upload: upload runs on the UI scope, tells the view it is uploading, and
 * stops with a network error when offline. Otherwise it serializes the filtered feedback to JSON
 * and awaits an upload started on the work scope. The running upload is kept in cachedUploadJob,
 * so cancelUpload or a newer upload can cancel it, and a cancelled await ends as an upload
 * failure.
 */
package com.huawei.scanner.photoreporter

import com.google.gson.Gson
import com.huawei.hitouch.hitouchcommon.common.bean.ServerResult
import com.huawei.base.log.Logger
import com.huawei.scanner.commonutil.NetworkUtil2
import com.huawei.scanner.photoreporter.bean.FeedbackInfo
import com.huawei.scanner.photoreporter.server.FeedbackApiWrapper
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.qualifier.named

/**
 * Presenter for problem and suggestion upload process
 *
 * @property view shows the upload state and result
 */
class ProblemAndSuggestionPresenter(private val view: ProblemsAndSuggestionContract.View) : ProblemsAndSuggestionContract.Presenter, KoinComponent {
    private val uiScope: CoroutineScope by inject(named("Coroutine_Scope_Ui"))
    private val workScope: CoroutineScope by inject(named("Coroutine_Scope_Work"))
    /**
     * Holds only the most recent upload's job and is replaced by every upload that passes the
     * network check.
     */
    private var cachedUploadJob : Job? = null

    /**
     * Upload problem process
     *
     * @param feedbackInfo contains all input info
     */
    override fun upload(feedbackInfo: FeedbackInfo) {
        uiScope.launch {
            view.showUploadingView()

            if (!NetworkUtil2.isNetworkConnected()) {
                Logger.w(TAG, "network is not valid stop process!")
                view.showNetworkError()
                return@launch
            }

            Logger.i(TAG, "start upload")
            // The delegate is local, so FeedbackApiWrapper is resolved from Koin inside each
            // upload call rather than once per presenter.
            val feedbackApiWrapper: FeedbackApiWrapper by inject()
            val saveInfo = Gson().toJson(feedbackInfo.filterContent())
            // Cancelling the earlier job makes that earlier call's await throw, so its own
            // coroutine shows failure while this one continues.
            cachedUploadJob?.cancel()
            val uploadJob = workScope.async { feedbackApiWrapper.getUploadResult(saveInfo, "suggestion") }
            cachedUploadJob = uploadJob
            // Cancellation becomes a null result, so it takes the same failure path as a missing
            // server result.
            val result: ServerResult? = try {
                uploadJob.await()
            } catch (e: CancellationException) {
                Logger.w(TAG, "CancellationException rasied")
                null
            }
            if (result == null) {
                Logger.i(TAG, "result is null, might be overtime")
                view.showUploadFail()
            } else {
                val ret = result?.ret
                Logger.i(TAG, "ret is: ${result?.ret}")
                // Success needs ret to equal the string "200"; any other code, including null,
                // shows failure.
                if (ret == SERVER_CODE_SUCCESS) {
                    view.showUploadSuccess()
                } else {
                    view.showUploadFail()
                }
            }
        }
    }

    override fun cancelUpload() {
        // A job that has already finished ignores cancel, and before the first upload there is
        // nothing to cancel.
        cachedUploadJob?.cancel()
    }

    companion object {
        private const val TAG = "ProblemAndSuggestionPresenter"
        const val SERVER_CODE_SUCCESS = "200"
    }
}
