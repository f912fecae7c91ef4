/*
 * Callback receiving an orientation value as an Int.
 */
package com.huawei.scanner.hivisioncommon.camera

interface OnOrientationListener {
    fun onOrientation(orientation: Int)
}
