package com.huawei.hitouch.sheetuikit.content.innercontent

/**
 * An interface provided to a sheet inner content presenter which can need to update sheet action.
 */
interface ActionControllablePresenter {

    /**
     * Set an action update task to be invoked by presenter.
     */
    fun setUpdateActionFunction(updateAction: () -> Unit)
}
