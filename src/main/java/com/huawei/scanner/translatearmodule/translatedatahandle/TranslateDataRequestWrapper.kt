/*
 * Uploads batches of translation data to the cloud through the PKI request base class.
 * requestTranslateData stores the caller's API and then runs the base class's synchronous request.
 * The overrides give that base class the request call, the header key, the tag and the
 * token-expiry check.
 */
package com.huawei.scanner.translatearmodule.translatedatahandle

import com.huawei.base.log.Logger
import com.huawei.hitouch.pkimodule.business.HwCloudRequestPkiWrapper
import com.huawei.hms.network.httpclient.Response

import org.koin.core.component.KoinComponent

/**
 * 翻译数据上传 请求封装wrapper
 */
class TranslateDataRequestWrapper
    : HwCloudRequestPkiWrapper<TranslateDataHandleResultBean, Map<String, Any>>(), KoinComponent {
    // Set on each requestTranslateData call; while null, requestForCloudResult returns null.
    private var handleApi: TranslateDataHandleHttpApi? = null
    override fun isTokenExpired(result: TranslateDataHandleResultBean): Boolean {
        return result.isResultTokenError
    }

    @Throws(Exception::class)
    override suspend fun requestForCloudResult(headerMap: Map<String, String>,
        parameterMap: Map<String, Any>): Response<TranslateDataHandleResultBean>? {
        // Posts to translateTextData/save; a null API or null submit yields null instead of a
        // response.
        return handleApi?.postTranslateDataSaveService(USER_DATA, UPDATE, headerMap, parameterMap)?.execute()
    }

    override fun getRequestHeadKey(): String = "hivision_head"

    override fun getTag(): String = TAG

    /**
     * 批量上传扫词/翻译数据的请求方法
     *
     * @param requestParam 请求体
     * @return 请求的返回结果
     */
    fun requestTranslateData(requestParam: Map<String, Any>, dataHandleApi: TranslateDataHandleHttpApi?): TranslateDataHandleResultBean {
        // Must be assigned before the request runs so the request hook uses this caller's API.
        handleApi = dataHandleApi
        // A null result is logged and replaced by a bean of empty strings, whose empty code is not
        // a token error.
        return syncRequestForCloudResultWithPki(requestParam) ?: run {
            Logger.logInfo(TAG, "fail, msg: $responseMsg")
            TranslateDataHandleResultBean("",
                "", "", "", "")
        }
    }

    companion object {
        private const val USER_DATA = "translateTextData"
        private const val UPDATE = "save"
        private const val TAG = "TranslateDataRequestWrapper"
    }
}
