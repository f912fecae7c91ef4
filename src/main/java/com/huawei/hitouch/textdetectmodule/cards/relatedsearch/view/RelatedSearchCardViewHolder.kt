/*
 * Declares a native card view holder for the "relatedSearch" card type that binds nothing, reports
 * nothing and supplies no view.
 */
package com.huawei.hitouch.textdetectmodule.cards.relatedsearch.view

import android.view.View
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.BaseNativeCardData
import com.huawei.hitouch.textdetectmodule.cards.nativecard.holder.NativeCardViewHolder

internal class RelatedSearchCardViewHolder : NativeCardViewHolder {
    override fun getCardType(): String {
        return "relatedSearch"
    }

    override fun bindData(data: BaseNativeCardData) {
    }

    override fun reportShowCard(data: BaseNativeCardData) {
    }

    /**
     * Always returns null, so callers get no view to show for this card type.
     */
    override fun getView(): View? {
        return null
    }
}
