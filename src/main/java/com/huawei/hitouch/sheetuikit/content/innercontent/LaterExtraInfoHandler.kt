package com.huawei.hitouch.sheetuikit.content.innercontent

import com.huawei.hitouch.sheetuikit.mask.extraInfo.ExtraInfoViewHolder

/**
 * Applies extra info that comes after the sheet content to the given extra info view holder.
 */
interface LaterExtraInfoHandler {
    /**
     * handle later extra info
     *
     * @param laterExtraInfo extra info which needs update later
     * @param extraInfoViewHolder view holder of extra info view
     */
    fun laterExtraInfo(laterExtraInfo: SheetContentLaterExtraInfo, extraInfoViewHolder: ExtraInfoViewHolder)
}
