package com.huawei.scanner.fusion

import android.content.Context

/**
 * 开关相关的状态处理。
 *
 */
interface SwitchStatusProcessor {
    /**
     * 处理开关监听事件。
     *
     * @param context 上下文
     */
    fun switchStatusProcessing(context: Context)
}
