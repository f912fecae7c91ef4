/*
 * Contract for a synchronous text recognizer that returns a Text for a Bitmap. It exposes
 * availability codes and plugin requests for both recognition and tracking, a settable
 * VisionTextConfiguration, and prepare and release calls around its resources.
 */
package com.huawei.scanner.cvclassify

import android.graphics.Bitmap
import com.huawei.hiai.pdk.pluginservice.PluginRequest
import com.huawei.hiai.vision.visionkit.text.Text
import com.huawei.hiai.vision.visionkit.text.config.VisionTextConfiguration

interface OcrDetector {
    /**
     * 检查OCR是否可用
     */
    fun getAvailability2(): Int

    /**
     * 设置识别配置
     */
    fun setVisionConfiguration2(configuration : VisionTextConfiguration)

    /**
     * 获取OCR插件请求
     */
    fun getOcrPluginRequest2() : List<PluginRequest>

    /**
     * 同步文字识别
     */
    fun detect2(bitmap: Bitmap) : Text

    /**
     * 检查跟踪是否可用
     * */
    fun getTrackAvailability2() : Int

    /**
     * 获取跟踪插件请求
     * */
    fun getTrackingPluginRequest2() : List<PluginRequest>

    /**
     * 准备资源
     */
    fun prepare()

    /**
     * 释放资源
     */
    fun release()
}
