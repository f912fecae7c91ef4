/*
 * Exposes a stored nullable Intent through the read-only intent property, which returns the
 * private field as it is.
 */
package com.huawei.scanner.basicmodule.permission

import android.content.Intent

/**
 * 缓存intent
 * */
class PermissionIntentHolder {
    private var currentIntent: Intent? = null

    /**
     * intent是否必填，当前不做处理
     * */
    fun setIntentRequired(isIntentRequired: Boolean) {
    }

    /** 获取intent */
    val intent: Intent?
        get() = currentIntent
}
