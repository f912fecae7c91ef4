package com.huawei.base;

/**
 * Text appearance ids of the segment card chips.
 */
public final class TextAppearanceIds {
    public static final int chipTextAppearance = R.style.chip_card_text;

    private TextAppearanceIds() {
    }
}
