/*
 * Builds and sends the shopping assistant cloud request through the PKI-aware base class.
 * doCloudRequest prepares the headers and the JSON body at the same time on an IO scope, then
 * hands both to the inherited requestForCloudResultWithPki. The overrides here supply the POST
 * itself and the token-expiry check. The service proxy is cached and rebuilt only when NetworkApi
 * says a refresh is needed, under a lock on this instance. A null result becomes an empty
 * ShoppingAssistantResult.
 */
package com.huawei.hitouch.shoppingsheetcontent.shoppingassistant.request

import android.graphics.Bitmap
import android.util.Base64
import com.google.gson.Gson
import com.huawei.base.log.Logger
import com.huawei.base.util.Switches
import com.huawei.hitouch.pkimodule.business.HwCloudRequestPkiWrapper
import com.huawei.hitouch.pkimodule.hostfetch.HostFetchProxy
import com.huawei.hms.network.base.common.MediaType
import com.huawei.hms.network.base.common.RequestBodyProviders
import com.huawei.hms.network.httpclient.RequestBody
import com.huawei.hms.network.httpclient.Response
import com.huawei.scanner.basicmodule.util.picture.BitmapUtil
import com.huawei.scanner.basicmodule.util.picture.ImageUtils
import com.huawei.scanner.common2.DeviceConfig
import com.huawei.scanner.network.NetworkApi
import com.huawei.scanner.shopcommonmodule.bean.ShoppingAssistantResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import org.koin.core.component.KoinComponent

/**
 * 购物助手请求api封装
 */
class ShoppingAssistantApiWrapper :
    HwCloudRequestPkiWrapper<ShoppingAssistantResult, RequestBody>(),
    KoinComponent {
    /**
     * Records when the proxy was last created; with lastUrl it feeds needsRefresh, and both fields
     * are written only inside the synchronized block.
     */
    private var lastTime: Long = 0

    // 记录上一次请求地址
    private var lastUrl: String? = null

    /**
     * This cached proxy is reused across calls for as long as needsRefresh returns false.
     */
    private var serverApi: ShoppingAssistantApi? = null

    /**
     * It is set only when the device preset check passes, so otherwise it keeps a previous
     * request's value or stays empty.
     */
    var traceId: String = ""
        private set

    /**
     * SupervisorJob stops one failed child from cancelling the scope, so later requests can still
     * launch, while awaitAll still rethrows that failure to the caller.
     */
    private val ioScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    override fun getTag(): String = TAG

    override fun getRequestHeadKey(): String {
        return "hivision_head"
    }

    /**
     * 并行获取请求头和请求体后发起购物助手云端请求
     */
    suspend fun doCloudRequest(bitmap: Bitmap?): ShoppingAssistantResult {
        val getHeadMapJob = ioScope.async { getHeadMap() }
        val getRequestBodyJob = ioScope.async { getRequestBody(bitmap) }
        // awaitAll returns results in list order, which is why index 0 selects the head map and
        // index 1 selects the body.
        val results = listOf(getHeadMapJob, getRequestBodyJob).awaitAll()
        val headMap = results[INDEX_HEAD_MAP] as Map<String, String>?
        val requestBody = results[INDEX_REQUEST_BODY] as RequestBody
        // If the PKI request yields null, the caller gets an empty result with null fields and 0L
        // instead of null.
        return requestForCloudResultWithPki(requestBody, headMap)
                ?: ShoppingAssistantResult(null, null, null, null, null, null, 0L)
    }

    /**
     * 根据服务器返回的结果判断是否过期
     */
    override fun isTokenExpired(result: ShoppingAssistantResult): Boolean {
        return result.isTokenExpired()
    }

    private fun getRequestBody(bitmap: Bitmap?): RequestBody {
        val shoppingAssistantRequestBody = ShoppingAssistantRequestBody()
        // A null or empty bitmap leaves photo at its default, and the body is still built and
        // sent.
        if (!BitmapUtil.isEmptyBitmap(bitmap)) {
            // NO_WRAP keeps line breaks out of the Base64 text placed in the JSON string.
            val base64photo = Base64.encodeToString(
                ImageUtils.compressToMaxSize(bitmap, IMAGE_LIMIT_SIZE, START_QUALITY),
                Base64.NO_WRAP)
            shoppingAssistantRequestBody.photo = base64photo
        }
        if (DeviceConfig.isOptbPreset() && Switches.alwaysTrue()) {
            traceId = shoppingAssistantRequestBody.traceId
            Logger.d(TAG, "traceId: " + shoppingAssistantRequestBody.traceId)
        }
        // Gson turns the body object's fields into JSON, and the media type declares it as UTF-8.
        val shoppingAssistantRequestBodyString = Gson().toJson(shoppingAssistantRequestBody)
        return RequestBodyProviders.create(MediaType.parse("application/json; charset=utf-8"),
            shoppingAssistantRequestBodyString)
    }

    /**
     * 发起购物助手请求
     */
    override suspend fun requestForCloudResult(headMap: Map<String, String>, requestBody: RequestBody): Response<ShoppingAssistantResult>? {
        val newUrl = "https://" +
                    HostFetchProxy.getHiVisionCloudHost(ShoppingAssistantApi.PATH)
        // The lock makes the refresh check, the rebuild and the time and URL update one step, so
        // concurrent calls can't build two proxies or see a half-updated pair.
        val api = synchronized(this) {
            if (NetworkApi.needsRefresh(lastTime, lastUrl, newUrl)) {
                Logger.i(TAG, "performance createApi")
                serverApi = NetworkApi.createService(ShoppingAssistantApi::class.java, newUrl)
                lastTime = System.currentTimeMillis()
                lastUrl = newUrl
            }
            // The proxy is read inside the lock so it matches the URL that was just checked.
            serverApi
        }
        Logger.i(TAG, "Landmark Level Enter: postShoppingAssistantService")
        // A null proxy yields null here and sends no request.
        return api?.postShoppingAssistantService(headMap, requestBody)?.execute()
    }

    companion object {
        /**
         * TAG
         */
        private const val TAG = "ShoppingAssistantApiWrapper"

        /**
         * head map位置
         */
        private const val INDEX_HEAD_MAP = 0

        /**
         * request body位置
         */
        private const val INDEX_REQUEST_BODY = 1

        private const val IMAGE_LIMIT_SIZE = 215

        private const val START_QUALITY = 75
    }
}
