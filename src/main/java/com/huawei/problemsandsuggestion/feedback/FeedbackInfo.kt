package com.huawei.problemsandsuggestion.feedback

import com.google.gson.annotations.SerializedName

/**
 * Data class for feedback information
 *
 * @param feedbackType type of the feedback FUNCTION_ABNORMAL or SUGGESTION
 * @param desc description of the problem
 * @param problemType chosen problem type
 */
data class FeedbackInfo(
    @SerializedName("feedbackType") var feedbackType: String,
    @SerializedName("desc") var desc: String,
    @SerializedName("problemType") var problemType: String,
    @SerializedName("time") var time: Long,
    @SerializedName("triggerPackage") var triggerPackage: String,
    @Transient var descriptionForShow: String
) {
    /**
     * Reset problem type and time for the SUGGESTION feedback type
     */
    fun reset(): FeedbackInfo = this.apply {
        // Only SUGGESTION clears problemType and time; other types keep them. The same instance is
        // returned, mutated.
        when (feedbackType) {
            "SUGGESTION" -> {
                problemType = ""
                time = 0
            }
            else -> return@apply
        }
    }

    /**
     * triggerPackage and descriptionForShow are left out of this text.
     */
    override fun toString(): String {
        return "feedbacktype:$feedbackType, desc:$desc, problemtype:$problemType, time:$time"
    }

    companion object {
        /**
         * Starts as FUNCTION_ABNORMAL with empty strings and time 0.
         */
        fun createDefault() = FeedbackInfo(
            feedbackType = "FUNCTION_ABNORMAL",
            desc = "",
            problemType = "",
            time = 0L,
            triggerPackage = "",
            descriptionForShow = ""
        )
    }
}
