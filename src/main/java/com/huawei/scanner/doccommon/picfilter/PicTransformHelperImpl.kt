/*
 * Produces processed bitmaps and document corner points by combining an injected BitmapComparator,
 * injected cloud filters and a native DocNativeFunctions handle. Model loading and releasing are
 * queued as messages on one worker thread shared by every instance, so init and release return at
 * once and run in the order they were sent. Each synchronous method allocates a blank bitmap, runs
 * one comparator call and reports the elapsed time as a local event. Each suspend method runs one
 * cloud filter, passes its result through binarizeBitmap under a timeout, and reports the elapsed
 * time as a cloud event.
 */
package com.huawei.scanner.doccommon.picfilter

import android.graphics.Bitmap
import android.graphics.Point
import android.os.Handler
import android.os.HandlerThread
import com.huawei.base.log.Logger
import com.huawei.docrefine.DocNativeFunctions
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.doccommon.model.BitmapComparator
import com.huawei.scanner.reporting.AbilityReporter
import kotlinx.coroutines.withTimeout
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * 实现类
 */
class PicTransformHelperImpl : ExamEnhancer, KoinComponent {
    /**
     * Used from two threads: model load and release run on the worker thread, while detectCorners
     * runs on whichever thread calls it.
     */
    private val nativeFunctions = DocNativeFunctions()
    /**
     * Bound to the worker thread's looper, so MODEL_LOAD and MODEL_UNLOAD run one at a time, off
     * the caller's thread.
     */
    private val handler: Handler =
        Handler(workerThread.looper, Handler.Callback { msg ->
            when (msg.what) {
                MODEL_LOAD -> {
                    // If no app context is available, the load is skipped and nothing is logged.
                    BaseAppUtil.getAppContext()?.let {
                        Logger.logInfo(TAG, "loadMode，docDetectPrepare: ${nativeFunctions.loadModel(it)}")
                    }
                }
                MODEL_UNLOAD -> {
                    Logger.logInfo(TAG, "unloadMode，docDetectRelease: ${nativeFunctions.releaseModel()}")
                }
            }
            // Returning false lets Handler go on to its own handleMessage, which does nothing for
            // a plain Handler.
            false
        })

    private val imageProcessor: BitmapComparator by inject()
    private val reporter: AbilityReporter by inject()
    private val cloudFilters: PicFilters by inject()
    override fun release() {
        // Only queues the unload; any load queued earlier still runs first.
        handler.sendEmptyMessage(MODEL_UNLOAD)
    }

    override fun init() {
        handler.sendEmptyMessage(MODEL_LOAD)
    }

    override fun enhanceBitmap(resultBitmap: Bitmap, isRecheck: Boolean): Bitmap? {
        Logger.logBegin(TAG, "getMonochromeBitmap")
        // A new blank bitmap of the same size is allocated on each call and passed to the
        // comparator. It is returned only if that call reports true; otherwise it is dropped and
        // the method returns null.
        val outputBitmap = Bitmap.createBitmap(resultBitmap.width, resultBitmap.height, Bitmap.Config.ARGB_8888)
        val start = System.currentTimeMillis()
        val isValidResult = if (isRecheck) {
            imageProcessor.isBrighter(resultBitmap, outputBitmap)
        } else {
            imageProcessor.isIdentical(resultBitmap, outputBitmap)
        }
        // The measured time covers only the comparator call, not the bitmap allocation.
        reporter.reportDuration(LOCAL_MODEL_PIC_FILTER_EVENT, System.currentTimeMillis() - start)
        Logger.logEnd(TAG, "getMonochromeBitmap")
        return if (isValidResult) outputBitmap else null
    }

    /**
     * All three suspend methods call this with isRecheck = true, so their cloud results always go
     * through isSimilar.
     */
    override fun binarizeBitmap(resultBitmap: Bitmap, isRecheck: Boolean): Bitmap? {
        Logger.logBegin(TAG, "getColorEnhanceBitmap")
        val outputBitmap = Bitmap.createBitmap(resultBitmap.width, resultBitmap.height, Bitmap.Config.ARGB_8888)
        val start = System.currentTimeMillis()
        val isValidResult = if (isRecheck) {
            imageProcessor.isSimilar(resultBitmap, outputBitmap)
        } else {
            imageProcessor.hasSameContent(resultBitmap, outputBitmap)
        }
        reporter.reportDuration(LOCAL_MODEL_PIC_FILTER_EVENT, System.currentTimeMillis() - start)
        Logger.logEnd(TAG, "getColorEnhanceBitmap")
        return if (isValidResult) outputBitmap else null
    }

    /**
     * 获取算法处理后的图像
     * @param bitmap 原始图像
     * @return 处理后的图像
     */
    override suspend fun enhanceBitmapSuspend(bitmap: Bitmap): Bitmap? = withTimeout(PIC_FILTER_TIMEOUT) {
        Logger.logBegin(TAG, "getDeblurring")
        val before = System.currentTimeMillis()
        // A null result from the cloud filter skips binarization and yields null. If the whole
        // block takes longer than PIC_FILTER_TIMEOUT, withTimeout cancels it and throws
        // TimeoutCancellationException to the caller.
        val deblurredBitmap = cloudFilters.deblur(bitmap)
        val output = deblurredBitmap?.let { binarizeBitmap(it, isRecheck = true) }
        // This duration includes the nested binarizeBitmap, which also reports its own local
        // duration, so a non-null cloud result records both events.
        reporter.reportDuration(CLOUD_MODEL_PIC_FILTER_EVENT, System.currentTimeMillis() - before)
        Logger.logEnd(TAG, "getDeblurring")
        output
    }

    override fun getExamEnhanceBitmap(srcBitmap: Bitmap, isRecheck: Boolean): Bitmap? {
        Logger.logBegin(TAG, "getExamEnhanceBitmap")
        val outputBitmap = Bitmap.createBitmap(srcBitmap.width, srcBitmap.height, Bitmap.Config.ARGB_8888)
        val start = System.currentTimeMillis()
        val isValidResult = if (isRecheck) {
            imageProcessor.isDarker(srcBitmap, outputBitmap)
        } else {
            imageProcessor.isEqualPixels(srcBitmap, outputBitmap)
        }
        reporter.reportDuration(LOCAL_MODEL_PIC_FILTER_EVENT, System.currentTimeMillis() - start)
        Logger.logEnd(TAG, "getExamEnhanceBitmap")
        return if (isValidResult) outputBitmap else null
    }

    /**
     * 获取处理后的图像
     * @param bitmap 原始图像
     * @return 处理后的图像
     */
    override suspend fun binarizeBitmapSuspend(bitmap: Bitmap): Bitmap? = withTimeout(PIC_FILTER_TIMEOUT) {
        Logger.logBegin(TAG, "getRemoveMoireBitmap")
        val before = System.currentTimeMillis()
        // Follows the same cloud-then-binarize flow as enhanceBitmapSuspend; only the cloud step
        // differs.
        val noMoireBitmap = cloudFilters.removeMoire(bitmap)
        val output = noMoireBitmap?.let { binarizeBitmap(it, isRecheck = true) }
        reporter.reportDuration(CLOUD_MODEL_PIC_FILTER_EVENT, System.currentTimeMillis() - before)
        Logger.logEnd(TAG, "getRemoveMoireBitmap")
        output
    }

    /**
     * 文档拉直，拉直后再做色彩增强
     * @return 矫正后的图像
     */
    override suspend fun detectCornersSuspend(bitmap: Bitmap): Bitmap? = withTimeout(PIC_FILTER_TIMEOUT ) {
        Logger.logBegin(TAG, "getDewarping")
        val before = System.currentTimeMillis()
        // Follows the same cloud-then-binarize flow; here straightening happens before the colour
        // step.
        val dewarpedBitmap = cloudFilters.dewarp(bitmap)
        val output = dewarpedBitmap?.let { binarizeBitmap(it, isRecheck = true) }
        reporter.reportDuration(CLOUD_MODEL_PIC_FILTER_EVENT, System.currentTimeMillis() - before)
        Logger.logEnd(TAG, "getDewarping")
        output
    }

    override fun detectCorners(originBitmap: Bitmap, useLocalDocDetect: Boolean): Array<Point> {
        val result = if (useLocalDocDetect) {
            nativeFunctions.detectBordersWithMode(originBitmap, true)
        } else {
            nativeFunctions.detectBorders(originBitmap)
        }
        // Flattens the corners into x,y pairs, clockwise from top-left. These values are read
        // before the found check and are discarded if no border was found.
        val outputResult = intArrayOf(result.topLeft.x, result.topLeft.y, result.topRight.x, result.topRight.y,
            result.bottomRight.x, result.bottomRight.y, result.bottomLeft.x, result.bottomLeft.y)
        Logger.logVerbose(TAG, "find borders success ${nativeFunctions.isBorderFound()}")
        // Failure is reported as an empty array rather than null, so callers must check the size
        // before reading four points.
        if (!nativeFunctions.isBorderFound()) {
            Logger.logInfo(TAG, "find borders failed")
            return emptyArray()
        }
        return convertFullPointsToVexPoints(outputResult)
    }

    /**
     * 转化成四个点的坐标，顺序为 左上，右上，右下，左下
     */
    private fun convertFullPointsToVexPoints(fullPoints: IntArray): Array<Point> {
        // Expects eight ints as x,y pairs, with i taking the values 0, 2, 4 and 6. For example,
        // [10,20,300,25,310,400,5,390] gives (10,20), (300,25), (310,400) and (5,390).
        val points = Array(4) { Point(0, 0) }
        for (i in fullPoints.indices step 2) {
            points[i / 2] = Point(fullPoints[i], fullPoints[i + 1])
        }
        return points
    }

    companion object {
        /**
         * Started once, when the companion is first initialised, and shared by every instance.
         */
        private val workerThread: HandlerThread = HandlerThread("PicTransformHelperImpl").apply { start() }
        private const val TAG = "PicTransformHelperImpl"
        /**
         * Given in milliseconds and applied separately to each suspend call.
         */
        private const val PIC_FILTER_TIMEOUT = 10000L

        // 本地端侧模型打点
        private const val LOCAL_MODEL_PIC_FILTER_EVENT = "document_local"

        // 云侧模型打点
        private const val CLOUD_MODEL_PIC_FILTER_EVENT = "document_cloud"

        // 加载本地模型
        private const val MODEL_LOAD = 1

        // 释放本地模型
        private const val MODEL_UNLOAD = 0
    }
}
