package com.huawei.hivision.tracking;

/**
 * Factory for NativeTrackerAPI instances.
 *
 */
public interface NativeTrackerFactory {

    /**
     * Gets a native tracker instance.
     *
     * @return NativeTrackerAPI instance
     */
    NativeTrackerAPI getNativeTracker();
}
