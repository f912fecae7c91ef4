/*
 * Fetches a cloud translation for text, wraps it in an ApiResult and caches the last valid request
 * and result. requestTranslateResult checks the network first, cuts the text to 5000 characters
 * and fills empty language codes with model defaults. It then answers from the cache when the
 * text, both languages and the dictionaries flag all match the stored request. Otherwise it runs
 * the cloud request on the IO dispatcher under a 5 second timeout. Dictionary requests fail
 * through DictionariesFailed with a result attached, while plain requests fail with only an
 * exception.
 */
package com.huawei.hitouch.texttranslate.repository

import androidx.lifecycle.ViewModel
import exception.RectifyCancelledException
import exception.RectifyUnsupportedException
import result.ApiResult
import app.translate.language.DefaultSupportLanguage
import app.translate.language.LanguageModel
import com.huawei.base.log.Logger
import com.huawei.hitouch.hitouchcommon.common.util.NetworkUtil
import com.huawei.hitouch.texttranslate.cloudrequest.api.CloudTranslateRequest
import com.huawei.hitouch.texttranslate.cloudrequest.bean.TextTranslateResult
import com.huawei.hitouch.texttranslate.cloudrequest.bean.TranslateRequestInfo
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.translate.language.TextTranslateLanguagePref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

class TextTranslateRepository : ViewModel() {
    companion object {
        private const val TAG = "TextTranslateRepository"
        private const val TEXT_LENGTH_LIMIT = 5000
        private const val TIMEOUT = 5000L
    }

    /**
     * Both fields are cleared before each network call and set together only after a valid result,
     * so a failed or timed-out call leaves nothing cached.
     */
    private var cachedRequestInfo: TranslateRequestInfo? = null
    private var cachedResult: Pair<TranslateRequestInfo, TextTranslateResult>? = null
    private val languageModel: LanguageModel by lazy { LanguageModel(DefaultSupportLanguage(), TextTranslateLanguagePref()) }
    private val request: CloudTranslateRequest by lazy { CloudTranslateRequest() }

    /**
     * Uses the caller's raw text and origin, not the trimmed or defaulted values, so dictionary
     * callers still receive an object when a request fails.
     */
    private fun buildNetErrorResult(content: String, origin: String): TextTranslateResult {
        val textTranslateResult = TextTranslateResult()
        textTranslateResult.origin = TextTranslateResult.LanguageContent(content, origin, "")
        textTranslateResult.dictionariesState = textTranslateResult.netErrorDictionariesState
        return textTranslateResult
    }

    suspend fun requestTranslateResult(isDictionaries: Boolean, content: String,
                                       origin: String, target: String): ApiResult<TextTranslateResult> {
        Logger.logInfo(TAG, "requestTranslateResult start")
        if (!NetworkUtil.isNetworkAvailable(BaseAppUtil.getAppContext())) {
            Logger.logInfo(TAG, "Network unavailable")
            return if (isDictionaries) {
                ApiResult.DictionariesFailed(RectifyCancelledException(),
                    buildNetErrorResult(content, origin))
            } else {
                ApiResult.Failed(RectifyCancelledException())
            }
        }
        // Example: a 6000-character text is cut to its first 5000 characters. The trimmed text is
        // what the cache compares and what the cloud request sends.
        val queryContent = if (content.length > TEXT_LENGTH_LIMIT) {
            content.subSequence(0, TEXT_LENGTH_LIMIT).toString()
        } else {
            content
        }
        val originLanguage = origin.takeUnless { it.isEmpty() } ?: run {
            Logger.logInfo(TAG, "origin language is Empty, using default")
            languageModel.getDefaultOriginLanguage()
        }
        val targetLanguage = target.takeUnless { it.isEmpty() } ?: run {
            Logger.logInfo(TAG, "target language is Empty, using default")
            languageModel.getDefaultTargetLanguage()
        }
        val oldRequestInfo = cachedRequestInfo
        val oldResult = cachedResult?.second
        // Runs only after the network check, so an offline device never gets a cached answer. A
        // cached plain result is not reused for a dictionary request with the same text.
        if (oldResult != null && oldRequestInfo != null &&
            queryContent == oldRequestInfo.queryContent &&
            originLanguage == oldRequestInfo.originLanguage &&
            targetLanguage == oldRequestInfo.targetLanguage &&
            isDictionaries == oldRequestInfo.isDictionaries) {
            Logger.logInfo(TAG, "same request as last, use cache")
            return if (isDictionaries && !oldResult.isExtraInfoValid) {
                ApiResult.DictionariesFailed(RectifyCancelledException(), oldResult)
            } else {
                ApiResult.Success(oldResult)
            }
        }
        cachedRequestInfo = null
        cachedResult = null
        val newRequestInfo = TranslateRequestInfo(queryContent, originLanguage, targetLanguage, isDictionaries)
        val newResult = withContext(Dispatchers.IO) {
            // withTimeout throws after 5000 ms instead of returning null, so a timeout leaves this
            // method by exception and skips the failure branch below.
            withTimeout(TIMEOUT) {
                request.requestForTranslateResult(newRequestInfo)
            }
        }
        Logger.logInfo(TAG, "requestTranslateResult end")
        // Null or invalid results are not cached. Dictionary requests get a placeholder result,
        // and plain requests fail with RectifyUnsupportedException.
        if (newResult == null || !newResult.isValid) {
            return if (isDictionaries) {
                ApiResult.DictionariesFailed(RectifyCancelledException(),
                        buildNetErrorResult(content, origin))
            } else {
                ApiResult.Failed(RectifyUnsupportedException())
            }
        }
        cachedRequestInfo = newRequestInfo
        cachedResult = Pair(newRequestInfo, newResult)
        return if (isDictionaries) {
            if (newResult.isExtraInfoValid) {
                ApiResult.Success(newResult)
            } else {
                // Changes the object already held in cachedResult, so later cache hits return it
                // with the no-dictionaries state.
                newResult.dictionariesState = newResult.noDictionariesState
                ApiResult.DictionariesFailed(RectifyCancelledException(), newResult)
            }
        } else {
            ApiResult.Success(newResult)
        }
    }
}
