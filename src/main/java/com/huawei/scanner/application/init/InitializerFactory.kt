package com.huawei.scanner.application.init

import android.content.Context
import com.huawei.base.util.ProcessUtil

/**
 * application initializer factory
 */
class InitializerFactory {
    /**
     * create common initializer
     *
     * @return application initializer
     */
    fun createCommonInitializer(): Initializer {
        return CommonInitializer()
    }

    /**
     * create process initializer
     *
     * @param context context
     * @return application initializer
     */
    fun createProcessInitializer(context: Context): Initializer {
        // Compares the current process name. The main process and any unlisted or unknown name
        // fall through to ScannerInitializer.
        return when (ProcessUtil.getProcessName(context, android.os.Process.myPid())) {
            "com.huawei.scanner:swingcamera" -> SwingCameraInitializer()
            "com.huawei.scanner:algorithm" -> AlgorithmInitializer()
            else -> ScannerInitializer()
        }
    }
}
