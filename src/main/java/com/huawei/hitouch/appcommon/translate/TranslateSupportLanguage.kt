/*
 * Declares the supported origin and target language code lists.
 */
package com.huawei.hitouch.appcommon.translate

interface TranslateSupportLanguage {
    fun getOriginLanguages(): List<String>
    fun getTargetLanguages(): List<String>
}
