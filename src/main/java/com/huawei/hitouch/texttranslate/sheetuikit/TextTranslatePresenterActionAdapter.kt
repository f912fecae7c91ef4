/*
 * Builds the Koin parameter holder for an action adapter lookup: the activity first, then the
 * sheet width read at the moment of each call.
 */
package com.huawei.hitouch.texttranslate.sheetuikit

import androidx.fragment.app.FragmentActivity
import org.koin.core.parameter.ParametersHolder
import org.koin.core.parameter.parametersOf

/**
 * getActionAdapter adapter parameters.
 */
internal class TextTranslatePresenterActionAdapter(
    private val activity: FragmentActivity,
    private val presenter: TextTranslatePresenter
) :
    Function0<ParametersHolder> {
    override fun invoke(): ParametersHolder {
        return parametersOf(
            activity,
            presenter.sheetController?.getSheetWidth()
        )
    }
}
