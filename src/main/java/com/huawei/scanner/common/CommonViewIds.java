package com.huawei.scanner.common;

import com.huawei.scanner.R;

/**
 * View ids of the translation language bar: its containers, the two spinners and the switch.
 */
public final class CommonViewIds {
    public static final int LANGUAGE_CONTAINER = R.id.translate_language_container;
    public static final int LANGUAGE_RELATIVE_CONTAINER = R.id.language_switch_layout;
    public static final int ORIGIN_SPINNER = R.id.origin_spinner;
    public static final int TARGET_SPINNER = R.id.target_spinner;
    public static final int SWITCH_BUTTON = R.id.btn_language_switch;

    private CommonViewIds() {
    }
}
