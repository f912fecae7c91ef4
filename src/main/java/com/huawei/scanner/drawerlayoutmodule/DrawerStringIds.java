package com.huawei.scanner.drawerlayoutmodule;

/**
 * Compile-time constants; changing them requires recompiling every user.
 */
public final class DrawerStringIds {
    public static final int firstStringId = 2131951947;
    public static final int secondStringId = 2131951950;
    public static final int thirdStringId = 2131951952;
}
