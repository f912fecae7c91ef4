package com.huawei.scanner.arlabel

import android.app.Activity
import com.huawei.scanner.R
import java.util.Locale

/**
 * LabelDescriber is a part of ArLabelPresenter which is used to provide content description.
 */
class LabelDescriber(private val presenter: ArLabelPresenter) {

    /**
     * Stays 0 until setLabelNumber is called, so earlier descriptions use 0 for both the plural
     * choice and the number.
     */
    private var labelNumber = 0

    private val activity: Activity
        get() = presenter.activity

    private val view: ArLabelView
        get() = presenter.view

    fun setLabelNumber(number: Int) {
        labelNumber = number
        updateContentDescription()
    }

    /**
     * Builds the description from the selection status and the label number.
     */
    fun updateContentDescription() {
        val view = view
        var title = activity.getString(
            if (presenter.status == LabelStatus.ACTIVATED) R.string.object_selected
            else R.string.object_unselected
        )
        // The same labelNumber picks the plural form and fills its format argument. Locale.ROOT
        // keeps the digits the same whatever the device locale.
        title += String.format(
            Locale.ROOT, activity.resources.getQuantityString(
                R.plurals.object_xth_object, labelNumber
            ), labelNumber
        )
        view.setContentDescription(title)
    }
}
