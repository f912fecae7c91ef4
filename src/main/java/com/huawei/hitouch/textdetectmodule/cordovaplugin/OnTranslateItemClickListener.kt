package com.huawei.hitouch.textdetectmodule.cordovaplugin

/**
 * Define a listener to listen to clicked words
 */
interface OnTranslateItemClickListener {
    /**
     * Receives the single word the user clicked.
     */
    fun onItemClicked(word: String)
}
