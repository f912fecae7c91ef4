package com.huawei.hitouch.sheetuikit.tabselector

import com.huawei.hitouch.sheetuikit.mask.common.MultiObjectMaskStatus

/**
 * Used for bottom view switching tab or mask modify.
 */
interface TabChangeOperator {
    /**
     * Updates the mask status. Tab switching goes through the changeTo methods below.
     */
    fun updateMaskStatus(maskStatus: MultiObjectMaskStatus)

    fun changeToShoppingTab()

    fun changeToFullScreenTranslateTab()

    fun changeToTextTranslateTab()

    fun changeToObjectTab()

    fun isObjectTabExit(): Boolean
}
