package com.huawei.scanner.photoreporter

import com.huawei.scanner.photoreporter.bean.FeedbackInfo

interface ProblemsAndSuggestionContract {
    /**
     * A new upload cancels any upload still running.
     */
    interface Presenter {
        fun upload(feedbackInfo: FeedbackInfo)
        /**
         * A pending upload then reports failure.
         */
        fun cancelUpload()
    }

    interface View { // This interface define action should be taken in each circumstance
        fun showUploadingView()
        fun showUploadFinished()
        fun showUploadFail()
        fun showUploadSuccess()
        fun showNetworkError()
    }
}
