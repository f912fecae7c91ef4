package com.huawei.hitouch.hitouchcommon.common.api

import android.content.Context
import android.content.Intent

/**
 * Registered by name through IMessagePipeCommon. Each pushed message arrives as an intent.
 */
interface IMessagePipeCallback {
    /**
     * Called when a message is pushed.
     *
     * @param context context
     * @param intent intent
     */
    fun onPush(context: Context, intent: Intent)
}
