/*
 * Describes one bubble's title, priority, state flags and a pixel size resolved from a Context.
 */
package com.huawei.bubblewidget

import android.content.Context

interface BubbleConfig {
    val title: String?
    val priority: Int?

    val isSupported: Boolean
    val isEnabled: Boolean
    val isDismissible: Boolean
    val isExpanded: Boolean

    fun getDimensionPx(context: Context): Int
}
