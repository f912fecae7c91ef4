/*
 * Fills a Koin-injected NativeCardContainer with header, content and action parts, returning
 * itself from each setter so calls chain.
 */
package com.huawei.hitouch.textdetectmodule.cards.nativecard.view.build

import com.huawei.hitouch.textdetectmodule.cards.nativecard.holder.NativeCardContainer
import com.huawei.hitouch.textdetectmodule.cards.nativecard.view.action.CardAction
import com.huawei.hitouch.textdetectmodule.cards.nativecard.view.content.CardContent
import com.huawei.hitouch.textdetectmodule.cards.nativecard.view.header.CardHeader
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class DefaultCardBuilder : CardBuilder, KoinComponent {
    /**
     * Resolved from Koin on first access, so the container is only obtained once a setter or
     * getCard is called; all later calls on this builder use that one instance.
     */
    private val nativeCard: NativeCardContainer by inject()

    override fun getCard() = nativeCard

    override fun setCardHeader(cardHeader: CardHeader): CardBuilder {
        nativeCard.cardHeader = cardHeader
        return this
    }

    override fun setCardContent(cardContent: CardContent): CardBuilder {
        nativeCard.cardContent = cardContent
        return this
    }

    override fun setCardAction(cardAction: CardAction): CardBuilder {
        nativeCard.cardAction = cardAction
        return this
    }
}
