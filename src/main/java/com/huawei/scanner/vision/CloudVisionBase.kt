/*
 * A vision backend with no service behind it: init calls onServiceConnect synchronously, so the
 * caller is connected at once, and destroy only logs.
 */
package com.huawei.scanner.vision

import android.content.Context
import com.huawei.base.log.Logger
import com.huawei.hiai.vision.common.ConnectionCallback

public class CloudVisionBase: VisionApi {
    override fun init(context: Context, connectionCallback: ConnectionCallback) {
        connectionCallback.onServiceConnect()
        Logger.logInfo("CloudVisionBase", "init")
    }

    override fun destroy() {
        Logger.logInfo("CloudVisionBase", "destroy")
    }
}
