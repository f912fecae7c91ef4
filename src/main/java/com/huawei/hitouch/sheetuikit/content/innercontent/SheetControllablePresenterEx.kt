package com.huawei.hitouch.sheetuikit.content.innercontent

/**
 * An interface provided to presenter which needs to control the sheet. Extension of SheetControllablePresenter.
 *
 * 可以允许presenter取得SheetController
 */
interface SheetControllablePresenterEx : SheetControllablePresenter {

    /**
     * To indicate whether need to notify content-view to update its state after refreshed its data.
     */
    fun isNeedToUpdateSheetStateAfterContentUpdated(): Boolean

    /**
     * Extra task after sheet closed.
     *
     * @return extra work which should be done after sheet closed, or null for none
     */
    fun getExtraWorkAfterClose(): (() -> Unit)?
}
