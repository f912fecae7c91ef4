/*
 * Builds the parameter map for a photo translation request from the source language, the target
 * language and the image. The image is compressed and Base64-encoded under the photo key. Invalid
 * input yields an empty map instead of an exception, so callers should check for emptiness before
 * sending.
 */
package com.huawei.scanner.picTranslate.request

import android.graphics.Bitmap
import android.util.Base64
import com.huawei.base.log.Logger
import com.huawei.scanner.basicmodule.util.picture.BitmapUtil
import com.huawei.scanner.basicmodule.util.picture.ImageUtils
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * 拍照翻译请求组装类。
 */
class PicTranslateRequestHandler : KoinComponent {

    private val picTranslateCloudRequest : PicTranslateCloudRequest  by  inject()

    companion object {
        // Initial capacity matches the two language entries put in first.
        private const val mapCapacity = 2

        private const val compressQuality = 65

        private const val maxImageSide = 500

        private const val srcLanguageKey = "srcLanguage"

        private const val dstLanguageKey = "dstLanguage"

        private const val photoKey = "photo"
    }

    /**
     * 检查当前参数是否合法。
     */
    private fun isValidParams(params: Map<String, String>, bitmap: Bitmap): Boolean {
        // When called from buildParams the map always holds both language entries, so in practice
        // only the bitmap check can fail here.
        if (params.isEmpty() || BitmapUtil.isEmptyBitmap(bitmap)) {
            Logger.logError("PicTranslateRequestHandler", "params is null!")
            return false
        }
        return true
    }

    /**
     * 组装参数：把bitmap内容转成BASE64格式。
     */
    fun buildParams(oriLanguagesType: String, tarLanguagesType: String, bitmap: Bitmap): Map<String, String> {
        val params = HashMap<String, String>(mapCapacity)
        params[srcLanguageKey] = oriLanguagesType
        params[dstLanguageKey] = tarLanguagesType
        if (!isValidParams(params, bitmap)) {
            return HashMap(mapCapacity)
        }
        val innerBitmap = Bitmap.createBitmap(bitmap)
        // The empty check is repeated on the bitmap returned by createBitmap before it is
        // compressed.
        if (BitmapUtil.isEmptyBitmap(innerBitmap)) {
            Logger.logError("PicTranslateRequestHandler", "innerBitmap is null or recycled")
            return HashMap(mapCapacity)
        }
        Logger.logDebug("PicTranslateRequestHandler", "bitmap=(${innerBitmap.width},${innerBitmap.height})")
        // A copy is used, so the returned map holds three entries: both language codes plus the
        // photo.
        val translateParams: MutableMap<String, String> = HashMap(params)
        // compressToMaxSize is passed a side limit of 500 and a quality of 65. NO_WRAP keeps the
        // Base64 string on a single line with no line breaks.
        val mBase64Img = Base64.encodeToString(
                ImageUtils.compressToMaxSize(innerBitmap, maxImageSide, compressQuality), Base64.NO_WRAP)
        translateParams[photoKey] = mBase64Img

        return translateParams
    }
}
