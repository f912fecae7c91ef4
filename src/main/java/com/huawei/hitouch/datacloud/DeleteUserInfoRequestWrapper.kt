/*
 * Sends a user-data deletion request to the cloud through a PKI-aware request base class.
 * requestCloudDeleteUserInfo launches on the UI coroutine scope and calls the inherited
 * requestForCloudResultWithPki. The overrides give the base class its header key, log tag,
 * token-expiry check and the HTTP call itself.
 */
package com.huawei.hitouch.datacloud

import com.huawei.hitouch.casedeviceprojection.beans.DeleteUserInfoResultBean
import com.huawei.hitouch.hitouchcommon.common.util.ReaderCallback
import com.huawei.hitouch.pkimodule.business.HwCloudRequestPkiWrapper
import com.huawei.hitouch.pkimodule.hostfetch.HostFetchProxy
import com.huawei.hms.network.httpclient.RequestBody
import com.huawei.hms.network.httpclient.Response
import com.huawei.scanner.network.NetworkApi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.qualifier.named

class DeleteUserInfoRequestWrapper : HwCloudRequestPkiWrapper<DeleteUserInfoResultBean, RequestBody>(),
    KoinComponent {
    /**
     * Resolved lazily from Koin by this named qualifier, so a module providing it must be loaded
     * before the first request.
     */
    private val uiScope by inject<CoroutineScope>(named("Coroutine_Scope_Ui"))

    override fun getRequestHeadKey(): String  = "hivision_head"

    override fun getTag(): String  = "DeleteUserInfoRequestWrapper"

    /**
     * The response bean itself decides whether the token has expired.
     */
    override fun isTokenExpired(result: DeleteUserInfoResultBean): Boolean = result.isTokenExpired()

    override suspend fun requestForCloudResult(requestBodyMap: Map<String, String>, body: RequestBody): Response<DeleteUserInfoResultBean>? {
        // The host is looked up on every call, keyed by this endpoint's path.
        val host = HostFetchProxy.getHiVisionCloudHost(DeleteUserInfoApi.PATH)
        // If createService or informCloudDeleteUserInfo returns null, this returns null instead of
        // a Response.
        return NetworkApi.createService(DeleteUserInfoApi::class.java, "https://$host")?.informCloudDeleteUserInfo(requestBodyMap, body)?.execute()
    }

    // Sends the delete request on the UI scope and reports the result or the response message to the callback.
    fun requestCloudDeleteUserInfo(requestBody: RequestBody,
                                   callback: ReaderCallback<DeleteUserInfoResultBean>) =
        uiScope.launch {
            // A null result means the PKI request produced no bean.
            val bean = requestForCloudResultWithPki(requestBody)
            if (bean != null) {
                callback.onSuccess(bean)
            } else {
                // The failure message is the inherited responseMsg, wrapped in a Throwable.
                callback.onError(Throwable(responseMsg))
            }
        }

}
