package com.huawei.scanner.common;

public final class CommonStringIds {
    /**
     * Fixed string ids. Callers keep inlined copies until they are recompiled.
     */
    public static final int STRING_ID_A = 2131951992;

    public static final int STRING_ID_B = 2131951993;

    public static final int STRING_ID_C = 2131952057;

    public static final int STRING_ID_D = 2131953252;

    /** Toast shown when the app a jump targets is not installed. */
    public static final int PACKAGE_NO_FOUND_CAUSE_R_ID = R.string.package_not_found;

    /** Items of the picture source dialog. */
    public static final int takePhoto = R.string.take_photo;

    public static final int selectImage = R.string.select_image;
}
