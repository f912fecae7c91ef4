package com.huawei.scanner.commonutil

/**
 * 添加快捷方式按钮相关的事件
 */
enum class ShortcutEventCode(val code: Int) {
    // 展示添加快捷方式的气泡
    SHOW_ADD_SHORTCUT_TIP(3303),

    // 点击左上角返回按钮
    CLICK_TOP_LEFT_BACK_BUTTON(95),

    // 关闭添加快捷方式的气泡
    DISMISS_ADD_SHORTCUT_TIP(3304);
}
