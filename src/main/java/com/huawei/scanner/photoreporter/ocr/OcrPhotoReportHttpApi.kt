/*
 * Declares the HMS REST client call that posts an OCR problem report as JSON. The caller supplies
 * two URL parts, extra headers and a map body, and the reply is parsed into
 * OcrPhotoReportResultBean.
 */
package com.huawei.scanner.photoreporter.ocr

import com.huawei.hms.network.httpclient.Submit
import com.huawei.hms.network.restclient.anno.Body
import com.huawei.hms.network.restclient.anno.HeaderMap
import com.huawei.hms.network.restclient.anno.Headers
import com.huawei.hms.network.restclient.anno.POST
import com.huawei.hms.network.restclient.anno.Path

interface OcrPhotoReportHttpApi {

    /***
     * ocr问题lite图ifix上报接口
     * @return    Submit
     */
    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST(PATH)
    fun ocrPostService(
        @Path("root") serverRoot: String,
        @Path("path") serverSuffix: String,
        @HeaderMap headerMap: Map<String, String>,
        @Body body: Map<String, Any>
    ): Submit<OcrPhotoReportResultBean>

    companion object {

        // Both placeholders come from ocrPostService's arguments, so root "base" and path "report"
        // yield "base/report".
        const val PATH = "{root}/{path}"
    }
}
