package com.huawei.bubblewidget

/**
 * Marker interface for bubble components.
 */
interface BubbleMarker
