/*
 * Sends analytics events for the problem-and-suggestion screen, each with a Gson-serialized
 * payload built from a FeedbackInfo or a result string. Two flags carry state across calls:
 * setTimeSelected marks that a happen time was chosen, and reportSubmit marks that content was
 * sent, after which reportBack reports nothing. Neither flag is ever cleared here, so both last
 * for the whole instance, and setTimeSelected must run before a report for the time to count.
 */
package com.huawei.scanner.photoreporter

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.huawei.scanner.basicmodule.util.app.AppContext
import com.huawei.scanner.basicmodule.util.report.AnalyticsHelper
import com.huawei.scanner.photoreporter.bean.FeedbackInfo

class FeedbackReporter {

    private var isTimeSelected = false
    private var isContentSubmitted = false

    companion object {
        const val PROBLEM_SUGGESTION_ENTER = 3030
        const val PROBLEM_SUGGESTION_SUBMIT = 3031
        const val PROBLEM_SUGGESTION_BACK_PRESSED = 3032
        const val PROBLEM_SUGGESTION_SUBMIT_RESULT = 3033

        const val FLAG_SELECTED = "1"
        const val FLAG_UNSELECTED = "0"
        const val FLAG_NOT_INVOLVED = "2"

        const val FLAG_UPLOAD_SUCCESS = "success"
        const val FLAG_UPLOAD_FAIL = "fail"
        const val FLAG_NET_FAIL = "network"
    }

    fun setTimeSelected() {
        isTimeSelected = true
    }

    fun reportEnterProblemAndSuggestion() {
        AnalyticsHelper.reportEvent(AppContext.getContext(), PROBLEM_SUGGESTION_ENTER, "")
    }

    fun reportSubmit(data: FeedbackInfo) {
        isContentSubmitted = true
        val type = if (data.feedbackType == FeedBackType.FUNCTION_ABNORMAL) {
            "dysfunction"
        } else {
            "suggestions"
        }
        // Time is "1" only for a FUNCTION_ABNORMAL report after setTimeSelected; suggestions
        // always send "0".
        val time = if (data.feedbackType == FeedBackType.SUGGESTION || !isTimeSelected) {
            FLAG_UNSELECTED
        } else {
            FLAG_SELECTED
        }
        AnalyticsHelper.reportEvent(AppContext.getContext(), PROBLEM_SUGGESTION_SUBMIT, Gson().toJson(SubmitData(type, time)))
    }

    fun reportBack(data: FeedbackInfo) {
        // A back press after a submit is not reported, so a finished submission is never also
        // counted as abandoned.
        if (isContentSubmitted){
            return
        }
        val type = if (data.feedbackType == FeedBackType.FUNCTION_ABNORMAL) {
            "dysfunction"
        } else {
            "suggestions"
        }
        val question = if (data.desc.isNotEmpty()) FLAG_SELECTED else FLAG_UNSELECTED
        // Example: a FUNCTION_ABNORMAL report with a non-empty desc, an empty problemType and no
        // time chosen gives question "1", question_type "0" and happentime "0"; a suggestion
        // always gets question_type "2".
        val problemType = if (data.feedbackType == FeedBackType.SUGGESTION) {
            FLAG_NOT_INVOLVED
        } else if (data.problemType.isEmpty()) {
            FLAG_UNSELECTED
        } else {
            FLAG_SELECTED
        }
        val time = if (data.feedbackType == FeedBackType.SUGGESTION || !isTimeSelected) {
            FLAG_UNSELECTED
        } else {
            FLAG_SELECTED
        }
        val dataInGson = Gson().toJson(OnBackPressData(type, question, problemType, time))
        AnalyticsHelper.reportEvent(AppContext.getContext(), PROBLEM_SUGGESTION_BACK_PRESSED, dataInGson)
    }

    fun reportResult(result: String) {
        // The result string becomes the single toast field of a JSON object.
        AnalyticsHelper.reportEvent(AppContext.getContext(), PROBLEM_SUGGESTION_SUBMIT_RESULT, Gson().toJson(ToastContentData(result)))
    }

    /**
     * The JSON keys come from SerializedName, not from the Kotlin property names.
     */
    private data class SubmitData(
            @SerializedName("feedback_type")
            val feedBackType: String,
            @SerializedName("question_happentime")
            val happenTime: String
    )

    private data class OnBackPressData(
            @SerializedName("feedback_type")
            val feedbackTYpe: String,
            @SerializedName("question_description")
            val description: String,
            @SerializedName("question_type")
            val problemType: String,
            @SerializedName("question_happentime")
            val happenTime: String
    )


    private data class ToastContentData(
            @SerializedName("toast")
            val toastContent: String
    )
}
