package com.huawei.scanner.qrcodemodule.view2

interface QrResultView {
    /**
     * The string resource id is an Int; text and SSID have separate setters.
     */
    fun setLayout(stringResId: Int)
    fun showText(text: String)
    fun showUrl(ssid: String)

    fun onReset()
}
