/*
 * Sends analytics events for the feedback page through BasicReporter, each as a numeric event id,
 * mostly with a JSON payload of string flags. Two fields link the calls. markHappenTime makes both
 * feedback reports send question_happentime "1", except for suggestions. Once reportWithImage has
 * run, reported is set and every later reportFeedback call returns without sending.
 */
package com.huawei.problemsandsuggestion

import com.huawei.problemsandsuggestion.feedback.FeedbackInfo
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.reporting.BasicReporter
import org.json.JSONObject

class FeedbackTracker {
    private var hasHappenTime = false
    private var reported = false

    fun markHappenTime() {
        hasHappenTime = true
    }

    fun reportFeedback(feedbackInfo: FeedbackInfo) {
        if (reported) {
            return
        }

        // Any type other than "FUNCTION_ABNORMAL" is reported as "suggestions", including unknown
        // values.
        val feedbackType =
                if (feedbackInfo.feedbackType == "FUNCTION_ABNORMAL") "dysfunction" else "suggestions"
        val questionDescription = if (feedbackInfo.descriptionForShow.isNotEmpty()) "1" else "0"
        // Order matters. A "SUGGESTION" gives "2" even when problemType is filled in. Another type
        // with problemType "x" gives "1", and with an empty problemType gives "0".
        val questionType = when {
            feedbackInfo.feedbackType == "SUGGESTION" -> "2"
            feedbackInfo.problemType.isNotEmpty() -> "1"
            else -> "0"
        }
        val happenTime =  when {
            feedbackInfo.feedbackType == "SUGGESTION" -> "0"
            hasHappenTime -> "1"
            else -> "0"
        }
        BasicReporter.reportEventWithJson(
                BaseAppUtil.getAppContext(),
                3032,
                JSONObject().apply {
                    put("feedback_type", feedbackType)
                    put("question_description", questionDescription)
                    put("question_type", questionType)
                    put("question_happentime", happenTime)
                })
    }

    fun reportWithImage(feedbackInfo: FeedbackInfo, success: Boolean) {
        // Set before sending, so a reportFeedback call after this one sends nothing.
        reported = true
        val feedbackType =
                if (feedbackInfo.feedbackType == "FUNCTION_ABNORMAL") "dysfunction" else "suggestions"
        val questionHappenTime = when {
            feedbackInfo.feedbackType == "SUGGESTION" -> "0"
            hasHappenTime -> "1"
            else -> "0"
        }
        val uploadImageState = when (success) {
            false -> "0"
            else -> "1"
        }
        BasicReporter.reportEventWithJson(BaseAppUtil.getAppContext(), 3031, JSONObject().apply {
            put("feedback_type", feedbackType)
            put("question_happentime", questionHappenTime)
            put("uploadImageState", uploadImageState)
        })
    }

    fun reportToast(toastContent: String) {
        BasicReporter.reportEventWithJson(
                BaseAppUtil.getAppContext(),
                3033,
                JSONObject().apply {
                    put("toast", toastContent)
                })
    }

    fun reportEntrance(entranceValue: String) {
        BasicReporter.reportEventWithJson(
                BaseAppUtil.getAppContext(),
                3030,
                JSONObject().apply {
                    put("entrance", entranceValue)
                })
    }

    /**
     * Event 3073 has no payload.
     */
    fun reportOpened() {
        BasicReporter.reportEvent(BaseAppUtil.getAppContext(), 3073)
    }
}
