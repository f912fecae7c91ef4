/*
 * Holds two fixed integer constants, written as literal values instead of references to R.
 */
package com.huawei.scanner.common;

public final class CommonDrawableIds {
    public static final int DRAWABLE_ID_A = 2131231673;

    public static final int DRAWABLE_ID_B = 2131231674;
}
