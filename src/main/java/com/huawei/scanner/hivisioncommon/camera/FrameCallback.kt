package com.huawei.scanner.hivisioncommon.camera

import com.huawei.scanner.bytepool.PooledByteArray

/**
 * Preview frame listener whose implementers take each frame in onFrame.
 */
interface FrameCallback : PreviewFrameListener {
    fun onFrame(image: PooledByteArray, width: Int, height: Int)

    override fun onPreviewFrame(data: PooledByteArray, frameWidth: Int, frameHeight: Int) {
        onFrame(data, frameWidth, frameHeight)
    }
}
