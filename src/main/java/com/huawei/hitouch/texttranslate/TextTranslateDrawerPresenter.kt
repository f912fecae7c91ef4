/*
 * Implements the drawer presenter on top of the host activity. Closing the drawer finishes that
 * activity, and the attached view is kept in a field.
 */
package com.huawei.hitouch.texttranslate

import android.app.Activity
import com.huawei.base.log.Logger.logInfo

class TextTranslateDrawerPresenter(
        val activity: Activity
) : TextTranslateDrawerContact.Presenter {

    private var textTranslateDrawerView: TextTranslateDrawerContact.View? = null

    override fun close() {
        logInfo(TAG, "close")
        // Closing ends the whole activity passed to the constructor, not just the drawer view.
        activity.finish()
    }

    override fun attacheView(view: TextTranslateDrawerContact.View) {
        logInfo(TAG, "attacheView")
        textTranslateDrawerView = view
    }

    companion object {
        private const val TAG = "TextTranslateDrawerPresenter"
    }
}
