/*
 * Callback receiving one preview frame as pooled bytes, together with its width and height.
 */
package com.huawei.scanner.hivisioncommon.camera

import com.huawei.scanner.bytepool.PooledByteArray

interface PreviewFrameListener {
    fun onPreviewFrame(data: PooledByteArray, frameWidth: Int, frameHeight: Int)
}
