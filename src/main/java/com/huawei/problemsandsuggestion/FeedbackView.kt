package com.huawei.problemsandsuggestion

import android.content.Context

/**
 * 反馈视图接口
 */
interface FeedbackView {
    /**
     * Context of the feedback page.
     */
    val context: Context

    /**
     * @return 反馈源标识
     */
    val sourceType: String

    /**
     * 显示问题和建议反馈页面
     */
    fun showFeedBackPage()

    /**
     * 设置问题和建议反馈输入框的限制字数的提示
     */
    fun setUserInputPanelHintLimit()

    /**
     * 设置问题和建议反馈输入框的不限制字数的提示
     */
    fun setUserInputPanelHintNoLimit()

    /**
     * 显示反馈文字描述
     * @param content 反馈文字描述内容
     */
    fun setDescription(content: String)

    /**
     * 隐藏描述标签的小红点
     */
    fun hideDescriptionLabelBadge()

    /**
     * 显示投诉页面
     */
    fun showComplaintPage()

    /**
     * 显示描述标签的小红点
     */
    fun showDescriptionLabelBadge()

    /**
     * 显示功能异常页面
     */
    fun showFunctionAbnormalPage()

    /**
     * 显示正在上传界面
     */
    fun showUploadingView()

    /**
     * 显示提交成功界面
     */
    fun showUploadSuccess()

    /**
     * 显示提交失败界面
     */
    fun showUploadFail()

    /**
     * 显示问题类型
     * @param problemType 问题类型
     */
    fun setShownProblemType(problemType: String)

    /**
     * 显示问题发生时间
     * @param problemHappenTime 问题发生时间
     */
    fun setShownProblemHappenTime(problemHappenTime: String)

    /**
     * 显示网络异常提示视图
     */
    fun showNetworkError()

    /**
     * 设置提交按钮状态
     * @param isEnable true 设置按钮为可点击状态
     */
    fun setSubmitButtonStatus(isEnable: Boolean)
}
