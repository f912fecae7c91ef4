package com.huawei.bubblewidget;

/**
 * color ids
 */
public final class BubbleColorIds {
    /**
     * BubbleColor ids
     */
    public static final int bubbleColor = 0x7f060529;
}
