/*
 * Holds one int constant that takes its value from the app's animation resource ids.
 */
package com.huawei.scanner.common;

public final class CommonAttrIds {
    public static final int ATTR_ID = com.huawei.scanner.R.anim.fade_interpolator;
}
