package com.huawei.scanner.receiver

/**
 * 网络连接状态监听回调
 */
interface NetworkConnectListener {
    /**
     * 网络连接状态回调
     * @param connected 是否处于连网状态
     */
    fun onNetworkConnectStatus(connected: Boolean)
}
