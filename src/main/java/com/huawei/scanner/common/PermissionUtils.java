package com.huawei.scanner.common;

import com.huawei.scanner.R;

/**
 * View ids of the two icons inside the language switch button.
 */
public final class PermissionUtils {
    public static final int START_ICON_ID = R.id.start_icon;
    public static final int END_ICON_ID = R.id.end_icon;

    private PermissionUtils() {
    }
}
