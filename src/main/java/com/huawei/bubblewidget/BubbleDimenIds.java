package com.huawei.bubblewidget;

/**
 * dimen ids
 */
public final class BubbleDimenIds {
    /**
     * bubbleDimen
     */
    public static final int bubbleDimen = 0x7f070095;
}
