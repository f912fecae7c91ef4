/*
 * Declares how default origin and target languages are chosen, how codes map to list positions,
 * and how a chosen pair is saved.
 */
package com.huawei.hitouch.appcommon.translate

interface LanguageModel {
    fun getDefaultOriginLanguage(): String
    fun getDefaultTargetLanguage(): String
    fun getOriginIndexByLanguage(origin: String): Int
    fun getOriginLanguageByIndex(index: Int): String
    fun getTargetIndexByLanguage(target: String): Int
    fun getTargetLanguageByIndex(index: Int): String
    fun saveLanguagePair(origin: String, target: String)
}
