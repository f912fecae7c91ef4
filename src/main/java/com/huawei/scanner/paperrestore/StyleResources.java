/*
 * Holds two style resource identifiers as compile-time constants.
 */
package com.huawei.scanner.paperrestore;

public final class StyleResources {

    public static final int styleOne = 2131623940;

    public static final int styleTwo = 2131623942;
}
