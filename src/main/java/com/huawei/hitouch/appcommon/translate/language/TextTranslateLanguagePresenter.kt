/*
 * Text-translation presenter that connects the shared language-selection logic to a Koin-injected
 * LanguageModelImpl and forwards language changes to an optional listener.
 */
package com.huawei.hitouch.appcommon.translate.language

import com.huawei.hitouch.appcommon.translate.DefaultTranslateSupportLanguage
import com.huawei.hitouch.appcommon.translate.LanguageModelImpl
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf

class TextTranslateLanguagePresenter(private val textTranslateView: TranslateLanguageContract.View,
                                     private val translateLanguageListener: TranslateLanguageListener?)
    : TranslateLanguagePresenter(textTranslateView), KoinComponent {

    /**
     * Resolved lazily on first access, building LanguageModelImpl with the default
     * supported-language set and the TextTranslateLanguagePref preference store.
     */
    private val languageModel: LanguageModelImpl by inject() {
        parametersOf(get<DefaultTranslateSupportLanguage>(), get<TextTranslateLanguagePref>())
    }

    override fun getLanguageModelImpl(): LanguageModelImpl = languageModel

    override fun getOriginLanguageCode(): String {
        return originLanguage
    }

    override fun getTargetLanguageCode(): String {
        return targetLanguage
    }

    override fun onTranslateLanguageChanged() {
        translateLanguageListener?.onLanguageChanged()
    }

    /**
     * Reports the pair with whatever switchLanguageWay holds at call time; it is empty until a
     * switch or selection has run, and nothing is reported when the listener is null.
     */
    override fun updateLanguage(originalLanguage: String, targetLanguage: String) {
        translateLanguageListener?.reportTranslateLanguage(
            originalLanguage, targetLanguage, switchLanguageWay)
    }
}
