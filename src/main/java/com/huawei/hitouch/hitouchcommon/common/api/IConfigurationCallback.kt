package com.huawei.hitouch.hitouchcommon.common.api

import android.content.Context
import android.content.Intent

/**
 * Listener given the context and intent that reported a resource change.
 */
interface IConfigurationCallback {
    /**
     * Called when resources change.
     *
     * @param context context
     * @param intent intent
     */
    fun onResChange(context: Context, intent: Intent)
}
