package com.huawei.scanner.common;

import com.huawei.scanner.R;

/**
 * Colour ids of the translation language bar.
 */
public final class CommonColors {
    public static final int SWITCH_BUTTON_TINT = R.color.emui_accent;
    public static final int SPINNER_SELECTED_TEXT = R.color.text_black_100;

    private CommonColors() {
    }
}
