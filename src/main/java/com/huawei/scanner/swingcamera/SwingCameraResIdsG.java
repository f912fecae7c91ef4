/*
 * Holds three drawable resource ids for the swing camera.
 */
package com.huawei.scanner.swingcamera;

/**
 * Resource ids used by the swing camera.
 */
public final class SwingCameraResIdsG {
    public static final int FIRST_RES_ID = R.drawable.bg_oobe_agreerule_selector;
    public static final int SECOND_RES_ID = R.drawable.app_shadow_card_selector;
    public static final int THIRD_RES_ID = R.drawable.circle_bg_shape;
    /**
     * Alias of SECOND_RES_ID, so both name the same drawable.
     */
    public static final int bubbleResId = SECOND_RES_ID;
}
