/*
 * Assembles a card from an optional header, content and action into a vertical LinearLayout, on
 * the first createCard call. The layout is cached, so later calls return the same view whatever
 * context they pass and even if the parts have changed. All parts therefore have to be set before
 * the first call.
 */
package com.huawei.hitouch.textdetectmodule.cards.nativecard.holder

import android.content.Context
import android.view.ContextThemeWrapper
import android.view.View
import android.widget.LinearLayout
import com.huawei.hitouch.textdetectmodule.R
import com.huawei.hitouch.textdetectmodule.cards.nativecard.view.action.CardAction
import com.huawei.hitouch.textdetectmodule.cards.nativecard.view.content.CardContent
import com.huawei.hitouch.textdetectmodule.cards.nativecard.view.header.CardHeader

class NativeCardContainer {

    var cardHeader: CardHeader? = null

    var cardContent: CardContent? = null

    var cardAction: CardAction? = null

    private var layout: LinearLayout? = null

    fun createCard(context: Context): View {
        layout?.let {
            return it
        }
        // Views created with this wrapper pick up action_btn_tint_color_style on top of the
        // caller's theme.
        val wrapper = ContextThemeWrapper(context,
                R.style.action_btn_tint_color_style)
        val newLayout = LinearLayout(wrapper)
        layout = newLayout
        newLayout.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        newLayout.orientation = LinearLayout.VERTICAL
        newLayout.setBackgroundResource(R.drawable.native_car_background)
        // Parts that are null are skipped. The ones present stack top to bottom as header,
        // content, action.
        cardHeader?.let { newLayout.addView(it.getView()) }
        cardContent?.let { newLayout.addView(it.getView()) }
        cardAction?.let { newLayout.addView(it.getView()) }
        return newLayout
    }
}
