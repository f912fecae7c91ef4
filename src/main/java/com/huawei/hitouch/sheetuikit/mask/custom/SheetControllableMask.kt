/*
 * Lets a mask receive the SheetController that CustomMaskManager distributes.
 */
package com.huawei.hitouch.sheetuikit.mask.custom

import com.huawei.hitouch.sheetuikit.SheetController

interface SheetControllableMask {
    fun setSheetController(sheetController: SheetController)
}
