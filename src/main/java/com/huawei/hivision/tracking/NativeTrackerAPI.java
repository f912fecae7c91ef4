package com.huawei.hivision.tracking;

/**
 * Native tracking API interface.
 *
 */
public interface NativeTrackerAPI {

    /**
     * native method, init tracker.
     *
     * @param nativeObjAddr1 image native object address
     * @param trackerIds tracker ids
     * @param flattenBboxResult flatten bbox result
     * @return true if tracker was initialized successfully, otherwise false
     */
    boolean initializeTracker(long nativeObjAddr1, long[] trackerIds, double[] flattenBboxResult);

    /**
     * native method, release tracker.
     *
     * @param trackerId tracker id
     */
    void releaseTracker(long trackerId);

    /**
     * native method, update tracker.
     *
     * @param trackerId tracker id
     * @param nativeObjAddr image native object address
     * @return flatten bbox result
     */
    double[] updateTracker(long trackerId, long nativeObjAddr);
}
