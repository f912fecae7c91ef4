/*
 * Marks a view holder whose view takes a SheetController to drive the sheet.
 */
package com.huawei.hitouch.textdetectmodule.cards.nativecard

import com.huawei.hitouch.sheetuikit.SheetController

/**
 * 标识当前ViewHolder持有的View是可控制展示窗口的
 */
interface SheetControllableViewHolder {

    fun setController(controller: SheetController)
}
