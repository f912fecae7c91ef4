package com.huawei.hitouch.appcommon.translate

import android.content.Intent

/**
 * Holds the intent captured for scroll translation until it is cleared.
 */
class ScrollTranslateIntentCapture {
    private var routingIntent: Intent? = null

    /**
     * Null before the first setIntent and again after clear.
     */
    fun getIntent(): Intent? = routingIntent

    fun setIntent(intent: Intent) {
        routingIntent = intent
    }

    fun clear() {
        routingIntent = null
    }
}
