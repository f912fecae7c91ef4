/*
 * Holds the shared Deferred for the final OCR result, plus a slot for its resolved value. It also
 * gives static access to a Koin-provided OneTimeCache from Bitmap to OCR result.
 */
package com.huawei.scanner.detect

import android.graphics.Bitmap
import com.huawei.hitouch.ocrmodule.base.result.HiAiOcrResult
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import kotlinx.coroutines.Deferred

class PreloadResultHolder {
    var preloadDeferred: Deferred<HiAiOcrResult>? = null

    var preloadResult: HiAiOcrResult? = null

    companion object : KoinComponent {

        @JvmStatic
        @JvmName("getOcrBitmapProcessor")
        internal fun getOcrBitmapProcessor(): OneTimeCache<Bitmap, HiAiOcrResult> {
            return get()
        }
    }
}
