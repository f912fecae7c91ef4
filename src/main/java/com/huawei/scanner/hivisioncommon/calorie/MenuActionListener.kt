package com.huawei.scanner.hivisioncommon.calorie

/**
 * MenuFactory hands the same listener to every item it creates.
 */
interface MenuActionListener {
    /**
     * MenuItem的回调
     *
     * @param from 模式名
     */
    fun onMenuAction(from: String)
}
