/*
 * Gives a bubble widget the three Koin qualifier strings it uses to find its reporter,
 * accessibility delegate and icon holder.
 */
package com.huawei.scanner.swingcamera.analyzer

import com.huawei.bubblewidget.di.BubbleStrings

/**
 * Each value equals a named qualifier registered in getSwingCameraModule: title pairs with
 * EventReporter, subtitle with AccessibilityDelegateProvider and description with BubbleConfig.
 */
internal class SwingCameraBubbleKeys : BubbleStrings {
    /**
     * 获取气泡上报器在Koin中的限定名
     *
     * @return 上报器的限定名
     */
    override val title: String
        get() = "SwingCameraBubbleWidgetReporter"

    /**
     * 获取气泡无障碍代理在Koin中的限定名
     *
     * @return 无障碍代理的限定名
     */
    override val subtitle: String
        get() = "SwingCameraBubbleWidgetAccessDelegate"

    /**
     * 获取气泡图标持有者在Koin中的限定名
     *
     * @return 图标持有者的限定名
     */
    override val description: String
        get() = "SwingCameraBubbleIconHolder"
}
