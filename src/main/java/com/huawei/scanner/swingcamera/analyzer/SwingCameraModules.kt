/*
 * Registers the swing camera bubble's icon holder, analytics reporter and accessibility delegate
 * in Koin under string qualifiers. Each binding is a factory, so every lookup builds a new
 * instance. The qualifier strings are the ones SwingCameraBubbleKeys returns, and those keys are
 * how a bubble reaches these bindings.
 */
package com.huawei.scanner.swingcamera.analyzer

import com.huawei.bubblewidget.AccessibilityDelegateProvider
import com.huawei.bubblewidget.BubbleConfig
import com.huawei.bubblewidget.EventReporter
import com.huawei.scanner.swingcamera.bubble.SwingCameraBubbleAnalyticsListener
import com.huawei.scanner.swingcamera.bubble.SwingCameraBubbleDelegate
import com.huawei.scanner.swingcamera.bubble.SwingCameraBubbleIconHolder
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.module

private val module = module {
    factory<BubbleConfig>(qualifier = named("SwingCameraBubbleIconHolder")) {
        SwingCameraBubbleIconHolder()
    }
    factory<EventReporter>(qualifier = named("SwingCameraBubbleWidgetReporter")) {
        SwingCameraBubbleAnalyticsListener()
    }

    factory<AccessibilityDelegateProvider>(qualifier = named("SwingCameraBubbleWidgetAccessDelegate")) {
        SwingCameraBubbleDelegate()
    }
}

internal fun getSwingCameraModule(): Module = module
