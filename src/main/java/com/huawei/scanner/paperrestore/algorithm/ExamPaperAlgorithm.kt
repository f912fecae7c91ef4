/*
 * Turns a page image into a restored image, returned as a Base64 string. It loads the item's
 * bitmap, runs a paper-colour enhancement on the device, sends the enhanced bitmap in a network
 * restore request, then decodes the Base64 image in the response and encodes it again as Base64.
 * These three steps run as one task submitted to a queue executor that is started at construction.
 * Each step's duration is logged, and every call that loads a bitmap reports its end-to-end time
 * and whether a result came back.
 */
package com.huawei.scanner.paperrestore.algorithm

import android.graphics.Bitmap
import android.text.TextUtils
import android.util.Base64
import com.huawei.base.log.Logger
import com.huawei.imageviewpager.ImageAlgorithm
import com.huawei.imageviewpager.ImageAlgorithmQueueExecutor
import com.huawei.imageviewpager.ImageItem2
import com.huawei.scanner.basicmodule.util.picture.BitmapUtil
import com.huawei.scanner.basicmodule.util.picture.PictureUtils
import com.huawei.scanner.doccommon.model.ProcessMode
import com.huawei.scanner.paperrestore.network.AiPaperRequestWrapper
import com.huawei.scanner.paperrestore.network.ResponseBean as AiPaperResponseBean
import com.huawei.scanner.paperrestore.report.SessionReporter
import calsabex.CalsaBexService
import kotlinx.coroutines.CoroutineScope
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf
import java.util.Calendar

private const val TAG = "ExamPaperAlgorithm"

class ExamPaperAlgorithm(scope: CoroutineScope) : ImageAlgorithm, KoinComponent {

    private val enhancer: CalsaBexService by inject()
    /**
     * The executor is resolved from Koin with the caller's scope and 3 as parameters, and its
     * tasks produce nullable strings.
     */
    private val cache : ImageAlgorithmQueueExecutor<String?> = get(parameters = { parametersOf(scope, 3) })

    init {
        // The executor is started once here, so tasks submitted by process can run.
        cache.start()
    }

    private suspend fun enhanceBitmap(source: Bitmap?): Bitmap? {
        Logger.logInfo(TAG, "doImageEnhanced")
        // A null source gives null without calling the enhancer.
        return source?.let {
            enhancer.rectifyImage(ProcessMode.PAPER_COLOR_STRENGTHEN.ordinal, it, true)
        }
    }

    private suspend fun requestRestore(bitmap: Bitmap?): AiPaperResponseBean? {
        // A null bitmap skips the request. Because examModule declares the wrapper as a factory,
        // each call gets a new wrapper.
        return bitmap?.let {
            get<AiPaperRequestWrapper>().requestAiEraser(it)
        }
    }

    /**
     * A bitmap comes back only when the response exists, reports success and carries a non-empty
     * image string. If decoding fails, the empty Optional becomes null.
     */
    private fun decodeBitmap(response: AiPaperResponseBean?): Bitmap? {
        var bitmap: Bitmap? = null
        response?.let {
            Logger.logInfo(TAG, "network response statusCode:${it.statusCode}")
            val result = it.result?.image
            Logger.logInfo(TAG, "bitmap to base64 length:${result?.length}")
            if (it.isSuccess() && !TextUtils.isEmpty(result)) {
                bitmap = BitmapUtil.base64ToBitmap(result, Base64.NO_WRAP).orElse(null)
            }
        }
        return bitmap
    }

    override suspend fun process(item: ImageItem2): String? {
        val bitmap = item.loadBitmap()
        // When no bitmap loads, the method returns before any timing starts, and nothing is
        // reported.
        bitmap ?: return null
        // The enhancement time is measured from this point, so it also includes any time the task
        // waits in the queue.
        val beginTime = Calendar.getInstance().timeInMillis

        val aiEraserBitmap = cache.executeTask {
            val enhanceBitmap = enhanceBitmap(bitmap)
            val endTime = Calendar.getInstance().timeInMillis
            Logger.logInfo(TAG, "aiEraserBitmap doImageEnhanced time:${endTime - beginTime}ms")

            val aiEraserResponse = requestRestore(enhanceBitmap)
            val networkTime = Calendar.getInstance().timeInMillis
            Logger.logInfo(TAG, "aiEraserBitmap request time:${networkTime - endTime}ms")

            val aiRestoreBitmap = decodeBitmap(aiEraserResponse)
            val decodeTime = Calendar.getInstance().timeInMillis
            Logger.logInfo(TAG, "aiEraserBitmap base64 to bitmap time:${decodeTime - networkTime}ms")
            // Gives null if any step produced nothing. Otherwise the restored bitmap is encoded
            // again as Base64.
            aiRestoreBitmap?.let { PictureUtils.bitmapToBase64(it) }
        }

        val endTime = Calendar.getInstance().timeInMillis
        val costTime = endTime - beginTime
        Logger.logInfo(TAG, "end to end time:${costTime}ms")
        // The reported success flag is true only when a non-null string came back.
        get<SessionReporter>().reportResult(costTime, aiEraserBitmap != null, "first_time", "camera")
        return aiEraserBitmap
    }
}
