/*
 * Declares double-check panel state: it is initialised from an Intent and tracks whether the panel
 * shows, its height, clicks made from it, and function filtering by type.
 */
package com.huawei.hitouch.sheetuikit

import android.content.Intent

interface DoubleCheckHelper {

    /**
     * 初始化
     */
    fun init(intent: Intent)

    /**
     * 是否展示二次确认界面
     */
    var isShowDoubleCheck: Boolean

    /**
     * 记录二次确认界面高度
     */
    var doubleCheckPanelHeight: Int

    /**
     * 标记是否从二次确认界面点击
     */
    var isClickItemFromDoubleCheck: Boolean

    /**
     * 屏蔽功能
     */
    fun filterNoDoubleCheckFunction(type: Int)
}
