/*
 * Contract for a native card holder: it supplies its view and type string, fills itself from card
 * data, and reports when it is shown.
 */
package com.huawei.hitouch.textdetectmodule.cards.nativecard.holder

import android.view.View
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.BaseNativeCardData

interface NativeCardViewHolder {

    fun getView(): View

    fun getCardType(): String

    fun bindData(data: BaseNativeCardData)

    fun reportShowCard(data: BaseNativeCardData)
}
