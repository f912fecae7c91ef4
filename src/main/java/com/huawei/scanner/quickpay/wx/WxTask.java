/*
 * Runs a callback synchronously on the calling thread, and only when the device SDK level is at
 * least the given one. A null callback is logged and skipped, and a level that is too low skips it
 * silently.
 */
package com.huawei.scanner.quickpay.wx;

import android.os.Build;

import com.huawei.base.log.Logger;

/**
 * 工具类
 */
public class WxTask {
    /**
     * 执行runnable
     *
     * @param sdkVersion 版本号
     * @param runnable 传入runnable
     */
    public static void runIfSdkAtLeast(int sdkVersion, WxTaskRunnable runnable) {
        if (runnable == null) {
            Logger.i("WxTask", "empty task");
            return;
        }
        if (sdkVersion <= Build.VERSION.SDK_INT) {
            runnable.run();
        }
    }

    /**
     * runnable
     */
    public interface WxTaskRunnable {
        /**
         * 执行runnable
         */
        void run();
    }
}
