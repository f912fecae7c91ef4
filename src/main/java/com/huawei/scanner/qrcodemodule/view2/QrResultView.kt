package com.huawei.scanner.qrcodemodule.view2

interface QrResultView {
    /**
     * The icon is an Int; text and URL have separate setters.
     */
    fun setLayout(icon: Int)
    fun showText(text: String)
    fun showUrl(url: String)

    fun onReset()
}
