/*
 * Declares the REST interface for the feature-configuration query: one POST that sends the
 * caller's header map and a JSON body with fixed JSON Content-Type and Accept headers, and parses
 * the reply as FeatureConfigBean.
 */
package com.huawei.scanner.featureconfig.request

import com.huawei.hms.network.httpclient.RequestBody
import com.huawei.hms.network.httpclient.Submit
import com.huawei.hms.network.restclient.anno.Body
import com.huawei.hms.network.restclient.anno.HeaderMap
import com.huawei.hms.network.restclient.anno.Headers
import com.huawei.hms.network.restclient.anno.POST
import com.huawei.scanner.featureconfig.model.FeatureConfigBean

/**
 * 功能配置查询API
 */
interface FeatureQueryApi {

    /**
     * 查询功能配置
     */
    @Headers(
        "Content-Type: application/json",
        "Accept: application/json"
    )
    /**
     * Same path that FeatureConfigCloudRequest passes to HostFetchProxy when resolving the host.
     */
    @POST(value = "/hivision/api/ability/query")
    fun query(@HeaderMap headers: MutableMap<String, String?>?, @Body body: RequestBody?):
            Submit<FeatureConfigBean>
}
