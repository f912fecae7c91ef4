/*
 * Shared spacing constants, one small and one large, with no unit attached.
 */
package com.huawei.scanner.hivisioncommon;

public class CardConstants {
    public static final int SPACING_SMALL = 6;

    public static final int SPACING_LARGE = 15;
}
