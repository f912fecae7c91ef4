/*
 * Supplies what every native card holder shares: an injected CardBuilder that subclasses fill in
 * bindData, a header factory, and getView, which turns the builder's current card into a view.
 * Call bindData before getView, because getView renders only what is already in the builder.
 */
package com.huawei.hitouch.textdetectmodule.cards.nativecard.holder

import android.app.Activity
import android.content.Context
import android.view.View
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.BaseNativeCardData
import com.huawei.hitouch.textdetectmodule.cards.nativecard.view.build.CardBuilder
import com.huawei.hitouch.textdetectmodule.cards.nativecard.view.header.CardHeader
import com.huawei.hitouch.textdetectmodule.cards.nativecard.view.header.DefaultCardHeaderItem
import com.huawei.scanner.commonutil.IntentExtraUtils
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

abstract class BaseNativeCardViewHolder(val context: Context) : NativeCardViewHolder, KoinComponent {
    protected val defaultCardBuilder: CardBuilder by inject()

    // Source carried by the hosting activity's intent, "NORMAL" when there is none.
    val sourceType: String
        get() {
            // A context that is not an Activity has no intent to read, so it also falls back to
            // "NORMAL".
            val activity = context as? Activity ?: return "NORMAL"
            return IntentExtraUtils.getStringExtra(activity.intent, "source_key") ?: "NORMAL"
        }

    protected fun createCardHeader(cardTitle: String, iconRes: Int): CardHeader {
        return DefaultCardHeaderItem(context, cardTitle, iconRes)
    }

    override fun getView(): View {
        return defaultCardBuilder.getCard().createCard(context)
    }

    abstract override fun bindData(data: BaseNativeCardData)
}
