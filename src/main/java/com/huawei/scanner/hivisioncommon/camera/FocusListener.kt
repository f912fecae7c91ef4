/*
 * Callback receiving the Boolean outcome of a focus operation.
 */
package com.huawei.scanner.hivisioncommon.camera

interface FocusListener {
    fun onFocusResult(result: Boolean)
}
