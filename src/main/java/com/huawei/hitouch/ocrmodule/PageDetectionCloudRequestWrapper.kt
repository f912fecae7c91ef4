/*
 * Sends one bitmap to a cloud page-parsing endpoint and returns the parsed response bean.
 * doCloudRequest builds the header map and a JSON request body at the same time on the default
 * dispatcher, then passes both to the inherited PKI request method; requestForCloudResult is the
 * override that makes the HTTP call. The service proxy is cached in serverApi along with lastTime
 * and lastUrl. All three are guarded by a lock on this, and the proxy is rebuilt only when
 * NetworkApi.needsRefresh asks for it. traceId is updated as a side effect of building a body
 * under the preset branch.
 */
package com.huawei.hitouch.ocrmodule

import android.graphics.Bitmap
import android.util.Base64
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.huawei.base.log.Logger
import com.huawei.base.util.JsonValueFetcher
import com.huawei.base.util.Switches
import com.huawei.hitouch.ocrmodule.bean.PageDetectionCloudResponseBean
import com.huawei.hitouch.ocrmodule.request.PageDetectionCloudRequestBody
import com.huawei.hitouch.pkimodule.business.HwCloudRequestPkiWrapper
import com.huawei.hitouch.pkimodule.hostfetch.HostFetchProxy
import com.huawei.hms.network.base.common.MediaType
import com.huawei.hms.network.base.common.RequestBodyProviders
import com.huawei.hms.network.httpclient.RequestBody
import com.huawei.hms.network.httpclient.Response
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.basicmodule.util.picture.BitmapUtil
import com.huawei.scanner.basicmodule.util.picture.ImageUtils
import com.huawei.scanner.common2.DeviceConfig
import com.huawei.scanner.network.NetworkApi
import d.b.source.SourceTypeUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent

class PageDetectionCloudRequestWrapper :
    HwCloudRequestPkiWrapper<PageDetectionCloudResponseBean, RequestBody>(), KoinComponent {
    /**
     * lastTime and lastUrl record when serverApi was last created and for which URL. They are read
     * and written only inside synchronized(this), where they feed NetworkApi.needsRefresh.
     */
    private var lastTime: Long = 0
    private var lastUrl: String? = null
    private var serverApi: PageDetectionCloudApi? = null
    /**
     * Copied from the request body only when the preset branch in getRequestBody runs. Otherwise
     * it keeps whatever an earlier call set, so it always reflects the most recent body built
     * under that branch.
     */
    var traceId: String = ""
        private set

    /**
     * Returns null when the key is missing from the environment config JSON, or when its value
     * cannot be read as a string; in that case asString throws one of the two caught exceptions.
     */
    private fun getHost(key: String): String? {
        val jsonElement: JsonElement =
            JsonValueFetcher.getJsonObject(BaseAppUtil.getAppContext(), ENVIRONMENT_CONFIG_FILE_NAME).get(key)
                ?: return null
        return try {
            jsonElement.asString
        } catch (e: ClassCastException) {
            Logger.logError(TAG, "ClassCastException")
            null
        } catch (e: IllegalStateException) {
            Logger.logError(TAG, "IllegalStateException")
            null
        }
    }

    /**
     * width and height are sent as the photo width and height exactly as given, not measured
     * from the bitmap. An empty bitmap leaves the photo and both sizes unset.
     */
    fun getRequestBody(bitmap: Bitmap?, width: Int, height: Int): RequestBody {
        val pageDetectionCloudRequestBody = PageDetectionCloudRequestBody()
        if (!BitmapUtil.isEmptyBitmap(bitmap)) {
            // Base64.NO_WRAP keeps the encoded image on one line, so it fits inside a single JSON
            // string value. The bitmap is first compressed by ImageUtils.compressToMaxSize,
            // starting at quality 75.
            pageDetectionCloudRequestBody.photo = Base64.encodeToString(
                ImageUtils.compressToMaxSize(bitmap, IMAGE_LIMIT_SIZE, START_QUALITY), Base64.NO_WRAP
            )
            pageDetectionCloudRequestBody.photoWidth = width.toString()
            pageDetectionCloudRequestBody.photoHeight = height.toString()
        }
        if (DeviceConfig.isOptbPreset() && Switches.alwaysTrue()) {
            pageDetectionCloudRequestBody.ocrLanguage = PHOTO_ENTRANCE_LANGUAGE_TYPE
            if (!SourceTypeUtil.isPhotoOrBrowser()) {
                pageDetectionCloudRequestBody.isConductClothing = true
            }
            // Falls back to a scale of 1.0 when the context or its display metrics are null; a
            // device with density 3.0 sends screenScale 3.0.
            val density = BaseAppUtil.getAppContext()?.resources?.displayMetrics?.density ?: 1.0f
            pageDetectionCloudRequestBody.screenScale = density
            traceId = pageDetectionCloudRequestBody.traceId
            Logger.logDebug(TAG, "traceId: " + pageDetectionCloudRequestBody.traceId)
        }
        val json = Gson().toJson(pageDetectionCloudRequestBody) ?: ""
        return RequestBodyProviders.create(MediaType.parse("application/json; charset=utf-8"), json)
    }

    suspend fun doCloudRequest(bitmap: Bitmap?, width: Int, height: Int): PageDetectionCloudResponseBean =
        withContext(Dispatchers.Default) {
            // Build the header map and the request body in parallel
            val getHeadMapJob = async { getHeadMap() }
            val getRequestBodyJob = async { getRequestBody(bitmap, width, height) }
            // awaitAll returns results in the order of the list, so position 0 is the header map
            // and position 1 is the body. Reordering the list means changing INDEX_HEAD_MAP and
            // INDEX_REQUEST_BODY as well.
            val results = listOf(getHeadMapJob, getRequestBodyJob).awaitAll()
            @Suppress("UNCHECKED_CAST")
            val headMap = results[INDEX_HEAD_MAP] as Map<String, String>?
            val requestBody = results[INDEX_REQUEST_BODY] as RequestBody
            // When the PKI request yields null, an all-null bean is returned instead, so callers
            // of doCloudRequest never receive null.
            requestForCloudResultWithPki(requestBody, headMap)
                ?: PageDetectionCloudResponseBean(null, null, null, null, null)
        }

    public override fun isTokenExpired(result: PageDetectionCloudResponseBean): Boolean {
        return result.isTokenExpired()
    }

    public override suspend fun requestForCloudResult(
        headMap: Map<String, String>,
        requestBody: RequestBody
    ): Response<PageDetectionCloudResponseBean>? {
        // The URL is rebuilt on every call, so a host change reported by HostFetchProxy is caught
        // when needsRefresh compares it with lastUrl.
        val url = "https://" + HostFetchProxy.getHiVisionCloudHost("/hivision/api/pageParse/query")
        // The lock makes the check-and-create step atomic, so two concurrent calls cannot both
        // create a service. Each call also takes its own reference to the proxy while holding the
        // lock.
        val api = synchronized(this) {
            if (NetworkApi.needsRefresh(lastTime, lastUrl, url)) {
                Logger.logInfo(TAG, "performance createRxApi")
                serverApi = NetworkApi.createService(PageDetectionCloudApi::class.java, url)
                lastTime = System.currentTimeMillis()
                lastUrl = url
            }
            serverApi
        }
        Logger.logInfo(TAG, "Landmark Level Enter: postPageDetectionService")
        // Yields null if no service has been created yet, for example when needsRefresh returns
        // false while serverApi is still null.
        val pageDetectionCloudApi = api ?: return null
        // execute() blocks the current thread until the response arrives. A null call object makes
        // the whole method return null.
        return pageDetectionCloudApi.postPageDetectionService(headMap, requestBody)?.execute()
    }

    public override fun getRequestHeadKey(): String {
        return "hivision_head"
    }

    public override fun getTag(): String {
        return TAG
    }

    companion object {
        private const val ENVIRONMENT_CONFIG_FILE_NAME = "environment_config.json"
        private const val IMAGE_LIMIT_SIZE = 215
        private const val INDEX_HEAD_MAP = 0
        private const val INDEX_REQUEST_BODY = 1
        private const val OCR_DEFAULT_LANGUAGE_TYPE = "9"
        private const val PHOTO_ENTRANCE_LANGUAGE_TYPE = "0"
        private const val START_QUALITY = 75
        private const val TAG = "PageDetectionCloudRequestWrapper"
    }
}
