/*
 * Declares scale bounds and a decay factor, of which only scale is writable through this
 * interface.
 */
package com.huawei.base.ui.widget.gesture.config

/**
 * 缩放比例配置
 */
interface ScaleConfig {
    val minScale:Float
    val maxScaleLimit:Float
    val scaleDecay: Float
    val maxScale:Float
    val mediumScale:Float
    var scale:Float
}
