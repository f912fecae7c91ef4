package com.huawei.hiar;

import com.huawei.hiar.exceptions.ARFatalException;

/**
 * An enum for the tracking state of trackable objects.
 */
public enum ARTrackingState {
    /**
     * Tracking state: The object is currently tracked.
     */
    TRACKING(0),

    /**
     * Tracking state: Tracking of the object is paused.
     */
    PAUSED(1),

    /**
     * Tracking state: The object is no longer tracked.
     */
    STOPPED(2);

    final int nativeCode;

    ARTrackingState(int value) {
        this.nativeCode = value;
    }

    /**
     * Maps a native code back to its constant by scanning all values. Any code other than 0, 1 or
     * 2 throws ARFatalException instead of returning null.
     */
    static ARTrackingState forNumber(int value) {
        for (ARTrackingState state : ARTrackingState.values()) {
            if (state.nativeCode == value) {
                return state;
            }
        }

        throw new ARFatalException(
                "Unexpected value for native ARTrackingState, value=" + value);
    }
}
