package com.huawei.problemsandsuggestion

import com.huawei.problemsandsuggestion.feedback.FeedbackInfo

/**
 * 问题反馈提供方法接口，通过该功能处理反馈事件
 */
interface FeedbackPresenter {
    /**
     * Nullable, so callers must handle a missing function-abnormal record. Both records also carry
     * the package name set through setPackageName.
     */
    fun getFunctionAbnormalPresenter(): FeedbackInfo
    fun getSuggestionPresenter(): FeedbackInfo

    /**
     * 选择问题类型
     * @param problemType 问题类型
     */
    fun selectProblemType(problemType: String)

    /**
     * 更新建议反馈的描述内容
     * @param content 用户输入文字的内容
     */
    fun updateDescription(content: String)

    /**
     * 提交功能异常反馈的文字描述
     * @param content 反馈文字描述内容
     */
    fun submitDescription(content: String)

    /**
     * 设置问题发生时间
     * @param time 问题发生时间
     */
    fun setProblemTime(time: Long)

    /**
     * 设置包名
     * @param packageName 包名
     */
    fun setPackageName(packageName: String)
}
