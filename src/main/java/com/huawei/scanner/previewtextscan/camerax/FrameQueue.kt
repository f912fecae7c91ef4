/*
 * Keeps a private blocking queue of crop images that can hold at most one pending frame.
 */
package com.huawei.scanner.previewtextscan.camerax

import java.util.concurrent.LinkedBlockingQueue

class FrameQueue {
    companion object {
        private const val queueCapacity = 1
    }

    private val blockingQueue = LinkedBlockingQueue<CameraXCropImage>(queueCapacity)
}
