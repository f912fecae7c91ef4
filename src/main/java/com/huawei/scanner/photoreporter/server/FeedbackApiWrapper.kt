/*
 * Builds and sends a feedback report. getUploadResult turns the caller's service data and category
 * into a JSON body with device and OS fields. When the held bitmaps are flagged, the body also
 * carries two compressed Base64 pictures. The body then goes to the inherited
 * requestForCloudResultWithPki, all within a 5 s timeout. The overrides give the base class its
 * header key, token-expiry test, log tag and the actual network call, which resolves the host for
 * FeedbackApi.PATH and runs synchronously.
 */
package com.huawei.scanner.photoreporter.server

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.text.TextUtils
import android.util.Base64
import com.huawei.base.BitmapHolder
import com.huawei.base.log.Logger
import com.huawei.hitouch.hitouchcommon.common.bean.ServerResult
import com.huawei.hitouch.pkimodule.business.HwCloudRequestPkiWrapper
import com.huawei.hitouch.pkimodule.hostfetch.HostFetchProxy
import com.huawei.hms.network.base.common.MediaType
import com.huawei.hms.network.base.common.RequestBodyProviders
import com.huawei.hms.network.httpclient.RequestBody
import com.huawei.hms.network.httpclient.Response
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.basicmodule.util.picture.ImageUtils
import com.huawei.scanner.commonutil.DeviceIdUtil
import com.huawei.scanner.commonutil.OsInfoUtil
import com.huawei.scanner.network.NetworkApi
import kotlinx.coroutines.withTimeout
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.koin.core.component.inject

class FeedbackApiWrapper : HwCloudRequestPkiWrapper<ServerResult, RequestBody>() {

    companion object {
        private const val TAG = "FeedbackApiWrapper"
        /**
         * Covers both building the body and the network call; on expiry withTimeout throws
         * TimeoutCancellationException to the caller.
         */
        private const val MAX_WAIT_MILLISECONDS = 5000L
        /**
         * Checked against the byte count divided by KB_UNIT, so it acts as a kilobyte ceiling.
         */
        private const val MAX_COMPRESS_SIZE = 140
        private const val KB_UNIT = 1024

        /**
         * Used as inSampleSize, so the fallback decode has half the width and half the height, a
         * quarter of the pixels.
         */
        private const val BITMAP_COMPRESS_SCALE = 2

        const val CATEGORY_FEEDBACK = "feedback"
        const val CATEGORY_SUGGESTION = "suggestion"
    }

    /**
     * If put fails, the error is only logged, and the object may be left with just the picture and
     * no tag.
     */
    private fun setPictureInfo(jsonObject: JSONObject, picture: String, tagType: String) {
        try {
            jsonObject.put("picture", picture)
            jsonObject.put("tag", tagType)
        } catch (jsonException: JSONException) {
            Logger.logError(TAG, "setPictureInfo tagType$tagType")
        }
    }

    @Throws(JSONException::class)
    private fun setUploadPictures(jsonObject: JSONObject) {
        val bitmapHolder: BitmapHolder by inject()
        if (bitmapHolder.isFlagged) {
            var srcBitmap: ByteArray = ImageUtils.compressToMaxSize(
                    bitmapHolder.primaryBitmap, MAX_COMPRESS_SIZE)
            // This uses integer division. For example, 143,000 bytes gives 139, so that image is
            // kept. 144,384 bytes gives 141, so the image is decoded again at half size as RGB_565
            // and recompressed. The second result is used without a further size check.
            if ((srcBitmap.size / KB_UNIT) > MAX_COMPRESS_SIZE) {
                val opts: BitmapFactory.Options = BitmapFactory.Options().apply {
                    inSampleSize = BITMAP_COMPRESS_SCALE
                    inPreferredConfig = Bitmap.Config.RGB_565
                }
                val bitmap = BitmapFactory.decodeByteArray(srcBitmap, 0, srcBitmap.size, opts)
                srcBitmap = ImageUtils.compressToMaxSize(bitmap, MAX_COMPRESS_SIZE)
            }
            // NO_WRAP keeps line breaks out of the Base64 text, so it stays a single JSON string
            // value.
            val srcPicture = Base64.encodeToString(srcBitmap, Base64.NO_WRAP)
            val resultPicture = Base64.encodeToString(ImageUtils.compressToMaxSize(
                    bitmapHolder.secondaryBitmap, MAX_COMPRESS_SIZE), Base64.NO_WRAP)
            Logger.logInfo(TAG, "srcPicture:" + srcPicture?.length)
            Logger.logInfo(TAG, "resultPicture:" + resultPicture?.length)
            // The array order is fixed: the original picture first, then the result picture.
            val pictures = JSONArray()
            val original = JSONObject()
            val result = JSONObject()
            setPictureInfo(original, srcPicture, "original")
            setPictureInfo(result, resultPicture, "result")
            pictures.put(original)
            pictures.put(result)
            jsonObject.put("pictures", pictures)
        }
    }


    private fun wrapRequestBody(
            saveInfo: String,
            category: String
    ): String {
        val body = JSONObject()
        val context: Context = BaseAppUtil.getContext()
        val deviceId = DeviceIdUtil.getDeviceIdIfAllowed(context)
        // TextUtils.isEmpty treats both null and "" as missing, and in either case the serial
        // number is sent instead.
        body.put("deviceId", if (TextUtils.isEmpty(deviceId)) OsInfoUtil.getSn() else deviceId)
        body.put("serviceData", saveInfo)
        body.put("osType", OsInfoUtil.getOsType())
        body.put("osVer", OsInfoUtil.getOsVersion())
        body.put("timeZone", OsInfoUtil.getTimeZoneName())
        body.put("time", OsInfoUtil.getTimestamp())
        body.put("deviceName", OsInfoUtil.getDeviceModel())
        body.put("emuiVer", OsInfoUtil.getEmuiVersion())
        body.put("romVer", OsInfoUtil.getRomVersion())
        body.put("appVer", OsInfoUtil.getAppVersion())
        setUploadPictures(body)
        body.put("category", category)
        return body.toString()
    }

    suspend fun getUploadResult(
            saveInfo: String,
            category: String
    ): ServerResult? = withTimeout(MAX_WAIT_MILLISECONDS) {
        val requestBody = RequestBodyProviders.create(MediaType.parse("application/json; charset=utf-8"),
                wrapRequestBody(saveInfo, category))
        requestForCloudResultWithPki(requestBody)
    }

    override fun isTokenExpired(result: ServerResult) = result.isTokenExpired

    override fun getRequestHeadKey() = "hivision_head"

    /**
     * Returns null if the service cannot be created or save returns null. Otherwise execute()
     * blocks the calling coroutine's thread until the response arrives.
     */
    override suspend fun requestForCloudResult(
            headMap: Map<String, String>,
            requestParam: RequestBody
    ): Response<ServerResult>? = NetworkApi.createService(FeedbackApi::class.java,
            "https://${HostFetchProxy.getHiVisionCloudHost(FeedbackApi.PATH)}")
            ?.let { it.save(headMap, requestParam)?.execute() }

    override fun getTag() = TAG

}
