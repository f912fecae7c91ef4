/*
 * Holds three literal integer constants for the crop module; none of them refer to R.
 */
package com.huawei.scanner.cropmodule;

public final class CropColorIds {
    public static final int COLOR_ID_A = 2131100229;

    public static final int COLOR_ID_B = 2131100428;

    public static final int COLOR_ID_C = 2131100920;
}
