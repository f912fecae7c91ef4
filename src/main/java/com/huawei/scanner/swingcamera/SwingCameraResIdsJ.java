package com.huawei.scanner.swingcamera;

/**
 * Resource ids used by the swing camera.
 */
public final class SwingCameraResIdsJ {
    /**
     * String resource id; pass it to getString to obtain the text.
     */
    public static final int RES_ID = R.string.swing_camera_open_phone_finder_check_title;
}
