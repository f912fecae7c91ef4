package com.huawei.hitouch.texttranslate.cloudrequest.bean

/**
 * Parameters of a text translation request.
 * @param queryContent translate quest text
 * @param originLanguage original language
 * @param targetLanguage target language
 */
data class TranslateRequestInfo(
    val queryContent: String,
    val originLanguage: String,
    val targetLanguage: String,
    var isDictionaries: Boolean = false
)
