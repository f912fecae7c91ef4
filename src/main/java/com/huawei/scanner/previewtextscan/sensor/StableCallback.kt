/*
 * Receives the stable and unstable events raised by StableSensorImpl.
 */
package com.huawei.scanner.previewtextscan.sensor

interface StableCallback {
    fun onUnStable()

    fun onStable()
}
