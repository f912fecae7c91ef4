package com.huawei.scanner.hivisioncommon.shortcuts

import android.content.Intent

/**
 * 桌面快捷方式Intent监听器
 */
interface ShortcutIntentListener {

    /**
     * 处理快捷方式Intent
     *
     * @param intent intent
     */
    fun onShortcutIntent(intent: Intent)
}
