/*
 * Tracks bubble shows, events and exits by source package name. The empty companion lets members
 * be added as extensions.
 */
package com.huawei.bubblewidget

interface EventReporter {
    fun trackShow(packageName: String)
    fun trackEvent(eventType: String, packageName: String)
    fun trackExit(eventType: String, packageName: String)

    companion object
}
