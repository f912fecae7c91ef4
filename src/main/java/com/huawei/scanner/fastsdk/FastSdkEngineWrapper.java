/*
 * Initializes FastSDKEngine unless it already reports itself initialized; the completion callback
 * only logs the result.
 */
package com.huawei.scanner.fastsdk;

import android.app.Application;

import com.huawei.base.log.Logger;
import com.huawei.fastengine.fastview.FastSDKEngine;

/**
 * Initializes the FastSDKEngine once.
 *
 */
public class FastSdkEngineWrapper {
    private static final String TAG = "FastSdkEngineWrapper";

    private static final Object LOCK = new Object();

    public static void initialize(Application application) {
        Logger.logInfo(TAG, "initialize");
        if (FastSDKEngine.isInitialized()) {
            Logger.logInfo(TAG, "FastSDKEngine is initialized");
            return;
        }
        // A NoSuchMethodError, raised when the engine present at runtime lacks this initialize
        // method, is logged and swallowed instead of reaching the caller.
        try {
            FastSDKEngine.initialize(application, result -> {
                // The lock only orders concurrent result logs.
                synchronized (LOCK) {
                    Logger.logInfo(TAG, "FastSDKEngine.initialize result: " + result);
                }
            });
        } catch (NoSuchMethodError error) {
            Logger.logError(TAG, "initialize FastSDKEngine NoSuchMethodError");
        }
    }
}
