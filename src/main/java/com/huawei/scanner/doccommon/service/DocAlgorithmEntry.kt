/*
 * Serves the BitmapComparator checks through a bound AlgorithmService. Each check waits for the
 * connection, runs one service operation on its two bitmaps under a shared lock, then passes the
 * output bitmap and one BitmapCache property to PictureUtils.copyBitmap. The service fills that
 * cache through the callback registered on connect. Call bindService first: it arms the latch that
 * onServiceConnected or unbindService releases. A disconnect triggers a rebind with the stored
 * context.
 */
package com.huawei.scanner.doccommon.service

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.graphics.Bitmap
import android.os.DeadObjectException
import android.os.IBinder
import com.huawei.base.log.Logger
import com.huawei.scanner.basicmodule.util.picture.PictureUtils
import com.huawei.scanner.doccommon.model.BitmapComparator
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * doc算法解析类
 *
 */
class DocAlgorithmEntry : BitmapComparator, KoinComponent {

    companion object {
        private const val TAG = "DocAlgorithmEntry"

        /**
         * Upper bound in seconds for waiting on the service connection; after it elapses the call
         * returns false if the service is still not bound.
         */
        private const val MAX_WAIT_TIME = 5L

        /**
         * Starts at count 0, so a check made before any bindService does not wait at all; each
         * bindService replaces it with a new count-1 latch.
         */
        private var connectLatch = CountDownLatch(0)

        /**
         * Serializes the service call and copy across threads; the wait and null check in
         * compareBitmap run before it is taken.
         */
        private val lock = Any()

        /**
         *获取当前类实例
         */
        val instance: DocAlgorithmEntry
            get() = SingletonHolder.entry
    }

    /**
     * A Kotlin object is initialized on first access, so the single entry is created when instance
     * is first read.
     */
    private object SingletonHolder {
        val entry = DocAlgorithmEntry()
    }

    private var context: Context? = null

    /**
     * Null until onServiceConnected; neither disconnect nor unbindService resets it, so
     * compareBitmap's null check only fails if no connection has ever completed.
     */
    var service: AlgorithmServiceInterface? = null

    /**
     * Koin resolves this lazily on first use; the same object is registered as the service
     * callback and read by every check.
     */
    val cache: BitmapCache by inject()

    private val connection = DocServiceConnection()

    private fun waitForService() {
        Logger.logInfo(TAG, "wait service connect")
        // The timed result is ignored; compareBitmap checks service afterwards and returns false
        // when it is still null.
        connectLatch.await(MAX_WAIT_TIME, TimeUnit.SECONDS)
    }

    /**
     * The boolean reports only that the call finished, not a pixel comparison; the copy pairs the
     * output with examBwBitmap, which onDeskewed fills.
     */
    override fun isEqualPixels(srcBitmap: Bitmap, outBitmap: Bitmap) = compareBitmap {
        Logger.logInfo(TAG, "getExamBwBitmap start")
        // If service were null here, the call would be skipped and the method would still return
        // true.
        service?.let { it.denoise(srcBitmap, outBitmap) }
        Logger.logInfo(TAG, "getExamBwBitmap end")
        PictureUtils.copyBitmap(outBitmap, cache.examBwBitmap)
    }

    override fun hasSameContent(resultBitmap: Bitmap, outputBitmap: Bitmap) = compareBitmap {
        Logger.logInfo(TAG, "getIdCardColorBitmap start")
        service?.let { it.sharpen(resultBitmap, outputBitmap) }
        Logger.logInfo(TAG, "getIdCardColorBitmap end")
        PictureUtils.copyBitmap(outputBitmap, cache.idCardColorBitmap)
    }

    override fun isDarker(srcBitmap: Bitmap, outBitmap: Bitmap) = compareBitmap {
        Logger.logInfo(TAG, "getExamColorBitmap start")
        service?.let { it.enhance(srcBitmap, outBitmap) }
        Logger.logInfo(TAG, "getExamColorBitmap end")
        PictureUtils.copyBitmap(outBitmap, cache.examColorBitmap)
    }

    override fun isBrighter(resultBitmap: Bitmap, outputBitmap: Bitmap) = compareBitmap {
        Logger.logInfo(TAG, "getBwBitmap start")
        service?.let { it.correctPerspective(resultBitmap, outputBitmap) }
        Logger.logInfo(TAG, "getBwBitmap end")
        PictureUtils.copyBitmap(outputBitmap, cache.bwBitmap)
    }

    override fun matchesWithOffset(
        originalBitmap: Bitmap,
        resizeBitmap: Bitmap,
        offsetX: Int,
        offsetY: Int
    ) = compareBitmap {
        Logger.logInfo(TAG, "getResizeFixedBitmap start")
        // The offsets are passed to crop unchanged; the cached bitmap used is the one onOriginal
        // set.
        service?.let { it.crop(originalBitmap, resizeBitmap, offsetX, offsetY) }
        Logger.logInfo(TAG, "getResizeFixedBitmap end")
        PictureUtils.copyBitmap(resizeBitmap, cache.resizeBitmap)
    }

    override fun isIdentical(resultBitmap: Bitmap, outputBitmap: Bitmap) = compareBitmap {
        Logger.logInfo(TAG, "getIdCardBwBitmap start")
        service?.let { it.deskew(resultBitmap, outputBitmap) }
        Logger.logInfo(TAG, "getIdCardBwBitmap end")
        PictureUtils.copyBitmap(outputBitmap, cache.idCardBwBitmap)
    }

    override fun isSimilar(resultBitmap: Bitmap, outputBitmap: Bitmap) = compareBitmap {
        Logger.logInfo(TAG, "getColorEnhanceBitmap start")
        service?.let { it.binarize(resultBitmap, outputBitmap) }
        Logger.logInfo(TAG, "getColorEnhanceBitmap end")
        PictureUtils.copyBitmap(outputBitmap, cache.colorEnhanceBitmap)
    }

    /**
     * 绑定service
     *
     * @param context
     */
    fun bindService(context: Context) {
        this.context = context
        // Each bind arms a fresh latch. For example, a check started 2 s after binding blocks
        // until connect, and if no connection happens it gives up 5 s after it started waiting.
        connectLatch = CountDownLatch(1)
        try {
            Logger.logInfo(TAG, "bindService")
            context.bindService(Intent(context, AlgorithmService::class.java), connection, Context.BIND_AUTO_CREATE)
        } catch (e: SecurityException) {
            Logger.logError(TAG, "occurs exception ${e.message}")
        }
    }

    /**
     * 解绑service
     *
     * @param context
     */
    fun unbindService(context: Context) {
        Logger.logInfo(TAG, "unBindService ${connectLatch.count}")
        // Releases any thread blocked in waitForService so it goes on at once with whatever
        // service is set.
        connectLatch.countDown()
        context.unbindService(connection)
        this.context = null
    }

    private inner class DocServiceConnection : ServiceConnection {
        override fun onServiceConnected(
            name: ComponentName?,
            service: IBinder?
        ) {
            Logger.logInfo(TAG, "onServiceConnected ${connectLatch.count}")
            this@DocAlgorithmEntry.service =
                AlgorithmServiceInterface.AlgorithmServiceStub.asInterface(service)
            try {
                // Registers the injected cache so that service callbacks write into the object the
                // checks read.
                this@DocAlgorithmEntry.service?.registerCallback(cache)
            } catch (e: DeadObjectException) {
                Logger.logError(TAG, "DeadObjectException ${e.message}")
            }
            // Counted down only after registration is attempted, so waiting checks never run
            // before the callback is in place.
            connectLatch.countDown()
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            Logger.logInfo(TAG, "onServiceDisconnected")
            // After unbindService the context is null and no rebind happens; otherwise the rebind
            // arms a new latch, so checks wait again.
            context?.let { bindService(it) }
        }

    }

    /**
     * 等待服务连接后在锁内执行算法调用，服务已断开时返回false
     */
    private fun compareBitmap(
        getBitmap: () -> Unit
    ): Boolean {
        // Waiting happens outside the lock, so a slow connection does not block threads already
        // holding it.
        waitForService()
        if (service == null) {
            Logger.logError(TAG, "service not connected")
            return false
        }
        synchronized(lock) {
            try {
                getBitmap()
            } catch (e: DeadObjectException) {
                Logger.logError(TAG, "DeadObjectException ${e.message}")
                return false
            }
        }
        return true
    }
}
