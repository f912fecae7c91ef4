/*
 * Applies a page's processing mode to its bitmap and returns the result as a string. process loads
 * the bitmap and records the page's current mode. It then hands a task from createTask to the
 * queue that init starts. When the task finishes, the optional callback receives whether a result
 * came back, the page, the mode and the elapsed milliseconds. The task checks the mode again when
 * it runs, so a stale mode does no work.
 */
package com.huawei.scanner.docscan.calsabex.algorithm

import android.graphics.Bitmap
import com.huawei.imageviewpager.ImageAlgorithm
import com.huawei.imageviewpager.ImageAlgorithmQueueExecutor
import com.huawei.imageviewpager.ImageItem2
import com.huawei.scanner.basicmodule.util.picture.PictureUtils
import com.huawei.scanner.doccommon.model.ProcessMode
import com.huawei.scanner.doccommon.picfilter.ExamEnhancer
import kotlinx.coroutines.CoroutineScope
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf

class DocumentAlgorithm(coroutineScope: CoroutineScope) : ImageAlgorithm, KoinComponent {

    /**
     * Resolved lazily on first use, with the same scope and argument as the queue.
     */
    private val examEnhancer: ExamEnhancer by inject { parametersOf(coroutineScope, 3) }

    private val queue: ImageAlgorithmQueueExecutor<String?> = get(parameters = { parametersOf(coroutineScope, 3) })

    private var callback: ((Boolean, ImageItem2, Int?, Long) -> Unit)? = null

    init {
        // Started at construction, so tasks can run as soon as process submits them.
        queue.start()
    }

    /**
     * [callback] hears of every processed page: whether a result came back, the page, its mode
     * and the time the processing took.
     */
    fun setCallback(callback: (Boolean, ImageItem2, Int?, Long) -> Unit) {
        this.callback = callback
    }

    /**
     * Runs the page's current mode on its picture, at most three pages at a time.
     */
    override suspend fun process(srcImage: ImageItem2): String? {
        // Without a bitmap, null is returned and the callback is not called.
        val bitmap = srcImage.loadBitmap() ?: return null
        val mode = srcImage.progress
        val startTime = System.currentTimeMillis()
        val result = queue.executeTask(createTask(srcImage, mode, bitmap))
        // The elapsed time includes any wait in the queue, not only the algorithm itself.
        callback?.invoke(result != null, srcImage, mode, System.currentTimeMillis() - startTime)
        return result
    }

    /**
     * 按处理模式对图片执行算法，结果图片转为字符串返回；模式已变化时返回 null
     */
    fun createTask(
        imageItem: ImageItem2,
        mode: Int?,
        bitmap: Bitmap
    ): suspend () -> String? = {
        if (imageItem.progress != mode) {
            null
        } else if (mode == ProcessMode.ORIGINAL.ordinal) {
            // Original mode returns the page's own source string without encoding any bitmap.
            imageItem.srcImage
        } else {
            val imageAfterAlgorithm = when (mode) {
                ProcessMode.MONOCHROME.ordinal -> examEnhancer.enhanceBitmap(bitmap, true)
                ProcessMode.STRENGTHEN.ordinal -> examEnhancer.binarizeBitmap(bitmap, true)

                ProcessMode.DEWARPING.ordinal -> examEnhancer.detectCornersSuspend(
                    bitmap
                )

                ProcessMode.DEBLUR.ordinal -> examEnhancer.enhanceBitmapSuspend(bitmap)
                ProcessMode.REMOVE_MOIRE.ordinal -> examEnhancer.binarizeBitmapSuspend(
                    bitmap
                )

                else -> null
            }
            // An unlisted mode, or an enhancer call that returns null, yields null instead of an
            // encoded string.
            imageAfterAlgorithm?.let { PictureUtils.bitmapToString(it) }
        }
    }
}
