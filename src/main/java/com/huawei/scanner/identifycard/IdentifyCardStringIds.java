package com.huawei.scanner.identifycard;

/**
 * String ids of the ID card mode: its name and the tip shown when the gallery pick is not two pictures.
 */
public final class IdentifyCardStringIds {
    public static final int modeName = R.string.idcard_rectify_title;

    public static final int selectImageCountTip = R.string.idcard_select_two_images;

    private IdentifyCardStringIds() {
    }
}
