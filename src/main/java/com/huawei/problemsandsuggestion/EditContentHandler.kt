package com.huawei.problemsandsuggestion

import android.text.SpannableString
import android.text.Spanned
import android.text.SpannedString
import android.text.style.AbsoluteSizeSpan
import android.widget.EditText
import android.widget.TextView
import com.huawei.base.log.Logger
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.format.NumberFormatUtil
import com.huawei.scanner.language.LanguageUtil
import java.util.Locale

private const val TAG = "EditContentHandler"

/**
 * Responsible for handling the editing of content related matters, shows the character count and connects the input view
 *
 */
class EditContentHandler(private val editableArea: EditText, private val textCountArea: TextView) {
    private var limitEnabled: Boolean = true
    private var callback: ((String) -> Unit)? = null

    private fun createHintText(): SpannedString {
        val hintText = BaseAppUtil.getContext().run {
            if (limitEnabled) {
                String.format(Locale.getDefault(), getString(R.string.feedback_content_notice), 10)
            } else {
                getString(R.string.feedback_hint_no_limit)
            }
        }
        // 14 with dip=true sizes the hint in dp across the whole text, apart from the field's own
        // text size.
        return SpannableString(hintText).apply {
            setSpan(AbsoluteSizeSpan(14, true), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }.run { SpannedString(this) }
    }

    /**
     * Builds the counter text "size/limit", e.g. 12 characters gives "12/500". In right-to-left
     * languages the parts swap to "500/12". It also forwards the text to the callback on every
     * change.
     */
    private fun convertFunction(text: String): String {
        val textSize = text.count()
        val isRtl = LanguageUtil.isRtlLanguage()
        val sizeFormatted = NumberFormatUtil.formatNumber(textSize)
        // the count is shown against a limit of 500 characters
        val limitFormatted = NumberFormatUtil.formatNumber(500)
        StringBuilder().apply {
            append(if (isRtl) limitFormatted else sizeFormatted)
            append("/")
            append(if (isRtl) sizeFormatted else limitFormatted)
            callback?.invoke(text)
        }.toString().let {
            return it
        }
    }

    /**
     * Initialize the editContentHandler, sets the auto hint behaviour and the call back for editing content change
     *
     * @param callback callback upon text change
     */
    fun init(callback: (String) -> Unit) {
        Logger.logInfo(TAG, "enter init")
        editableArea.setHint(createHintText())
        // Stored before the watcher is bound, so the first change already reaches the callback.
        this.callback = callback
        editableArea.setPriorityScroll()
        editableArea.bindTextWatcher(textCountArea, ::convertFunction)
    }

    /**
     * The hint is fixed text once built, so it is rebuilt here. The counter still shows 500 either
     * way.
     */
    fun setLimitEnabled(limitEnabled: Boolean) {
        this.limitEnabled = limitEnabled
        editableArea.setHint(createHintText())
    }

}
