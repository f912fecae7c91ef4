/*
 * Speaks text through accessibility services. announceText checks isAccessibilityEnabled, which
 * reports touch exploration and returns false for a null context. It then builds a
 * TYPE_ANNOUNCEMENT event with the text and sends it through the application context's
 * AccessibilityManager.
 */
package com.huawei.base.util

import android.content.Context
import android.text.TextUtils
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import com.huawei.base.log.Logger

object AccessibilityUtil {

    /**
     * check accessibility is on
     */
    @JvmStatic
    fun isAccessibilityEnabled(context: Context?): Boolean {
        val am: AccessibilityManager = context?.getSystemService(Context.ACCESSIBILITY_SERVICE) as? AccessibilityManager
            ?: return false
        return am.isTouchExplorationEnabled
    }

    @JvmStatic
    fun announceText(context: Context?, text: String) {
        val enable = isAccessibilityEnabled(context)
        Logger.logInfo("AccessibilityUtil", "accessibility enabled:$enable sound text:$text")
        // Nothing is announced when touch exploration is off or the text is empty.
        if (!enable || TextUtils.isEmpty(text)) {
            return
        }
        val app = context?.applicationContext
        val manager = app?.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
        // The event is sent only when the manager also reports accessibility as enabled.
        if (manager.isEnabled) {
            Logger.logInfo("AccessibilityUtil", "soundforselectitem manager.isEnabled:${manager.isEnabled}")
            val e = AccessibilityEvent.obtain()
            e.eventType = AccessibilityEvent.TYPE_ANNOUNCEMENT
            // The class name comes from the context that was passed in, not from the application
            // context.
            e.className = context?.javaClass?.name
            e.packageName = context?.applicationContext?.packageName
            e.text.add(text)
            manager.sendAccessibilityEvent(e)
        }
    }
}
