/*
 * Wraps a CardData as a native card of type "app".
 */
package com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.appdownload

import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.BaseNativeCardData
import app.card.CardData

data class AppDownloadCardData(val cardData: CardData) : BaseNativeCardData() {
    override val cardType: String
        get() = "app"

    /**
     * Always valid, whatever the wrapped CardData holds.
     */
    override fun isValid(): Boolean = true
}
