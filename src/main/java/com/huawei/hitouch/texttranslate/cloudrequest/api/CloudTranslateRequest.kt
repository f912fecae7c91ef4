/*
 * Picks the cloud endpoint for a translation request and turns its reply into one
 * TextTranslateResult. A request flagged as a dictionary lookup goes through
 * CloudTranslateRequestApiWrapper and convertCloudResultToTextResult. Any other request goes
 * through CloudTranslateNewRequestApiWrapper and convertNewTranslationToTextResult, so both paths
 * return the same result type.
 */
package com.huawei.hitouch.texttranslate.cloudrequest.api

import com.huawei.base.log.Logger
import com.huawei.hitouch.texttranslate.cloudrequest.bean.TextTranslateResult
import com.huawei.hitouch.texttranslate.cloudrequest.bean.TextTranslateResultConverter
import com.huawei.hitouch.texttranslate.cloudrequest.bean.TranslateRequestInfo
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * 文本翻译接口请求
 *
 */
class CloudTranslateRequest : KoinComponent {
    companion object {
        private const val TAG = "CloudTranslateRequest"
    }

    /**
     * 请求翻译结果
     *
     * @param info 请求数据
     */
    suspend fun requestForTranslateResult(info: TranslateRequestInfo): TextTranslateResult {
        // These are Koin lazy delegates, looked up on each call, and only resolved when first
        // read, so only the chosen branch's wrapper is fetched.
        val cloudTranslateRequestApiWrapper by inject<CloudTranslateRequestApiWrapper>()
        val cloudTranslateNewRequestApiWrapper by inject<CloudTranslateNewRequestApiWrapper>()
        val textTranslateResultConverter by inject<TextTranslateResultConverter>()
        return if (info.isDictionaries) {
            Logger.info(TAG, "isDictionaries enter")
            textTranslateResultConverter.convertCloudResultToTextResult(
                cloudTranslateRequestApiWrapper.getTranslateResult(info)
            )
        } else {
            Logger.info(TAG, "translate enter")
            textTranslateResultConverter.convertNewTranslationToTextResult(
                cloudTranslateNewRequestApiWrapper.getTranslateResult(info)
            )
        }
    }
}
