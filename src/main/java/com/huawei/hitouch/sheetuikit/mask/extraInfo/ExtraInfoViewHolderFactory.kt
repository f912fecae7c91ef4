package com.huawei.hitouch.sheetuikit.mask.extraInfo

import com.huawei.hitouch.sheetuikit.content.innercontent.SheetContentLaterExtraInfo

/**
 * View holder factory for extra info.
 */
interface ExtraInfoViewHolderFactory {

    /**
     * Picks a holder for the given extra info; the result is never null.
     */
    fun createViewHolder(extraInfo: SheetContentLaterExtraInfo): ExtraInfoViewHolder
}
