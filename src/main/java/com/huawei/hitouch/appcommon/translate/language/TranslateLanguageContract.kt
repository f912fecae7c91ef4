/*
 * Contract pairing a language-selection presenter with its view: the presenter works with language
 * codes, and the view with spinner indexes.
 */
package com.huawei.hitouch.appcommon.translate.language

interface TranslateLanguageContract {

    interface Presenter {
        fun getOriginLanguageCode(): String

        fun getTargetLanguageCode(): String

        fun getLanguageAreaHeight() : Int

        fun initDefaultLanguageSelect()

        fun switchFinalLanguage()

        fun updateOriginSelection()

        fun updateTargetSelection()

        fun disableTranslateLanguageSelector()

        fun enableTranslateLanguageSelector()

        fun onTranslateLanguageChanged()

        fun updateLanguage(originalLanguage: String, targetLanguage: String)
    }

    interface View {

        fun getOriginLanguageIndex() : Int

        fun getTargetLanguageIndex() : Int

        fun getTranslateLanguageViewHeight() : Int

        fun initSpinnerView()

        fun rasterizeSpinnerDropWidth()

        fun attachActionForUi()

        /**
         * Takes spinner positions, not language codes; callers map codes to indexes through the
         * language model first.
         */
        fun updateLanguageSpinnerSelect(originLanguage: Int, targetLanguage: Int)

        fun disableLanguageSelectStatus()

        fun enableLanguageSelectStatus()

        fun setTranslateLanguagePresenter(presenter: Presenter)
    }
}
