package com.huawei.scanner.immersive.detection

import android.graphics.Rect

/**
 * 沉浸式检测配置
 */
data class ImmersiveTextDetectionConfig(
    val containerHeight: Int? = null,
    val containerWidth: Int? = null,
    val containerTopMargin: Int? = null,
    val previewRadius: Float? = null,
    val showMenu: Boolean = true,
    val replaceWithNewLine: Boolean = false,
    val showMagnifier: Boolean = false,
    val magnifierRegion: Rect = Rect(),
)
