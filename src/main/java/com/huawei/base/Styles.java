package com.huawei.base;

/**
 * Style ids of the segment card.
 */
public final class Styles {
    public static final int chipCardText = R.style.chip_card_text;

    private Styles() {
    }
}
