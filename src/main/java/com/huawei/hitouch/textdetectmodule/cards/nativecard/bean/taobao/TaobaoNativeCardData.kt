/*
 * Collects Taobao sub-cards into one card, which counts as valid only once at least one sub-card
 * has been accepted. addSubTaobaoCardData keeps an entry only if it is a TaobaoSubCardData whose
 * own isValid check passes; other types are logged as errors, and invalid entries are logged and
 * dropped.
 */
package com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.taobao

import com.huawei.base.log.Logger
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.BaseNativeCardData
import java.io.Serializable

class TaobaoNativeCardData : BaseNativeCardData(), Serializable {
    private var subCardList: List<BaseNativeCardData> = ArrayList()

    fun addSubTaobaoCardData(subCardData: BaseNativeCardData) {
        if (subCardData !is TaobaoSubCardData) {
            Logger.logError(TAG, "addSubTaobaoCardData subCardData is not correct")
            return
        }
        if (subCardData.isValid()) {
            // The plus call builds a new list rather than changing the old one, so a list read
            // earlier from subCards stays unchanged.
            subCardList = subCardList.plus(subCardData)
        } else {
            Logger.logInfo(TAG, "addSubTaobaoCardData subCardData is invalid")
        }
    }

    val subCards: List<BaseNativeCardData>
        get() = subCardList

    override fun isValid(): Boolean {
        Logger.logInfo(TAG, "subCards.size is ${subCards.size}")
        // An empty card is invalid even though the card type is fixed.
        return subCards.isNotEmpty()
    }

    override val cardType: String
        get() {
            return "taobao"
        }

    companion object {
        private const val TAG = "TaobaoNativeCardData"
    }
}
