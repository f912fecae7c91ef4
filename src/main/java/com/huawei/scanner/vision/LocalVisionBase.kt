/*
 * A vision backend that logs each call and then forwards init, along with the caller's
 * ConnectionCallback, and destroy to the static VisionBase.
 */
package com.huawei.scanner.vision

import android.content.Context
import com.huawei.base.log.Logger
import com.huawei.hiai.vision.common.ConnectionCallback
import com.huawei.hiai.vision.common.VisionBase

public class LocalVisionBase: VisionApi {
    override fun init(context: Context, connectionCallback: ConnectionCallback) {
        Logger.logInfo("LocalVisionBase", "init")
        VisionBase.init(context, connectionCallback)
    }

    override fun destroy() {
        Logger.logInfo("LocalVisionBase", "destroy")
        VisionBase.destroy()
    }
}
