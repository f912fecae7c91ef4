/*
 * Builds a card action from the shared action layout whose button carries a fixed play label.
 * Callers register the button's click handler with setOnClickListener. The label is set lazily on
 * first access to the text view, which the shown code triggers only through setOnClickListener,
 * not through getView.
 */
package com.huawei.hitouch.textdetectmodule.cards.nativecard.view.action

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.huawei.hitouch.textdetectmodule.R
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.douyin.DouYinNativeCardData

class DouyinCardActionItem(private val context: Context, private val data: DouYinNativeCardData) : CardAction {

    private val actionView: View by lazy {
        LayoutInflater.from(context).inflate(R.layout.card_action_layout, null)
    }

    /**
     * If the layout has no such view, the label and click handler are skipped without error.
     */
    private val actionTextView: TextView? by lazy {
        actionView.findViewById<TextView>(R.id.native_card_action)
                ?.apply { text = context.getText(R.string.douyin_play) }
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

    companion object {
        private const val TAG : String = "DouyinCardActionItem"
    }
}
