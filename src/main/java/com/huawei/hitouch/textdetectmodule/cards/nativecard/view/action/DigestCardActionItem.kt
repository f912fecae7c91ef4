/*
 * Builds the action bar for a digest card from the shared action layout, with a main button and an
 * extra button. The main button's state moves between clickable at full opacity (save for later,
 * go see) and not clickable at half opacity (save failed, saved). The extra button is set to wrap
 * its content, is labelled for going to the notepad, and is only ever made visible by
 * showGoNotepadByExtra.
 */
package com.huawei.hitouch.textdetectmodule.cards.nativecard.view.action

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.core.view.isVisible
import com.huawei.hitouch.textdetectmodule.R

class DigestCardActionItem(private val context: Context) : CardAction {

    /**
     * Inflated without a parent on first call to getView or on first use of either button.
     */
    private val actionView: View by lazy {
        LayoutInflater.from(context).inflate(R.layout.card_action_layout, null)
    }

    /**
     * The default save label is applied only on first access, so getView alone does not set it;
     * the first setter or show call does.
     */
    private val actionTextView: TextView? by lazy {
        actionView.findViewById<TextView>(R.id.native_card_action)
                ?.apply { text = context.getText(R.string.digest_btn_save_for_later) }
    }

    /**
     * Size and label are applied when the view is first touched, whether by
     * setExtraOnClickListener or by showGoNotepadByExtra.
     */
    private val extraTextView: TextView by lazy {
        actionView.findViewById<TextView>(R.id.extra_card_action)
            .apply {
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                text = context.getText(R.string.digest_go_notepad)
            }
    }

    override fun getView(): View {
        return actionView
    }

    override fun getTag(): String {
        return TAG
    }

    fun setOnClickListener(clickListener: View.OnClickListener) {
        actionTextView?.setOnClickListener(clickListener)
    }

    fun setExtraOnClickListener(clickListener: View.OnClickListener) {
        extraTextView.setOnClickListener(clickListener)
    }

    fun showCollectDigest() {
        actionTextView?.text = context.getText(R.string.digest_btn_save_for_later)
        setActionClickable()
    }

    /**
     * The text comes from the caller's string resource, and the button stays disabled until
     * showCollectDigest or showGoSee runs.
     */
    fun showCollectFail(@StringRes errorMsg: Int) {
        actionTextView?.text = context.getText(errorMsg)
        setActionNotClickable()
    }

    fun showCollectSuccess() {
        actionTextView?.text = context.getText(R.string.digest_save_success)
        setActionNotClickable()
    }

    /**
     * Only makes the extra button visible; nothing here hides it again.
     */
    fun showGoNotepadByExtra() {
        val isDisplay = extraTextView?.isVisible ?: false
        if (isDisplay) {
            return
        }
        extraTextView.visibility = View.VISIBLE
    }

    fun showGoSee() {
        actionTextView?.text = context.getText(R.string.digest_go_see)
        setActionClickable()
    }

    private fun setActionClickable() {
        actionTextView?.isClickable = true
        actionTextView?.alpha = ALPHA_OF_COMPLETELY_OPACITY
    }

    private fun setActionNotClickable() {
        actionTextView?.isClickable = false
        // Half opacity shows the disabled state, and isClickable = false stops the button taking
        // taps.
        actionTextView?.alpha = ALPHA_OF_TRANSLUCENCE
    }

    companion object {
        private const val TAG = "DigestCardActionItem"
        private const val ALPHA_OF_COMPLETELY_OPACITY = 1.0f
        private const val ALPHA_OF_TRANSLUCENCE = 0.5f
    }
}
