package com.huawei.hivision.artracking;

/**
 * Target position and scale that the native tracker fills in for one frame. ARTracking maps the
 * position from preview to screen coordinates.
 */
public class TrackingInfo {
    public int x;

    public int y;

    public float scaleX;

    public float scaleY;

    @Override
    public String toString() {
        return "TrackingInfo{x=" + x + ", y=" + y + ", scaleX=" + scaleX + ", scaleY=" + scaleY + "}";
    }
}
