package com.huawei.scanner.common.core.testing;

import android.app.ActivityManager;
import android.content.Context;

/**
 * Tells whether the phone runs under an automated test (monkey or a user test harness).
 */
public final class TestingModeChecker {
    private TestingModeChecker() {
    }

    public static boolean isTestingMode(Context context) {
        if (context == null) {
            return false;
        }
        return ActivityManager.isUserAMonkey() || ActivityManager.isRunningInUserTestHarness();
    }
}
