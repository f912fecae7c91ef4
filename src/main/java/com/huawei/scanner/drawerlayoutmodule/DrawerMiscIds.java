/*
 * Holds one integer resource id constant for the drawer module.
 */
package com.huawei.scanner.drawerlayoutmodule;

public final class DrawerMiscIds {
    public static final int miscResId = 2131100382;
}
