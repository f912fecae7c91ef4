package com.huawei.scanner.swingcamera;

/**
 * Resource ids used by the swing camera.
 */
public final class SwingCameraResIdsL {
    /**
     * Layout resource ids; inflate each through a LayoutInflater to get views.
     */
    public static final int FIRST_RES_ID = R.layout.tailor_overlay_view;
    public static final int SECOND_RES_ID = R.layout.swing_camera_bubble_main;
    public static final int THIRD_RES_ID = R.layout.swing_camera_bubble_main_ling;
}
