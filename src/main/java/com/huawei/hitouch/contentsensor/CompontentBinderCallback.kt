package com.huawei.hitouch.contentsensor

/**
 * Callback interface for the component content
 */
interface CompontentBinderCallback {
    /**
     * Callback function when received content
     *
     * @param content object content
     */
    fun onReceive(content: String?)
}
