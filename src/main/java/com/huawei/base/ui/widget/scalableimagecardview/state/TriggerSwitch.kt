/*
 * Holds one process-wide flag, set by markTriggered and reset by clearTriggered;
 * ScalableImageOperation reads it to choose the trigger source.
 */
package com.huawei.base.ui.widget.scalableimagecardview.state

/**
 * 记录缩放触发来源的开关
 *
 */
object TriggerSwitch {
    private var triggered = false

    /**
     * 返回开关是否打开
     */
    fun isTriggered() = triggered

    /**
     * 打开开关
     */
    fun markTriggered() {
        triggered = true
    }
    /**
     * 关闭开关
     */
    fun clearTriggered() {
        triggered = false
    }
}
