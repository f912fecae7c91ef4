/*
 * Concrete presenter that gets its model from Koin, built from the default supported languages and
 * the preference store above. It forwards pair reports, tagged with the base class's last action,
 * and change notices to an optional listener, and does nothing when the listener is null.
 */
package com.huawei.translate.language

import app.translate.language.DefaultSupportLanguage
import app.translate.language.LanguageModel
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf

class TextTranslateLanguagePresenter(
    private val textTranslateView: TranslateLanguageView,
    private val listener: TextTranslateListener?
) : TranslateLanguagePresenter(textTranslateView), KoinComponent {

    override fun createModel(): LanguageModel = model

    override fun reportLanguagePair(originalLanguage: String, targetLanguage: String) {
        listener?.reportTranslateLanguage(originalLanguage, targetLanguage, getLastAction())
    }

    override fun notifyLanguageChanged() {
        listener?.onLanguageChanged()
    }

    override fun getTargetLanguage(): String = getCurrentTarget()

    override fun getOriginLanguage(): String = getCurrentOrigin()
    /**
     * Injected lazily; the base class reaches it only through createModel, after construction has
     * finished.
     */
    private val model: LanguageModel by inject {
        parametersOf(get<DefaultSupportLanguage>(), get<TextTranslateLanguagePref>())
    }
}
