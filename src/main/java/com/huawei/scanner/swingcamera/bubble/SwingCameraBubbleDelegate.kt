/*
 * Gives the bubble widget no accessibility delegate: the getter returns null on every read.
 */
package com.huawei.scanner.swingcamera.bubble

import android.view.View
import com.huawei.bubblewidget.AccessibilityDelegateProvider
import org.koin.core.component.KoinComponent

public class SwingCameraBubbleDelegate : AccessibilityDelegateProvider, KoinComponent {
    override val accessibilityDelegate: View.AccessibilityDelegate?
        get() = null
}
