package com.huawei.bubblewidget;

/**
 * BubbleViewIds
 */
public final class BubbleViewIds {
    /**
     * bubbleCloseId
     */
    public static final int bubbleCloseId = 2131362032;

    /**
     * bubbleTitleId
     */
    public static final int bubbleTitleId = 2131362024;

    /**
     * bubbleContentId
     */
    public static final int bubbleContentId = 2131362028;

    /**
     * bubbleButtonId
     */
    public static final int bubbleButtonId = 2131362030;
}
