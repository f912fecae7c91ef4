package com.huawei.hitouch.sheetuikit.content.innercontent

import com.huawei.hitouch.sheetuikit.SheetController

/**
 * An interface provided to presenter which needs to control the sheet
 *
 * 可以允许presenter取得SheetController
 */
interface SheetControllablePresenter {

    /**
     * Set sheetController.
     *
     * @param sheetController SheetController
     */
    fun setSheetController(sheetController: SheetController)
}
