/*
 * Holds one layout resource id constant for the drawer module.
 */
package com.huawei.scanner.drawerlayoutmodule;

public final class DrawerLayoutIds {
    public static final int drawerLayoutId = 2131558563;
}
