/*
 * Operations a view calls on its language presenter to initialise, change, swap, read and report
 * the origin and target languages.
 */
package com.huawei.translate.language

interface LanguagePresenterContract {
    fun initDefaultLanguageSelect()

    fun updateOriginSelection()

    fun updateTargetSelection()

    fun swapLanguages()

    fun getOriginLanguage(): String

    fun getTargetLanguage(): String

    fun reportLanguagePair(originalLanguage: String, targetLanguage: String)

    fun notifyLanguageChanged()
}
