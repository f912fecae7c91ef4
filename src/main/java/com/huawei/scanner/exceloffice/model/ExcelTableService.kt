package com.huawei.scanner.exceloffice.model

import com.huawei.hms.network.httpclient.RequestBody
import com.huawei.hms.network.httpclient.Submit
import com.huawei.hms.network.restclient.anno.Body
import com.huawei.hms.network.restclient.anno.HeaderMap
import com.huawei.hms.network.restclient.anno.Headers
import com.huawei.hms.network.restclient.anno.POST
import com.huawei.scanner.exceloffice.bean.ExcelExtractResponseBean

/**
 * Excel表提取服务
 *
 */
interface ExcelTableService {
    /**
     * 提取表格
     *
     * @param header 请求头
     * @param body 请求体
     * @return 请求结果
     */
    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("/hivision/api/ability/tableExtract")
    fun postTableExtract(
        @HeaderMap header: Map<String, String>,
        @Body body: RequestBody
    ): Submit<ExcelExtractResponseBean>
}
