/*
 * Provides fixed language code lists, where the origins are "auto" followed by the ten codes that
 * also make up the target list.
 */
package com.huawei.hitouch.appcommon.translate

class DefaultTranslateSupportLanguage : TranslateSupportLanguage {
    override fun getOriginLanguages() = listOf("auto", "zh", "en", "ja", "ko", "es", "fr", "ru", "it", "de", "pt")

    override fun getTargetLanguages() = listOf("zh", "en", "ja", "ko", "es", "fr", "ru", "it", "de", "pt")
}
