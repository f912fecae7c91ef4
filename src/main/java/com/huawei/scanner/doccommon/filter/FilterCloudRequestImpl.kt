/*
 * Implements the cloud filter calls by delegating each one to its Koin-injected request wrapper on
 * Dispatchers.IO. All three methods follow the same path: log the call, send the request, log the
 * status code, then decode. decodeResult returns null unless the response reports success and
 * carries non-empty base64 image data. Callers therefore get a single null for every failure kind,
 * including the empty bean the wrappers return when the cloud result is missing.
 */
package com.huawei.scanner.doccommon.filter

import android.graphics.Bitmap
import android.text.TextUtils
import android.util.Base64
import com.huawei.base.log.Logger
import com.huawei.scanner.basicmodule.util.picture.BitmapUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * 滤镜云侧请求实现
 */
class FilterCloudRequestImpl : FilterCloudRequest, KoinComponent{

    /**
     * Wrappers are resolved lazily from Koin on first use, so they must be registered before any
     * request is made.
     */
    private val removeMoireWrapper by inject<RemoveMoireRequestWrapper>()

    private val dewarpingWrapper by inject<DewarpingRequestWrapper>()

    private val deblurWrapper by inject<DeblurRequestWrapper>()

    override suspend fun requestRemoveMoireResult(bitmapByteArray: ByteArray): Bitmap? {
        // Switches to the IO dispatcher because the wrapper's execute() call blocks.
        return withContext(Dispatchers.IO) {
            Logger.logInfo(TAG, "requestRemoveMoireResult")
            val result = removeMoireWrapper.request(bitmapByteArray)
            Logger.logInfo(TAG, "requestRemoveMoireResult statusCode:${result.statusCode}")
            decodeResult(result)
        }
    }

    override suspend fun requestDeblurResult(bitmapByteArray: ByteArray): Bitmap? {
        return withContext(Dispatchers.IO) {
            Logger.logInfo(TAG, "requestDeblurResult")
            val result = deblurWrapper.request(bitmapByteArray)
            Logger.logInfo(TAG, "requestDeblurResult statusCode:${result.statusCode}")
            decodeResult(result)
        }
    }

    override suspend fun requestDewarpingResult(bitmapByteArray: ByteArray): Bitmap? {
        return withContext(Dispatchers.IO) {
            Logger.logInfo(TAG, "requestDewarpingResult")
            val result = dewarpingWrapper.request(bitmapByteArray)
            Logger.logInfo(TAG, "requestDewarpingResult statusCode:${result.statusCode}")
            decodeResult(result)
        }
    }

    /**
     * 云侧的response对象转换为Bitmap
     */
    private fun decodeResult(response: PicFilterResponseBean): Bitmap? {
        val base64Data = response.result?.image
        return if (response.isSuccess() && !TextUtils.isEmpty(base64Data)) {
            // The image is decoded with NO_WRAP, matching how buildRequest encodes it; an empty
            // Optional from a failed decode becomes null.
            BitmapUtil.base64ToBitmap(base64Data, Base64.NO_WRAP).orElse(null)
        } else null
    }

    companion object {
        private const val TAG = "FilterCloudRequest"
    }

}
