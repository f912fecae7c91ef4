/*
 * Sets up a feedback description field. It gives the field a small-text hint that states the
 * minimum length, lets the field keep its own scrolling, and on each edit writes a "typed/maximum"
 * counter into the paired text view. initPanel must run once to wire all of this up, and the
 * callback it stores runs after every counter update, so the caller hears of each change.
 */
package com.huawei.scanner.photoreporter

import android.text.SpannableString
import android.text.Spanned
import android.text.SpannedString
import android.text.style.AbsoluteSizeSpan
import android.widget.EditText
import android.widget.TextView
import com.huawei.scanner.basicmodule.util.format.CountFormatter
import com.huawei.scanner.basicmodule.util.app.AppContext
import com.huawei.base.log.Logger
import java.util.Locale

class CustomDescriptionViewHolder(private val editableArea: EditText, private val textCountArea: TextView) {

    private var callbackFunction: (() -> Unit)? = null

    fun initPanel(callback: () -> Unit) {
        Logger.i(TAG, "enter init")
        editableArea.hint = getHint()
        callbackFunction = callback
        editableArea.setPriorityScroll()
        editableArea.addWatcher(textCountArea, this::convertFunction)
    }

    private fun getHint(): SpannedString {
        // The format string gets MIN_COUNT as its only argument; the size span below covers the
        // whole formatted hint and is in dip because of the true flag.
        val hint = String.format(Locale.getDefault(), AppContext.getContext().getString(R.string.feedback_content_notice), MIN_COUNT)
        val hintSpan = SpannableString(hint)
        val span = AbsoluteSizeSpan(HINT_TEXT_SIZE ,true)
        hintSpan.setSpan(span, 0, hintSpan.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return SpannedString(hintSpan)
    }

    /**
     * Count is the UTF-16 length of the text, so 12 characters give the formatted 12, a slash,
     * then the formatted 500. MAX_COUNT is used here only for display.
     */
    private fun convertFunction(text: String): String {
        val count = text.length
        val isRtl = AppContext.isRtl()
        val countString = CountFormatter.format(count)
        val maxCountString = CountFormatter.format(MAX_COUNT)
        // In right-to-left layouts the maximum is shown first
        return "${if (isRtl) maxCountString else countString}$DIVIDER${if (isRtl) countString else maxCountString}".apply {
            callbackFunction?.invoke()
        }
    }

    companion object {
        private const val TAG = "EditContentHandler"
        private const val MAX_COUNT = 500
        private const val MIN_COUNT = 10
        private const val HINT_TEXT_SIZE = 14
        private const val DIVIDER = "/"
    }
}
