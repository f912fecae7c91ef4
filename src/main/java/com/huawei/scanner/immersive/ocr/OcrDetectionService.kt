package com.huawei.scanner.immersive.ocr

import android.content.Context
import android.graphics.Bitmap
import com.huawei.hitouch.ocrmodule.base.result.HiAiOcrResult

/**
 * 提供云侧OCR能力的服务接口
 */
interface OcrDetectionService {
    /**
     * 初始化文字解析模块
     */
    suspend fun init(context: Context)

    /**
     * 提取图片内的文字，此方法不会返回任何结果
     *
     * @param bitmap 图片源
     */
    suspend fun extractContent(bitmap: Bitmap)

    /**
     * 完成文字解析，并提取其中的文字
     *
     * @param maxMillsWaitDuration 最大等待时长
     * @return ocr结果，如果因超时错误无法获取，那么此主将会被置为null
     */
    suspend fun awaitOcrResult(maxMillsWaitDuration: Long): HiAiOcrResult?

    /**
     * 停止服务并释放内存
     */
    fun close()
}
