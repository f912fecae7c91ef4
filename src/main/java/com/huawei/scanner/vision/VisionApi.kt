/*
 * The contract shared by the cloud and local vision backends and by VisionSwitcher, which chooses
 * between them.
 */
package com.huawei.scanner.vision

import android.content.Context
import com.huawei.hiai.vision.common.ConnectionCallback

public interface VisionApi {
    public fun init(context: Context, connectionCallback: ConnectionCallback)
    public fun destroy()
}
