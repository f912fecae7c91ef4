/*
 * Declares saving and reading of the chosen origin and target codes.
 */
package com.huawei.hitouch.appcommon.translate

interface LanguagePref {
    fun getOriginLanguage(): String
    fun saveOriginLanguage(language: String)
    fun getTargetLanguage(): String
    fun saveTargetLanguage(language: String)
}
