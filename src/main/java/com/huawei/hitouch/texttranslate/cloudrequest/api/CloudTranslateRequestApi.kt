/*
 * Declares the text translation calls to hivision paths. Each call posts a body with
 * caller-supplied headers plus fixed JSON content headers, and returns a Submit that the caller
 * must execute. The dict path yields CloudTranslateResult and the textTranslate path yields
 * CloudNewTranslateResult.
 */
package com.huawei.hitouch.texttranslate.cloudrequest.api

import com.huawei.hitouch.texttranslate.cloudrequest.bean.CloudNewTranslateResult
import com.huawei.hitouch.texttranslate.cloudrequest.bean.CloudTranslateResult
import com.huawei.hms.network.httpclient.RequestBody
import com.huawei.hms.network.httpclient.Submit
import com.huawei.hms.network.restclient.anno.Body
import com.huawei.hms.network.restclient.anno.HeaderMap
import com.huawei.hms.network.restclient.anno.Headers
import com.huawei.hms.network.restclient.anno.POST

/**
 * 文本翻译接口
 *
 */
interface CloudTranslateRequestApi {

    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST(PATH)
    fun requestForTranslateResult(@HeaderMap headers: Map<String, String>, @Body body: RequestBody): Submit<CloudTranslateResult>

    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST(NEW_PATH)
    fun requestForTranslateDictionariesResult(@HeaderMap headers: Map<String, String>, @Body body: RequestBody): Submit<CloudNewTranslateResult>

    /**
     * The paths are relative; CloudTranslateRequestApiWrapper also passes PATH to the host lookup,
     * so the host is chosen per path.
     */
    companion object {
        // 查词接口地址，hivision通用前缀
        const val PATH = "/hivision/api/translate/dict"

        // 新文本翻译接口地址，hivision通用前缀
        const val NEW_PATH = "/hivision/api/translate/textTranslate"
    }
}
