package com.huawei.scanner.ui.state;

/**
 * Records whether the latest mode switch came from a swipe gesture.
 */
public final class ModeSwitchState {
    private static volatile boolean switchedByGesture = false;

    private ModeSwitchState() {
    }

    public static void setSwitchedByGesture(boolean byGesture) {
        switchedByGesture = byGesture;
    }
}
