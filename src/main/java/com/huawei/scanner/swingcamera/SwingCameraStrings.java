package com.huawei.scanner.swingcamera;

/**
 * String ids of the swing-camera bubble.
 */
public final class SwingCameraStrings {
    public static final int bubbleTitle = R.string.swing_camera_bubble_title;

    private SwingCameraStrings() {
    }
}
