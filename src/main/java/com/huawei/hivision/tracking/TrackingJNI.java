/*
 * Declares static native entry points for tracker setup, update, release and frame measures; a
 * call throws UnsatisfiedLinkError unless a loaded native library provides the method.
 */
package com.huawei.hivision.tracking;

/**
 * This class is responsible for native tracking calls.
 */
public class TrackingJNI {

    /**
     * Private constructor, so the class is used only through its static methods.
     */
    private TrackingJNI() {
    }

    public static native boolean initializeTracker(long nativeObjAddr, long[] trackerIds, double[] flattenBboxResult);

    public static native double[] updateTracker(long trackerId, long nativeObjAddr);

    public static native void releaseTracker(long trackerId);

    /**
     * Tracker treats a value below 0.35 as a sign that tracking must be reinitialized.
     */
    public static native double getCoverageLeft(long trackerId);

    public static native double calculateBlur(long natObjAddr);

    public static native double calculateFrameAccuracy(long firstNatObjAddr, long secondNatObjAddr);
}
