package com.huawei.scanner.swingcamera;

/**
 * Resource ids used by the swing camera.
 */
public final class SwingCameraResIdsF {
    /**
     * Dimension resource ids; resolve them through Resources to get sizes.
     */
    public static final int FIRST_RES_ID = R.dimen.margin_s_twenty;
    public static final int SECOND_RES_ID = R.dimen.content_padding_l;
}
