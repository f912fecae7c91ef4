package com.huawei.bubblewidget

/**
 * Host that accepts an on-hide callback.
 */
internal interface CallbackHost {
    /**
     * Sets the callback to run on hiding.
     */
    fun setOnHideCallback(callback: () -> Unit)
}
