/*
 * Forwards each NativeTrackerAPI call unchanged to the matching static method of TrackingJNI;
 * Tracker falls back to this class when it gets no NativeTrackerFactory.
 */
package com.huawei.hivision.tracking;

/**
 * Imeplementation of the NativeTrackerAPI interface.
 */
public class NativeTracker implements NativeTrackerAPI {

    @Override
    public boolean initializeTracker(long nativeObjAddr, long[] trackerIds, double[] flattenBboxResult) {
        return TrackingJNI.initializeTracker(nativeObjAddr, trackerIds, flattenBboxResult);
    }

    @Override
    public void releaseTracker(long trackerId) {
        TrackingJNI.releaseTracker(trackerId);
    }

    @Override
    public double[] updateTracker(long trackerId, long nativeObjAddr) {
        return TrackingJNI.updateTracker(trackerId, nativeObjAddr);
    }
}
