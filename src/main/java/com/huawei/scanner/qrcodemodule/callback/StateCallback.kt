/*
 * Reports through one Boolean whether a state change succeeded.
 */
package com.huawei.scanner.qrcodemodule.callback

interface StateCallback {
    fun onStateChanged(isSuccess: Boolean)
}
