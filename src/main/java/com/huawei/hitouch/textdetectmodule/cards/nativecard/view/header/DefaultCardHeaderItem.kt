/*
 * Builds a card header from a title and an icon resource. The layout is inflated with no parent on
 * the first getView call and is filled once. Later calls return that same View instance.
 */
package com.huawei.hitouch.textdetectmodule.cards.nativecard.view.header

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.huawei.hitouch.textdetectmodule.R

class DefaultCardHeaderItem(
    val context: Context,
    title: String,
    iconRes: Int
) : CardHeader {
    /**
     * Lazy, so the header is inflated and bound only when first requested, never at construction.
     */
    private val cardHeaderLayout by lazy {
        val headerLayout =
            LayoutInflater.from(context).inflate(R.layout.card_header_layout, null)
        headerLayout.findViewById<ImageView>(R.id.doc_card_icon).setImageResource(iconRes)
        headerLayout.findViewById<TextView>(R.id.doc_card_title).run { text = title }
        headerLayout
    }

    override fun getView(): View = cardHeaderLayout
}
