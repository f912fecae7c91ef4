/*
 * Declares the contract for listing supported origin and target languages, converting between list
 * indexes and language values, choosing defaults, and saving a chosen pair.
 */
package com.huawei.hitouch.texttranslate

interface ILanguageModel {
    val originLanguages: List<String>
    val targetLanguages: List<String>
    val defaultOriginLanguage: String
    val defaultTargetLanguage: String
    fun getOriginLanguageByIndex(index: Int): String
    fun getTargetLanguageByIndex(index: Int): String
    fun getOriginIndexByLanguage(origin: String): Int
    fun getTargetIndexByLanguage(target: String): Int
    fun cacheLanguagePair(origin: String, target: String)
}
