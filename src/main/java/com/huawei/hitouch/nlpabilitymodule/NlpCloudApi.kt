/*
 * Declares the REST client contract for two short-text analysis endpoints: both POST a JSON body
 * with caller-supplied headers and return an unexecuted Submit that the caller must run.
 */
package com.huawei.hitouch.nlpabilitymodule

import com.huawei.hms.network.httpclient.RequestBody
import com.huawei.hms.network.httpclient.Submit
import com.huawei.hms.network.restclient.anno.Body
import com.huawei.hms.network.restclient.anno.HeaderMap
import com.huawei.hms.network.restclient.anno.Headers
import com.huawei.hms.network.restclient.anno.POST

interface NlpCloudApi {

    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST(NLU_ANALYZE_PATH)
    fun getNlpProcessResult(@HeaderMap headers: Map<String, String>, @Body body: RequestBody):
            Submit<NlpResponseBean>

    /**
     * Same request shape as above, but with another path and a response type whose payload sits
     * under data instead of result.
     */
    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST(HONOR_NLU_ANALYZE_PATH)
    fun getNlpProcessResultForHonor(@HeaderMap headers: Map<String, String>, @Body body: RequestBody):
            Submit<NlpResponseBeanForHonor>

    companion object {
        // The paths are relative; the base URL is supplied when the service is created.
        const val NLU_ANALYZE_PATH = "/hivision/api/ability/shortTextAnalyze"
        const val HONOR_NLU_ANALYZE_PATH = "/nlu/analyze/short"
    }
}
