package com.huawei.hivision;

/**
 * Device orientation
 * Rotate frame aspect transformation, the ocr recognition is not frontal view, need to rotate
 */
public enum Orientation {
    /**
     * Rotate 0 position
     */
    ROTATE_0,
    /**
     * Rotate 90 degrees clockwise
     */
    ROTATE_90_CLOCKWISE,
    /**
     * Rotate 180 degrees
     */
    ROTATE_180,
    /**
     * Rotate 90 degrees counterclockwise
     */
    ROTATE_90_COUNTERCLOCKWISE
}
