/*
 * Holds a single color resource identifier as a compile-time constant.
 */
package com.huawei.scanner.paperrestore;

public final class ColorResources {

    public static final int colorId = 2131100430;
}
