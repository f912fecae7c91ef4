package com.huawei.scanner.imaging.status;

/**
 * Whether the user has confirmed the function introduction in this process.
 */
public final class IntroduceStatus {
    private static volatile boolean confirmed = false;

    private IntroduceStatus() {
    }

    public static void setConfirmed(boolean isConfirmed) {
        confirmed = isConfirmed;
    }
}
