/*
 * Declares the extra-info holder contract: supply a view, bind sheet data to it, and report
 * front-of-sheet display.
 */
package com.huawei.hitouch.sheetuikit.mask.extraInfo

import android.view.View

import com.huawei.hitouch.sheetuikit.content.innercontent.SheetContentLaterExtraInfo

/**
 * View holder for extra info.
 */
interface ExtraInfoViewHolder {

    fun getView(): View

    fun bindData(extraInfo: SheetContentLaterExtraInfo)

    fun isFrontOfSheetDisplay(): Boolean
}
