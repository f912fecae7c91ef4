/*
 * Shared presenter logic for choosing an origin and a target translation language. It keeps the
 * current pair as language codes, reads spinner indexes from the view, and converts between
 * indexes and codes through a LanguageModelImpl supplied by the subclass.
 * initDefaultLanguageSelect seeds the pair and the spinners. Spinner selection callbacks validate
 * the pair and then either persist it or move one spinner to Chinese, while switchFinalLanguage
 * swaps the pair. The first selection callback for each spinner is skipped, and later ones are
 * treated as changes.
 */
package com.huawei.hitouch.appcommon.translate.language

import com.huawei.base.log.Logger
import com.huawei.hitouch.appcommon.translate.LanguageModelImpl
import org.koin.core.component.KoinComponent

abstract class TranslateLanguagePresenter(private val textTranslateLanguageView: TranslateLanguageContract.View)
    : TranslateLanguageContract.Presenter, KoinComponent {
    companion object {
        private const val TAG : String = "TranslateLanguagePresenter"

        private const val CHANGE_LANGUAGE_BY_SWITCH: String = "switch"

        private const val CHANGE_LANGUAGE_BY_SELECT: String = "select"
    }

    protected var originLanguage: String = ""

    protected var targetLanguage: String = ""

    /**
     * Holds "switch" or "select" for the last change and is empty before either; subclasses pass
     * it along when reporting.
     */
    protected var switchLanguageWay : String = ""

    /**
     * Set to false after the first origin and the first target selection callback respectively,
     * whatever happens inside them.
     */
    private var isFirstOriginUpdate: Boolean = true

    private var isFirstTargetUpdate: Boolean = true

    /**
     * Lazy, so the subclass's getLanguageModelImpl is not called during base-class construction,
     * before the subclass's own properties are initialized.
     */
    private val languageModel : LanguageModelImpl by lazy { getLanguageModelImpl() }

    abstract fun getLanguageModelImpl(): LanguageModelImpl

    override fun getLanguageAreaHeight() : Int {
        return textTranslateLanguageView.getTranslateLanguageViewHeight()
    }

    /**
     * Takes defaults from the model, moves both spinners to them and reports the pair; it neither
     * saves the pair nor sets switchLanguageWay.
     */
    override fun initDefaultLanguageSelect() {
        originLanguage = languageModel.getDefaultOriginLanguage()
        targetLanguage = languageModel.getDefaultTargetLanguage()
        val defaultOriginIndex = languageModel.getOriginIndexByLanguage(originLanguage)
        val defaultTargetIndex = languageModel.getTargetIndexByLanguage(targetLanguage)
        textTranslateLanguageView.updateLanguageSpinnerSelect(defaultOriginIndex, defaultTargetIndex)
        updateLanguage(originLanguage, targetLanguage)
    }

    override fun switchFinalLanguage() {
        // Auto-detect cannot be swapped, so it first becomes a concrete pair: auto→zh becomes
        // en→zh and then swaps to zh→en, while auto→fr becomes zh→en and swaps to en→zh. A
        // concrete pair such as ja→zh simply swaps to zh→ja.
        if (originLanguage == "auto") {
            if (targetLanguage == "zh") {
                originLanguage = "en"
                targetLanguage = "zh"
            } else {
                originLanguage = "zh"
                targetLanguage = "en"
            }
        }
        val tempLanguage = originLanguage
        originLanguage = targetLanguage
        targetLanguage = tempLanguage
        // The swapped pair is saved before the spinners move, without the validity check used for
        // selections.
        languageModel.saveLanguagePair(originLanguage, targetLanguage)
        textTranslateLanguageView.updateLanguageSpinnerSelect(
            languageModel.getOriginIndexByLanguage(originLanguage),
            languageModel.getTargetIndexByLanguage(targetLanguage))
        switchLanguageWay = CHANGE_LANGUAGE_BY_SWITCH
    }

    override fun updateOriginSelection() {
        Logger.i(TAG, "updateOriginSelection")
        // A later origin change that leaves the pair invalid moves the target spinner to Chinese.
        if (!isFirstOriginUpdate) {
            updateRequestOrForceOneLanguageToChinese {
                forceTargetToChineseJob()
            }
        } else {
            Logger.i(TAG, "first update origin by UI init, ignore")
        }
        isFirstOriginUpdate = false
        switchLanguageWay = CHANGE_LANGUAGE_BY_SELECT
    }

    override fun updateTargetSelection() {
        Logger.i(TAG, "updateTargetSelection")
        if (!isFirstTargetUpdate) {
            updateRequestOrForceOneLanguageToChinese {
                forceOriginToChineseJob()
            }
        } else {
            Logger.i(TAG, "first update target by UI init, ignore")
        }
        isFirstTargetUpdate = false
        switchLanguageWay = CHANGE_LANGUAGE_BY_SELECT
    }

    override fun disableTranslateLanguageSelector() {
        textTranslateLanguageView.disableLanguageSelectStatus()
    }

    override fun enableTranslateLanguageSelector() {
        textTranslateLanguageView.enableLanguageSelectStatus()
    }

    /**
     * Reads both spinner indexes, stores and reports the resulting codes, then either notifies the
     * listener and saves the pair or runs forceChineseJob. For example, fr→en is invalid, so an
     * origin change moves the target spinner to zh, and that fr→en pair is neither notified nor
     * saved.
     */
    private fun updateRequestOrForceOneLanguageToChinese(forceChineseJob: () -> Unit) {
        val originIndex = textTranslateLanguageView.getOriginLanguageIndex()
        val targetIndex = textTranslateLanguageView.getTargetLanguageIndex()
        originLanguage = languageModel.getOriginLanguageByIndex(originIndex)
        targetLanguage = languageModel.getTargetLanguageByIndex(targetIndex)
        updateLanguage(originLanguage, targetLanguage)
        if (isLanguagePairValid(originIndex, targetIndex)) {
            Logger.i(TAG, "updateLanguage pair valid")
            onTranslateLanguageChanged()
            cacheCurrentLanguagePair(originIndex, targetIndex)
        } else {
            forceChineseJob()
        }
    }

    /**
     * Keeps the target spinner where it is and moves the origin spinner to Chinese's origin index.
     */
    internal fun forceOriginToChineseJob() {
        val chineseOriginIndex = languageModel.getOriginIndexByLanguage("zh")
        val targetIndex = textTranslateLanguageView.getTargetLanguageIndex()
        textTranslateLanguageView.updateLanguageSpinnerSelect(chineseOriginIndex, targetIndex)
    }

    internal fun forceTargetToChineseJob() {
        val chineseTargetIndex = languageModel.getTargetIndexByLanguage("zh")
        val originIndex = textTranslateLanguageView.getOriginLanguageIndex()
        textTranslateLanguageView.updateLanguageSpinnerSelect(originIndex, chineseTargetIndex)
    }

    // A pair is valid when the origin is auto-detect or Chinese, or the target is Chinese
    private fun isLanguagePairValid(left: Int, right: Int): Boolean {
        val autoOriginIndex = languageModel.getOriginIndexByLanguage("auto")
        val chineseOriginIndex = languageModel.getOriginIndexByLanguage("zh")
        val chineseTargetIndex = languageModel.getTargetIndexByLanguage("zh")
        return left == autoOriginIndex || left == chineseOriginIndex || right == chineseTargetIndex
    }

    private fun cacheCurrentLanguagePair(originIndex: Int, targetIndex: Int) {
        val origin = languageModel.getOriginLanguageByIndex(originIndex)
        val target = languageModel.getTargetLanguageByIndex(targetIndex)
        languageModel.saveLanguagePair(origin, target)
    }
}
