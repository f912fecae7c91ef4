/*
 * Wraps an optional LanguageManager so translate code can read and write origin and target
 * language codes. While no manager is set, every getter returns -1 and every setter does nothing.
 * setupArLanguage pushes a language pair to ArTranslateApi only when TranslateReadyCheck reports
 * ready.
 */
package com.huawei.scanner.mode.translate

import com.huawei.base.log.Logger
import com.huawei.scanner.artranslate.ArTranslateApi
import com.huawei.scanner.language.LanguageManager
import com.huawei.scanner.translatearmodule.interf.TranslateReadyCheck
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/**
 * 翻译模式语言处理
 *
 */

class TranslateLanguageHandle : KoinComponent {
    private var translateParams: LanguageManager? = null

    /**
     * The primary and secondary getters use the manager's load calls, while the origin and target
     * getters use its get calls; these are different LanguageManager methods.
     */
    fun getPrimaryLanguage(): Int {
        return translateParams?.loadOriginLanguage() ?: -1
    }

    fun getSecondaryLanguage(): Int {
        return translateParams?.loadTargetLanguage() ?: -1
    }

    fun getOriginLanguage(): Int {
        return translateParams?.getOriginLanguage() ?: -1
    }

    fun getTargetLanguage(): Int {
        return translateParams?.getTargetLanguage() ?: -1
    }

    fun setTranslateParams(params: LanguageManager?) {
        this.translateParams = params
    }

    fun setOriginLanguage(language: Int) {
        translateParams?.setOriginLanguage(language)
    }

    fun setTargetLanguage(language: Int) {
        translateParams?.setTargetLanguage(language)
    }

    /**
     * Pairs the new value with the manager's current opposite side but does not store it. For
     * example, with isPrimary true, newLanguage 5 and target 3, it calls setupLanguage2(5, 3).
     * Nothing is sent when the check fails or no manager is set.
     */
    fun setupArLanguage(isPrimary: Boolean, newLanguage: Int) {
        Logger.logInfo(TAG, "setupArLanguage")
        val isArSupport = get<TranslateReadyCheck>().isReady()
        if (!isArSupport) {
            return
        }
        Logger.logInfo(TAG, "setupArLanguage isArSupport:true")
        translateParams?.let { params ->
            if (isPrimary) {
                ArTranslateApi.getInstance().setupLanguage2(newLanguage, params.getTargetLanguage())
            } else {
                ArTranslateApi.getInstance().setupLanguage2(params.getOriginLanguage(), newLanguage)
            }
        }
    }

    companion object {
        const val TAG = "TranslateModeLanguageHandle"
    }
}
