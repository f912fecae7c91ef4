package com.huawei.scanner.exceloffice.contract

import android.graphics.Bitmap

/**
 * Excel Presenter契约
 *
 */
interface ExcelPresenter {
    /**
     * 附加Excel View
     *
     * @param view Excel View
     */
    fun attachView(view: ExcelView)

    /**
     * onDestroy
     *
     */
    fun onDestroy()

    /**
     * 解析Bitmap
     *
     * @param target 位图
     */
    suspend fun parseBitmap(target: Bitmap?)

    /**
     * 设置超时
     *
     * @param duration 超时时间
     */
    fun setTimeout(duration: Long)

    /**
     * 获取链路追踪id
     *
     */
    fun getTraceId(): String?

    /**
     * 停止识别
     *
     */
    fun dismissDialog()

    /**
     * 开始识别
     *
     */
    fun cancelSave()

    /**
     * 获取结果
     *
     */
    suspend fun fetchResult()

    /**
     * 展示位图
     *
     * @param bitmap 位图
     * @param isReTry 是否为重试
     */
    fun showBitmap(bitmap: Bitmap, isReTry: Boolean)
}
