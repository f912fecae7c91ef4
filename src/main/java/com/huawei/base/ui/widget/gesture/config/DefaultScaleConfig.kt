/*
 * Supplies a fixed minimum scale of 1 and a decay of 0.996, and a max limit that always equals
 * maxScale. Setting scale derives maxScale and mediumScale from it.
 */
package com.huawei.base.ui.widget.gesture.config

/**
 * 默认缩放比例配置，设置基础比例时同步更新最大和中间比例
 */
class DefaultScaleConfig:ScaleConfig {
    override val minScale: Float
        get() = 1.0f
    override val maxScaleLimit: Float
        get() = maxScale
    override val scaleDecay: Float
        get() = 0.996f
    override var maxScale: Float = 2f
        private set
    override var mediumScale:Float = 1.5f
        private set
    override var scale:Float = 1f
        set(value) {
            // Example: scale 1.5 gives maxScale 3 and mediumScale 2.25. The initial values of 2
            // and 1.5 match scale 1.
            field = value
            maxScale = 2 * value
            mediumScale  = (value + maxScale) * 0.5f
        }
}
