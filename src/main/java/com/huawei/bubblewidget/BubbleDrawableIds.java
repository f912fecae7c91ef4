package com.huawei.bubblewidget;

/**
 * drawable ids
 */
public final class BubbleDrawableIds {
    /**
     * bubbleIconNormal
     */
    public static final int bubbleIconNormal = 0x7f020000;

    /**
     * bubbleIconSelected
     */
    public static final int bubbleIconSelected = 0x7f020001;

    /**
     * bubbleIconPressed
     */
    public static final int bubbleIconPressed = 0x7f020002;
}
