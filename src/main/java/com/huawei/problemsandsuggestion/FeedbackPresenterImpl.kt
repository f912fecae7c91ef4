/*
 * Holds two feedback records, one for function-abnormal reports and one for suggestions, and
 * updates them as the feedback UI reports user input. Each getter stamps its record's feedback
 * type and then returns that same mutable instance, so later updates show up through references
 * that callers already hold.
 */
package com.huawei.problemsandsuggestion

import com.huawei.problemsandsuggestion.feedback.FeedbackInfo
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import java.util.Locale

/**
 * 用户反馈界面事件响应与存储数据类
 */
class FeedbackPresenterImpl : FeedbackPresenter {
    private val functionAbnormalFeedback: FeedbackInfo
    private val suggestionFeedback: FeedbackInfo

    /**
     * The abnormal record's desc starts as the upload prefix format filled with an empty string,
     * so it already has that form even if submitDescription is never called.
     */
    constructor() {
        functionAbnormalFeedback = FeedbackInfo.createDefault()
        functionAbnormalFeedback.desc = String.format(
            Locale.ROOT,
            BaseAppUtil.getAppContext().resources.getString(R.string.feedback_upload_prefix),
            ""
        )
        suggestionFeedback = FeedbackInfo.createDefault()
    }

    override fun selectProblemType(problemType: String) {
        functionAbnormalFeedback.problemType = problemType
    }

    override fun getFunctionAbnormalPresenter(): FeedbackInfo {
        functionAbnormalFeedback.feedbackType = "FUNCTION_ABNORMAL"
        return functionAbnormalFeedback
    }

    override fun getSuggestionPresenter(): FeedbackInfo {
        suggestionFeedback.feedbackType = "SUGGESTION"
        return suggestionFeedback
    }

    override fun updateDescription(content: String) {
        suggestionFeedback.descriptionForShow = content
        suggestionFeedback.desc = content
    }

    /**
     * The shown text keeps the raw content, while desc stores it wrapped in the upload prefix
     * format.
     */
    override fun submitDescription(content: String) {
        functionAbnormalFeedback.descriptionForShow = content
        functionAbnormalFeedback.desc = String.format(
            Locale.ROOT,
            BaseAppUtil.getAppContext().getString(R.string.feedback_upload_prefix),
            content
        )
    }

    override fun setProblemTime(time: Long) {
        functionAbnormalFeedback.time = time
    }

    override fun setPackageName(packageName: String) {
        functionAbnormalFeedback.triggerPackage = packageName
        suggestionFeedback.triggerPackage = packageName
    }
}
