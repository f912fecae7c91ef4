/*
 * Declares two POST calls to one path, both sending and expecting JSON. Each takes per-call
 * headers and a ready request body, and returns an unexecuted Submit typed to its own response
 * model.
 */
package synovo.analysis

import com.huawei.hms.network.httpclient.RequestBody
import com.huawei.hms.network.httpclient.Submit
import com.huawei.hms.network.restclient.anno.Body
import com.huawei.hms.network.restclient.anno.HeaderMap
import com.huawei.hms.network.restclient.anno.Headers
import com.huawei.hms.network.restclient.anno.POST
import shopping.model.HotWordsAnalysisResponse
import shopping.model.TklAnalysisResponse

/**
 * Synovo text analysis API. Both analyses post to the same path and differ in the request body.
 */
interface TklApi {
    /**
     * These fixed headers go out together with whatever the HeaderMap supplies on each call.
     */
    @Headers(
        "Content-Type: application/json",
        "Accept: application/json"
    )
    @POST(value = "/hivision/api/ability/synovo")
    fun requestTklAnalysis(@HeaderMap headers: Map<String, String>, @Body body: RequestBody):
            Submit<TklAnalysisResponse>

    @Headers(
        "Content-Type: application/json",
        "Accept: application/json"
    )
    /**
     * The Submit's type decides how the reply is parsed: here into HotWordsAnalysisResponse, not
     * TklAnalysisResponse.
     */
    @POST(value = "/hivision/api/ability/synovo")
    fun requestHotWordsAnalysis(@HeaderMap headers: Map<String, String>, @Body body: RequestBody):
            Submit<HotWordsAnalysisResponse>
}
