/*
 * Callback for language changes and for reporting the chosen pair with how it was chosen.
 */
package com.huawei.hitouch.appcommon.translate.language

interface TranslateLanguageListener {
    fun onLanguageChanged()

    fun reportTranslateLanguage(originLanguage: String, targetLanguage: String, wayToSwitchLanguage: String)
}
