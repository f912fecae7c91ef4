/*
 * Declares a guide resource loader: reset, start and cancel loading, fetch bitmaps by URL, and
 * expose the loading Job.
 */
package com.huawei.scanner.userguide.resource

import android.graphics.Bitmap
import kotlinx.coroutines.Job

interface ResourceLoader {
    /**
     * 初始化
     */
    fun reset()

    /**
     * 加载url对应的bitmap图片
     */
    suspend fun loadBitmap(url: String): Bitmap?

    /**
     * 开始加载文件（图片，视频等等）
     */
    fun start()
    /**
     * 取消加载操作
     */
    fun cancel()

    /**
     * 获取加载任务
     */
    fun getResultFlow(): Job

}
