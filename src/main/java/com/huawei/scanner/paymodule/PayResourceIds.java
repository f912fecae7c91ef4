/*
 * Names four fixed integer icon resource ids as compile-time constants, so they can appear in
 * switch cases.
 */
package com.huawei.scanner.paymodule;

public final class PayResourceIds {
    public static final int iconPrimary = 2131230876;
    public static final int iconQuaternary = 2131231843;
    public static final int iconSecondary = 2131231657;
    public static final int iconTertiary = 2131231834;
}
