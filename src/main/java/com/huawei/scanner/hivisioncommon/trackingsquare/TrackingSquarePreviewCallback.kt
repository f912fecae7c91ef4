/*
 * Turns camera preview frames into bitmaps and hands the newest one to onGetBitmap through a
 * one-slot channel. onPreviewFrame converts YUV data on the default dispatcher only while a
 * channel exists, then marks the frame handled. Sends and closes run on one shared single-thread
 * dispatcher. start creates the channel and its consumer loop, and stop closes it.
 */
package com.huawei.scanner.hivisioncommon.trackingsquare

import android.graphics.Bitmap
import com.huawei.base.log.Logger
import com.huawei.scanner.basicmodule.util.picture.YUVUtil
import com.huawei.scanner.bytepool.PooledByteArray
import com.huawei.scanner.hivisioncommon.camera.CameraApi
import com.huawei.scanner.hivisioncommon.camera.PreviewFrameListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import java.util.concurrent.Executors

/**
 * 描述文档区域的预览回调类。
 */
class TrackingSquarePreviewCallback(
    private val cameraApi: CameraApi,
    private val onGetBitmap: (Bitmap) -> Unit
) : PreviewFrameListener, KoinComponent {
    /**
     * Null before start's coroutine assigns it and after stop, so frames arriving then are not
     * converted.
     */
    private var frameChannel: Channel<Bitmap>? = null
    private val scope = CoroutineScope(Dispatchers.Default)

    override fun onPreviewFrame(data: PooledByteArray, width: Int, height: Int) {
        scope.launch {
            Logger.logInfo("DocScanPreviewCallback", "onFrame")
            frameChannel?.let {
                YUVUtil.yuvToBitmap(data.byteArray, width, height)?.let { bitmap ->
                    sendBitmapToChannel(frameChannel, bitmap)
                }
            }
            cameraApi.setFrameHandled(true)
        }
    }

    fun start() {
        // The close is launched asynchronously, so the old loop can still deliver an already
        // buffered bitmap before it ends.
        closeCannelSafely(frameChannel)
        scope.launch {
            // Capacity 1 with DROP_OLDEST means send never suspends, and a slow consumer sees only
            // the latest bitmap.
            val channel = Channel<Bitmap>(1, BufferOverflow.DROP_OLDEST)
            frameChannel = channel
            // The loop ends once the channel is closed by stop or a later start.
            for (bitmap in channel) {
                onGetBitmap(bitmap)
            }
        }

    }

    fun stop() {
        closeCannelSafely(frameChannel)
        frameChannel = null
    }

    private fun closeCannelSafely(channel: Channel<Bitmap>?) {
        scope.launch(singleThreadDispatcher) {
            channel?.close()
        }
    }

    private fun sendBitmapToChannel(channel: Channel<Bitmap>?, bitmap: Bitmap) {
        scope.launch(singleThreadDispatcher) {
            // Channels already closed for sending are skipped.
            channel?.takeIf { !it.isClosedForSend }?.send(bitmap)
        }
    }

    companion object {
        /**
         * Held in the companion, so every instance shares this one thread.
         */
        private val singleThreadDispatcher = Executors.newSingleThreadExecutor().asCoroutineDispatcher()
    }
}
