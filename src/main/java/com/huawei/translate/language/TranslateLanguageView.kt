/*
 * View side of the language pickers: presenters read the spinner indices from it and push new
 * selected indices back.
 */
package com.huawei.translate.language

interface TranslateLanguageView {
    fun setupSpinners()

    fun resetSpinners()

    fun bindSpinnerListeners()

    fun setPresenter(presenter: LanguagePresenterContract)

    fun updateLanguageSpinnerSelect(originSelectedIndex: Int, targetSelectedIndex: Int)

    fun getOriginLanguageIndex(): Int

    fun getTargetLanguageIndex(): Int
}
