/*
 * Bound service that runs native document-enhancement routines on bitmaps passed in through its
 * binder. Each binder call runs one DocEnhanceNativeFunctions routine synchronously from src into
 * dst and logs before and after it. It then hands that same dst to one method of the registered
 * AlgorithmCallback. A client binds, optionally registers a callback, then calls the operations.
 * Results land in the dst bitmap the client supplied.
 */
package com.huawei.scanner.doccommon.service

import android.app.Service
import android.content.Intent
import android.graphics.Bitmap
import android.os.IBinder
import com.huawei.base.log.Logger
import com.huawei.docenhance.DocEnhanceNativeFunctions

class AlgorithmService : Service() {
    companion object {
        private const val TAG = "DocAlgorithmService"
    }

    /**
     * Shared by all binder calls and null until registerCallback runs; while it is null, results
     * are still written to dst but no one is notified. A later registration replaces an earlier
     * one.
     */
    private var callback: AlgorithmCallback? = null

    /**
     * One enhancer instance serves every operation for the whole life of the service.
     */
    private var enhancer = DocEnhanceNativeFunctions()

    private val binder = object : AlgorithmServiceInterface.AlgorithmServiceStub() {
        override fun denoise(src: Bitmap, dst: Bitmap) {
            Logger.logDebug(TAG, "getExamBwBitmap start")
            enhancer.getExamBwBitmap(src, dst);
            Logger.logDebug(TAG, "getExamBwBitmap end")
            callback?.onDeskewed(dst)
        }

        override fun binarize(src: Bitmap, dst: Bitmap) {
            Logger.logDebug(TAG, "getColorEnhanceBitmap start");
            enhancer.getColorEnhanceBitmap(src, dst)
            Logger.logDebug(TAG, "getColorEnhanceBitmap end");
            callback?.onRotated(dst)
        }

        override fun sharpen(src: Bitmap, dst: Bitmap) {
            Logger.logDebug(TAG, "getIdCardColorBitmap start");
            enhancer.getIdCardColorBitmap(src, dst)
            Logger.logDebug(TAG, "getIdCardColorBitmap end");
            callback?.onSharpened(dst)
        }

        // The only operation that takes size arguments; w and h are passed straight to the resize
        // routine.
        override fun crop(src: Bitmap, dst: Bitmap, w: Int, h: Int) {
            Logger.logDebug(TAG, "getResizeFixedBitmap start")
            enhancer.getResizeFixedBitmap(src, dst, w, h)
            Logger.logDebug(TAG, "getResizeFixedBitmap end")
            callback?.onOriginal(dst)
        }

        override fun deskew(src: Bitmap, dst: Bitmap) {
            Logger.logDebug(TAG, "getIdCardBwBitmap start")
            enhancer.getIdCardBwBitmap(src, dst)
            Logger.logDebug(TAG, "getIdCardBwBitmap end")
            callback?.onDenoised(dst)
        }

        override fun correctPerspective(src: Bitmap, dst: Bitmap) {
            Logger.logDebug(TAG, "getBwBitmap start")
            enhancer.getBwBitmap(src, dst)
            Logger.logDebug(TAG, "getBwBitmap end");
            callback?.onBinarized(dst)
        }

        override fun enhance(src: Bitmap, dst: Bitmap) {
            Logger.logDebug(TAG, "getExamColorBitmap start");
            enhancer.getExamColorBitmap(src, dst)
            Logger.logDebug(TAG, "getExamColorBitmap end");
            callback?.onFiltered(dst)
        }

        // Passing null stops notifications for all later calls.
        override fun registerCallback(callback: AlgorithmCallback?) {
            this@AlgorithmService.callback = callback
        }
    }

    override fun onBind(intent: Intent?): IBinder? {
        Logger.logInfo(TAG, "onBind $this")
        // The same binder goes to every client, so all clients share one callback slot.
        return binder
    }

    override fun onDestroy() {
        Logger.logInfo(TAG, "onDestroy $this")
        super.onDestroy()
    }
}
