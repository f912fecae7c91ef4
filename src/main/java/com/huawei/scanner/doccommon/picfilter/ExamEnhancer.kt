package com.huawei.scanner.doccommon.picfilter

import android.graphics.Bitmap
import android.graphics.Point

/**
 * 试卷增强的接口
 */
interface ExamEnhancer {

    /**
     * 初始化试卷增强的sdk
     */
    fun init()

    /**
     * 释放试卷增强的资源
     */
    fun release()

    /**
     * 获取试卷增强图片
     *
     * @param inputBitmap 输入图片
     * @param isRecheck 是否复检
     * @return 试卷增强图片
     */
    fun getExamEnhanceBitmap(inputBitmap: Bitmap, isRecheck: Boolean = false): Bitmap?

    /**
     * 试卷增强协程方法
     *
     * @param inputBitmap 输入图片
     * @return 试卷增强图片
     */
    suspend fun enhanceBitmapSuspend(inputBitmap: Bitmap): Bitmap?

    /**
     * 试卷增强
     *
     * @param inputBitmap 输入图片
     * @param isRecheck 是否复检
     * @return 试卷增强图片
     */
    fun enhanceBitmap(inputBitmap: Bitmap, isRecheck: Boolean): Bitmap?

    /**
     * 二值化
     *
     * @param inputBitmap 输入图片
     * @param isRecheck 是否复检
     * @return 二值化图片
     */
    fun binarizeBitmap(inputBitmap: Bitmap, isRecheck: Boolean): Bitmap?

    /**
     * 二值化协程方法
     *
     * @param inputBitmap 输入图片
     * @return 二值化图片
     */
    suspend fun binarizeBitmapSuspend(inputBitmap: Bitmap): Bitmap?

    /**
     * 识别文档图片的角点
     *
     * @param inputBitmap 输入图片
     * @param useLocalDocDetect 是否使用本地文档检测
     * @return 角点
     */
    fun detectCorners(inputBitmap: Bitmap, useLocalDocDetect: Boolean): Array<Point>

    /**
     * 识别文档图片的角点协程方法
     *
     * @param inputBitmap 输入图片
     * @return 输出图片
     */
    suspend fun detectCornersSuspend(inputBitmap: Bitmap): Bitmap?
}
