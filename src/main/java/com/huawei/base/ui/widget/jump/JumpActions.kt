package com.huawei.base.ui.widget.jump

import android.app.Activity

/**
 * 用于外部应用跳转的动作接口
 */
interface JumpActions {
    /**
     * 启动提取文本翻译
     */
    fun startTranslate(activity: Activity, content: String)

    /**
     * 记录来源。
     */
    fun recordSource(source: String)
}
