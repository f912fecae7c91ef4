/*
 * Exposes a nullable View.AccessibilityDelegate for a component to supply.
 */
package com.huawei.bubblewidget

import android.view.View

/**
 * Provides a [View.AccessibilityDelegate].
 */
interface AccessibilityDelegateProvider {
    val accessibilityDelegate: View.AccessibilityDelegate?
}
