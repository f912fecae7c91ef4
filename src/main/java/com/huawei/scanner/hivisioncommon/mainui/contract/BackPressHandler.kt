/*
 * Lets a component consume a back press by returning true.
 */
package com.huawei.scanner.hivisioncommon.mainui.contract

interface BackPressHandler {
    /**
     * 处理用户点击返回按钮的任务
     * @return 当需要拦截返回事件时返回“true”。否则，返回“false”。
     */
    fun onBackPressed(): Boolean
}
