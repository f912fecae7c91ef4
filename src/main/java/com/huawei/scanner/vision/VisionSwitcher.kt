/*
 * Picks the cloud or local backend once, when the instance is built, based on
 * ProductUtils.isCloudVisionEnabled(), and forwards init and destroy to it. A later change of that
 * flag does not affect an existing instance.
 */
package com.huawei.scanner.vision

import android.content.Context
import com.huawei.hiai.vision.common.ConnectionCallback
import com.huawei.scanner.common2.ProductUtils

public class VisionSwitcher: VisionApi {
    private val impl: VisionApi =
        if (ProductUtils.isCloudVisionEnabled()) CloudVisionBase() else LocalVisionBase()

    override fun init(context: Context, connectionCallback: ConnectionCallback) {
        this.impl.init(context, connectionCallback)
    }

    override fun destroy() {
        this.impl.destroy()
    }
}
