/*
 * Classifies the selected image at the first level on an IO coroutine. The bitmap is reformatted,
 * sent to the detector, and its single async result awaited. The caller waits at most five seconds
 * and gets null on timeout.
 */
package com.huawei.hitouch.objectsheetcontent.model.level1classify

import android.graphics.Bitmap
import com.huawei.base.log.Logger
import com.huawei.hitouch.sheetuikit.content.request.ImageSelectData
import com.huawei.scanner.basicmodule.util.picture.BitmapUtil
import com.huawei.scanner.commonutil.awaitSingle
import com.huawei.scanner.classify2.ClassifyResult
import com.huawei.scanner.cvclassify.CloudOcrDetector
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.async
import kotlinx.coroutines.withTimeout
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class Level1ObjectClassifierImpl : Level1ObjectClassifier, KoinComponent {
    companion object {
        private const val CLASSIFY_TIMEOUT_MS = 5000L
        private const val TAG = "Level1ObjectClassifierImpl"
    }
    /**
     * Not tied to the caller's scope, so a running detection job is not a child of the caller.
     */
    private val ioScope = CoroutineScope(Dispatchers.IO)
    private val cvClassifyEngine: CloudOcrDetector by inject()

    override suspend fun classify(data: ImageSelectData): ClassifyResult? {
        val level1ObjectClassifyJob = ioScope.async {
            Logger.info(TAG, "classify, start")
            val level1ObjectClassifyResult =
                cvClassifyEngine.detectAsync(reformat(data.getSelectedBitmap())).awaitSingle()
            Logger.info(TAG, "Landmark Level Classify: Level1 end, result is ${level1ObjectClassifyResult.code}")
            level1ObjectClassifyResult
        }
        return try {
            // withTimeout cancels only this await, not the ioScope job. A detector answering after
            // 6 s yields null here, while the job keeps running.
            withTimeout(CLASSIFY_TIMEOUT_MS) {
                level1ObjectClassifyJob.await()
            }
        } catch (exception: TimeoutCancellationException) {
            Logger.info(TAG, "level1 object classify timeout")
            null
        }
    }

    private fun reformat(bitmap: Bitmap): Bitmap {
        return BitmapUtil.reformat(bitmap)
    }
}
