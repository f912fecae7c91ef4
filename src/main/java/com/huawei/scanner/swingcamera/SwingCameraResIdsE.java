package com.huawei.scanner.swingcamera;

/**
 * Resource ids used by the swing camera.
 */
public final class SwingCameraResIdsE {
    /**
     * Integer resource id; read the value through Resources, not as a number.
     */
    public static final int RES_ID = R.integer.triangle_length;
}
