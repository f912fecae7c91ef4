/*
 * Keeps the origin and target spinners on a pair where the origin is auto or Chinese, or the
 * target is Chinese. On each selection it maps the view's indices to codes through a lazily
 * created model, saves valid pairs and otherwise moves the other spinner to Chinese. The last
 * codes and last action are cached in fields that swapLanguages reads, so
 * initDefaultLanguageSelect has to fill them first.
 */
package com.huawei.translate.language

import app.translate.language.LanguageModel
import com.huawei.base.log.Logger
import org.koin.core.component.KoinComponent

abstract class TranslateLanguagePresenter(
    private val textTranslateLanguageView: TranslateLanguageView
) : LanguagePresenterContract, KoinComponent {
    /**
     * Lazy so that createModel is not called while this constructor runs, when a subclass's own
     * properties are not yet initialised.
     */
    private val modelLazy: Lazy<LanguageModel> = lazy { createModel() }
    private var originLanguage: String = ""
    private var targetLanguage: String = ""
    private var lastAction = ""
    /**
     * Each flag turns the first update call for its spinner into a no-op; it is cleared on that
     * call and never set again.
     */
    private var originInitPending = true
    private var targetInitPending = true

    abstract fun createModel(): LanguageModel

    private fun getModel(): LanguageModel = modelLazy.value

    private fun updateLanguageSelection(
        fallBack: () -> Unit
    ) {
        val originLanguageIndex = textTranslateLanguageView.getOriginLanguageIndex()
        val targetLanguageIndex = textTranslateLanguageView.getTargetLanguageIndex()
        originLanguage = getModel().originAt(originLanguageIndex)
        targetLanguage = getModel().targetAt(targetLanguageIndex)
        // The pair is reported even when invalid, and lastAction still holds the value from the
        // previous call, because the update methods set it afterwards.
        reportLanguagePair(originLanguage, targetLanguage)
        if (isLanguagePairValid(originLanguageIndex, targetLanguageIndex)) {
            Logger.logInfo(TAG, "updateLanguage pair valid")
            notifyLanguageChanged()
            applyLanguagePair(originLanguageIndex, targetLanguageIndex)
        } else {
            // The fallback only moves a spinner; nothing is saved on this path.
            fallBack()
        }
    }

    /**
     * Example: origin fr with target en fails all three checks, while origin auto passes with any
     * target.
     */
    private fun isLanguagePairValid(originIndex: Int, targetIndex: Int): Boolean {
        val autoIndex = getModel().indexOfOrigin(AUTO_LANGUAGE_KEY)
        val originChineseIndex = getModel().indexOfOrigin(CHINESE_LANGUAGE_KEY)
        val targetChineseIndex = getModel().indexOfTarget(CHINESE_LANGUAGE_KEY)
        return originIndex == autoIndex || originIndex == originChineseIndex || targetIndex == targetChineseIndex
    }

    private fun applyLanguagePair(originIndex: Int, targetIndex: Int) {
        val newOriginLanguage = getModel().originAt(originIndex)
        val newTargetLanguage = getModel().targetAt(targetIndex)
        getModel().saveLanguagePair(newOriginLanguage, newTargetLanguage)
    }

    override fun swapLanguages() {
        // An auto origin is first replaced by a concrete pair. Target zh gives en to zh, and any
        // other target, such as fr, gives zh to en, dropping fr. The exchange below then turns
        // these into zh to en or en to zh.
        if (originLanguage == AUTO_LANGUAGE_KEY) {
            originLanguage = if (targetLanguage == CHINESE_LANGUAGE_KEY) {
                ENGLISH_LANGUAGE_KEY
            } else {
                CHINESE_LANGUAGE_KEY
            }
            targetLanguage = if (originLanguage == ENGLISH_LANGUAGE_KEY) {
                CHINESE_LANGUAGE_KEY
            } else {
                ENGLISH_LANGUAGE_KEY
            }
        }
        val tempLanguage = originLanguage
        originLanguage = targetLanguage
        targetLanguage = tempLanguage
        // A swap skips the validity check and the report, and saves the pair directly.
        getModel().saveLanguagePair(originLanguage, targetLanguage)
        textTranslateLanguageView.updateLanguageSpinnerSelect(
            getModel().indexOfOrigin(originLanguage),
            getModel().indexOfTarget(targetLanguage)
        )
        lastAction = ACTION_SWITCH
    }

    override fun initDefaultLanguageSelect() {
        originLanguage = getModel().getDefaultOriginLanguage()
        targetLanguage = getModel().getDefaultTargetLanguage()
        val originLanguageIndex = getModel().indexOfOrigin(originLanguage)
        val targetLanguageIndex = getModel().indexOfTarget(targetLanguage)
        textTranslateLanguageView.updateLanguageSpinnerSelect(originLanguageIndex, targetLanguageIndex)
        // The default pair is reported and selected but not saved here.
        reportLanguagePair(originLanguage, targetLanguage)
    }

    private fun forceOriginToChineseJob() {
        val originChineseIndex = getModel().indexOfOrigin(CHINESE_LANGUAGE_KEY)
        val targetIndex = textTranslateLanguageView.getTargetLanguageIndex()
        textTranslateLanguageView.updateLanguageSpinnerSelect(originChineseIndex, targetIndex)
    }

    private fun forceTargetToChineseJob() {
        val targetChineseIndex = getModel().indexOfTarget(CHINESE_LANGUAGE_KEY)
        val originIndex = textTranslateLanguageView.getOriginLanguageIndex()
        textTranslateLanguageView.updateLanguageSpinnerSelect(originIndex, targetChineseIndex)
    }

    protected fun getCurrentOrigin(): String = originLanguage

    protected fun getLastAction(): String = lastAction

    protected fun getCurrentTarget(): String = targetLanguage

    override fun updateOriginSelection() {
        Logger.logInfo(TAG, "updateOriginSelection")
        if (!originInitPending) {
            // A new origin that breaks the rule is kept, and the target is forced to Chinese
            // instead.
            updateLanguageSelection(::forceTargetToChineseJob)
        } else {
            Logger.logInfo(TAG, "first update origin by UI init, ignore")
        }
        originInitPending = false
        lastAction = ACTION_SELECT
    }

    override fun updateTargetSelection() {
        Logger.logInfo(TAG, "updateTargetSelection")
        if (!targetInitPending) {
            // A new target that breaks the rule is kept, and the origin is forced to Chinese.
            updateLanguageSelection(::forceOriginToChineseJob)
        } else {
            Logger.logInfo(TAG, "first update target by UI init, ignore")
        }
        targetInitPending = false
        lastAction = ACTION_SELECT
    }

    companion object {
        private const val TAG = "TranslateLanguagePresenter"
        private const val AUTO_LANGUAGE_KEY = "auto"
        private const val CHINESE_LANGUAGE_KEY = "zh"
        private const val ENGLISH_LANGUAGE_KEY = "en"
        private const val ACTION_SELECT = "select"
        private const val ACTION_SWITCH = "switch"
    }
}
