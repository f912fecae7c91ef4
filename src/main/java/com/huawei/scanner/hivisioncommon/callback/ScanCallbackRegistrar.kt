package com.huawei.scanner.hivisioncommon.callback

/**
 * 一级扫描回调的自动注册器
 */
interface ScanCallbackRegistrar {
    /**
     * 设置一级扫描回调
     *
     * @param callback 回调实例
     */
    fun setCallback(callback: ScanViewCallback)
}
