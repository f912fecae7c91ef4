package com.huawei.scanner.common;

import com.huawei.scanner.R;

/**
 * Layout id of the two-icon language switch button.
 */
public final class AppContextHolder {
    public static final int LAYOUT_RES_ID = R.layout.language_switch_button_layout;

    private AppContextHolder() {
    }
}
