/*
 * Start and stop contract, implemented here by StableSensorImpl.
 */
package com.huawei.scanner.previewtextscan.sensor

interface SensorControl {
    fun stop()

    fun start()
}
