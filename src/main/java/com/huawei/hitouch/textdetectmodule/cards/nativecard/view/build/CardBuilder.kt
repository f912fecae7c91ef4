/*
 * Defines a chained builder: each setter stores one UI part and returns a builder, and getCard
 * hands back the assembled container.
 */
package com.huawei.hitouch.textdetectmodule.cards.nativecard.view.build

import com.huawei.hitouch.textdetectmodule.cards.nativecard.holder.NativeCardContainer
import com.huawei.hitouch.textdetectmodule.cards.nativecard.view.action.CardAction
import com.huawei.hitouch.textdetectmodule.cards.nativecard.view.content.CardContent
import com.huawei.hitouch.textdetectmodule.cards.nativecard.view.header.CardHeader

/**
 * 卡片构造器，将卡片的各部分UI持有对象注入后，返回卡片持有对象
 */
interface CardBuilder {
    fun getCard(): NativeCardContainer

    /**
     * Setters return a builder so calls can be chained before the final getCard.
     */
    fun setCardHeader(cardHeader: CardHeader): CardBuilder

    fun setCardContent(cardContent: CardContent): CardBuilder

    fun setCardAction(cardAction: CardAction): CardBuilder
}
