package com.huawei.hitouch.textdetectmodule.view

/**
 * Web page loading listening interface
 *
 */
interface StatusListener {
    /**
     * Web page loading error
     *
     */
    fun onPageLoadError()

    /**
     * Web page loading finished
     *
     */
    fun onPageLoadFinished()
}
