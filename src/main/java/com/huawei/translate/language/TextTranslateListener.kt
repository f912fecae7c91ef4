/*
 * Callbacks a presenter uses to announce language changes and report the selected pair.
 */
package com.huawei.translate.language

interface TextTranslateListener {
    fun onLanguageChanged()

    fun reportTranslateLanguage(originLanguage: String, targetLanguage: String, lastAction: String)
}
