package com.huawei.bubblewidget;

/**
 * assets ids
 */
public final class BubbleAssetIds {
    /**
     * bubbleBackground
     */
    public static final int bubbleBackground = 2131231624;
}
