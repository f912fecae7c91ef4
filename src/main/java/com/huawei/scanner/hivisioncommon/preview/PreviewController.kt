/*
 * Contract for enabling, pausing and releasing the camera preview and its surface texture.
 */
package com.huawei.scanner.hivisioncommon.preview

interface PreviewController {
    /**
     * 设置预览锁定
     */
    fun setPreviewEnabled(enabled: Boolean)

    /**
     * 暂停预览
     */
    fun pausePreview()

    /**
     * 释放预览资源
     */
    fun releaseSurfaceTexture()
}
