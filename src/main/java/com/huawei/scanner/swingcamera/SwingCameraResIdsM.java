package com.huawei.scanner.swingcamera;

/**
 * Resource ids used by the swing camera.
 */
public final class SwingCameraResIdsM {
    /**
     * Style resource id; apply it as a style or theme, not as a value.
     */
    public static final int RES_ID = R.style.base_TransparentPopupActivity;
}
