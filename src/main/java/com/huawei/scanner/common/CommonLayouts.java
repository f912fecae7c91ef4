package com.huawei.scanner.common;

/**
 * Item layouts of the language spinners: a single TextView, as ArrayAdapter needs.
 */
public final class CommonLayouts {
    public static final int SPINNER_ITEM = android.R.layout.simple_spinner_item;
    public static final int SPINNER_DROPDOWN_ITEM = android.R.layout.simple_spinner_dropdown_item;

    private CommonLayouts() {
    }
}
