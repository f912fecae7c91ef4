/*
 * Supplies Koin parameters holding the activity and the presenter's fragment scope.
 */
package com.huawei.hitouch.texttranslate.sheetuikit

import androidx.fragment.app.FragmentActivity
import org.koin.core.parameter.ParametersHolder
import org.koin.core.parameter.parametersOf

/**
 * getSubBottomSheetCreator parameters.
 */
internal class TextTranslatePresenterSubBottomSheetCreator(
    private val activity: FragmentActivity,
    private val presenter: TextTranslatePresenter
) :
    Function0<ParametersHolder> {
    override fun invoke(): ParametersHolder {
        // The fragment scope is read when this is invoked, not at construction, so whatever value
        // is in place at lookup time is used.
        return parametersOf(activity, presenter.fragmentScope)
    }
}
