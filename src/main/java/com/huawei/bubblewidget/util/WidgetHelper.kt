/*
 * Stateless singleton object offering a tick call that takes a Long id.
 */
package com.huawei.bubblewidget.util

/**
 * [WidgetHelper]
 *
 */
object WidgetHelper {
    fun tick(tickId: Long) {
    }
}
