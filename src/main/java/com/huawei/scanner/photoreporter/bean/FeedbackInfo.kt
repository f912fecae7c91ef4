/*
 * Holds one feedback report whose fields Gson reads and writes under the names given in the
 * SerializedName annotations; filterContent clears fields that do not apply to the report's type.
 */
package com.huawei.scanner.photoreporter.bean

import com.google.gson.annotations.SerializedName
import com.huawei.scanner.photoreporter.FeedBackType

data class FeedbackInfo(

    // 反馈类型
    @SerializedName("feedbackType")
    var feedbackType: FeedBackType,

    // 详细描述
    @SerializedName("desc")
    var desc: String,

    // 问题类型
    @SerializedName("problemType")
    var problemType: String,

    // 时间
    @SerializedName("time")
    var time: Long
) {
    override fun toString(): String {
        return "feedbacktype:$feedbackType, desc:$desc, problemtype:$problemType, time:$time"
    }

    companion object {
        /**
         * Starts as FUNCTION_ABNORMAL with empty text and time 0.
         */
        fun createEmpty(): FeedbackInfo {
            return FeedbackInfo(
                feedbackType = FeedBackType.FUNCTION_ABNORMAL,
                desc = "",
                problemType = "",
                time = 0L
            )
        }
    }

    /**
     * 过滤反馈信息的无用内容，目前只通过feedbacktype过滤
     */
    fun filterContent(): FeedbackInfo {
        // 如果是建议类型，去掉问题类型和出现时间
        if (feedbackType == FeedBackType.SUGGESTION) {
            // Changes this object in place rather than a copy, so anyone holding this same
            // instance also sees the cleared fields.
            problemType = ""
            time = 0L
        }
        return this
    }
}
