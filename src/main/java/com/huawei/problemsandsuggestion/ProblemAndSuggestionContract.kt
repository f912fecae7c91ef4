/*
 * Only a nested Presenter is declared. The page gets listener functions from it, passes field
 * values through setters, loads and saves content for a feedback type, opens the related pages,
 * and starts or cancels the upload.
 */
package com.huawei.problemsandsuggestion

import android.content.Context
import com.huawei.problemsandsuggestion.feedback.FeedbackInfo

/**
 * What the problems-and-suggestions page asks of its presenter.
 */
interface ProblemAndSuggestionContract {
    interface Presenter {
        /**
         * Each factory returns a function that the page calls with the new value of that field.
         */
        fun createProblemTypeListener(): (String) -> Unit

        fun createHappenTimeListener(): (Long) -> Unit

        fun createContentListener(): (String) -> Unit

        fun initHappenTime(context: Context)

        fun getProblemInfo(): FeedbackInfo

        /**
         * Both this and loadProblemInfo take a feedback type string that selects the content.
         */
        fun saveFeedbackContent(type: String, content: String)

        fun loadProblemInfo(type: String)

        fun openComplaintPage()

        fun openFeedbackPage()

        fun openFunctionAbnormalPage()

        fun setUploadImageEnabled(isChecked: Boolean)

        fun setFeedbackType(type: String)

        fun setProblemType(problemType: String)

        fun setHappenTime(happenTime: Long)

        fun setTriggerPackage(packageName: String)

        fun upload()

        fun cancelUpload()

        fun clearUploadBitmap()

        fun currentFeedbackType(): String
    }
}
