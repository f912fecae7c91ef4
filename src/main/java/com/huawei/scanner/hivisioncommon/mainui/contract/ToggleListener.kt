/*
 * Receives a notice when something is switched on or off.
 */
package com.huawei.scanner.hivisioncommon.mainui.contract

/**
 * 开关监听
 */
interface ToggleListener {

    fun onEnabled()

    fun onDisabled()
}
