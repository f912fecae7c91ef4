/*
 * Base for reporting image zoom events: subclasses supply the report and the image source, and
 * this class works out the trigger and the zoom direction. getTriggerSource reads the shared
 * TriggerSwitch flag. getUserOperation compares a new scale against the last one held in
 * oldScaleFactor, which callers refresh through setLastScaleFactor.
 */
package com.huawei.base.ui.widget.scalableimagecardview.zoom

import com.huawei.base.ui.widget.scalableimagecardview.ZoomImageViewConfig
import com.huawei.base.ui.widget.scalableimagecardview.state.TriggerSwitch
import org.koin.core.component.KoinComponent

/**
 * 可缩放的图像相关事件上报
 */
abstract class ScalableImageOperation : KoinComponent {
    companion object {
        /**
         * 缩放图片事件ID
         */
        const val ID_REPORT_OPERATE_SCALABLE_IMAGE_VIEW = 581
        /**
         * 文本检测来源
         */
        const val SOURCE_TEXT_DETECT = 1
        /**
         * 文本提取来源
         */
        const val SOURCE_TEXT_EXTRACT = 2

        /**
         * 截屏上报场景枚举
         */
        const val SOURCE_TEXT_SCREEN_SHOOT_CUT: Int = 3

        // 放大
        private const val ZOOM_IN = 1
        // 缩小
        private const val ZOOM_OUT = 2

        // 点击触发
        private const val TRIGGER_BY_CLICK = 2

        // 手动缩放触发
        private const val TRIGGER_BY_OPERATE_IMAGE = 1
    }

    // 存储缩放因子
    private var oldScaleFactor = 0f

    /**
     * 上报图片缩放操作
     * @param scale 当前缩放比例
     * @param zoomImageViewConfig 放大配置
     */
    abstract fun reportOperateImageView(scale: Float, zoomImageViewConfig: ZoomImageViewConfig)

    /**
     * 获取上报的图片来源
     * @return 图片来源
     */
    abstract fun getSource(): Int

    /**
     * 获取触发来源
     * @return 2-点击触发，1-手动缩放触发
     */
    fun getTriggerSource(): Int {
        // The flag is global, so a click marked anywhere counts here until clearTriggered is
        // called.
        return if (TriggerSwitch.isTriggered()) {
            TRIGGER_BY_CLICK
        } else TRIGGER_BY_OPERATE_IMAGE
    }

    /**
     * 获取当前的触发操作行为
     * @param drawWidth  当前缩放比例
     * @param zoomImageViewConfig 放大配置
     * @return 缩小或放大
     */
    fun getUserOperation(drawWidth: Float, zoomImageViewConfig: ZoomImageViewConfig): Int {
        // 尚未记录缩放因子时，使用配置中的缩放值
        if (oldScaleFactor == 0f) {
            oldScaleFactor = zoomImageViewConfig.scale
        }
        // Branches are checked in order, e.g. with scale 1, maxScale 3 and old 2: 0.8 gives out,
        // 3.5 gives in, 1.5 gives out and 2.5 gives in; an unchanged value reaches the last branch
        // and counts as in.
        return when {
            drawWidth < zoomImageViewConfig.scale -> ZOOM_OUT
            drawWidth > zoomImageViewConfig.maxScale && oldScaleFactor < drawWidth -> ZOOM_IN
            oldScaleFactor > drawWidth -> ZOOM_OUT
            else -> ZOOM_IN
        }
    }

    /**
     * Without this call the next comparison uses an older value; passing 0 makes getUserOperation
     * fall back to the config scale again.
     */
    fun setLastScaleFactor(currentScaleFactor: Float) {
        oldScaleFactor = currentScaleFactor
    }
}
