/*
 * A single no-argument hook that implementers receive on scan events.
 */
package com.huawei.scanner.hivisioncommon.callback

interface ScanEventListener {

    /**
     * 切换模式时执行对应回调
     */
    fun onScanEvent()
}
